/*
 * Both methods look up a view by id in the given row, so the row's layout must contain corner_mark
 * or goods_state.
 */
package com.quariren.business.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariren.business.App;
import com.quariren.business.config.Configuration;
import com.quariren.sckb.R;

import java.util.Map;

/**
 * Decorates a goods row: the corner mark of its "ats" and its on/off-sale state.
 */
public class GoodsFootUtil {

	/**
	 * Shows the corner icon Configuration.ICONLIST holds for ats, or hides the mark when ats is
	 * null or has no icon.
	 */
	public static void set(View row, Object ats) {
		ImageView corner_mark = (ImageView) row.findViewById(R.id.corner_mark);
		// ats is looked up by its toString; a key with no entry also gives null.
		String url = ats == null ? null : Configuration.ICONLIST.get(ats.toString());
		if (url == null) {
			corner_mark.setVisibility(View.GONE);
		} else {
			corner_mark.setVisibility(View.VISIBLE);
			App.get().display(corner_mark, url);
		}
	}

	/**
	 * Shows "已下架" for a goods whose "state" is "0" (off sale); hidden otherwise.
	 */
	public static void setGoodsState(View row, Map<String, ?> data) {
		TextView goods_state = (TextView) row.findViewById(R.id.goods_state);
		// String.valueOf turns a missing state into "null" and a number 0 into "0", so only the
		// latter marks the goods as off sale.
		if ("0".equals(String.valueOf(data.get("state")))) {
			goods_state.setText("已下架");
			goods_state.setVisibility(View.VISIBLE);
		} else {
			goods_state.setVisibility(View.GONE);
		}
	}
}
