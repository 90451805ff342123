/*
 * Fills a bottom cart summary bar inside the given view with the order total, the minimum order
 * amount for delivery and an item-count badge, and makes its cart button open ShopCardActivity.
 * The first overload takes those values as strings. The second reads the view's tag, passes it to
 * DataUtil.GetTotalMoney4Purchase, and fills the same widgets from the response's data object when
 * its result is 0. Both overloads do nothing when view is null, and both expect the view to
 * contain every widget id they look up.
 */
package com.quariren.business.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.shopingcard.ShopCardActivity;
import com.quariren.sckb.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfo_bottom {

	public static void set(String tolmny, String tolqut, String devmny,
			final Activity activity, View view) {
		if (view != null) {
			LinearLayout lay_bottom = (LinearLayout) view
					.findViewById(R.id.lay_bottom);
			lay_bottom.setVisibility(View.VISIBLE);
			TextView all_price = (TextView) view.findViewById(R.id.all_price);
			TextView enough = (TextView) view.findViewById(R.id.enough);
			TextView go_shopcard = (TextView) view
					.findViewById(R.id.go_shopcard);
			TextView goods_count = (TextView) view
					.findViewById(R.id.goods_count);
			enough.setText("满" + devmny + "起送");
			all_price.setText("￥" + tolmny);
			// An empty or "0" quantity hides the badge; for example, tolqut "3" shows the badge
			// with "3".
			if (tolqut.equals("") || tolqut.equals("0")) {
				goods_count.setVisibility(View.GONE);
			} else {
				goods_count.setVisibility(View.VISIBLE);
				goods_count.setText(tolqut);
			}

			go_shopcard.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity,
							ShopCardActivity.class));

				}
			});

		}
	}

	public static void set(final Activity activity, View view) {
		if (view != null) {
			// The tag is sent as the request key, and it also decides later whether the delivery
			// minimum is read from the response.
			final Object tag = view.getTag();
			LinearLayout lay_bottom = (LinearLayout) view
					.findViewById(R.id.lay_bottom);
			lay_bottom.setVisibility(View.VISIBLE);
			final TextView all_price = (TextView) view
					.findViewById(R.id.all_price);
			final TextView enough = (TextView) view.findViewById(R.id.enough);
			final TextView go_shopcard = (TextView) view
					.findViewById(R.id.go_shopcard);
			final TextView goods_count = (TextView) view
					.findViewById(R.id.goods_count);
			go_shopcard.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity,
							ShopCardActivity.class));

				}
			});

			DataUtil dataUtil = new DataUtil();
			dataUtil.GetTotalMoney4Purchase(tag, new TaskCallback() {

				@Override
				public void start() {

				}

				@Override
				public void processResp(String resp) {
					JSONObject object;
					try {
						object = new JSONObject(resp);

						// Any result other than 0 leaves every widget as it was.
						if (object.getInt("result") == 0) {
							JSONObject data = object.getJSONObject("data");
							String tolmny = data.getString("tolmny");
							String tolqut = data.getString("tolqut");
							if (tolqut.equals("") || tolqut.equals("0")) {
								goods_count.setVisibility(View.GONE);
							} else {
								goods_count.setVisibility(View.VISIBLE);
								goods_count.setText(tolqut);
							}
							// The delivery minimum is read only when a tag was given. It has its
							// own catch, so a missing devmny still lets the total price be set
							// just below.
							if (tag != null) {
								try{
								String devmny = data.getString("devmny");
								enough.setText("满" + devmny + "起送");
								}catch (Exception e) {
									e.printStackTrace();
								}
								all_price.setText("￥" + tolmny);
							} else {
								all_price.setText("￥" + tolmny);
							}
						}
					} catch (JSONException e) {
					}
				}

				@Override
				public void fail() {

				}
			}, activity);

		}
	}
}
