/*
 * Shows the cart and its totals. onCreate builds the list with its empty view, binds the adapter
 * to listData and calls loadData. The reply's "_gdlst" items are copied into listData, which the
 * adapter shares, and the two totals are written into their text views before the adapter is told
 * to redraw.
 */
package com.quariren.business.shopingcard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quariren.business.BaseActivity;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.DialogUtil;
import com.quariren.sckb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purchase cart: one row per cart line from PurchaseShoppingCart/GetShoppingCartInfo, and
 * the totals below.
 */
public class ShopCardActivity extends BaseActivity {

	/**
	 * Shared with ShopcardAdapter; rows are changed in place and the adapter notified, and the
	 * list itself is never replaced.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private ShopcardAdapter adapter;
	private TextView tolqut;
	private TextView tolmny;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopcard_list);
		setTopText("购物车");
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listview = (ListView) findViewById(R.id.shopcard_listview);
		// The ListView shows this in place of the list whenever the adapter has no rows, including
		// before the reply arrives.
		listview.setEmptyView(findViewById(R.id.shopcard_empty));
		tolqut = (TextView) findViewById(R.id.shopcard_tolqut);
		tolmny = (TextView) findViewById(R.id.shopcard_tolmny);
		adapter = new ShopcardAdapter(this, listData);
		listview.setAdapter(adapter);
		loadData();
	}

	private void loadData() {
		new DataUtil().GetShoppingCartInfo(new TaskCallback() {
			Dialog dialog;

			@Override
			public void start() {
				// Set here and dismissed in processResp or fail, so start must run before either.
				dialog = DialogUtil.showProgressDialog(ShopCardActivity.this, "", "");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				try {
					JSONObject obj = new JSONObject(resp);
					// A non-zero result carries the message for the user in "data".
					if (obj.getInt("result") != 0) {
						Toast.makeText(ShopCardActivity.this, obj.getString("data"),
								Toast.LENGTH_SHORT).show();
						return;
					}
					obj = obj.getJSONObject("data");
					JSONArray array = obj.getJSONArray("_gdlst");
					// Cleared only after a zero result, so an error reply keeps the rows already
					// shown.
					listData.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject tobj = array.getJSONObject(i);
						Map<String, Object> tm = new HashMap<String, Object>();
						tm.put("scid", tobj.getString("scid"));
						tm.put("gdid", tobj.getString("gdid"));
						tm.put("gdn", tobj.getString("gdn"));
						tm.put("skuid", tobj.getString("skuid"));
						tm.put("skun", tobj.getString("skun"));
						tm.put("qut", tobj.getString("qut"));
						tm.put("cp", tobj.getString("cp"));
						// These keys match what ShopcardAdapter reads: gdn and skun through the
						// base mapping, and qut, cp and unit in iniview.
						tm.put("unit", tobj.getString("unit"));
						listData.add(tm);
					}
					// A tolqut of "3" reads "共3件".
					tolqut.setText("共" + obj.getString("tolqut") + "件");
					// A tolmny of "25.00" reads "合计：￥25.00".
					tolmny.setText("合计：￥" + obj.getString("tolmny"));
					adapter.notifyDataSetChanged();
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
