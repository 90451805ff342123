/*
 * Lets the user search base goods and hand picks back to the caller. load sends the search box
 * text to GetBaseGoodsList, rebuilds dataList from the "_gdlst" array and refreshes the adapter.
 * The adapter binds image, name and spec and, for type 3, a check box. A row click builds a
 * ViewEntity from that row. It then either toggles the entity in picked or returns it at once
 * through back, which always sets result code 22 and finishes.
 */
package com.quariren.business.v2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the base goods by name for MSRelease and returns the picks with result code 22 and
 * "entity" (ArrayList of ViewEntity). MSRelease passes its goods type as "index": type 3 picks
 * several goods (rows toggle, "确定" returns them), the other types return the clicked row at once.
 */
public class ChooseGoods extends BaseActivity {

	MyBaseAdapter adapter;
	private ListView listview;
	private EditText key;
	/**
	 * Rows backing the adapter, keyed bgid, bgn, gpurl and spec. It is cleared and refilled in
	 * place on every search, so the adapter keeps holding the same list object.
	 */
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Goods type from the intent, 0 when the extra is absent. Only the value 3 changes behaviour.
	 */
	int index;
	/** Type 3's picks by bgid, in pick order; kept across searches. */
	Map<String, ViewEntity> picked = new LinkedHashMap<String, ViewEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_goods);
		setTopText("选择商品");
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		index = getIntent().getIntExtra("index", 0);
		// Only type 3 needs a confirm button, because the other types return on the first click.
		if (index == 3) {
			setRightText("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies picked's values in pick order into an ArrayList. ArrayList is
					// Serializable, which the extra needs. Confirming with nothing picked returns
					// an empty list.
					back(new ArrayList<ViewEntity>(picked.values()));
				}
			});
		}
		key = (EditText) findViewById(R.id.choose_goods_key);
		listview = (ListView) findViewById(R.id.choose_goods_list);
		adapter = new MyBaseAdapter(this, dataList, R.layout.choose_goods_item,
				new String[] { "gpurl", "bgn", "spec" }, new int[] {
						R.id.choose_goods_item_img, R.id.choose_goods_item_name,
						R.id.choose_goods_item_spec }) {

			@Override
			public void iniview(View view, int position,
					List<? extends Map<String, ?>> data) {
				// The check state is set on every bind because recycled row views would otherwise
				// keep the previous row's mark. It is looked up by bgid, so picks made before a
				// new search still show as checked.
				if (index == 3) {
					CheckBox check = (CheckBox) view
							.findViewById(R.id.choose_goods_item_check);
					check.setVisibility(View.VISIBLE);
					check.setChecked(picked.containsKey(data.get(position).get("bgid")));
				}
			}
		};
		adapter.setViewBinder();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, Object> row = dataList.get(position);
				ViewEntity entity = new ViewEntity();
				entity.setId((String) row.get("bgid"));
				entity.setName((String) row.get("bgn"));
				// Every pick starts at quantity "1".
				entity.setQut("1");
				if (index == 3) {
					// Clicking an already picked row removes it, so rows toggle.
					// notifyDataSetChanged then redraws the check boxes.
					if (picked.containsKey(entity.getId())) {
						picked.remove(entity.getId());
					} else {
						picked.put(entity.getId(), entity);
					}
					adapter.notifyDataSetChanged();
				} else {
					ArrayList<ViewEntity> list = new ArrayList<ViewEntity>();
					list.add(entity);
					back(list);
				}
			}
		});
		findViewById(R.id.choose_goods_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						load();
					}
				});
		// The first search runs as the screen opens, with whatever the key box holds.
		load();
	}

	/**
	 * Both return paths end here. Result code 22 and the "entity" list are what the caller reads.
	 */
	private void back(ArrayList<ViewEntity> list) {
		Intent intent = new Intent();
		intent.putExtra("entity", list);
		setResult(22, intent);
		finish();
	}

	private void load() {
		// Each search replaces the previous results; nothing is appended or paged.
		new DataUtil().GetBaseGoodsList(key.getText().toString(), "",
				new TaskCallback() {
					Dialog dialog;

					@Override
					public void start() {
						// The dialog exists only after start, so processResp and fail both rely on
						// start having run first.
						dialog = DialogUtil.showProgressDialog(ChooseGoods.this,
								"", "正在加载...");
					}

					@Override
					public void processResp(String resp) {
						dialog.dismiss();
						// Cleared before parsing, so an unusable or non-zero reply leaves the list
						// empty and shows the no-data background.
						dataList.clear();
						try {
							JSONObject jsonObject = JSonPrase.convert(resp,
									ChooseGoods.this);
							// When convert returns null, the list simply stays empty.
							if (jsonObject != null) {
								// result 0 means success. Any other value carries a message in
								// "data", which is shown as a toast.
								if (jsonObject.getInt("result") == 0) {
									JSONArray _gdlst = jsonObject.getJSONObject(
											"data").getJSONArray("_gdlst");
									// A malformed entry throws out of the loop. Rows already added
									// stay and are shown.
									for (int i = 0; i < _gdlst.length(); i++) {
										JSONObject _jsonObject = _gdlst.getJSONObject(i);
										Map<String, Object> tm = new HashMap<String, Object>();
										tm.put("bgid", _jsonObject.getString("bgid"));
										tm.put("bgn", _jsonObject.getString("bgn"));
										tm.put("gpurl", _jsonObject.getString("gpurl"));
										tm.put("spec", _jsonObject.getString("spec"));
										dataList.add(tm);
									}
								} else {
									Toast.makeText(ChooseGoods.this,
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
						// On failure the old rows stay visible, unlike processResp, which clears
						// them first.
						dialog.dismiss();
					}
				}, this);
	}
}
