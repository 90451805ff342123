/*
 * Lists promotions in a pull-to-refresh list. The list is loaded on every resume and on every
 * pull. Tapping a row opens AddCXHDActivity with that promotion's id, and the "新增" button opens it
 * with no id to create a new one. load clears and refills dataList, which is the same list the
 * adapter displays, then notifies the adapter.
 */
package com.quariren.business.v2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quariren.business.BaseActivity;
import com.quariren.business.adapter.MyBaseAdapter;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.JSonPrase;
import com.quariren.sckb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveActivity extends BaseActivity {

	MyBaseAdapter adapter;
	private PullToRefreshListView listview;
	/**
	 * This is the adapter's backing list. Each map holds id, name, mny, giftn, giftq, promt, btm,
	 * etm, isopen and a composed title.
	 */
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_list);
		setTopText("促销活动管理");
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setRightText("新增", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActiveActivity.this,
						AddCXHDActivity.class));
			}
		});
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here means that coming back from the add/edit screen shows its changes without
		// a manual pull.
		load();
	}

	private void init() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new MyBaseAdapter(this, dataList, R.layout.active_item_,
				new String[] { "title", "name" }, new int[] { R.id.title,
						R.id.name }) {

			@Override
			public void iniview(View view, int position,
					List<? extends Map<String, ?>> data) {
				TextView state = (TextView) view.findViewById(R.id.state);
				// "isopen" holds the server's st field; "1" shows as listed and any other value as
				// not listed.
				if(data.get(position).get("isopen").equals("1")){
					state.setText("已上架");
				}else{
					state.setText("未上架");
				}
			}
		};
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				load();
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ActiveActivity.this,
						AddCXHDActivity.class);
				// position is offset by the pull-to-refresh header
				intent.putExtra("id",
						(String) dataList.get(position - 1).get("id"));
				startActivity(intent);
			}
		});
	}

	private void load() {
		DataUtil dataUtil = new DataUtil();
		dataUtil.GetPromotionList(new TaskCallback() {

			@Override
			public void start() {
			}

			@Override
			public void processResp(String resp) {
				listview.onRefreshComplete();
				// The list is cleared before parsing, so an unparsable or non-zero response leaves
				// it empty and shows the no-data background.
				dataList.clear();
				JSONObject jsonObject;
				try {
					jsonObject = JSonPrase.convert(resp, ActiveActivity.this);

					// convert returns null both for invalid JSON and for result 2, and both skip
					// the list.
					if (jsonObject != null && jsonObject.getInt("result") == 0) {
						JSONObject data = jsonObject.getJSONObject("data");
						JSONArray _adlst = data.getJSONArray("_prlst");
						for (int i = 0; i < _adlst.length(); i++) {
							JSONObject _jsonObject = _adlst.getJSONObject(i);
							Map<String, Object> tm = new HashMap<String, Object>();
							tm.put("id", _jsonObject.getString("promid"));
							tm.put("name", _jsonObject.getString("promn"));
							tm.put("mny", _jsonObject.getString("mny"));
							tm.put("giftn", _jsonObject.getString("giftn"));
							tm.put("giftq", _jsonObject.getString("giftq"));
							tm.put("promt", _jsonObject.getString("promt"));
							tm.put("btm", _jsonObject.getString("btm"));
							tm.put("etm", _jsonObject.getString("etm"));
							tm.put("isopen", _jsonObject.getString("st"));
							// The row title is the date range, for example btm "A" and etm "B"
							// become "A - B".
							tm.put("title", _jsonObject.getString("btm")
									+ " - " + _jsonObject.getString("etm"));
							dataList.add(tm);
						}
					}
				} catch (JSONException e) {
				}
				// When the list is empty, the list view uses the no-data drawable; otherwise it
				// gets a white background.
				if (dataList.size() == 0) {
					listview.getRefreshableView().setBackgroundResource(R.drawable.nodata_);
					listview.getRefreshableView().setPadding(1, 1, 1, 1);
				} else {
					listview.getRefreshableView().setBackgroundColor(Color.WHITE);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void fail() {
				// On failure only the refresh spinner stops, so rows from the previous load stay
				// on screen.
				listview.onRefreshComplete();
			}
		}, ActiveActivity.this);
		
	}

}
