package com.quariren.business.v2;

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
 * Lists the shop's delivery times, one "btm-etm" per row (e.g. "09:00-12:00").
 */
public class SXSPActivity extends BaseActivity {

	MyBaseAdapter adapter;
	private ListView listview;
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sxsp_activity);
		setTopText("送货时段");
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.sxsp_list);
		adapter = new MyBaseAdapter(this, dataList, R.layout.sxsp_item,
				new String[] { "time" }, new int[] { R.id.sxsp_item_time }) {

			@Override
			public void iniview(View view, int position,
					List<? extends Map<String, ?>> data) {
			}
		};
		listview.setAdapter(adapter);
		load();
	}

	private void load() {
		new DataUtil().GetDeliveryTimeList(new TaskCallback() {
			Dialog dialog;

			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(SXSPActivity.this, "",
						"正在加载...");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				dataList.clear();
				try {
					JSONObject jsonObject = JSonPrase.convert(resp,
							SXSPActivity.this);
					if (jsonObject != null) {
						if (jsonObject.getInt("result") == 0) {
							JSONArray _dtlst = jsonObject.getJSONObject("data")
									.getJSONArray("_dtlst");
							for (int i = 0; i < _dtlst.length(); i++) {
								JSONObject _jsonObject = _dtlst.getJSONObject(i);
								Map<String, Object> tm = new HashMap<String, Object>();
								tm.put("time", _jsonObject.getString("btm") + "-"
										+ _jsonObject.getString("etm"));
								dataList.add(tm);
							}
						} else {
							Toast.makeText(SXSPActivity.this,
									jsonObject.getString("data"),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
				}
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
