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
 * Lists the shop's appointed members of every grade (SpMemberGrade/GetMemberList with mgid ""):
 * name, phone and grade.
 */
public class HYZDAcitivity extends BaseActivity {

	ListView listview;
	MyBaseAdapter adapter;
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hyzd_acitivity);
		setTopText("指定会员");
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyBaseAdapter(this, dataList, R.layout.hyzd_acitivity_item,
				new String[] { "mn", "tel", "mgn" }, new int[] { R.id.mn,
						R.id.tel, R.id.mgn }) {

			@Override
			public void iniview(View view, int position,
					List<? extends Map<String, ?>> data) {
			}
		};
		listview.setAdapter(adapter);
		load();
	}

	private void load() {
		new DataUtil().GetMemberList("", "", "1", new TaskCallback() {

			Dialog dialog;

			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(HYZDAcitivity.this, "", "");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				dataList.clear();
				try {
					JSONObject obj = JSonPrase.convert(resp, HYZDAcitivity.this);
					if (obj != null) {
						if (obj.getInt("result") == 0) {
							JSONArray array = obj.getJSONObject("data").getJSONArray("_mblst");
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								Map<String, Object> m = new HashMap<String, Object>();
								m.put("mn", item.getString("mn"));
								m.put("tel", item.getString("tel"));
								m.put("mgn", item.getString("mgn"));
								dataList.add(m);
							}
						} else {
							Toast.makeText(HYZDAcitivity.this, obj.getString("data"),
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
