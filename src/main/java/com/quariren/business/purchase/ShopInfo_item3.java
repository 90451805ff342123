/*
 * A fragment showing one shop's goods as a paged list, plus a top banner built from an ad list,
 * both fetched through DataUtil.GetPurchaseShopHome. onCreateView inflates and caches the layout
 * once, initListview wires the adapters and click handlers, and loadData requests the page held in
 * pagindex. Pull-down resets the page to 1 and reloads; pull-up requests the next page. Each
 * successful response fills listviewData1, which backs the list's adapter, and advances pagindex.
 * Tapping a row opens its detail screen, and a row's add button opens a PopForGoodsList popup with
 * that row's values.
 */
package com.quariren.business.purchase;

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
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.entity.JsonEntity;
import com.quariren.business.goods.GoodsInfoforPurchaseActivity;
import com.quariren.business.shop.PopForGoodsList;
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

public class ShopInfo_item3 extends ShopInfo_item_top {
	LinearLayout goods_list1;
	protected ListView listview1;
	protected MyBaseAdapter listviewAdapter1;
	protected MyBaseAdapter listviewAdapter2;
	PullToRefreshScrollView pull_refresh_scrollview;
	private View rootView;
	/**
	 * The next page to request: it starts at 1, pull-down resets it to 1, and each response with
	 * result "0" increments it.
	 */
	int pagindex=1;
	/**
	 * Rows behind listviewAdapter1. Each map holds the keys read by the adapter bindings, the
	 * add-button popup and the row click handler.
	 */
	private List<Map<String, Object>> listviewData1=new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> listviewData2=new ArrayList<Map<String,Object>>();
	private List<JsonEntity> topImgList;
	String id;
	/**
	 * id and type travel in the arguments Bundle, and onCreateView reads them back from there.
	 */
	public static ShopInfo_item3 newInstance( String id,String type) {
		ShopInfo_item3 f = new ShopInfo_item3();
		Bundle b = new Bundle();
		b.putString("id", id);
		b.putString("type", type);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is built and the first load runs only on the first call. Later calls reuse
		// rootView, so the loaded rows and pagindex carry over.
		if (rootView==null) {
			rootView = inflater.inflate(R.layout.franchiseshopinfo_item1, null);
			initListview(rootView);
			pull_refresh_scrollview = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
			pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
			id = getArguments().getString("id");
			type=getArguments().getString("type");
			loadData();
		}
		// A view can have only one parent, so the cached rootView is detached from its old
		// container before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// With pagindex at 1, processResp clears listviewData1 before adding, so a
				// pull-down replaces the rows instead of appending.
				pagindex=1;
				loadData();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// This uses pagindex as left by the last success: after page 1 loads it is 2, so
				// page 2 is appended.
				loadData();
			}
		});

		return rootView;
	}
	String type;
	private void loadData(){
		DataUtil du = new DataUtil();

		du.GetPurchaseShopHome(id, "0", pagindex+"", "", new TaskCallback() {

			@Override
			public void start() {
			
			}

			@Override
			public void processResp(String resp) {
				// The refresh indicator is stopped before parsing, so it ends even when the
				// response cannot be parsed.
				pull_refresh_scrollview.onRefreshComplete();
				System.out.println(resp);
				try {
					JSONObject obj = new JSONObject(resp);
					String result = obj.getString("result");
					// Only result "0" changes the data. Otherwise the rows stay as they were, but
					// the adapter is still notified below.
					if (result.equals("0")) {
						obj = obj.getJSONObject("data");
						JSONArray array=obj.getJSONArray("_gdlst");
						// The list is cleared only for page 1, so loading more keeps earlier
						// pages.
						if (pagindex==1) {
							listviewData1.clear();
						}
						
						// The page advances before the items are read, even when _gdlst is empty.
						pagindex++;
						for (int i=0;i<array.length();i++) {
							Map<String, Object> tm=new HashMap<String, Object>();
							tm.put("id", array.getJSONObject(i).get("gdid"));
							tm.put("gpurl", array.getJSONObject(i).get("gpurl"));
							tm.put("gdn", array.getJSONObject(i).get("gdn"));
							tm.put("spec", array.getJSONObject(i).get("spec"));
							// The display string is "￥" + cp + "/" + unit; for example cp 12.5
							// with unit "kg" gives "￥12.5/kg". tcp copies it, while ccp keeps the
							// raw cp, and the popup receives both.
							tm.put("cp", "￥"+array.getJSONObject(i).get("cp")+"/"+array.getJSONObject(i).getString("unit"));
							tm.put("tcp", tm.get("cp"));
							tm.put("pp", "￥"+array.getJSONObject(i).get("pp")+"/"+array.getJSONObject(i).getString("unit"));
							// An empty ats is passed to GoodsFootUtil.set when the row is bound.
							tm.put("ats", "");
							tm.put("ccp", array.getJSONObject(i).getString("cp"));
							List<ShopcardAdapter.typeEntity> typeEntitys=new ArrayList<ShopcardAdapter.typeEntity>();
							// SKUs are parsed in their own try. A missing or malformed _skulst
							// keeps the row, with whatever entries were read before the error.
							try {
								
								JSONArray _skulst = array.getJSONObject(i).getJSONArray("_skulst");
								for(int j=0;j<_skulst.length();j++){
									ShopcardAdapter.typeEntity entity =new ShopcardAdapter.typeEntity();
									entity.id=_skulst.getJSONObject(j).getString("skuid");
									entity.cp=_skulst.getJSONObject(j).getString("cp");
									entity.mp=_skulst.getJSONObject(j).getString("mp");
									entity.name=_skulst.getJSONObject(j).getString("skun");
									entity.stock=_skulst.getJSONObject(j).getInt("stock");
									entity.unit=_skulst.getJSONObject(j).getString("unit");
									typeEntitys.add(entity);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							tm.put("typeEntitys", typeEntitys);
							listviewData1.add(tm);
						}
						
						// The banner list is rebuilt on each successful response. Its separate try
						// means a bad _adlst does not affect the goods rows already added.
						topImgList=new ArrayList<JsonEntity>();
						try {
							array=obj.getJSONArray("_adlst");
							for (int i = 0; i < array.length(); i++) {
								JsonEntity tenty=new JsonEntity();
								JSONObject tobj=array.getJSONObject(i);
								tenty.setId(tobj.getString("adid"));
								tenty.setName(tobj.getString("adn"));
								tenty.setType(tobj.getString("adtp"));
								tenty.setUrl(tobj.getString("adp"));
								topImgList.add(tenty);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					
					
				} catch (JSONException e) {
				
				}
				// topImgList is still null until a response with result "0" arrives, and the
				// banner is rebuilt only when at least one ad was parsed.
				if (topImgList != null && topImgList.size()>0) {
					initTopView(rootView, topImgList);
				}
				listviewAdapter1.notifyDataSetChanged();
				// listview1 sits inside the pull-to-refresh ScrollView, so its height is
				// recomputed from its children after each change.
				Utility.setListViewHeightBasedOnChildren(listview1);
			}

			@Override
			public void fail() {
				// On failure pagindex is unchanged, so the next pull asks for the same page again.
				pull_refresh_scrollview.onRefreshComplete();
			}
		}, getActivity());

	}
	
	protected void initListview(View view) {
		// This guard ensures the widgets, adapters and listeners are created only once.
		if (listview1 == null) {
			goods_list1 = (LinearLayout) view.findViewById(R.id.goods_list1);
			listview1 = (ListView) view.findViewById(R.id.listview1);
			
			// The header opens the full goods list for the same shop id and type.
			goods_list1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    Intent intent=new Intent(getActivity(),PurchaseGoodsListActivity.class);
				    intent.putExtra("type",type);
				    intent.putExtra("id",id);
				    startActivity(intent);
					
				}
			});
			
			// The keys gpurl, gdn, spec, cp and pp bind in order to the row views icon, name,
			// type, cp and pp.
			listviewAdapter1 = new MyBaseAdapter(getActivity(), listviewData1,
					R.layout.shopinfo_item1_item_row, new String[] { "gpurl",
							"gdn", "spec", "cp", "pp" }, new int[] {
							R.id.icon, R.id.name, R.id.type, R.id.cp, R.id.pp }) {

				@Override
				public void iniview(final View view, final int position,
						final List<? extends Map<String, ?>> data) {
					try {
						// Errors from the footer setup are caught so the rest of the row still
						// binds.
						GoodsFootUtil.set(view, data.get(position).get("ats"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					TextView add_card = (TextView) view.findViewById(R.id.add_card);
					// The listener is set on every bind, so the captured position matches the row
					// this recycled view currently shows.
					add_card.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PopForGoodsList pop = new PopForGoodsList();
							pop.showPop((String) data.get(position).get("ccp"),
									((List<ShopcardAdapter.typeEntity>) data.get(position).get(
											"typeEntitys")), (String) data
											.get(position).get("gdn"),
									(String) data.get(position).get("gpurl"),
									(String) data.get(position).get("tcp"),
									(String) data.get(position).get("id"),
									getActivity(), null);

						}
					});
				}
				
			};
			// This adapter is built like listviewAdapter1 but reads listviewData2.
			listviewAdapter2= new MyBaseAdapter(getActivity(), listviewData2,
					R.layout.shopinfo_item1_item_row, new String[] { "gpurl",
							"gdn", "spec", "cp", "pp" }, new int[] {
							R.id.icon, R.id.name, R.id.type, R.id.cp, R.id.pp }) {

				@Override
				public void iniview(final View view, final int position,
						final List<? extends Map<String, ?>> data) {
					try {
						GoodsFootUtil.set(view, data.get(position).get("ats"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					TextView add_card = (TextView) view.findViewById(R.id.add_card);
					add_card.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PopForGoodsList pop = new PopForGoodsList();
							pop.showPop((String) data.get(position).get("ccp"),
									((List<ShopcardAdapter.typeEntity>) data.get(position).get(
											"typeEntitys")), (String) data
											.get(position).get("gdn"),
									(String) data.get(position).get("gpurl"),
									(String) data.get(position).get("tcp"),
									(String) data.get(position).get("id"),
									getActivity(), null);

						}
					});
					
				}
			};
			listviewAdapter1.setViewBinder();
			listviewAdapter2.setViewBinder();
			// Only listviewAdapter1 is attached, so listview1 shows listviewData1.
			listview1.setAdapter(listviewAdapter1);
			listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),GoodsInfoforPurchaseActivity.class);
					intent.putExtra("type", type);
					// The clicked position indexes listviewData1 directly, the same list the
					// attached adapter shows.
					intent.putExtra("id", (String) listviewData1.get(position).get("id"));
					startActivity(intent);

				}
			});
		}
	}
}
