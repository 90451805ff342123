/*
 * Shows a shop's home page as a pull-to-refresh fragment. A single GetShopHome request fills two
 * goods lists and a set of top images, and every pull repeats that request. onCreateView builds
 * the view once, and initListview creates the adapters before the first loadData, so they exist
 * when a response arrives. processResp turns the _pgdlst rows into listviewData1, the _agdlst rows
 * into listviewData2 and the _adlst rows into topImgList, then refreshes both adapters and shows
 * or hides each list's container. Tapping a row opens GoodsInfoActivity, tapping a container opens
 * GoodsListActivity, and a row's add_card button opens PopForGoodsList.
 */
package com.quariren.business.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quariren.business.adapter.MyBaseAdapter;
import com.quariren.business.config.Configuration;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.entity.JsonEntity;
import com.quariren.business.goods.GoodsInfoActivity;
import com.quariren.business.shopingcard.ShopcardAdapter;
import com.quariren.business.util.GoodsFootUtil;
import com.quariren.business.util.Utility;
import com.quariren.sckb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfo_item1 extends ShopInfo_item_top {
	/**
	 * Kept across onCreateView calls, so the inflated layout, adapters and loaded rows survive
	 * when the fragment's view is recreated. Inflating and the first load happen only while it is
	 * null.
	 */
	private View rootView;
	private List<JsonEntity> topImgList;
	PullToRefreshScrollView pull_refresh_scrollview;
	/**
	 * Starts at 1 so that the first response clears both lists.
	 */
	int pagindex = 1;
	/**
	 * goods_list1 opens GoodsListActivity with isact "1" and is shown only while listviewData2 has
	 * rows. goods_list2 uses isact "0" and is shown only while listviewData1 has rows.
	 */
	LinearLayout goods_list1,goods_list2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.shopinfo_item1, null);
			initListview(rootView);
			// Looked up before loadData because both processResp and fail call onRefreshComplete
			// on this view.
			pull_refresh_scrollview = (PullToRefreshScrollView) rootView
					.findViewById(R.id.pull_refresh_scrollview);
			loadData();
		}
		// A view can have only one parent. A cached rootView returned a second time may still be
		// attached to the old container, so it is detached before being returned.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}

		// Set on every onCreateView call, replacing the previous listener. Both pull directions
		// run the same full reload.
		pull_refresh_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// pagindex is not sent with the request. It only tells processResp whether
						// to clear both lists before filling them. GetShopHome answers every row
						// each time, so both pulls replace the lists.
						pagindex = 1;
						loadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						pagindex = 1;
						loadData();
					}
				});
		return rootView;
	}

	/**
	 * Sends one GetShopHome request for Configuration.SPID with the hosting activity. The callback
	 * runs the parsing, list updates and visibility changes shown below.
	 */
	private void loadData() {
		new DataUtil().GetShopHome(Configuration.SPID, new TaskCallback() {

			@Override
			public void start() {

			}

			@SuppressWarnings("unchecked")
			@Override
			public void processResp(String resp) {
				// Stops the refresh indicator before parsing, so it ends even when result is not
				// "0" or the JSON is malformed.
				pull_refresh_scrollview.onRefreshComplete();
				System.out.println(resp);
				try {
					JSONObject obj = new JSONObject(resp);
					// Only result "0" is handled. Any other result leaves the lists, topImgList
					// and pagindex unchanged.
					if (obj.getString("result").equals("0")) {
						obj = obj.getJSONObject("data");
						JSONArray array = obj.getJSONArray("_pgdlst");
						// Both lists are cleared only when pagindex is 1, which is the first load
						// or a pull. Every successful response then advances pagindex.
						if (pagindex == 1) {
							listviewData1.clear();
							listviewData2.clear();
						}
						pagindex++;
						// Each row map holds the keys that the adapter binds (gpurl, gdn, spec,
						// cp, pp, sovl) and the keys the click handlers read (id, ccp,
						// typeEntitys, ats). A missing required key throws JSONException, which
						// ends processing of this response.
						for (int i = 0; i < array.length(); i++) {

							Map<String, Object> tm = new HashMap<String, Object>();
							tm.put("id", array.getJSONObject(i).get("gdid"));
							tm.put("gpurl", array.getJSONObject(i).get("gpurl"));
							tm.put("gdn", array.getJSONObject(i).get("gdn"));
							tm.put("spec", array.getJSONObject(i).get("spec"));
							// Display price is the currency sign, the price, a slash and the unit.
							// For example, cp 12.5 with unit "斤" gives "￥12.5/斤".
							tm.put("cp",
									"￥"
											+ array.getJSONObject(i).get("cp")
											+ "/"
											+ array.getJSONObject(i).getString(
													"unit"));
							// svol is optional. When it is absent the exception is swallowed and
							// the row has no sovl key, so nothing is bound from it.
							try {
								tm.put("sovl", "销量:"
                                        + array.getJSONObject(i).get("svol"));
							} catch (Exception e) {
							}

							tm.put("pp",
									"￥"
											+ array.getJSONObject(i).get("pp")
											+ "/"
											+ array.getJSONObject(i).getString(
													"unit"));
							tm.put("ats", array.getJSONObject(i).get("ats"));

							// Holds the raw cp value, without the currency sign or unit, for
							// PopForGoodsList.
							tm.put("ccp", array.getJSONObject(i).get("cp"));
							List<ShopcardAdapter.typeEntity> typeEntitys = new ArrayList<ShopcardAdapter.typeEntity>();
							// SKU variants for the cart popup. If one SKU lacks a field, the loop
							// stops and the goods row keeps the SKUs parsed before it.
							try {
								JSONArray _skulst = array.getJSONObject(i)
										.getJSONArray("_skulst");
								for (int j = 0; j < _skulst.length(); j++) {
									ShopcardAdapter.typeEntity entity = new ShopcardAdapter.typeEntity();
									entity.id = _skulst.getJSONObject(j)
											.getString("skuid");
									entity.cp = _skulst.getJSONObject(j)
											.getString("cp");
									entity.mp = _skulst.getJSONObject(j)
											.getString("mp");
									entity.name = _skulst.getJSONObject(j)
											.getString("skun");
									entity.stock = _skulst.getJSONObject(j)
											.getInt("stock");
									entity.unit = _skulst.getJSONObject(j)
											.getString("unit");
									typeEntitys.add(entity);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							tm.put("typeEntitys", typeEntitys);
							listviewData1.add(tm);
						}

						// _agdlst rows are built exactly like _pgdlst rows but go into
						// listviewData2. They are appended without a separate clear, relying on
						// the clear done above for pagindex 1.
						array = obj.getJSONArray("_agdlst");
						for (int i = 0; i < array.length(); i++) {

							Map<String, Object> tm = new HashMap<String, Object>();
							tm.put("id", array.getJSONObject(i).get("gdid"));
							tm.put("gpurl", array.getJSONObject(i).get("gpurl"));
							tm.put("gdn", array.getJSONObject(i).get("gdn"));
							tm.put("spec", array.getJSONObject(i).get("spec"));
							tm.put("cp",
									"￥"
											+ array.getJSONObject(i).get("cp")
											+ "/"
											+ array.getJSONObject(i).getString(
													"unit"));
							try {
								tm.put("sovl", "销量:"
                                        + array.getJSONObject(i).get("svol"));
							} catch (Exception e) {
							}

							tm.put("pp",
									"￥"
											+ array.getJSONObject(i).get("pp")
											+ "/"
											+ array.getJSONObject(i).getString(
													"unit"));
							tm.put("ats", array.getJSONObject(i).get("ats"));

							tm.put("ccp", array.getJSONObject(i).get("cp"));
							List<ShopcardAdapter.typeEntity> typeEntitys = new ArrayList<ShopcardAdapter.typeEntity>();
							try {
								JSONArray _skulst = array.getJSONObject(i)
										.getJSONArray("_skulst");
								for (int j = 0; j < _skulst.length(); j++) {
									ShopcardAdapter.typeEntity entity = new ShopcardAdapter.typeEntity();
									entity.id = _skulst.getJSONObject(j)
											.getString("skuid");
									entity.cp = _skulst.getJSONObject(j)
											.getString("cp");
									entity.mp = _skulst.getJSONObject(j)
											.getString("mp");
									entity.name = _skulst.getJSONObject(j)
											.getString("skun");
									entity.stock = _skulst.getJSONObject(j)
											.getInt("stock");
									entity.unit = _skulst.getJSONObject(j)
											.getString("unit");
									typeEntitys.add(entity);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							tm.put("typeEntitys", typeEntitys);
							listviewData2.add(tm);
						}
						// Rebuilt on every response, so it holds only the current _adlst entries.
						topImgList = new ArrayList<JsonEntity>();
						array = obj.getJSONArray("_adlst");
						for (int i = 0; i < array.length(); i++) {

							JsonEntity tenty = new JsonEntity();
							JSONObject tobj = array.getJSONObject(i);
							tenty.setId(tobj.getString("adid"));
							tenty.setName(tobj.getString("adn"));
							tenty.setType(tobj.getString("adtp"));
							tenty.setUrl(tobj.getString("adp"));
							topImgList.add(tenty);
						}
						// With an empty _adlst, initTopView is not called.
						if (topImgList.size() > 0) {
							initTopView(rootView, topImgList);
						}
						// Each list's height is set after its adapter is notified, so the
						// measurement sees the new rows.
						listviewAdapter1.notifyDataSetChanged();
						Utility.setListViewHeightBasedOnChildren(listview1);
						listviewAdapter2.notifyDataSetChanged();
						Utility.setListViewHeightBasedOnChildren(listview2);
						// Visibility is cross-linked: listviewData1 controls goods_list2 and
						// listviewData2 controls goods_list1. For example, an empty _pgdlst with
						// three _agdlst rows hides goods_list2 and shows goods_list1.
						if (listviewData1.size() == 0) {
							goods_list2.setVisibility(View.GONE);
						} else {
							goods_list2.setVisibility(View.VISIBLE);
						}
						if (listviewData2.size() == 0) {
							goods_list1.setVisibility(View.GONE);
						} else {
							goods_list1.setVisibility(View.VISIBLE);
						}

					}

				} catch (JSONException e) {
				}
			}

			@Override
			public void fail() {
				pull_refresh_scrollview.onRefreshComplete();
			}
		}, getActivity());

	}

	private List<Map<String, Object>> listviewData1 = new ArrayList<Map<String, Object>>();
	protected ListView listview1;
	protected MyBaseAdapter listviewAdapter1;
	private List<Map<String, Object>> listviewData2 = new ArrayList<Map<String, Object>>();
	protected ListView listview2;
	protected MyBaseAdapter listviewAdapter2;

	/**
	 * Guarded by listview1 being null, so the views, click listeners and adapters are created only
	 * once. The adapters keep references to listviewData1 and listviewData2, which processResp
	 * changes in place.
	 */
	protected void initListview(View view) {
		if (listview1 == null) {
			goods_list1=(LinearLayout)view.findViewById(R.id.goods_list1);
			goods_list2=(LinearLayout)view.findViewById(R.id.goods_list2);
			listview1 = (ListView) view.findViewById(R.id.listview1);
			listview2 = (ListView) view.findViewById(R.id.listview2);
			
			goods_list1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							GoodsListActivity.class);
					intent.putExtra("isact", "1");
					startActivity(intent);
				}
			});
			goods_list2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							GoodsListActivity.class);
					intent.putExtra("isact", "0");
					startActivity(intent);
				}
			});
			// The key array and the id array are matched by position: gpurl goes to icon, gdn to
			// name, spec to type, and so on through sovl.
			listviewAdapter1 = new MyBaseAdapter(getActivity(), listviewData1,
					R.layout.shopinfo_item1_item_row, new String[] { "gpurl",
							"gdn", "spec", "cp", "pp", "sovl" }, new int[] {
							R.id.icon, R.id.name, R.id.type, R.id.cp, R.id.pp,
							R.id.sovl }) {
				@Override
				public void iniview(final View view, final int position,
						final List<? extends Map<String, ?>> data) {
					try {
						// ats is passed to GoodsFootUtil for the row. Any exception is printed so
						// the rest of the row is still bound.
						GoodsFootUtil.set(view, data.get(position).get("ats"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					TextView add_card = (TextView) view
							.findViewById(R.id.add_card);
					// The listener is set again on every bind, so it reads the row at the position
					// currently shown. The casts require ccp, gdn, gpurl, cp and id to be strings
					// in the row map.
					add_card.setOnClickListener(new View.OnClickListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onClick(View v) {
							new PopForGoodsList().showPop((String) data.get(
									position).get("ccp"),
									(List<ShopcardAdapter.typeEntity>) data.get(position).get(
											"typeEntitys"), (String) data.get(
											position).get("gdn"), (String) data
											.get(position).get("gpurl"),
									(String) data.get(position).get("cp"),
									(String) data.get(position).get("id"),
									getActivity());

						}
					});
				}
			};
			// Same row layout, bindings and add_card popup as the first adapter, but backed by
			// listviewData2.
			listviewAdapter2 = new MyBaseAdapter(getActivity(), listviewData2,
					R.layout.shopinfo_item1_item_row, new String[] { "gpurl",
							"gdn", "spec", "cp", "pp", "sovl" }, new int[] {
							R.id.icon, R.id.name, R.id.type, R.id.cp, R.id.pp,
							R.id.sovl }) {
				@Override
				public void iniview(final View view, final int position,
						final List<? extends Map<String, ?>> data) {
					try {
						GoodsFootUtil.set(view, data.get(position).get("ats"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					TextView add_card = (TextView) view
							.findViewById(R.id.add_card);
					add_card.setOnClickListener(new View.OnClickListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onClick(View v) {
							new PopForGoodsList().showPop((String) data.get(
									position).get("ccp"),
									(List<ShopcardAdapter.typeEntity>) data.get(position).get(
											"typeEntitys"), (String) data.get(
											position).get("gdn"), (String) data
											.get(position).get("gpurl"),
									(String) data.get(position).get("cp"),
									(String) data.get(position).get("id"),
									getActivity());

						}
					});
				}
			};
			// setViewBinder is called on both adapters before they are attached to their
			// ListViews.
			listviewAdapter1.setViewBinder();
			listviewAdapter2.setViewBinder();
			listview1.setAdapter(listviewAdapter1);
			listview2.setAdapter(listviewAdapter2);
			// Opens GoodsInfoActivity with the tapped row's id, which is cast to String. The row
			// is looked up in the list that backs this ListView.
			listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							GoodsInfoActivity.class);
					intent.putExtra("id",
							(String) listviewData1.get(position).get("id"));
					startActivity(intent);
				}
			});
			listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							GoodsInfoActivity.class);
					intent.putExtra("id",
							(String) listviewData2.get(position).get("id"));
					startActivity(intent);
				}
			});

		}
	}

}
