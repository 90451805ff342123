/*
 * Supplies ReplyListActivity with the gift statistics title, the "_glst" array key, the row layout
 * and the giftn/giftq bindings; request fetches through DataUtil.GiftStatistics and toRow copies
 * each item's two values.
 */
package com.quariren.business.shop;

import com.quariren.business.ReplyListActivity;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.sckb.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the gifts handed out (SpStatistics/GiftStatistics): gift name and quantity.
 */
public class GiftActivity extends ReplyListActivity {

	public GiftActivity() {
		super("赠品统计", "_glst", R.layout.gift_activity_item,
				new String[] { "giftn", "giftq" }, new int[] { R.id.giftn, R.id.giftq });
	}

	@Override
	protected void request(TaskCallback callback) {
		new DataUtil().GiftStatistics(callback, this);
	}

	@Override
	protected void toRow(JSONObject item, Map<String, Object> row) throws JSONException {
		row.put("giftn", item.getString("giftn"));
		// Taken as a string, so a numeric quantity is shown exactly as the server writes it.
		row.put("giftq", item.getString("giftq"));
	}
}
