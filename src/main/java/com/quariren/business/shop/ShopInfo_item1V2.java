/*
 * Shows a shop's goods as a two-pane catalogue: a tab strip of top titles, a left list of
 * categories, a right list of goods, and a floating publish button. On the first resume, loadData
 * fetches the shop home and hands the goods array to GoodsInfo_V2. That object supplies the tab
 * titles, the goods rows for each tab and the left category rows, which fill listviewData and
 * leftData, the lists the two adapters wrap. The panes stay in step through shared fields: each
 * left row's "index" is the goods row where its category starts, rightIndex tracks the first
 * visible goods row, and index marks the highlighted category. Vertical drags on the goods list
 * hide or show the publish button through hidden and show, which share the ifup flag.
 */
package com.quariren.business.shop;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quariren.business.App;
import com.quariren.business.adapter.MyBaseAdapter;
import com.quariren.business.config.Configuration;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.entity.JsonEntity;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.GoodsFootUtil;
import com.quariren.business.util.GoodsInfo_V2;
import com.quariren.business.v2.MSRelease;
import com.quariren.sckb.R;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zj.foot_city.view.PagerSlidingTabStrip_new;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺详情》商品
 */
public class ShopInfo_item1V2 extends ShopInfo_item_top{

    private View rootView;
    ListView leftlistview;
    ListView rightlistview;
    MyBaseAdapter leftAdapter;
    TextView all_brand;
    TextView release;
    Button fbsp;
    /*ifload表示是否重新加载*/
    public static boolean IFLOAD=true;
    GoodsInfo_V2 goodsInfo_V2;
    PagerSlidingTabStrip_new tabs;
    private List<JsonEntity> topImgList;
    protected MyBaseAdapter listviewAdapter1;
    /*页码 为1每次进店铺时页码为1*/
    int pagindex=1;
    /**
     * Goods rows for the right list. listviewAdapter1 wraps this same list object, so it is always
     * cleared and refilled in place, never reassigned.
     */
    private List<Map<String,Object>> listviewData=new ArrayList<Map<String, Object>>();
    /**
     * Y of the first MOVE event of the current touch. The value -1.1f means none has been recorded
     * yet, and ACTION_UP restores it.
     */
    float downY=-1.1f;
    private boolean ifUp=true;
    private PagerSlidingTabStrip_new.OnTabClickListener listener=new PagerSlidingTabStrip_new.OnTabClickListener() {
        @Override
        public void click(int index) {
            // Refills both lists for the title at this tab position. It resets the highlighted
            // category and the tracked row to 0, and scrolls both lists to the top so the panes
            // start in step.
            listviewData.clear();
            leftData.clear();
            ShopInfo_item1V2.this.index=0;
            rightIndex=0;
            listviewData.addAll(goodsInfo_V2.getEntityByIdn(goodsInfo_V2.getTopTitle()[index]));
            leftData.addAll(goodsInfo_V2.getLeftTitle(goodsInfo_V2.getTopTitle()[index]));
            leftAdapter.notifyDataSetChanged();
            listviewAdapter1.notifyDataSetChanged();
            leftlistview.setSelection(0);
            rightlistview.setSelection(0);

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once per fragment instance. Later calls reuse it, so
        // list state survives being recreated by a pager.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.shopinfo_item1_v2, null);
            initListview(rootView);
            setV2View(rootView);
        }

        // A reused rootView may still be attached to its old container, and returning it without
        // detaching would make the new parent's add fail.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    /**
     * Runs only from onResume when IFLOAD is set. The progress dialog opened in start is closed at
     * the end of processResp or in fail.
     */
    private void loadData(){
        new DataUtil().GetShopHomeV2(new TaskCallback() {
            Dialog dialog;
            @Override
            public void start() {
                dialog= DialogUtil.showProgressDialog(getActivity(),"","");
            }

            @Override
            public void processResp(String resp) {
                try {
                    JSONObject obj=new JSONObject(resp);
                    // Only result "0" replaces the lists. On any other result or a JSONException,
                    // the code skips to the empty-state check below with the lists as they were.
                    if (obj.getString("result").equals("0")){
                        obj=obj.getJSONObject("data");
                        JSONArray array=obj.getJSONArray("_agdlst");
                        listviewData.clear();
                        leftData.clear();
                        pagindex++;
                        goodsInfo_V2.initListview5(array);
                        // The tab strip gets the new titles and the shared tab listener, and the
                        // panes open on the "全部" title.
                        tabs.setViewPager(goodsInfo_V2.getTopTitle(),listener);
                        index=0;
                        rightIndex=0;
                        listviewData.addAll(goodsInfo_V2.getEntityByIdn("全部"));
                        leftData.addAll(goodsInfo_V2.getLeftTitle("全部"));
                        leftAdapter.notifyDataSetChanged();
                        // Each entry of "_adlst" becomes a JsonEntity (adid→id, adn→name,
                        // adtp→type, adp→url). The top banner is built only when at least one
                        // entry exists.
                        topImgList=new ArrayList<JsonEntity>();
                        array=obj.getJSONArray("_adlst");
                        for (int i=0;i<array.length();i++){
                            JsonEntity tenty=new JsonEntity();
                            JSONObject tobj=array.getJSONObject(i);
                            tenty.setId(tobj.getString("adid"));
                            tenty.setName(tobj.getString("adn"));
                            tenty.setType(tobj.getString("adtp"));
                            tenty.setUrl(tobj.getString("adp"));
                            topImgList.add(tenty);
                        }
                        if(topImgList.size()>0){
                            initTopView(rootView,topImgList);
                        }

                    }
                } catch (JSONException e) {}
                // An empty goods list shows the no-data drawable with a transparent divider, while
                // a filled one gets a white background. Either way the adapter is refreshed.
                if (listviewData.size()==0){
                    rightlistview.setBackgroundResource(R.drawable.nodate2_);
                    rightlistview.setDivider(getResources().getDrawable(R.color.transparent));
                    listviewAdapter1.notifyDataSetChanged();
                }else {
                    rightlistview.setBackgroundColor(Color.WHITE);
                    listviewAdapter1.notifyDataSetChanged();
                }
                dialog.dismiss();
            }

            @Override
            public void fail() {
                dialog.dismiss();
            }
        },getActivity());
    }
    protected void initListview(final View view){
        // Adapters and listeners are created only on the first call. The touch listener below is
        // set again on every call.
        if (rightlistview==null){
            rightlistview = (ListView) view.findViewById(R.id.rightlistview);
            fbsp= (Button) view.findViewById(R.id.fbsp);
            fbsp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),MSRelease.class);
                    startActivity(intent);
                }
            });

            // Each key is bound to the view id at the same array position, so gpurl fills icon,
            // gdn fills name, spec fills type, and so on.
            listviewAdapter1 = new MyBaseAdapter(getActivity(),listviewData,
                    R.layout.shopinfo_item1_item_row_v2,
                    new String[]{"gpurl", "gdn","spec", "cp", "pp","sovl"},
                    new int[]{ R.id.icon,R.id.name, R.id.type, R.id.cp, R.id.pp,R.id.sovl}){
                @Override
                public void iniview(View view, final int position, final List<? extends Map<String, ?>> data) {
                    // Goods state and the "ats" field are drawn by GoodsFootUtil. A failure in the
                    // "ats" call is printed and the row still renders.
                    GoodsFootUtil.setGoodsState(view, data.get(position));
                    try {
                        GoodsFootUtil.set(view,data.get(position).get("ats"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    //商品详情
                    TextView add_card=(TextView)view.findViewById(R.id.add_card);
                    // The add_card view and a plain row click both open MSRelease with the row's
                    // "id" extra. The fbsp button opens it with no id.
                    add_card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),MSRelease.class);
                            intent.putExtra("id", (String) data.get(position).get("id"));
                            startActivity(intent);
                        }
                    });
                }
            };
            listviewAdapter1.setViewBinder();
            rightlistview.setAdapter(listviewAdapter1);
            rightlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(),MSRelease.class);
                    intent.putExtra("id", (String) listviewData.get(position).get("id"));
                    startActivity(intent);
                }
            });

            // Image loading is paused while the finger drags the list but not during a fling.
            rightlistview.setOnScrollListener(new PauseOnScrollListener(App.get().imageLoader,true,false){
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    super.onScrollStateChanged(view, scrollState);
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:
                            // When scrolling stops, the highlight moves to the last category whose
                            // start index is at or before the first visible row. For example, with
                            // indexes "0", "5", "12" and rightIndex 7, index ends at 1. This
                            // assumes the indexes ascend.
                            for (int i=0;i<leftData.size();i++){
                                int countIndex = Integer.parseInt((String) leftData.get(i).get("index"));
                                if(rightIndex>=countIndex){
                                    index=i;
                                }
                            }
                            leftAdapter.notifyDataSetChanged();
                            leftlistview.setSelection(index);

                            break;
                    }

                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    // Only the first visible goods row is recorded here, and the left pane is
                    // updated once the scroll goes idle.
                    rightIndex=firstVisibleItem;

                }

            });
        }
        // Compares each MOVE with the first MOVE of the gesture. Past a 10-pixel travel, dragging
        // up hides the publish button and dragging down shows it. For example, with downY 500, a
        // move to 480 differs by 20 and hides it.
        rightlistview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    downY=-1.1f;
                }
                if (event.getAction()==MotionEvent.ACTION_MOVE){
                    if(downY==-1.1f){
                        downY=event.getY();
                    }
                    if (Math.abs(downY-event.getY())>10){
                        if(downY>event.getY()){
                            hidden(fbsp);
                        }else {
                            show(fbsp);
                        }
                    }

                }
                // Returning false leaves the event to the ListView, so scrolling and row clicks
                // still work.
                return false;
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // IFLOAD is static, so it is shared by every instance. The first resume clears it and
        // loads, later resumes skip loading, and setting it true from elsewhere forces a reload on
        // the next resume.
        if (IFLOAD) {
            IFLOAD = false;
            pagindex = 1;
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the flag so the next instance of this fragment loads its data again.
        IFLOAD=true;
    }

    //控件滑动
    private List<Map<String,String>> leftData=new ArrayList<Map<String,String>>();
    /**
     * Position of the highlighted left category. Tab switches, left clicks and scroll-idle updates
     * all write it, and the left adapter reads it.
     */
    int index = 0;
    /**
     * Builds the left category pane. It must run before loadData, because loadData calls
     * goodsInfo_V2, tabs and leftAdapter.
     */
    private void setV2View(View view){
        goodsInfo_V2 = new GoodsInfo_V2();
        leftlistview = (ListView) view.findViewById(R.id.leftlistview);
        tabs = (PagerSlidingTabStrip_new)view.findViewById(R.id.tabs);

        leftAdapter = new MyBaseAdapter(getActivity(),leftData,
                R.layout.classify_left_item,
                new String[]{"name"},
                new int[]{R.id.name}){
            @Override
            public void iniview(View view, int position, List<? extends Map<String, ?>> data) {
                // The selected row gets the classify background with 10 and 15 dp padding scaled
                // by Configuration.DENSITY.
                if(position==index){
                    view.setBackgroundResource(R.drawable.classify_bg);
                    view.setPadding((int) (10 * Configuration.DENSITY), (int) (15 * Configuration.DENSITY),(int) (10 * Configuration.DENSITY), (int) (15 * Configuration.DENSITY));
                }else{
                    // 0xFFFFFF as an ARGB int has a zero alpha byte, so unselected rows get a
                    // fully transparent background.
                    view.setBackgroundColor(0xFFFFFF);

                }
            }
        };
        leftlistview.setAdapter(leftAdapter);
        leftlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Jumps the goods list to the first row of the clicked category, whose position is
                // stored as a string under "index", and highlights that category.
                int countIndex = Integer.parseInt((String)leftData.get(position).get("index"));
                rightlistview.setSelection(countIndex);
                index=position;
                leftAdapter.notifyDataSetChanged();
            }
        });
    }
    float mStartY=0;
    float mLastY=0;
    /**
     * First visible goods row, as last reported by onScroll.
     */
    int rightIndex=0;
    /**
     * True while the publish button is shown or showing. show and hidden each flip it before
     * animating, so repeated drags in the same direction start no new animation.
     */
    boolean ifup=true;



    /*显示发布商品的button*/
    public synchronized void show(final View view) {
        if (ifup!=true) {//防止调用此方法太快，调用了第二次第三次。。。。。。。。判断此部件是否移动完毕
            ifup=true;//开始移动
            // Starts one button height below its place and settles back with overshoot. hidden()
            // leaves it GONE, and a GONE view runs no animation, so it is made VISIBLE first.
            view.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(0, 0,view.getHeight(), 0);
            animation.setInterpolator(new OvershootInterpolator());// 动画的效果
            animation.setDuration(1000);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }
            });
            view.startAnimation(animation);// 开始执行动画
        }
    }/*隐藏发布商品的button*/
    /**
     * Slides the button down by twice its height over 1500 ms and sets it GONE when the animation
     * ends. It does nothing if the button is already hidden.
     */
    public synchronized void hidden(final View view) {
        if (ifup==true){
            ifup=false;
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,0, view.getHeight()*2);
            animation.setInterpolator(new OvershootInterpolator());// 动画的效果
            animation.setDuration(1500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }
            });
            view.startAnimation(animation);
        }
    }

}
