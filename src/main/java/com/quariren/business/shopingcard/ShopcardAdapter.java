/*
 * Binds cart rows: the base adapter maps gdn and skun to their views, and iniview formats quantity
 * and price from the same row map. typeEntity is a plain holder for one SKU, filled by
 * GoodsInfo_V2.
 */
package com.quariren.business.shopingcard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quariren.business.adapter.MyBaseAdapter;
import com.quariren.sckb.R;

import java.util.List;
import java.util.Map;

/**
 * The cart rows: goods name, SKU name, quantity "x" + qut and price "￥" + cp + "/" + unit.
 */
public class ShopcardAdapter extends MyBaseAdapter {

	public ShopcardAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, R.layout.shopcard_item, new String[] { "gdn", "skun" },
				new int[] { R.id.shopcard_item_name, R.id.shopcard_item_sku });
	}

	@Override
	public void iniview(View view, int position, List<? extends Map<String, ?>> data) {
		TextView qut = (TextView) view.findViewById(R.id.shopcard_item_qut);
		TextView price = (TextView) view.findViewById(R.id.shopcard_item_price);
		// A qut of "2" reads "x2".
		qut.setText("x" + data.get(position).get("qut"));
		// A cp of "12.5" with unit "斤" reads "￥12.5/斤".
		price.setText("￥" + data.get(position).get("cp") + "/" + data.get(position).get("unit"));
	}

	/**
	 * One SKU of a goods: id is the skuid, cp the current price, mp the market price.
	 */
	public static class typeEntity {
		public String id;
		public String cp;
		public String mp;
		public String name;
		public String unit;
		/**
		 * Read with optInt, so it is 0 when the SKU has no stock value.
		 */
		public int stock;
	}
}
