/*
 * Shows a shop's promotions in a fragment as a nested list with three levels. loadData requests
 * them by shop id and turns each _adlst entry, its _bslst entries and their _prlst entries into
 * maps, where the list key holds the next level down. The outer adapter builds an adapter for each
 * row's inner ListView, and that adapter does the same one level down. Each inner list is sized
 * from its children so that all of its rows show inside the parent row.
 */
package com.quariren.business.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quariren.business.adapter.MyBaseAdapter;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.Utility;
import com.quariren.sckb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfo_item2 extends ShopInfo_item_top {

	private View rootView;
	String id;
	List<Map<String, Object>> data = new ArrayList<Map<String,Object>>();
	ListView listview;
	MyBaseAdapter adapter;

	public static ShopInfo_item2 newInstance(String id) {
		ShopInfo_item2 f = new ShopInfo_item2();
		Bundle b = new Bundle();
		b.putString("id", id);
		f.setArguments(b);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and adapter are created once per instance, but loadData runs on every
		// onCreateView, so each re-creation fetches the promotions again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.franchiseshopinfo_item2, null);
			initListview(rootView);
			id = getArguments().getString("id");
		}
		loadData();
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void loadData() {
		new DataUtil().GetPromotionInfo(id, new TaskCallback() {

			@Override
			public void start() {
				
			}

			@Override
			public void processResp(String resp) {
				try{
					// data is cleared before parsing, so a non-zero result leaves the list empty;
					// rows already built when a parse error occurs stay in the list.
					data.clear();
					JSONObject obj = new JSONObject(resp);
					if (obj.getString("result").equals("0")) {
						JSONArray array = obj.getJSONObject("data").getJSONArray("_adlst");
						for(int i=0;i<array.length();i++){
							Map<String,Object> m = new HashMap<String, Object>();
							// Keys are renamed to match the adapter bindings: mean becomes name at
							// the top level and title at the second level, and prn becomes title
							// at the third.
							m.put("title", array.getJSONObject(i).getString("title"));
							m.put("name", array.getJSONObject(i).getString("mean"));
							List<Map<String,Object>> list1 = new ArrayList<Map<String,Object>>();
							JSONArray _bslst = array.getJSONObject(i).getJSONArray("_bslst");
							for(int j=0;j<_bslst.length();j++){
								Map<String,Object> m1 = new HashMap<String, Object>();
								m1.put("title", _bslst.getJSONObject(j).getString("mean"));
								JSONArray _prlst = _bslst.getJSONObject(j).getJSONArray("_prlst");
								List<Map<String,Object>> list2 = new ArrayList<Map<String,Object>>();
								for(int k=0;k<_prlst.length();k++){
									Map<String,Object> m2 = new HashMap<String, Object>();
									m2.put("title", _prlst.getJSONObject(k).getString("prn"));
									list2.add(m2);
								}
								m1.put("list",list2);
								list1.add(m1);
							}
							m.put("list", list1);
							data.add(m);
						}
					}
				}catch(JSONException e){
				}
				// Runs after the catch as well, so a list that was cleared is shown empty.
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void fail() {
			}
		}, getActivity());
	}

	protected void initListview(View view) {
		listview = (ListView) view.findViewById(R.id.listview);
		adapter = new MyBaseAdapter(getActivity(), data, R.layout.franchise_item2_item, new String[]{
				"title","name"}, new int[]{R.id.title,R.id.name}){

					@Override
					public void iniview(View view, int position,
							List<? extends Map<String, ?>> data) {
						// Each bind of an outer row builds a new adapter for that row's nested
						// list.
						ListView listview = (ListView) view.findViewById(R.id.listview);
						
						List<Map<String,Object>> list1 = (List<Map<String, Object>>) data.get(position).get("list");
						
						MyBaseAdapter adapter1 = new MyBaseAdapter(getActivity(), list1, R.layout.franchise_item2_item_item, new String[]{
								"title"}, new int[]{R.id.name}){
							@Override
							public void iniview(View view, int position,
									List<? extends Map<String, ?>> data) {
								ListView listview = (ListView) view.findViewById(R.id.listview);
								List<Map<String,Object>> list2 = (List<Map<String, Object>>) data.get(position).get("list");
								MyBaseAdapter adapter2 = new MyBaseAdapter(getActivity(), list2, R.layout.franchise_item4_item, new String[]{
										"title"}, new int[]{R.id.name}){

											// Innermost rows need nothing beyond the title-to-name
											// binding.
											@Override
											public void iniview(
													View view,
													int position,
													List<? extends Map<String, ?>> data) {
											}};
									listview.setAdapter(adapter2);
									// setListViewHeightBasedOnChildren is called after setAdapter
									// so the height is measured from the items that were just set.
									Utility.setListViewHeightBasedOnChildren(listview);
							}
						
							};
						listview.setAdapter(adapter1);
						Utility.setListViewHeightBasedOnChildren(listview);
					}};
		listview.setAdapter(adapter);

	}

}
