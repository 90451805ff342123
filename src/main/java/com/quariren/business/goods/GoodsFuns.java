/*
 * Static helpers for the goods popup and cart edits that share two static maps caching the cart
 * state. ShowGoodsPopDetail fetches a goods detail, parses its images and SKUs, takes the cached
 * quantity from countMap and builds a CenterDetailDialog. EditShopcart sends a new SKU quantity,
 * updates the bottom totals, rebuilds both maps from the returned cart list and notifies the list
 * adapter. The dialog's stepper calls EditShopcart, which closes the loop between popup and list.
 */
package com.quariren.business.goods;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.quariren.business.adapter.MyBaseAdapter;
import com.quariren.business.control.dialog.CenterDetailDialog;
import com.quariren.business.control.viewflow.ScrollImage;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.shopingcard.ShopcardAdapter;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.GoodsInfo_bottom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsFuns {
	/**
	 * skuid to quantity string, as last returned by the cart service.
	 */
	public static Map<String, String> countMap = new HashMap<String, String>();
	/**
	 * gdid to scid, filled from the same cart response.
	 */
	public static Map<String, String> scidMap = new HashMap<String, String>();

	public static void ShowGoodsPopDetail(final String goodsId,
			final Activity activity, final View parentLayout,
			final MyBaseAdapter parentListViewAdapter) {
		DataUtil dataUtil = new DataUtil();
		dataUtil.GetGoodsDetailPurchaseGoods(goodsId,
				new TaskCallback() {

					// Set in start; processResp and fail both dismiss it, so they rely on start
					// having run first.
					Dialog dialog = null;

					@Override
					public void start() {
						dialog = DialogUtil.showProgressDialog(activity, "", "正在加载...");
					}

					@Override
					public void processResp(String resultStr) {
						dialog.dismiss();
						try {
							JSONObject root = new JSONObject(resultStr);
							// Only result 0 builds the dialog; other results and JSONExceptions
							// end with nothing shown.
							if (root.getInt("result") == 0) {
								JSONObject jobj = root.getJSONObject("data");
								List<ScrollImage> ImgItems = new ArrayList<ScrollImage>();
								JSONArray jary = jobj.getJSONArray("_rplst");
								for (int i = 0; i < jary.length(); i++) {
									JSONObject tobj = jary.getJSONObject(i);
									ScrollImage sImag = new ScrollImage(
											tobj.getString("rpurl"));
									ImgItems.add(sImag);
								}

								JSONObject _gdi = jobj.getJSONObject("_gdi");
								String spid = _gdi.getString("spid");
								String goodsname = _gdi.getString("gdn");
								String goodsdesc = _gdi.getString("desc");
								// Overwritten on each loop pass, so the header shows the last
								// SKU's stock, price and unit; with no SKUs they stay "0", "" and
								// "".
								String stock = "0";
								String cp = "";
								String unit = "";
								JSONArray skus = jobj.getJSONArray("_skulst");
								List<ShopcardAdapter.typeEntity> typeList = new ArrayList<ShopcardAdapter.typeEntity>();
								for (int i = 0; i < skus.length(); i++) {
									ShopcardAdapter.typeEntity te = new ShopcardAdapter.typeEntity();
									te.id = skus.getJSONObject(i).getString(
											"skuid");
									te.cp = skus.getJSONObject(i).getString(
											"cp");
									te.mp = skus.getJSONObject(i).getString(
											"mp");
									te.name = skus.getJSONObject(i).getString(
											"skun");
									te.stock = skus.getJSONObject(i).getInt(
											"stock");
									te.unit = skus.getJSONObject(i).getString(
											"unit");
									typeList.add(te);

									stock = te.stock + "";
									cp = te.cp;
									unit = te.unit;
								}

								// Cached quantity of the first SKU, "0" when that SKU is not in
								// the cart; the dialog shows it only when there is exactly one
								// SKU.
								String qu = GoodsFuns.countMap
										.get(typeList.get(0).id) == null ? "0"
										: GoodsFuns.countMap.get(typeList
												.get(0).id);
								CenterDetailDialog centerDialog = new CenterDetailDialog(
										activity);
								centerDialog.SetViewFlowImage(ImgItems);
								// spid goes in as the merchant id and goodsId as the
								// published-goods id, the order EditShopcart expects.
								centerDialog.SetGoodsInfo(spid, goodsId,
										goodsname, goodsdesc, stock, cp, unit,
										qu, typeList, parentLayout,
										parentListViewAdapter);
							}

						} catch (JSONException e) {
						}

					}

					@Override
					public void fail() {
						dialog.dismiss();
					}
				}, activity);
	}

	/**
	 * qua is the new total quantity as a string; showDialog false, as the dialog's stepper uses,
	 * skips the progress dialog.
	 */
	public static void EditShopcart(final boolean showDialog,
			String seckskuid, String spid, String pdid, String skuid, String qua,
			final Activity activity, final View layoutView, 
			final MyBaseAdapter listviewAdapter) {
		DataUtil dataUtil = new DataUtil();
		dataUtil.EditShoppingCartV2(seckskuid, spid, pdid, skuid, qua, "1",
				new TaskCallback() {
					Dialog dialog = null;

					@Override
					public void start() {
						if(showDialog){
							dialog = DialogUtil.showProgressDialog(activity, "", "");
						}
					}

					@Override
					public void processResp(String resultStr) {
						// Null when showDialog was false.
						if(dialog!=null){
							dialog.dismiss();
						}
						try {
							JSONObject root = new JSONObject(resultStr);
							if (root.getInt("result") == 0) {
								JSONObject jobj = root.getJSONObject("data");

								GoodsInfo_bottom.set(jobj.getString("tolmny"),
										jobj.getString("tolqut"),
										jobj.getString("devmny"), activity,
										layoutView);

								JSONArray jary = jobj.getJSONArray("_gdlst");
								// 重新填充，查询每个商品的id，然后注册进入countMap
								GoodsFuns.countMap.clear();
								GoodsFuns.scidMap.clear();
								for (int i = 0; i < jary.length(); i++) {
									JSONObject tobj = jary.getJSONObject(i);
									GoodsFuns.countMap.put(
											tobj.getString("skuid"),
											tobj.getString("qut"));
									GoodsFuns.scidMap.put(
											tobj.getString("gdid"),
											tobj.getString("scid"));
								}

								// Lets the list rows pick up the new counts; listviewAdapter must
								// not be null.
								listviewAdapter.notifyDataSetChanged();
							} else {
								// On failure "data" holds a message string, shown as a short
								// toast.
								String errorMsg = root.getString("data");
								Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
						}
					}

					@Override
					public void fail() {
						// A network failure only closes the progress dialog and shows no message.
						if(dialog!=null){
							dialog.dismiss();
						}
					}
				}, activity);
	}
}
