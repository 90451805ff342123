/*
 * Fills a ReplyListActivity with one text row per price entry. The constructor gives it the title,
 * the response array key and the layout binding. request asks for the goods named by the intent's
 * "id", and toRow turns each entry into the single "text" column.
 */
package com.quariren.business.v2;

import android.os.Bundle;

import com.quariren.business.ReplyListActivity;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.sckb.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Other shops' prices of one base goods, opened by MSRelease with its bgid as "id" and its name
 * as "name" (the title): "spn ￥cp" per row.
 */
public class BJQListActivity extends ReplyListActivity {

	public BJQListActivity() {
		super("比价", "_cplst", R.layout.bjq_list_item,
				new String[] { "text" }, new int[] { R.id.bjq_item_text });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the intent's goods name replaces the fixed title set in
		// the constructor.
		setTopText(getIntent().getStringExtra("name"));
	}

	@Override
	protected void request(TaskCallback callback) {
		new DataUtil().CompareGoodsPrice("1", getIntent().getStringExtra("id"), callback, this);
	}

	@Override
	protected void toRow(JSONObject item, Map<String, Object> row) throws JSONException {
		// Joins shop name and price, so spn "A" with cp "3.5" shows "A ￥3.5". If either key is
		// missing, toRow throws JSONException.
		row.put("text", item.getString("spn") + " ￥" + item.getString("cp"));
	}
}
