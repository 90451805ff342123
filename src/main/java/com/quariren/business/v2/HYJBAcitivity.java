package com.quariren.business.v2;

import android.app.Dialog;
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
 * Lists the shop's member grades (SpMemberGrade/GetMemberGradeList): name, the amount that earns
 * the grade and its rate.
 */
public class HYJBAcitivity extends BaseActivity {

	ListView listview;
	MyBaseAdapter adapter;
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hyjb_acitivity);
		setTopText("会员级别");
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyBaseAdapter(this, dataList, R.layout.hyjb_acitivity_item,
				new String[] { "mgn", "mny", "rate" }, new int[] { R.id.mgn,
						R.id.mny, R.id.rate }) {

			@Override
			public void iniview(View view, int position,
					List<? extends Map<String, ?>> data) {
			}
		};
		listview.setAdapter(adapter);
		load();
	}

	private void load() {
		new DataUtil().GetMemberGradeList("1", new TaskCallback() {

			Dialog dialog;

			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(HYJBAcitivity.this, "", "");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				dataList.clear();
				try {
					JSONObject obj = JSonPrase.convert(resp, HYJBAcitivity.this);
					if (obj != null) {
						if (obj.getInt("result") == 0) {
							JSONArray array = obj.getJSONObject("data").getJSONArray("_mglst");
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								Map<String, Object> m = new HashMap<String, Object>();
								m.put("mgn", item.getString("mgn"));
								m.put("mny", "满" + item.getString("mny") + "元");
								m.put("rate", item.getString("rate"));
								dataList.add(m);
							}
						} else {
							Toast.makeText(HYJBAcitivity.this, obj.getString("data"),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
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
