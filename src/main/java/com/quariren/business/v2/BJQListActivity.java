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
 * Other shops' prices of one base goods, opened by MSRelease with its bgid as "id": "spn ￥cp"
 * per row.
 */
public class BJQListActivity extends BaseActivity {

	MyBaseAdapter adapter;
	private ListView listview;
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bjq_list_activity);
		setTopText("比价");
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.bjq_list);
		adapter = new MyBaseAdapter(this, dataList, R.layout.bjq_list_item,
				new String[] { "text" }, new int[] { R.id.bjq_item_text }) {

			@Override
			public void iniview(View view, int position,
					List<? extends Map<String, ?>> data) {
			}
		};
		listview.setAdapter(adapter);
		load(getIntent().getStringExtra("id"));
	}

	private void load(String bgid) {
		new DataUtil().CompareGoodsPrice("1", bgid, new TaskCallback() {
			Dialog dialog;

			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(BJQListActivity.this, "",
						"正在加载...");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				dataList.clear();
				try {
					JSONObject jsonObject = JSonPrase.convert(resp,
							BJQListActivity.this);
					if (jsonObject != null) {
						if (jsonObject.getInt("result") == 0) {
							JSONArray _cplst = jsonObject.getJSONObject("data")
									.getJSONArray("_cplst");
							for (int i = 0; i < _cplst.length(); i++) {
								JSONObject _jsonObject = _cplst.getJSONObject(i);
								Map<String, Object> tm = new HashMap<String, Object>();
								tm.put("text", _jsonObject.getString("spn") + " ￥"
										+ _jsonObject.getString("cp"));
								dataList.add(tm);
							}
						} else {
							Toast.makeText(BJQListActivity.this,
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
