/*
 * Supplies ReplyListActivity with the courier list's title, the "_explst" array key, the row
 * layout and the key-to-view mapping, and overrides its two hooks: request fetches through
 * DataUtil.GetExpressList and toRow copies each item's expn and exptel.
 */
package com.quariren.business.my;

import com.quariren.business.ReplyListActivity;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.sckb.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the shop's couriers: name and phone per row.
 */
public class ExpressLIstActivity extends ReplyListActivity {

	public ExpressLIstActivity() {
		super("快递管理", "_explst", R.layout.express_list_item,
				new String[] { "expn", "exptel" }, new int[] { R.id.express_item_name,
						R.id.express_item_tel });
	}

	@Override
	protected void request(TaskCallback callback) {
		new DataUtil().GetExpressList(callback, this);
	}

	@Override
	protected void toRow(JSONObject item, Map<String, Object> row) throws JSONException {
		// Both keys must be present in every item; getString throws JSONException on a missing
		// one.
		row.put("expn", item.getString("expn"));
		row.put("exptel", item.getString("exptel"));
	}
}
