/*
 * Supplies ReplyListActivity with the member grades. The constructor binds the "mgn", "mny" and
 * "rate" columns to their views, and request fetches the list. toRow copies each entry and wraps
 * the amount as a spending threshold.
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
 * Lists the shop's member grades (SpMemberGrade/GetMemberGradeList): name, the amount that earns
 * the grade and its rate.
 */
public class HYJBAcitivity extends ReplyListActivity {

	public HYJBAcitivity() {
		super("会员级别", "_mglst", R.layout.hyjb_acitivity_item,
				new String[] { "mgn", "mny", "rate" }, new int[] { R.id.mgn, R.id.mny,
						R.id.rate });
	}

	@Override
	protected void request(TaskCallback callback) {
		new DataUtil().GetMemberGradeList("1", callback, this);
	}

	@Override
	protected void toRow(JSONObject item, Map<String, Object> row) throws JSONException {
		row.put("mgn", item.getString("mgn"));
		// An mny of "100" shows as "满100元".
		row.put("mny", "满" + item.getString("mny") + "元");
		row.put("rate", item.getString("rate"));
	}
}
