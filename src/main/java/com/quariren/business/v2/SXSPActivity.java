/*
 * Supplies ReplyListActivity with the delivery times. The constructor binds one "time" column to
 * its view, and request fetches the list without arguments. toRow joins each entry's start and
 * end.
 */
package com.quariren.business.v2;

import com.quariren.business.ReplyListActivity;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.sckb.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the shop's delivery times, one "btm-etm" per row (e.g. "09:00-12:00").
 */
public class SXSPActivity extends ReplyListActivity {

	public SXSPActivity() {
		super("送货时段", "_dtlst", R.layout.sxsp_item,
				new String[] { "time" }, new int[] { R.id.sxsp_item_time });
	}

	@Override
	protected void request(TaskCallback callback) {
		new DataUtil().GetDeliveryTimeList(callback, this);
	}

	@Override
	protected void toRow(JSONObject item, Map<String, Object> row) throws JSONException {
		// If btm or etm is missing, toRow throws JSONException.
		row.put("time", item.getString("btm") + "-" + item.getString("etm"));
	}
}
