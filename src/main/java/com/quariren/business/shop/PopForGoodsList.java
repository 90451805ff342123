/*
 * Shows a bottom dialog where the user picks one variant of a goods item and a quantity, then adds
 * that choice to the shopping cart. showPop stores its arguments in fields, builds the dialog,
 * finds the starting variant and, when the variant list is not empty, builds the variant chips and
 * wires the plus, minus and submit buttons. The field current holds the selected variant index;
 * the chip clicks and choseTypepop share it, and addShopcard reads it when the order is sent.
 * addShopcard posts the request through DataUtil and reports the server's answer in toasts.
 */
package com.quariren.business.shop;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quariren.business.App;
import com.quariren.business.config.Configuration;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.shopingcard.ShopcardAdapter.typeEntity;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.GoodsInfo_bottom;
import com.quariren.sckb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PopForGoodsList {
	/**
	 * Set by showPop and read by addShopcard, which takes the entry at index current.
	 */
	List<typeEntity> typeEntitys;// 类别信息实体
	
	private Activity context;
	/**
	 * Index into typeEntitys of the selected variant; it starts at the matched index and changes
	 * on each chip click.
	 */
	private int current = 0;
	private String spid;// 商家ID
	private String gdn;// 商品名
	/**
	 * Passed to GoodsInfo_bottom.set after a successful add so the cart summary under it is
	 * redrawn.
	 */
	View view;
	/**
	 * Each call overwrites the shared fields, so a later call replaces the variant list and ids
	 * that an earlier dialog's submit would read.
	 */
	public void showPop(String ccp, final List<typeEntity> typeEntitys,
			String gdn, String gpurl, String tcp, String spid,
			Activity activity, View view) {
		this.typeEntitys = typeEntitys;
		context = activity;
		this.spid = spid;
		this.gdn = gdn;
		this.view = view;
		final Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(R.layout.buy_pop);
		ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
		TextView cp = (TextView) dialog.findViewById(R.id.cp);
		TextView pp = (TextView) dialog.findViewById(R.id.pp);
		LinearLayout type_lay = (LinearLayout) dialog
				.findViewById(R.id.type_lay);
		ImageButton pop_minus = (ImageButton) dialog
				.findViewById(R.id.pop_minus);
		ImageButton pop_add = (ImageButton) dialog.findViewById(R.id.pop_add);
		ImageButton close = (ImageButton) dialog.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		final EditText text_count = (EditText) dialog
				.findViewById(R.id.text_count);
		Button submit = (Button) dialog.findViewById(R.id.submit);
		pp.setText(gdn);
		cp.setText(tcp);
		text_count.setText("1");
		// The starting variant is the first one whose cp equals ccp, e.g. cp values "12" and "15"
		// with ccp "15" give index 1; with no match it stays 0.
		int qutIndex = 0;
		for (int m = 0; m < typeEntitys.size(); m++) {
			if (typeEntitys.get(m).cp.equals(ccp)) {
				qutIndex = m;
				break;
			}
		}
		((App) context.getApplication()).display(icon, gpurl);
		// Anchors the dialog to the bottom edge at the full screen width held in
		// Configuration.SCWIDTH, with its height set by its content.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.width = Configuration.SCWIDTH;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialog.show();
		// Chips and button listeners are only set up here, so with an empty list the plus, minus
		// and submit buttons get no handlers.
		if (typeEntitys.size() != 0) {
			addTypeViewForPop(type_lay, cp, pp, typeEntitys, qutIndex);
			pop_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty or non-numeric field counts as 0.
					int tc = 0;
					try {
						tc = Integer.parseInt(text_count.getText().toString());
					} catch (NumberFormatException e) {
					}
					// A field reading "abc" therefore becomes 1 after one press.
					tc++;
					text_count.setText(tc + "");
				}
			});
			pop_minus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int tc = 0;
					try {
						tc = Integer.parseInt(text_count.getText().toString());
					} catch (NumberFormatException e) {
					}
					tc--;
					// Keeps the quantity at 1 or more: "1" stays 1, and an empty field also
					// becomes 1.
					if (tc < 1) {
						tc = 1;
					}
					text_count.setText(tc + "");
				}
			});

			submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The field's text is sent exactly as typed; the lower bound of 1 only applies
					// when plus or minus is pressed.
					addShopcard(text_count.getText().toString());
					dialog.dismiss();
				}
			});

		}

	}

	/**
	 * Sends the shop id, goods name, and the selected variant's id and name together with the
	 * count, using the variant at index current.
	 */
	private void addShopcard(String count) {
		typeEntity entity = typeEntitys.get(current);
		new DataUtil().AddShoppingCart(spid, gdn, entity.id, entity.name,
				count, new TaskCallback() {
					Dialog dialog;
					@Override
					public void start() {
						// Created here and dismissed in processResp or fail, so start has to run
						// before the response arrives.
						dialog = DialogUtil.showProgressDialog(context, "", "添加到购物车...");
					}

					@Override
					public void processResp(String resp) {
						dialog.dismiss();
						try {
							JSONObject obj = new JSONObject(resp);
							// A result of 0 means success; any other value shows the server's text
							// from the "data" key instead.
							if (obj.getInt("result") == 0) {
								Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT)
								.show();
								GoodsInfo_bottom.set(context, view);//更新购物车
							} else {
								Toast.makeText(context, obj.getString("data"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
						}

					}

					@Override
					public void fail() {
						dialog.dismiss();
					}
				}, context);
	}

	/**
	 * Rebuilds the chip row with one TextView per variant in list order, so chip position equals
	 * list index. It then selects initialIndex and calls choseTypepop once so the price and
	 * highlight match before any click.
	 */
	private void addTypeViewForPop(LinearLayout type_lay,
			final TextView cp, final TextView pp,
			final List<typeEntity> typeEntitys, int initialIndex) {
		final List<TextView> typespop = new ArrayList<TextView>();
		current = initialIndex;
		typespop.clear();
		type_lay.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Five density units of right margin between chips, e.g. 10 px at density 2.
		params.setMargins(0, 0, (int) (Configuration.DENSITY * 5), 0);
		int j=0;
		for (typeEntity entity : typeEntitys) {
			TextView tv = new TextView(context);
			tv.setMinWidth((int) (Configuration.DENSITY * 50));
			tv.setText(entity.name);
			tv.setTextSize(10);
			tv.setTextColor(Color.WHITE);
			tv.setPadding((int) (Configuration.DENSITY * 2),
					(int) (Configuration.DENSITY * 2),
					(int) (Configuration.DENSITY * 2),
					(int) (Configuration.DENSITY * 2));
			tv.setGravity(Gravity.CENTER);
			// Gives each listener its own copy of the current position, because j keeps counting
			// after the listener is created.
			final int tvIndex=j;
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					current = tvIndex;
					choseTypepop(cp,pp,typeEntitys,typespop);
				}
			});
			j++;
			type_lay.addView(tv, params);
			typespop.add(tv);
		}
		choseTypepop(cp,pp,typeEntitys,typespop);
	}
	/**
	 * Shows the selected variant's price as "￥" + cp + "/" + unit, e.g. cp "12" and unit "kg" give
	 * "￥12/kg". Only the chip at index current gets goods_button_bg; every chip is also tagged
	 * with the selected variant's id.
	 */
	private void choseTypepop(TextView cp,TextView pp,List<typeEntity> typeEntitys,List<TextView> typespop) {
		typeEntity entity = typeEntitys.get(current);
		cp.setText("￥" + entity.cp + "/" + entity.unit);
		for (int j = 0; j < typespop.size(); j++) {
			TextView tv = typespop.get(j);
			tv.setTag(entity.id);
			if (j == current) {
				tv.setBackgroundResource(R.drawable.goods_button_bg);
			} else {
				tv.setBackgroundResource(R.drawable.goods_button_bg_);
			}
		}
	}

}
