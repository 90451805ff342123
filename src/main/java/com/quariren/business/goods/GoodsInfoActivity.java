/*
 * The goods detail screen. onCreate sets the title bar and asks DataUtil.GetGoodsDetail for the
 * goods whose id came in the intent, passing the callback built by detailCallback. That callback
 * shows a progress dialog. On a good reply it fills the picture, name, description and SKU list of
 * goods_info.xml. detailCallback takes any Activity, so another screen in the package with the
 * same layout ids can use it.
 */
package com.quariren.business.goods;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quariren.business.App;
import com.quariren.business.BaseActivity;
import com.quariren.business.adapter.MyBaseAdapter;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.JSonPrase;
import com.quariren.business.util.Utility;
import com.quariren.sckb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's own goods, opened with its "id": first picture, name, description and one row per
 * SKU.
 */
public class GoodsInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_info);
		setTopText("商品详情");
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A missing "id" extra is passed on as null.
		new DataUtil().GetGoodsDetail(getIntent().getStringExtra("id"),
				detailCallback(this), this);
	}

	/**
	 * Fills goods_info.xml of the activity from a GetGoodsDetail reply (SpGoods or
	 * PurchaseGoods, the same shape). A non-zero result toasts the server's message.
	 */
	static TaskCallback detailCallback(final Activity activity) {
		return new TaskCallback() {
			Dialog dialog;

			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(activity, "", "正在加载...");
			}

			@Override
			public void processResp(String resp) {
				// The dialog is dismissed first, so it closes even when parsing fails or returns
				// early.
				dialog.dismiss();
				try {
					JSONObject jsonObject = JSonPrase.convert(resp, activity);
					// On null the screen is left empty.
					if (jsonObject == null) {
						return;
					}
					// Any result other than 0 shows the server's data string as a toast and leaves
					// the screen unfilled.
					if (jsonObject.getInt("result") != 0) {
						Toast.makeText(activity, jsonObject.getString("data"),
								Toast.LENGTH_SHORT).show();
						return;
					}
					JSONObject data = jsonObject.getJSONObject("data");
					JSONArray _rplst = data.getJSONArray("_rplst");
					// Only the first picture is shown; an empty list leaves the image view as it
					// was laid out.
					if (_rplst.length() > 0) {
						App.get().display(
								(ImageView) activity.findViewById(R.id.goods_info_img),
								_rplst.getJSONObject(0).getString("rpurl"));
					}
					// A missing key throws JSONException, which ends the fill, so the picture may
					// be set while the name and SKU list stay empty.
					JSONObject _gdi = data.getJSONObject("_gdi");
					((TextView) activity.findViewById(R.id.goods_info_name))
							.setText(_gdi.getString("gdn"));
					((TextView) activity.findViewById(R.id.goods_info_desc))
							.setText(_gdi.getString("desc"));
					List<Map<String, Object>> skuList = new ArrayList<Map<String, Object>>();
					JSONArray _skulst = data.getJSONArray("_skulst");
					for (int i = 0; i < _skulst.length(); i++) {
						JSONObject sku = _skulst.getJSONObject(i);
						Map<String, Object> tm = new HashMap<String, Object>();
						// e.g. "500g ￥12.5 库存30"
						tm.put("text", sku.getString("skun") + " ￥" + sku.getString("cp")
								+ " 库存" + sku.getString("stock"));
						skuList.add(tm);
					}
					ListView listview = (ListView) activity.findViewById(R.id.goods_info_skulist);
					// iniview is empty, so each row only gets its "text" into goods_info_sku_text.
					listview.setAdapter(new MyBaseAdapter(activity, skuList,
							R.layout.goods_info_sku_item, new String[] { "text" },
							new int[] { R.id.goods_info_sku_text }) {

						@Override
						public void iniview(View view, int position,
								List<? extends Map<String, ?>> data) {
						}
					});
					// The list sits in a ScrollView, so it is given the height of all its rows.
					Utility.setListViewHeightBasedOnChildren(listview);
				} catch (JSONException e) {
				}
			}

			@Override
			public void fail() {
				// On an I/O failure the dialog closes and the screen stays empty.
				dialog.dismiss();
			}
		};
	}
}
