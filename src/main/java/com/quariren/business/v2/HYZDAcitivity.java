/*
 * Supplies ReplyListActivity with a member list. The constructor binds the name, phone and grade
 * columns to their views, and request fetches the members. toRow copies the three strings
 * unchanged.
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
 * Lists the shop's appointed members of every grade (SpMemberGrade/GetMemberList with mgid ""):
 * name, phone and grade.
 */
public class HYZDAcitivity extends ReplyListActivity {

	public HYZDAcitivity() {
		super("指定会员", "_mblst", R.layout.hyzd_acitivity_item,
				new String[] { "mn", "tel", "mgn" }, new int[] { R.id.mn, R.id.tel,
						R.id.mgn });
	}

	@Override
	protected void request(TaskCallback callback) {
		new DataUtil().GetMemberList("", "", "1", callback, this);
	}

	@Override
	protected void toRow(JSONObject item, Map<String, Object> row) throws JSONException {
		row.put("mn", item.getString("mn"));
		row.put("tel", item.getString("tel"));
		// If any of mn, tel or mgn is missing, toRow throws JSONException.
		row.put("mgn", item.getString("mgn"));
	}
}
