/*
 * The base for list screens fed by one backend request. onCreate sets the title and a back button,
 * binds an adapter over dataList, and then calls the subclass's request with a callback. That
 * callback shows a progress dialog. When the reply comes, it rebuilds dataList from the array
 * named by key through toRow, sets the empty or white background, and refreshes the list. The
 * constructor values are fixed before onCreate, because they feed the title, the adapter and the
 * parser.
 */
package com.quariren.business;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.quariren.business.adapter.MyBaseAdapter;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.JSonPrase;
import com.quariren.sckb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen listing one array of a reply's data (reply_list.xml, ListView R.id.listview), one row
 * per item (nodata_ behind an empty list), under a progress dialog; a failed reply toasts its
 * message. Subclasses give the request and how one item becomes a row.
 */
public abstract class ReplyListActivity extends BaseActivity {

	private final String title, key;
	private final int row;
	private final String[] from;
	private final int[] to;
	private ListView listview;
	private MyBaseAdapter adapter;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	/**
	 * @param key the array of the reply's data that is listed
	 * @param row the row layout, filled from the row map by from/to
	 */
	protected ReplyListActivity(String title, String key,
			int row, String[] from, int[] to) {
		this.title = title;
		this.key = key;
		this.row = row;
		this.from = from;
		this.to = to;
	}

	/** Sends the request with the given callback. */
	protected abstract void request(TaskCallback callback);

	/** Puts the texts of one item of the array into its row map. */
	protected abstract void toRow(JSONObject item, Map<String, Object> row)
			throws JSONException;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_list);
		setTopText(title);
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		// iniview is left empty, so rows are filled only by SimpleAdapter's from/to binding of the
		// row maps.
		adapter = new MyBaseAdapter(this, dataList, row, from, to) {

			@Override
			public void iniview(View view, int position,
					List<? extends Map<String, ?>> data) {
			}
		};
		listview.setAdapter(adapter);
		request(new TaskCallback() {

			Dialog dialog;

			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(ReplyListActivity.this, "", "正在加载...");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				// The list is emptied before parsing, so a non-zero or unreadable reply leaves it
				// empty and shows nodata_.
				dataList.clear();
				try {
					JSONObject obj = JSonPrase.convert(resp, ReplyListActivity.this);
					if (obj != null) {
						if (obj.getInt("result") == 0) {
							JSONArray array = obj.getJSONObject("data").getJSONArray(key);
							for (int i = 0; i < array.length(); i++) {
								Map<String, Object> m = new HashMap<String, Object>();
								// A JSONException in any item ends the loop; the items added
								// before it stay and are shown.
								toRow(array.getJSONObject(i), m);
								dataList.add(m);
							}
						} else {
							Toast.makeText(ReplyListActivity.this, obj.getString("data"),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
				}
				// This check also runs after a parse error, so the background always matches what
				// is listed.
				if (dataList.size() == 0) {
					listview.setBackgroundResource(R.drawable.nodata_);
				} else {
					listview.setBackgroundColor(Color.WHITE);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void fail() {
				// On an I/O failure only the dialog is closed; the list keeps whatever it showed
				// before.
				dialog.dismiss();
			}
		});
	}
}
