/*
 * Shows a shop's purchasable goods as a pull-to-refresh list next to a category column and a row
 * of top tabs, paged from the server and filtered by the search box text. load() requests a page
 * and, on success, hands the goods array to init(JSONArray), which lets goodsInfo_V2 group it,
 * rebuilds the tabs and fills dataList and leftData with one group. Tab clicks regroup from the
 * same goodsInfo_V2 without a new request. Taps in the left column jump the goods list, and
 * scrolling the goods list moves the left highlight. pagindex, leftindex and rightIndex are the
 * shared state that ties these paths together.
 */
package com.quariren.business.purchase;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quariren.business.App;
import com.quariren.business.BaseActivity;
import com.quariren.business.adapter.MyBaseAdapter;
import com.quariren.business.config.Configuration;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.goods.GoodsInfoforPurchaseActivity;
import com.quariren.business.shop.PopForGoodsList;
import com.quariren.business.shopingcard.ShopCardActivity;
import com.quariren.business.shopingcard.ShopcardAdapter;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.GoodsFootUtil;
import com.quariren.business.util.GoodsInfo_V2;
import com.quariren.business.util.JSonPrase;
import com.quariren.sckb.R;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zj.foot_city.local.ClearEditText;
import com.zj.foot_city.view.PagerSlidingTabStrip_new;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseGoodsListActivity extends BaseActivity {

    private PullToRefreshListView listview;
    /**
     * Next page number to request; every reset path sets it to 1, and load bumps it after each
     * successful response.
     */
    int pagindex = 1;
    String id;
    /**
     * Rows for the goods list; replaced wholesale by init(JSONArray) and by tab clicks, and read
     * by position in the item click handler.
     */
    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    MyBaseAdapter adapter;
    String type;

    private Button search_button;
    ClearEditText filter_edit;
    String state = "1";
    GoodsInfo_V2 goodsInfo_V2;
    PagerSlidingTabStrip_new tabs;
    MyBaseAdapter leftAdapter;
    ListView leftlistview;
    private List<Map<String, String>> leftData = new ArrayList<Map<String, String>>();
    /**
     * Row in leftData that leftAdapter currently draws as highlighted.
     */
    int leftindex = 0;
    /**
     * Index into dataList of the first visible goods row, already shifted for the list header by
     * onScroll; it is -1 while the header itself is at the top.
     */
    int rightIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_normal_list);

        filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
        search_button = (Button) findViewById(R.id.search_button);
        setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        setTopText("全部商品");
        // Order matters: init creates listview, then setV2View attaches its scroll listener and
        // creates goodsInfo_V2, tabs and leftAdapter, all of which load's callback touches.
        init();
        setV2View();
        load();
        search_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new search restarts at page 1; load reads the query from filter_edit itself.
                pagindex = 1;
                listview.setMode(PullToRefreshBase.Mode.BOTH);
                load();
            }
        });

        setRightButton(R.drawable.titlebar7, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(PurchaseGoodsListActivity.this, ShopCardActivity.class));
            }
        });
    }

    private void init() {
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down restarts from page 1; pulling up below keeps the current pagindex
                // and so asks for the next page.
                pagindex = 1;
                listview.setMode(PullToRefreshBase.Mode.BOTH);
                load();

            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                load();

            }

        });

        // Row map keys are bound to view ids pairwise by array position; iniview then adds per-row
        // work on top of that binding.
        adapter = new MyBaseAdapter(this, dataList, R.layout.shopinfo_item1_item_row_v2, new String[]{"gpurl",
                "gdn", "spec", "cp", "pp", "sovl"}, new int[]{R.id.icon, R.id.name, R.id.type, R.id.cp,
                R.id.pp, R.id.sovl}) {

            @Override
            public void iniview(View view, final int position, final List<? extends Map<String, ?>> data) {
                // A failure while applying the ats value is only printed, so the rest of the row
                // still renders.
                try {
                    GoodsFootUtil.set(view, data.get(position).get("ats"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                TextView add_card = (TextView) view.findViewById(R.id.add_card);
                add_card.setVisibility(View.VISIBLE);
                // The add-to-cart label opens PopForGoodsList with this row's price fields, type
                // entries, name, image and id; typeEntitys is cast unchecked, so it must hold
                // ShopcardAdapter.typeEntity items.
                add_card.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new PopForGoodsList().showPop((String) data.get(position).get("ccp"),
                                (List<ShopcardAdapter.typeEntity>) data.get(position).get("typeEntitys"),
                                (String) data.get(position).get("gdn"),
                                (String) data.get(position).get("gpurl"),
                                (String) data.get(position).get("tcp"),
                                (String) data.get(position).get("id"), PurchaseGoodsListActivity.this, null);
                    }
                });
            }

        };
        adapter.setViewBinder();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PurchaseGoodsListActivity.this, GoodsInfoforPurchaseActivity.class);
                // The detail screen receives the same type this screen was started with, plus the
                // tapped row's id.
                intent.putExtra("type", type);
                // position is offset by the pull-to-refresh header
                intent.putExtra("id", (String) dataList.get(position - 1).get("id"));
                startActivity(intent);
            }
        });
    }

    /**
     * Sends new stock and price per SKU for one goods id: each map in tList supplies id as skuid,
     * text2 as stock and text3 as price, and the list goes out as a JSON array string.
     */
    private void editGoodsState(String gdid, String state, List<Map<String, Object>> tList) {
        List<Map<String, String>> skList = new ArrayList<Map<String, String>>();
        for (Map<String, Object> tm : tList) {
            Map<String, String> m = new HashMap<String, String>();
            m.put("skuid", (String) tm.get("id"));
            m.put("stock", (String) tm.get("text2"));
            m.put("price", (String) tm.get("text3"));
            skList.add(m);
        }
        new DataUtil().GoodsManage(gdid, state, JSON.toJSONString(skList), new TaskCallback() {
            Dialog dialog;

            @Override
            public void start() {
                // The progress dialog opened here is dismissed once the response arrives in
                // processResp.
                dialog = DialogUtil.showProgressDialog(PurchaseGoodsListActivity.this, "", "");
            }

            @Override
            public void processResp(String resp) {
                dialog.dismiss();
                try {
                    JSONObject obj = JSonPrase.convert(resp, PurchaseGoodsListActivity.this);
                    // On result 0 the list reloads from page 1 to show the update; any other
                    // result shows the server's data text instead.
                    if (obj.getInt("result") == 0) {
                        Toast.makeText(PurchaseGoodsListActivity.this, "更新成功",
                                Toast.LENGTH_SHORT).show();
                        pagindex = 1;
                        load();
                    } else {
                        Toast.makeText(PurchaseGoodsListActivity.this,
                                obj.getString("data"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void fail() {

            }
        }, PurchaseGoodsListActivity.this);
    }

    private void load() {
        // Requests page pagindex for this shop id with the current search text; the second
        // argument is the fixed string "0".
        new DataUtil().GetPurchaseShopHomeV2(id, "0", pagindex + "", filter_edit.getText().toString(),
                new TaskCallback() {

                    @Override
                    public void start() {

                    }

                    @Override
                    public void processResp(String resp) {
                        // Stops the refresh indicator first, so it also ends when the body fails
                        // to parse.
                        listview.onRefreshComplete();
                        System.out.println(resp);
                        try {
                            JSONObject obj = new JSONObject(resp);
                            // Only result "0" touches the data; any other result or a
                            // JSONException leaves dataList as it was, while the empty-state check
                            // and notify below still run.
                            if (obj.getString("result").equals("0")) {
                                JSONArray array = obj.getJSONObject("data").getJSONArray("_gdlst");
                                // Example: after a search, pagindex 1 clears the list, the page is
                                // applied, and the next pull-up requests page 2.
                                if (pagindex == 1) {
                                    dataList.clear();
                                }
                                pagindex++;
                                init(array);
                            }
                        } catch (JSONException e) {
                        }

                        // An empty list shows the no-data image as the list background with 1px
                        // padding; a non-empty one restores full width, zero padding and a white
                        // background.
                        if (dataList.size() == 0) {
                            listview.getRefreshableView()
                                    .setBackgroundResource(R.drawable.nodata_);
                            listview.getRefreshableView().setPadding(1, 1, 1, 1);
                        } else {
                            ViewGroup.LayoutParams params = listview.getRefreshableView().getLayoutParams();
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            listview.getRefreshableView().setPadding(0, 0, 0, 0);
                            listview.getRefreshableView().setLayoutParams(params);
                            listview.getRefreshableView().setBackgroundColor(Color.WHITE);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void fail() {
                        // A failed request only ends the refresh indicator; pagindex and data stay
                        // unchanged, so the next pull asks for the same page again.
                        listview.onRefreshComplete();
                    }
                }, PurchaseGoodsListActivity.this);
    }

    /**
     * Replaces both lists with groups parsed from this page: goodsInfo_V2 regroups the array, the
     * tabs are rebuilt from its top titles, and the "全部" group fills dataList and leftData. Only
     * leftAdapter is notified here; load notifies the goods adapter afterwards.
     */
    private void init(JSONArray array) {
        leftData.clear();
        dataList.clear();
        goodsInfo_V2.initListview2(array);
        tabs.setViewPager(goodsInfo_V2.getTopTitle(), listener);
        leftindex = 0;
        rightIndex = 0;
        dataList.addAll(goodsInfo_V2.getEntityByIdn("全部"));
        leftData.addAll(goodsInfo_V2.getLeftTitle("全部"));
        leftAdapter.notifyDataSetChanged();
    }

    private void setV2View() {
        goodsInfo_V2 = new GoodsInfo_V2();
        leftlistview = (ListView) findViewById(R.id.leftlistview);
        tabs = (PagerSlidingTabStrip_new) findViewById(R.id.tabs);

        leftAdapter = new MyBaseAdapter(PurchaseGoodsListActivity.this, leftData, R.layout.classify_left_item,
                new String[]{"name"}, new int[]{R.id.name}) {
            @Override
            public void iniview(View view, int position, List<? extends Map<String, ?>> data) {
                // The highlighted row gets the classify_bg drawable and padding of 10 and 15 units
                // scaled by Configuration.DENSITY; at density 2.0 that is 20px left and right,
                // 30px top and bottom.
                if (position == leftindex) {
                    view.setBackgroundResource(R.drawable.classify_bg);
                    view.setPadding((int) (10 * Configuration.DENSITY), (int) (15 * Configuration.DENSITY),
                            (int) (10 * Configuration.DENSITY), (int) (15 * Configuration.DENSITY));
                } else {
                    view.setBackgroundColor(Color.WHITE);
                }
            }
        };
        leftlistview.setAdapter(leftAdapter);

        leftlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each left entry's index is where its category starts in dataList; +1 skips the
                // pull-to-refresh header, so index 5 selects list row 6.
                int countIndex = Integer.parseInt(leftData.get(position).get("index"));
                listview.getRefreshableView().setSelection(countIndex + 1);
                leftindex = position;
                leftAdapter.notifyDataSetChanged();
            }
        });
        // With these two flags, image loading pauses while the user drags the list but keeps
        // running during flings.
        listview.setOnScrollListener(new PauseOnScrollListener(App.get().imageLoader, true, false) {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // Only the idle state updates the highlight; every other scroll state returns
                // early.
                if (scrollState != SCROLL_STATE_IDLE) {
                    return;
                }
                // At the very top the header is the first visible row and rightIndex is -1;
                // clamping to 0 lets a category starting at 0 match.
                if (rightIndex < 0) {
                    rightIndex = 0;
                }
                // highlight the last category whose start index is at or above the first visible row
                for (int i = 0; i < leftData.size(); i++) {
                    // Example: starts 0, 4 and 9 with rightIndex 6 leave leftindex at 1; if no
                    // start matches, leftindex keeps its previous value.
                    int countIndex = Integer.parseInt(leftData.get(i).get("index"));
                    if (rightIndex >= countIndex) {
                        leftindex = i;
                    }
                }
                leftAdapter.notifyDataSetChanged();
                // Scrolls the left column so the highlighted category is in view.
                leftlistview.setSelection(leftindex);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Subtracting one turns the list position, which counts the header, into a
                // dataList index.
                rightIndex = firstVisibleItem - 1;
            }


        });
    }

    /**
     * Switching tabs regroups from the already parsed goodsInfo_V2 without a new request, keyed by
     * the tab's title, then resets both highlights and scrolls both lists to the top.
     */
    private PagerSlidingTabStrip_new.OnTabClickListener listener = new PagerSlidingTabStrip_new.OnTabClickListener() {

        @Override
        public void click(int index) {
            dataList.clear();
            leftData.clear();
            leftindex = 0;
            rightIndex = 0;
            dataList.addAll(goodsInfo_V2.getEntityByIdn(goodsInfo_V2.getTopTitle()[index]));
            leftData.addAll(goodsInfo_V2.getLeftTitle(goodsInfo_V2.getTopTitle()[index]));
            leftAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            leftlistview.setSelection(0);
            listview.getRefreshableView().setSelection(0);
        }
    };

}
