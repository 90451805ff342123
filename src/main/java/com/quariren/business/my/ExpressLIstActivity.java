package com.quariren.business.my;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.quariren.business.BaseActivity;
import com.quariren.business.adapter.MyBaseAdapter;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.JSonPrase;
import com.quariren.sckb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the shop's couriers: name and phone per row.
 */
public class ExpressLIstActivity extends BaseActivity {

	MyBaseAdapter adapter;
	private ListView listview;
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_list_activity);
		setTopText("快递管理");
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.express_list);
		adapter = new MyBaseAdapter(this, dataList, R.layout.express_list_item,
				new String[] { "expn", "exptel" }, new int[] {
						R.id.express_item_name, R.id.express_item_tel }) {

			@Override
			public void iniview(View view, int position,
					List<? extends Map<String, ?>> data) {
			}
		};
		listview.setAdapter(adapter);
		load();
	}

	private void load() {
		new DataUtil().GetExpressList(new TaskCallback() {
			Dialog dialog;

			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(ExpressLIstActivity.this,
						"", "正在加载...");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				dataList.clear();
				try {
					JSONObject jsonObject = JSonPrase.convert(resp,
							ExpressLIstActivity.this);
					if (jsonObject != null) {
						if (jsonObject.getInt("result") == 0) {
							JSONArray _explst = jsonObject.getJSONObject("data")
									.getJSONArray("_explst");
							for (int i = 0; i < _explst.length(); i++) {
								JSONObject _jsonObject = _explst.getJSONObject(i);
								Map<String, Object> tm = new HashMap<String, Object>();
								tm.put("expn", _jsonObject.getString("expn"));
								tm.put("exptel", _jsonObject.getString("exptel"));
								dataList.add(tm);
							}
						} else {
							Toast.makeText(ExpressLIstActivity.this,
									jsonObject.getString("data"),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
				}
				// An empty list shows the no-data background instead of white.
				if (dataList.size() == 0) {
					listview.setBackgroundResource(R.drawable.nodata_);
				} else {
					listview.setBackgroundColor(Color.WHITE);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void fail() {
				dialog.dismiss();
			}
		}, this);
	}
}
