/*
 * Shows a shop's goods in a fragment with three linked views: a top tab strip, a left list of
 * group titles and a right pull-to-refresh list of goods. loadData fetches the shop home and feeds
 * its goods array into goodsInfo_V2. Both lists are then refilled from goodsInfo_V2 for the chosen
 * tab; a tab click refills them, and a left-row click scrolls the right list. Cart quantities from
 * getCount or editShopcard go into countMap, which each goods row reads when it is bound, so both
 * calls end by refreshing the right adapter. initListview and setV2View must run before loadData,
 * because its callback uses the views and adapters they create.
 */
package com.quariren.business.purchase;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quariren.business.adapter.MyBaseAdapter;
import com.quariren.business.config.Configuration;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.entity.JsonEntity;
import com.quariren.business.goods.GoodsInfoforPurchaseActivity;
import com.quariren.business.shop.PopForGoodsList;
import com.quariren.business.shopingcard.ShopcardAdapter;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.GoodsFootUtil;
import com.quariren.business.util.GoodsInfo_V2;
import com.quariren.business.util.GoodsInfo_bottom;
import com.quariren.business.util.GoodsList;
import com.quariren.sckb.R;
import com.zj.foot_city.view.PagerSlidingTabStrip_new;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfo_item1 extends ShopInfo_item_top {
	protected PullToRefreshListView listview;
	String id;
	String type;
	/**
	 * Next page number to request. It starts at 1, a pull-down sets it back to 1, and each
	 * successful load adds one.
	 */
	int pagindex = 1;
	protected MyBaseAdapter listviewAdapter1;
	/**
	 * Rows of the right goods list. The adapter holds this same list, so the code clears and
	 * refills it in place and never replaces it.
	 */
	private List<Map<String, Object>> listviewData1 = new ArrayList<Map<String, Object>>();
	private View rootView;
	MyBaseAdapter leftAdapter;
	GoodsInfo_V2 goodsInfo_V2;
	ListView leftlistview;
	PagerSlidingTabStrip_new tabs;
	private List<JsonEntity> topImgList;

	/**
	 * Switching tabs rebuilds both lists from the data goodsInfo_V2 already parsed for that tab's
	 * title, with no new request. It also scrolls both lists to the top and highlights the first
	 * left row.
	 */
	private PagerSlidingTabStrip_new.OnTabClickListener listener = new PagerSlidingTabStrip_new.OnTabClickListener() {
		@Override
		public void click(int index) {
			listviewData1.clear();
			leftData.clear();
			ShopInfo_item1.this.index = 0;
			rightIndex = 0;
			listviewData1.addAll(goodsInfo_V2
					.getEntityByIdn(goodsInfo_V2.getTopTitle()[index]));
			leftData.addAll(goodsInfo_V2.getLeftTitle(goodsInfo_V2
					.getTopTitle()[index]));

			leftAdapter.notifyDataSetChanged();
			listviewAdapter1.notifyDataSetChanged();
			leftlistview.setSelection(0);
			listview.getRefreshableView().setSelection(0);
		}
	};
	/**
	 * Left-list rows. Each map has a name shown in the row and an index, which is the right-list
	 * row where that group starts.
	 */
	private List<Map<String, String>> leftData = new ArrayList<Map<String, String>>();
	/**
	 * Position of the highlighted left row; leftAdapter compares each row's position with it.
	 */
	int index = 0;
	float mStartY = 0.0F;
	float mLastY = 0.0F;
	int rightIndex = 0;
	/**
	 * countMap maps skuid to cart quantity and scidMap maps gdid to scid; both are rebuilt from
	 * each cart response, and countMap is passed to GoodsList.initView for every goods row.
	 */
	Map<String, String> countMap = new HashMap<String, String>();
	Map<String, String> scidMap = new HashMap<String, String>();

	/**
	 * The arguments go into a Bundle so they survive re-creation of the fragment; onCreateView
	 * reads them back.
	 */
	public static ShopInfo_item1 newInstance(String id, String type) {

		ShopInfo_item1 f = new ShopInfo_item1();

		Bundle b = new Bundle();
		b.putString("id", id);
		b.putString("type", type);
		f.setArguments(b);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across onCreateView calls, so the views, adapters and first
		// load are set up only once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.franchiseshopinfo_item1, null);
			initListview(rootView);
			setV2View(rootView);
			id = getArguments().getString("id");
			type = getArguments().getString("type");
			loadData();
		}

		// A reused rootView may still be attached to the container from an earlier call, so it is
		// detached before the framework attaches it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from page 1. Pull-up requests the current pagindex, which the
				// last successful load has already advanced.
				pagindex = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		return rootView;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getView().setTag(id);
	}

	@Override
	public void onResume() {
		super.onResume();
		GoodsInfo_bottom.set(getActivity(), getView());
		getCount();

	}

	private void loadData() {
		// The second argument is 1 only for the first page and 0 otherwise. For example, the first
		// call sends page 1 with 1, and a following pull-up sends page 2 with 0.
		new DataUtil().GetShopHomeV2(id, pagindex == 1 ? "1" : "0",
				pagindex + "", "", new TaskCallback() {

					@Override
					public void start() {

					}

					@Override
					public void processResp(String resp) {
						// The refresh spinner is stopped before parsing, so it stops even when the
						// response is malformed.
						listview.onRefreshComplete();
						System.out.println(resp);
						try {
							JSONObject obj = new JSONObject(resp);

							if (obj.getString("result").equals("0")) {
								obj = obj.getJSONObject("data");
								JSONArray array = obj.getJSONArray("_gdlst");
								// Each successful response clears both lists and rebuilds them
								// from this array, so a later page replaces the rows on screen
								// rather than adding to them.
								leftData.clear();
								listviewData1.clear();
								pagindex++;
								goodsInfo_V2.initListview7(array);
								tabs.setViewPager(goodsInfo_V2.getTopTitle(),
										listener);

								index = 0;
								rightIndex = 0;
								// After a load, the fixed title 全部 is selected, and its goods and
								// left titles fill the two lists.
								listviewData1.addAll(goodsInfo_V2
										.getEntityByIdn("全部"));
								leftData.addAll(goodsInfo_V2.getLeftTitle("全部"));

								leftAdapter.notifyDataSetChanged();
								// topImgList is replaced only on a successful response; a failed
								// or non-zero response keeps the previous list.
								topImgList = new ArrayList<JsonEntity>();
								// Ads have their own catch, so a bad ad entry does not undo the
								// goods already loaded; ads parsed before the error stay in
								// topImgList.
								try {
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
								} catch (Exception e) {
								}
							}
						} catch (JSONException e) {
						}

						if (topImgList != null && topImgList.size() > 0) {
							initTopView(rootView, topImgList);
						}

						// An empty result shows a placeholder background with a transparent
						// divider. Otherwise cart counts are fetched so the new rows show their
						// quantities.
						if (listviewData1.size() == 0) {
							listview.getRefreshableView().setBackgroundResource(
									R.drawable.nodate2_);
							listview.getRefreshableView().setDivider(
									getResources().getDrawable(
											R.color.transparent));
						} else {
							listview.getRefreshableView().setBackgroundColor(
									Color.WHITE);
							getCount();
						}
						listviewAdapter1.notifyDataSetChanged();

					}

					@Override
					public void fail() {
						listview.onRefreshComplete();
					}
				}, getActivity());
	}

	protected void initListview(View view) {

		// This guard means the list and its adapter are set up only once, even if the method is
		// called again.
		if (listview == null) {
			listview = (PullToRefreshListView) view.findViewById(R.id.listview);
			listviewAdapter1 = new MyBaseAdapter(
					getActivity(),
					listviewData1,
					R.layout.shopinfo_item1_item_row,
					new String[] { "gpurl", "gdn", "spec", "cp", "pp", "sovl" },
					new int[] { R.id.icon, R.id.name, R.id.type, R.id.cp,
							R.id.pp, R.id.sovl }) {

				@Override
				public void iniview(View view, final int position,
						final List<? extends Map<String, ?>> data) {

					try {
						// The ats value sets the row's footer through GoodsFootUtil. If this
						// fails, the error is printed and the rest of the row is still bound.
						GoodsFootUtil.set(view, data.get(position).get("ats"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					setCountButtons(view, position, listviewData1,
							getActivity());
					GoodsList.initView(view,
							(Map<String, Object>) data.get(position), countMap);

					TextView add_card = (TextView) view
							.findViewById(R.id.add_card);

					// Opens PopForGoodsList with this row's ccp, typeEntitys, gdn, gpurl, tcp and
					// id values, anchored to this fragment's view.
					add_card.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new PopForGoodsList().showPop(
									(String) data.get(position).get("ccp"),
									(List<ShopcardAdapter.typeEntity>) (data.get(position)
											.get("typeEntitys")),
									(String) data.get(position).get("gdn"),
									(String) data.get(position).get("gpurl"),
									(String) data.get(position).get("tcp"),
									(String) data.get(position).get("id"),
									getActivity(), ShopInfo_item1.this.getView());
						}
					});
				}
			};
			listviewAdapter1.setViewBinder();
			listview.setAdapter(listviewAdapter1);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							GoodsInfoforPurchaseActivity.class);
					intent.putExtra("type", type);
					// Uses position - 1 because the pull-to-refresh header takes position 0 of the
					// wrapped list.
					intent.putExtra(
							"id",
							(String) listviewData1.get(
									position - 1).get("id"));
					ShopInfo_item1.this.startActivity(intent);
				}
			});
		}
	}

	private void setV2View(View view){
		goodsInfo_V2=new GoodsInfo_V2();
		leftlistview=(ListView) view.findViewById(R.id.leftlistview);
		tabs = (PagerSlidingTabStrip_new) view.findViewById(R.id.tabs);

		leftAdapter=new MyBaseAdapter(getActivity(), leftData, R.layout.classify_left_item, new String[]{
				"name"}, new int[]{R.id.name}){

					@Override
					public void iniview(View view, int position,
										List<? extends Map<String, ?>> data) {
						// The highlighted left row gets classify_bg and density-scaled padding of
						// 10 and 15. For example, with DENSITY 2.0 that is 20 px left and right
						// and 30 px top and bottom.
						if (position == index) {
							view.setBackgroundResource(R.drawable.classify_bg);
							view.setPadding(
									(int) (10 * Configuration.DENSITY),
									(int) (15 * Configuration.DENSITY),
									(int) (10 * Configuration.DENSITY),
									(int) (15 * Configuration.DENSITY));
						} else {
							view.setBackgroundColor(Color.WHITE);
						}
					}};

		leftlistview.setAdapter(leftAdapter);
		leftlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The "index" value is the right-list row where this category starts, and it must
				// parse as an integer. Adding 1 skips the pull-to-refresh header.
				int countIndex=Integer.parseInt(leftData.get(position).get("index"));
				listview.getRefreshableView().setSelection(countIndex + 1);
				// Only the highlight moves here; the data in both lists stays the same.
				index = position;
				leftAdapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Fetches the short cart info and rebuilds countMap and scidMap. A non-zero result returns
	 * before the maps are cleared, and the goods list is refreshed only after a full parse.
	 */
	private void getCount() {
		new DataUtil().GetShoppingCartInfo4Simple(new TaskCallback() {

			@Override
			public void start() {

			}

			@Override
			public void processResp(String resp) {
				try {
					JSONObject obj = new JSONObject(resp);

					// Each resume refreshes the bottom bar and re-reads cart counts into countMap.
					if (obj.getInt("result") == 0) {
						JSONArray array = obj.getJSONObject("data")
								.getJSONArray("_gdlst");
						countMap.clear();
						scidMap.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj1 = array.getJSONObject(i);
							countMap.put(obj1.getString("skuid"),
									obj1.getString("qut"));
							scidMap.put(obj1.getString("gdid"),
									obj1.getString("scid"));
						}
					} else {
						return;
					}
				} catch (JSONException e) {
					return;
				}
				listviewAdapter1.notifyDataSetChanged();

			}

			@Override
			public void fail() {
				System.out.println();
			}
		}, getActivity());
	}

	/**
	 * Sends the new quantity for one sku. On result 0 it updates the bottom totals and both cart
	 * maps from the reply, then redraws the rows; otherwise it shows the data field as a toast.
	 * The progress dialog opened in start is closed on both a reply and a failure.
	 */
	private void editShopcard(String seck_skuid, String spid, String pdid,
							  String skuid, String qua) {
		new DataUtil().EditShoppingCartV2(seck_skuid, spid, pdid, skuid, qua,
				"1", new TaskCallback() {
					Dialog dialog;

					@Override
					public void start() {
						dialog = DialogUtil.showProgressDialog(getActivity(),
								"", "");
					}

					@Override
					public void processResp(String resp) {

						dialog.dismiss();
						try {
							JSONObject obj = new JSONObject(resp);
							if (obj.getInt("result") == 0) {
								obj = obj.getJSONObject("data");
								GoodsInfo_bottom.set(obj.getString("tolmny"),
										obj.getString("tolqut"),
										obj.getString("devmny"), getActivity(),
										getView());
								JSONArray array = obj.getJSONArray("_gdlst");
								countMap.clear();
								scidMap.clear();
								for (int i = 0; i < array.length(); i++) {
									obj = array.getJSONObject(i);
									countMap.put(obj.getString("skuid"),
											obj.getString("qut"));
									scidMap.put(obj.getString("gdid"),
											obj.getString("scid"));
								}
								listviewAdapter1.notifyDataSetChanged();
							} else {

								Toast.makeText(getActivity(),
										obj.getString("data"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {

						}

					}

					@Override
					public void fail() {
						dialog.dismiss();
					}
				}, getActivity());
	}

	/**
	 * Wires the plus and minus buttons of one goods row. The sku sent is the id of the row's first
	 * typeEntity.
	 */
	private void setCountButtons(final View view, final int position,
			final List<Map<String, Object>> data, final Context context) {
		final ImageButton pop_minus = (ImageButton) view
				.findViewById(R.id.pop_minus);
		final ImageButton pop_add = (ImageButton) view
				.findViewById(R.id.pop_add);

		List<ShopcardAdapter.typeEntity> typeEntitys = (List<ShopcardAdapter.typeEntity>) (data.get(position)
				.get("typeEntitys"));

		final String skuid = typeEntitys.get(0).id;

		final EditText text_count = (EditText) view
				.findViewById(R.id.text_count1);
		final String s = (String) data.get(position).get("ccp");
		final String name = typeEntitys.get(0).name;
		// Rows whose ats is 1 get buttons that only show a toast, so their quantity is never sent.
		if (!data.get(position).get("ats").equals("1")) {
			pop_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The new quantity is the number shown in text_count plus one; for example, 3
					// sends 4.
					int tc = Integer.parseInt(text_count.getText().toString());
					editShopcard(
							"",
							"",
							(String) data.get(position).get("id"),
							skuid, (++tc) + "");
				}
			});

		}

		else {
			pop_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Toast.makeText(context, "一元秒杀商品数量不能修改",
							Toast.LENGTH_SHORT).show();

				}
			});

		}

		if (!data.get(position).get("ats").equals("1")) {
			pop_minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tc = Integer.parseInt(text_count.getText().toString());
					// Minus sends the shown count less one and skips the request if that would go
					// below 0; for example, 1 sends 0 and 0 sends nothing.
					if (--tc >= 0) {
						editShopcard(
								"",
								"",
								(String) data.get(position).get("id"),
								skuid, (tc) + "");
					}

				}
			});

		} else {
			pop_minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Toast.makeText(context, "一元秒杀商品数量不能修改",
							Toast.LENGTH_SHORT).show();

				}
			});

		}
	}

}
