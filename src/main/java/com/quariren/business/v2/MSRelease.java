/*
 * An Android screen that creates a goods listing, or edits one when it is started with an "id"
 * extra; in edit mode it loads the item and offers deletion. The type spinner position (0 to 3) is
 * stored in spinner1index and drives everything else: which price or slot block is visible,
 * whether more than one linked goods entry is allowed, and what submit sends. Linked goods come
 * back from ChooseGoods or CaptureActivity through onActivityResult. They are kept in goodslist,
 * and addLay redraws them into goods_lay. Pictures go through PictureFuns. On success, submit and
 * delete both raise ShopInfo_item1V2.IFLOAD and close the screen.
 */
package com.quariren.business.v2;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.zxing.client.android.CaptureActivity;
import com.quariren.business.BaseActivity;
import com.quariren.business.control.MyGridView;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.shop.ShopInfo_item1V2;
import com.quariren.business.util.DialogUtil;
import com.quariren.sckb.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSRelease extends BaseActivity {
    ImageButton add_goods,scan_goods;
    TextView bjq;
    EditText goodsName, goodsDesc, cp, count;
    Spinner spinner1, spinner2;
    Button submit;
    private ArrayAdapter<String> adapter,timeAdapter;
    /**
     * The spinner position is used directly as the type code sent by submit and read back by
     * loadInfo, so the order of these four entries is part of that exchange.
     */
    private static final String[] typeNames = {"普通商品", "一元秒杀", "特价商品", "套餐商品"};
    LinearLayout xsjg_lay, yyms_lay,goods_lay;
    TextView time1, time2;
    RadioGroup radio;

    MyGridView PictureGridView;
    String id;
    /**
     * Holds the selected and uploaded picture lists and the temporary path of a picture being
     * added; onActivityResult and loadInfo append to its SelectedPictureList and then ask it to
     * redraw the grid.
     */
    PictureFuns pictureFuns = null;
    /**
     * Formats the date part only; MySlideDateTimeListener appends a fixed time of day to it.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat(
            "yyyy-MM-dd");
    /**
     * These are parallel arrays filled by getSecondKill, where timename[i] is shown and timeid[i]
     * is sent. A null timeid makes submit send an empty slot id.
     */
    String[] timename,timeid;
    /**
     * This is the position in timeid used by submit. It is preset from atid when slots arrive and
     * updated when the user picks a slot.
     */
    private int timeIndex = 0;
    /**
     * Every method that branches on type reads this, so it must be updated before setLay and
     * addLay run.
     */
    int spinner1index = 0;
    /**
     * Stays null until the first goods result or loadInfo. Outside type 3 it holds at most one
     * entry, and submit always sends the first entry's id as the main goods.
     */
    ArrayList<ViewEntity>  goodslist;
    /**
     * This is the slot id of a loaded item, kept so that getSecondKill can preselect that slot
     * when its list arrives.
     */
    String atid;
    boolean noclear = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release);
        id = getIntent().getStringExtra("id");
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        goodsName = (EditText) findViewById(R.id.goodsName);
        goodsDesc = (EditText) findViewById(R.id.goodsDesc);
        cp = (EditText) findViewById(R.id.cp);
        submit = (Button) findViewById(R.id.submit);
        count = (EditText) findViewById(R.id.count);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        radio = (RadioGroup) findViewById(R.id.radio);
        goods_lay = (LinearLayout)findViewById(R.id.goods_lay);
        time1 = (TextView) findViewById(R.id.time1);
        time2 = (TextView) findViewById(R.id.time2);
        bjq = (TextView)findViewById(R.id.bjq);
        xsjg_lay = (LinearLayout) findViewById(R.id.xsjg_lay);
        yyms_lay = (LinearLayout) findViewById(R.id.yyms_lay);
        add_goods =(ImageButton)findViewById(R.id.add_goods);
        scan_goods=(ImageButton)findViewById(R.id.scan_goods);

        // The presence of the id extra is the only switch between edit mode and create mode.
        if (id != null) {
            setTopText("修改商品");
            loadInfo();
            setRightText("删除", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil
                            .showDialogFromConfig(MSRelease.this, "提醒",
                                    "是否删除该商品?", "取消", "确定", new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    // Only a message with what == 1 from the dialog handler leads
                                    // to deletion; any other value does nothing.
                                    if (msg.what == 1) {
                                        new DataUtil().DelGoods(id,
                                                new TaskCallback() {
                                                    @Override
                                                    public void fail() {

                                                    }

                                                    @Override
                                                    public void processResp(
                                                            String resp) {
                                                        try {
                                                            JSONObject obj = new JSONObject(
                                                                    resp);
                                                            // Only a result of 0 counts as success; any other
                                                            // result, a failed request or unparsable JSON leaves
                                                            // the screen open with no message.
                                                            if (obj.getInt("result") == 0) {
                                                                Toast.makeText(
                                                                        MSRelease.this,
                                                                        "删除成功",
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();
                                                                ShopInfo_item1V2.IFLOAD = true;
                                                                finish();
                                                            }

                                                        } catch (JSONException e) {

                                                        }
                                                    }

                                                    @Override
                                                    public void start() {

                                                    }

                                                }, MSRelease.this);
                                    }
                                }
                            });
                }
            });
        } else {
            setTopText("发布商品");
        }
        setLeftButton(R.drawable.tit_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bjq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparison uses only the first linked goods entry and needs at least one entry
                // to exist.
                if(goodslist != null && goodslist.size()>0) {
                    if (spinner1index != 3){
                        Intent intent = new Intent(MSRelease.this, BJQListActivity.class);
                        intent.putExtra("id", goodslist.get(0).getId());
                        intent.putExtra("name", goodslist.get(0).getName());
                        startActivity(intent);
                    }else
                        Toast.makeText(MSRelease.this, "套餐暂不支持比价", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(MSRelease.this, "先选择比价商品", Toast.LENGTH_SHORT).show();
            }
        });

        time1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minimum date is now, so earlier days cannot be picked. Listener index 1
                // writes into time1 and index 2 into time2.
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(new MySlideDateTimeListener(1))
                        .setInitialDate(new Date()).setMinDate(new Date())
                        .build().show();
            }
        });

        time2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(new MySlideDateTimeListener(2))
                        .setInitialDate(new Date()).setMinDate(new Date())
                        .build().show();
            }
        });

        PictureGridView = (MyGridView) findViewById(R.id.gv_picture);
        pictureFuns = new PictureFuns();
        pictureFuns.LoadGridView(this, PictureGridView);

        // initView attaches the type spinner adapter. Its selection listener then runs for the
        // initial position, which calls setLay and addLay for type 0 unless loadInfo later selects
        // another type.
        initView();
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        radio.check(R.id.radiobutton1);
    }

    /**
     * Rebuilds every row from goodslist on each call, so any change to goodslist is shown only
     * after addLay runs again. Type 3 rows carry an editable quantity field, while rows for other
     * types show only the name and a remove image.
     */
    private void addLay(){
        goods_lay.removeAllViews();
       if(goods_lay != null  && goodslist != null) {
           if(spinner1index != 3) {
               for (ViewEntity entity : goodslist) {
                   LinearLayout lay = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.release_goods_item, null);
                   TextView name = (TextView) lay.findViewById(R.id.name);
                   ImageView img = (ImageView) lay.findViewById(R.id.img);
                   name.setText(entity.getName());
                   // The row keeps the id, not the entry, and looks the entry up again on click,
                   // because goodslist may have changed since the row was built.
                   final String id = entity.getId();
                   img.setOnClickListener(new OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           ViewEntity tentity = null;
                           for (ViewEntity entity : goodslist) {
                               if (entity.getId().equals(id)) {
                                   tentity = entity;
                                   break;
                               }
                           }
                           DialogUtil.showDialogFromConfig(MSRelease.this, "提醒", "确认更换" + tentity.getName() + "商品？", "取消", "确定", new Handler() {
                               @Override
                               public void handleMessage(Message msg) {
                                   if (msg.what == 1) {
                                       // The loop breaks right after remove; continuing to iterate
                                       // a list changed this way would throw
                                       // ConcurrentModificationException.
                                       for (ViewEntity entity : goodslist) {
                                           if (entity.getId().equals(id)) {
                                               goodslist.remove(entity);
                                               break;
                                           }
                                       }
                                       // A row is removed by rebuilding the whole block from the
                                       // shortened list.
                                       addLay();
                                   }
                               }
                           });
                       }
                   });
                   goods_lay.addView(lay);
               }
           }else{
               for (ViewEntity entity : goodslist) {
                   LinearLayout lay = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.release_goods_item_, null);
                   TextView name = (TextView) lay.findViewById(R.id.name);
                   ImageView img = (ImageView) lay.findViewById(R.id.img);
                   EditText count = (EditText)lay.findViewById(R.id.count);
                   name.setText(entity.getName());
                   // An entry with no quantity shows 1. Only typing changes the stored quantity,
                   // so an untouched default row keeps a null qut in the entry.
                   count.setText(entity.getQut() == null?"1":entity.getQut());
                   // A typed quantity is kept in the entry, so rebuilding the rows shows it again.
                   final ViewEntity countEntity = entity;
                   count.addTextChangedListener(new TextWatcher() {
                       @Override
                       public void beforeTextChanged(CharSequence s, int start, int before, int after) {
                       }

                       @Override
                       public void onTextChanged(CharSequence s, int start, int before, int after) {
                       }

                       @Override
                       public void afterTextChanged(Editable s) {
                           countEntity.setQut(s.toString());
                       }
                   });
                   final String id = entity.getId();
                   img.setOnClickListener(new OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           ViewEntity tentity = null;
                           for (ViewEntity entity : goodslist) {
                               if (entity.getId().equals(id)) {
                                   tentity = entity;
                                   break;
                               }
                           }
                           DialogUtil.showDialogFromConfig(MSRelease.this, "提醒", "确认更换" + tentity.getName() + "商品？", "取消", "确定", new Handler() {
                               @Override
                               public void handleMessage(Message msg) {
                                   if (msg.what == 1) {
                                       for (ViewEntity entity : goodslist) {
                                           // Same removal as in the single-goods branch: remove
                                           // the first match by id, stop iterating, then rebuild.
                                           if (entity.getId().equals(id)) {
                                               goodslist.remove(entity);
                                               break;
                                           }
                                       }
                                       addLay();
                                   }
                               }
                           });
                       }
                   });
                   goods_lay.addView(lay);
               }
           }
        }
    }

    /**
     * Fetches the slot list for type 1. It runs each time type 1 is selected, and the adapter is
     * replaced each time a list arrives while type 1 is still selected.
     */
    private void getSecondKill() {
        new DataUtil().GetTimeList4SP(new TaskCallback() {
            @Override
            public void fail() {
            }

            @Override
            public void processResp(String resp) {
                try {
                    JSONObject obj = new JSONObject(resp);
                    // A reply that comes after another type was chosen is dropped, so timeid
                    // stays null for that type.
                    if (obj.getInt("result") == 0 && spinner1index == 1) {
                        JSONArray array = obj.getJSONObject("data").getJSONArray(
                                "_atlst");
                        // Both arrays are replaced wholesale with the reply's length, so an empty
                        // _atlst leaves a zero-length timeid that is not null.
                        timename = new String[array.length()];
                        timeid = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            timename[i] = array.getJSONObject(i).getString("atn");
                            timeid[i] = array.getJSONObject(i).getString("atid");
                            // When a loaded item's slot id matches, its position becomes the
                            // preselected one. For example, with atid "5" and ids ["3","5"],
                            // timeIndex becomes 1.
                            if(atid!=null){
                                if(atid.equals(timeid[i])){
                                    timeIndex = i;
                                }
                            }
                        }
                        timeAdapter = new ArrayAdapter<String>(MSRelease.this,
                                R.layout.simple_spinner_item, timename);
                        timeAdapter
                                .setDropDownViewResource(R.layout.select_down_item);
                        spinner2.setAdapter(timeAdapter);
                        // A user pick overwrites the preset index, and submit sends timeid at that
                        // index.
                        spinner2.setOnItemSelectedListener(new OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                                       View view, int index, long rowId) {
                                timeIndex = index;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                } catch (JSONException e) {
                }
                // This runs even when the reply was dropped or could not be parsed, and then
                // reapplies whatever timeIndex already held.
                spinner2.setSelection(timeIndex);
            }

            @Override
            public void start() {
            }
        }, MSRelease.this);
    }

    /**
     * Types 0, 2 and 3 show the price block and hide the slot block. Type 1 does the reverse and
     * starts a fresh slot fetch each time it is chosen.
     */
    private void setLay() {
        if (spinner1index == 0) {
            yyms_lay.setVisibility(View.GONE);
            xsjg_lay.setVisibility(View.VISIBLE);
        }
        if (spinner1index == 2){
            yyms_lay.setVisibility(View.GONE);
            xsjg_lay.setVisibility(View.VISIBLE);
        }
        if (spinner1index == 1) {
            getSecondKill();
            xsjg_lay.setVisibility(View.GONE);
            yyms_lay.setVisibility(View.VISIBLE);

        }
        if (spinner1index == 3) {
            yyms_lay.setVisibility(View.GONE);
            xsjg_lay.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        add_goods.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside type 3 only one linked goods entry is allowed, so adding or scanning is
                // refused until the current entry is removed. Type 3 allows any number.
                if(goodslist != null && goodslist.size()>0 && spinner1index != 3){
                    Toast.makeText(MSRelease.this,"请先删除当前商品再进行添加",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(MSRelease.this,ChooseGoods.class);
                    intent.putExtra("index",spinner1index);
                    // Both pickers share request code 11; onActivityResult accepts their result
                    // only when it comes back with result code 22.
                    startActivityForResult(intent,11);
                }
            }
        });
        scan_goods.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goodslist != null && goodslist.size()>0 && spinner1index != 3){
                    Toast.makeText(MSRelease.this,"请先删除当前商品再进行添加",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(MSRelease.this,CaptureActivity.class);
                    intent.putExtra("index",spinner1index);
                    startActivityForResult(intent,11);
                }
            }
        });
        adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
                typeNames);
        adapter.setDropDownViewResource(R.layout.select_down_item);
        spinner1.setAdapter(adapter);
        spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int index, long rowId) {
                // Leaving type 3 with several entries keeps only the first. For example, [A, B, C]
                // becomes [A] when type 0 is chosen.
                if(index !=3 && goodslist!=null && goodslist.size()>1){
                   ViewEntity tn =  goodslist.get(0);
                   goodslist.clear();
                    goodslist.add(tn);
                }
                // Clearing timeid here means a slot is sent only while type 1 is selected. A slot
                // list that arrives later for another type is dropped in getSecondKill.
                if(index!=1){
                    timeid = null;
                }
                spinner1index = index;
                setLay();
                addLay();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        super.onActivityResult(requestcode, resultcode, data);
        if(requestcode == 11 && resultcode == 22){
            if(goodslist == null){
                // The first result is adopted as the list itself. Later results are merged into
                // it.
                goodslist = (ArrayList<ViewEntity>)data.getExtras().getSerializable("entity");
            }else {
             // This local list shadows the field; the field is reached through this.goodslist.
             ArrayList<ViewEntity> goodslist =    (ArrayList<ViewEntity>)data.getExtras().getSerializable("entity");
                for(ViewEntity e : goodslist){
                    boolean ifAdd = true;
                    // Returned entries are merged by id, so duplicates are skipped. For example,
                    // an existing [A] plus a returned [A, B] gives [A, B].
                    for(ViewEntity e1 : this.goodslist){
                        if(e1.getId().equals(e.getId())){
                            ifAdd = false;
                        }
                    }
                    if(ifAdd){
                        this.goodslist.add(e);
                    }
                }
            }
            addLay();
        }else if (resultcode == RESULT_OK) {
            // A camera result reuses the path already held in pictureFuns.TempPath and adds it as
            // a new picture with imgtype "1".
            if (requestcode == PictureFuns.REQUEST_CODE_FOR_CAPTURE) {
                if (pictureFuns.TempPath != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("imgpath", pictureFuns.TempPath);
                    map.put("imgtype", "1");
                    pictureFuns.SelectedPictureList.add(map);
                    pictureFuns.LoadGridView(this, PictureGridView);
                }
            } else if (requestcode == PictureFuns.REQUEST_CODE_FOR_SELECTPIC) {
                if (data != null) {
                    Uri contactData = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualimagecursor = managedQuery(contactData, proj, null, null, null);
                    // When the content resolver returns no cursor, PictureFuns.getPath resolves
                    // the file path from the Uri instead.
                    if (actualimagecursor == null) {
                        pictureFuns.TempPath = PictureFuns.getPath(this, contactData);
                    } else {
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        pictureFuns.TempPath = actualimagecursor.getString(actual_image_column_index);
                    }
                    // The picture is added only when a path was found; otherwise the result is
                    // ignored.
                    if (pictureFuns.TempPath != null) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("imgpath", pictureFuns.TempPath);
                        map.put("imgtype", "1");
                        pictureFuns.SelectedPictureList.add(map);
                        pictureFuns.LoadGridView(this, PictureGridView);
                    }
                }
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: goods present, then price (not needed for
     * type 1), then stock.
     */
    private void submit() {
        if(goodslist == null || goodslist.size() == 0){
            Toast.makeText(this,"需要先添加商品",Toast.LENGTH_SHORT).show();
            return;
        }
        if (spinner1index != 1 && cp.getText().toString().equals("")) {
            Toast.makeText(this, "现价不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (count.getText().toString().equals("")) {
            Toast.makeText(this, "库存不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String st = "0";
        // The first radio button maps to status "1"; any other choice maps to "0".
        if (radio.getCheckedRadioButtonId() == R.id.radiobutton1) {
            st = "1";
        } else {
            st = "0";
        }
        // This local atid shadows the field and is only the slot id to send: empty unless type 1
        // left a slot list in timeid.
        String atid = "";
        if(timeid!=null){
            atid = timeid[timeIndex];
        }
        String _bxlst = "";
        // For type 3 the bundle is sent as a JSON array of maps with keys bgid, bgn and qut. Each
        // quantity is read from the row view at the same position, which works because addLay adds
        // rows in goodslist order.
        if (spinner1index == 3 ){
            List<Map<String,String>> trlst = new ArrayList<>();
            for(int i=0;i<goodslist.size();i++){
                Map<String,String> tmm = new HashMap<>();
                tmm.put("bgid",goodslist.get(i).getId());
                tmm.put("bgn",goodslist.get(i).getName());
                tmm.put("qut",((EditText)goods_lay.getChildAt(i).findViewById(R.id.count)).getText().toString());
                trlst.add(tmm);
            }
            _bxlst = JSON.toJSONString(trlst);
        }
        // id is null in create mode and the item id in edit mode, so the same call serves both.
        // The first goods entry is always sent as the main goods, even for a bundle.
        new DataUtil().EditGoodsV2(
                id,
                goodsName.getText().toString(),
                goodsDesc.getText().toString(), spinner1index + "",
                goodslist.get(0).getId(), atid,_bxlst, cp.getText().toString(),
                count.getText().toString(), st, time1.getText().toString(),
                time2.getText().toString(),
                pictureFuns.UploadPictureList, new TaskCallback() {
                    @Override
                    public void fail() {
                    }

                    @Override
                    public void processResp(String resp) {
                        try {
                            JSONObject obj = new JSONObject(resp);
                            // On success the screen closes and IFLOAD is raised; on failure the
                            // server's data string is shown as the message.
                            if (obj.getInt("result") == 0) {
                                Toast.makeText(MSRelease.this, "成功",
                                        Toast.LENGTH_SHORT).show();
                                finish();
                                ShopInfo_item1V2.IFLOAD = true;
                            } else {
                                Toast.makeText(MSRelease.this,
                                        obj.getString("data"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void start() {
                    }
                }, this);
    }

    /**
     * Converts a picked date into a whole-day bound, where index 1 means the start field and index
     * 2 the end field.
     */
    class MySlideDateTimeListener extends SlideDateTimeListener {
        int index = 0;

        public MySlideDateTimeListener(int index) {
            this.index = index;
        }

        @Override
        public void onDateTimeSet(Date date) {
            // The picked time of day is discarded: time1 always gets 00:00:00 on the chosen day
            // and time2 gets 23:59:59.
            if (index == 1)
                time1.setText(mFormatter.format(date) + " 00:00:00");
            else
                time2.setText(mFormatter.format(date) + " 23:59:59");
        }

        @Override
        public void onDateTimeCancel() {
        }
    }

    private void loadInfo() {
        new DataUtil().GetGoodsInfo(id, new TaskCallback() {
            // The progress dialog is created in start and dismissed in both processResp and fail,
            // so start has to run before either of them.
            Dialog dialog;

            @Override
            public void start() {
                dialog = DialogUtil.showProgressDialog(MSRelease.this,
                        "", "");
            }

            @Override
            public void processResp(String resp) {
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(resp);
                    // Only a result of "0" fills the form; otherwise the form stays empty and the
                    // dialog is simply dismissed.
                    if (obj.getString("result").equals("0")) {
                        obj = obj.getJSONObject("data");
                        if(goodslist == null){
                            goodslist = new ArrayList<>();
                        }
                        JSONObject _gdi = obj.getJSONObject("_gdi");
                        goodsName.setText(_gdi.getString("gdn"));
                        goodsDesc.setText(_gdi.getString("gddesc"));
                        cp.setText(_gdi.getString("cp"));
                        count.setText(_gdi.getString("stock"));
                        time1.setText(_gdi.getString("stbt"));
                        time2.setText(_gdi.getString("stet"));
                        if(_gdi.getString("st").equals("1")){
                            radio.check(R.id.radiobutton1);
                        }else {
                            radio.check(R.id.radiobutton2);
                        }
                        String at = _gdi.getString("at");
                        // atid is set before the type is selected, so a type 1 slot fetch started
                        // by that selection can preselect this slot.
                        atid=_gdi.getString("atid");
                        // The stored type code is used as the spinner position. Selecting it goes
                        // through the spinner listener, which updates spinner1index and calls
                        // setLay and addLay.
                        spinner1.setSelection(Integer.parseInt(at));
                        if(at.equals("3")){
                            // A type 3 item rebuilds its bundle entries with their quantities from
                            // _bxlst; any other type gets a single entry from the bgid and bgn
                            // fields of _gdi.
                            JSONArray _bxlst = obj.getJSONArray("_bxlst");
                            for(int i=0;i<_bxlst.length();i++){
                                ViewEntity e = new ViewEntity();
                                e.setId(_bxlst.getJSONObject(i).getString("bgid"));
                                e.setName(_bxlst.getJSONObject(i).getString("bgn"));
                                e.setQut(_bxlst.getJSONObject(i).getString("qut"));
                                goodslist.add(e);
                            }
                        }else {
                            ViewEntity e = new ViewEntity();
                            e.setId(_gdi.getString("bgid"));
                            e.setName(_gdi.getString("bgn"));
                            goodslist.add(e);
                        }
                        addLay();
                        noclear = true;
                        // Server pictures are appended with their own imgtype, unlike local ones,
                        // which always get "1". The grid is redrawn after each picture is added.
                        JSONArray _imglst = obj.getJSONArray("_imglst");
                        for (int i = 0; i < _imglst.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("imgpath", _imglst.getJSONObject(i)
                                    .getString("imgpath"));
                            map.put("imgtype", _imglst.getJSONObject(i)
                                    .getString("imgtype"));
                            pictureFuns.SelectedPictureList.add(map);
                            pictureFuns.LoadGridView(MSRelease.this,
                                    PictureGridView);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void fail() {
                dialog.dismiss();
            }
        }, this);
    }
}
