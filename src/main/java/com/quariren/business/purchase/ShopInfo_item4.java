/*
 * Shows a list of name-value figures fetched for a shop. onCreateView inflates the list once, then
 * calls loadData on every call. loadData passes a callback to request, which a subclass may
 * override to send another call. The callback rebuilds the shared data list from the reply's
 * "_dlst" array and tells the adapter, which binds only each row's "title" text.
 */
package com.quariren.business.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.quariren.business.NormalFragment;
import com.quariren.business.adapter.MyBaseAdapter;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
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
 * The brand shop's data (Purchase/GetShopData): one "name: value" row per figure. The shop's
 * own data page (shop.ShopInfo_item6) is this page with another request.
 */
public class ShopInfo_item4 extends NormalFragment {

	private View rootView;
	public ListView listview;
	public MyBaseAdapter adapter;
	/**
	 * Backs the adapter; the callback clears and refills this same list, so the adapter never
	 * needs a new one.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	public static ShopInfo_item4 newInstance(String id) {
		ShopInfo_item4 f = new ShopInfo_item4();
		Bundle b = new Bundle();
		b.putString("id", id);
		f.setArguments(b);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused; the figures are fetched again on every call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.reply_list, null);
			listview = (ListView) rootView.findViewById(R.id.listview);
			adapter = new MyBaseAdapter(getActivity(), data, R.layout.franchise_item4_item,
					new String[] { "title" }, new int[] { R.id.name }) {

				// Left empty: the base mapping of "title" to R.id.name is all a row shows.
				@Override
				public void iniview(View view, int position,
						List<? extends Map<String, ?>> data) {
				}
			};
			listview.setAdapter(adapter);
		}
		loadData();
		// The cached view may still be attached to its previous container and must be detached
		// before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/** Sends the request with the given callback. */
	protected void request(TaskCallback callback) {
		// Sends the "id" stored by newInstance; ShopInfo_item6 overrides this to send no id.
		new DataUtil().GetShopData(getArguments().getString("id"), callback, getActivity());
	}

	private void loadData() {
		request(new TaskCallback() {

			@Override
			public void start() {
			}

			@Override
			public void processResp(String resp) {
				// Cleared before parsing, so a failed or error reply leaves the list empty rather
				// than stale.
				data.clear();
				try {
					JSONObject obj = JSonPrase.convert(resp, getActivity());
					if (obj != null) {
						if (obj.getInt("result") == 0) {
							JSONArray array = obj.getJSONObject("data").getJSONArray("_dlst");
							for (int i = 0; i < array.length(); i++) {
								Map<String, Object> m = new HashMap<String, Object>();
								// For an item with name "Sales" and value "12" the row reads
								// "Sales: 12".
								m.put("title", array.getJSONObject(i).getString("name") + ": "
										+ array.getJSONObject(i).getString("value"));
								data.add(m);
							}
						} else {
							Toast.makeText(getActivity(), obj.getString("data"),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
				}
				// Runs on every reply, error replies included, so the emptied list is shown too.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void fail() {
			}
		});
	}

}
