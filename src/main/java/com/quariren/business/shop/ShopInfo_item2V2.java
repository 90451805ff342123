/*
 * Fragment showing a shop's goods in a pull-to-refresh list, with a tab strip above it and a
 * left-hand list of section titles beside it. loadData fetches the goods list and passes the
 * "_gdlst" array to a GoodsInfo_V2 helper. It then refills the shared listviewData and leftData
 * lists in place, starting with the "全部" entry, and a tab click refills them for that tab's title.
 * A click in the left list scrolls the goods list to the start of that section and moves the
 * highlight kept in index. Each goods row's add_card button opens a dialog of its SKUs with
 * editable stock and price, and confirming posts the edits and reloads from page 1.
 */
package com.quariren.business.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quariren.business.NormalFragment;
import com.quariren.business.adapter.MyBaseAdapter;
import com.quariren.business.config.Configuration;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.goods.GoodsInfoActivity;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.GoodsFootUtil;
import com.quariren.business.util.GoodsInfo_V2;
import com.quariren.business.util.JSonPrase;
import com.quariren.sckb.R;
import com.zj.foot_city.view.PagerSlidingTabStrip_new;
import com.zj.foot_city.view.PagerSlidingTabStrip_new.OnTabClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfo_item2V2 extends NormalFragment {
	private View rootView;
	protected PullToRefreshListView listview;
	protected MyBaseAdapter listviewAdapter;
	/**
	 * Backing list of the goods adapter; it is only cleared and refilled, never replaced, because
	 * the adapter holds this same object.
	 */
	private List<Map<String, Object>> listviewData = new ArrayList<Map<String, Object>>();

	/**
	 * Page counter: starts at 1, is set back to 1 on pull-down and after a successful SKU update,
	 * and goes up by one after each successful load.
	 */
	int pagindex=1;
	String state = "1";
	
	GoodsInfo_V2 goodsInfo_V2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built and the first load started only once; later calls reuse the cached
		// rootView, so the rows already loaded stay when the fragment's view is recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.shopinfo_item2_v2, null);
			initListview(rootView);
			
			setV2View(rootView);
			loadData();
		}
		// A reused view may still be attached to its former parent, and it must be detached before
		// the framework can add it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		// Set on every call, replacing the previous listener; pull-down resets the page to 1
		// before loading, pull-up loads without resetting.
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pagindex = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});

		return rootView;
	}
	
	private void loadData()
	{
		new DataUtil().GetGoodsListV2(new TaskCallback() {

			@Override
			public void start() {
				
			}

			@Override
			public void processResp(String resp) {
				// Ends the pull indicator before parsing, so it stops even when the response is
				// not valid JSON.
				listview.onRefreshComplete();
				System.out.println(resp);
				try {
					JSONObject obj = new JSONObject(resp);
					if (obj.getString("result").equals("0")) {
						JSONArray array =obj.getJSONObject("data").getJSONArray("_gdlst");
						
						// Cleared in place rather than replaced, because the left and goods
						// adapters hold these same list objects.
						leftData.clear();
						listviewData.clear();
						
						pagindex++;
						// Loads the array into goodsInfo_V2; the tab titles and both lists below
						// are then taken from that same helper.
						goodsInfo_V2.initListview6(array);
						
						// Passing listener lets a tab click refill the lists for that tab's title.
						tabs.setViewPager(goodsInfo_V2.getTopTitle(), listener);
						
						rightIndex = 0;
						
						index =0;
						rightIndex = 0;
						// Every successful load shows the "全部" entries and its left titles,
						// whatever tab was picked before.
						listviewData
								.addAll(goodsInfo_V2.getEntityByIdn("全部"));
						leftData.addAll(goodsInfo_V2
								.getLeftTitle("全部"));
						
						leftAdapter.notifyDataSetChanged();
						listviewAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
				}
				// Runs whether or not parsing worked: an empty list shows the no-data background
				// with a transparent divider, otherwise width and padding are reset and the
				// background set to white.
				if (listviewData.size() == 0) {
					listview.getRefreshableView().setBackgroundResource(
							R.drawable.nodata_);
					listview.getRefreshableView().setDivider(
							getResources().getDrawable(R.color.transparent));
				} else {
					LayoutParams params = listview.getRefreshableView()
							.getLayoutParams();
					params.width = LayoutParams.MATCH_PARENT;
					listview.getRefreshableView().setPadding(0, 0, 0, 0);
					listview.getRefreshableView().setLayoutParams(params);
					listview.getRefreshableView().setBackgroundColor(
							Color.WHITE);
				}
			}

			@Override
			public void fail() {
				// Only stops the indicator; both lists keep the rows they had.
				listview.onRefreshComplete();
			}
		}, getActivity());
	}
	
	protected void initListview(View view) {
		if (listview == null) {
			listview = (PullToRefreshListView) view.findViewById(R.id.listview);
			// Row views bind gpurl, gdn, spec, cp, pp and sovl, in that order, to icon, name,
			// type, cp, pp and sovl.
			listviewAdapter = new MyBaseAdapter(getActivity(), listviewData,
					R.layout.shopinfo_item2_item_row, new String[] { "gpurl",
							"gdn", "spec", "cp", "pp", "sovl" }, new int[] {
							R.id.icon, R.id.name, R.id.type, R.id.cp, R.id.pp,
							R.id.sovl }) {

				@Override
				public void iniview(View view, final int position,
						List<? extends Map<String, ?>> data) {
					try {
						// A failure here is printed and ignored so the add_card handler below is
						// still set.
						GoodsFootUtil.set(view, null);
					} catch (Exception e) {
						e.printStackTrace();
					}

					TextView add_card = (TextView) view
							.findViewById(R.id.add_card);
					add_card.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showEditDialog1(position);
						}
					});
				}
			};
			listviewAdapter.setViewBinder();

			listview.setAdapter(listviewAdapter);
			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							GoodsInfoActivity.class);
					// position counts the pull-to-refresh header row, so the data row is position
					// - 1; the first goods row arrives as 1 and reads index 0.
					intent.putExtra("id",
							(String) listviewData.get(position - 1).get("id"));
					startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * index is the clicked tab; its title from getTopTitle picks the goods rows and left entries,
	 * both lists scroll to the top and the highlight returns to the first left entry.
	 */
	private OnTabClickListener listener = new OnTabClickListener() {
		
		@Override
		public void click(int index) {
			listviewData.clear();
			leftData.clear();
			// Qualified because the parameter index hides the field of the same name.
			ShopInfo_item2V2.this.index = 0;
			rightIndex = 0;
			listviewData.addAll(goodsInfo_V2.getEntityByIdn(goodsInfo_V2
					.getTopTitle()[index]));
			leftData.addAll(goodsInfo_V2
					.getLeftTitle(goodsInfo_V2.getTopTitle()[index]));

			leftAdapter.notifyDataSetChanged();
			listviewAdapter.notifyDataSetChanged();

			leftlistview.setSelection(0);
			listview.getRefreshableView().setSelection(0);
		}
	};
	
	MyBaseAdapter leftAdapter;
	ListView leftlistview;
	long loadTime = 0;
	private void showEditDialog1(final int position) {
		loadTime = System.currentTimeMillis();
		LayoutInflater factory = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
		View layout = factory
				.inflate(R.layout.goods_manager_dialog, null);
		dialog.addContentView(layout, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Button cancel_btn = (Button) layout.findViewById(R.id.cancelButton);
		cancel_btn.setText("取消");
		final Button confirm_btn = (Button) layout
				.findViewById(R.id.negativeButton);
		confirm_btn.setText("确定");

		final ListView listview = (ListView) layout.findViewById(R.id.listview);
		final List<Map<String, Object>> tList = new ArrayList<Map<String, Object>>();
		List<typeEntity> _skulst = (List<typeEntity>) listviewData.get(position)
				.get("_skulst");
		for (typeEntity type : _skulst) {
			Map<String, Object> tm = new HashMap<String, Object>();
			tm.put("text1", type.name);
			// stock is an int, so text2 and ori_stock start as Integer objects, while text3 holds
			// the cp String.
			tm.put("text2", type.stock);

			tm.put("text3", type.cp);
			tm.put("text4", type.pnum);
			tm.put("ori_stock", type.stock);

			tm.put("id", type.id);
			tList.add(tm);
		}
		final MyBaseAdapter adapter = new MyBaseAdapter(getActivity(), tList,
				R.layout.goods_manager_dialog_item, new String[] { "text1" },
				new int[] { R.id.text1 }) {

			@Override
			public void iniview(View view, int position,
					List<? extends Map<String, ?>> data) {
				final EditText text2 = (EditText) view.findViewById(R.id.text2);
				EditText text3 = (EditText) view.findViewById(R.id.text3);

				// The tag records which tList row this view shows, for the recycler listener
				// below.
				view.setTag(position);
				// Appending "" turns the Integer stock into text; once a row's edits are saved
				// these read the saved strings, so a row scrolled back in shows what was typed.
				String stext2 = data.get(position).get("text2") + "";
				String stext3 = data.get(position).get("text3") + "";
				
				text2.setText(stext2);
				text3.setText(stext3);
			}

		};
		listview.setAdapter(adapter);
		// A row view leaving the screen keeps its edits in the row it showed.
		listview.setRecyclerListener(new AbsListView.RecyclerListener() {

			@Override
			public void onMovedToScrapHeap(View view) {
				EditText text2 = (EditText) view.findViewById(R.id.text2);
				EditText text3 = (EditText) view.findViewById(R.id.text3);
				tList.get((Integer) view.getTag()).put("text2", text2.getText().toString());
				tList.get((Integer) view.getTag()).put("text3", text3.getText().toString());
			}
		});
		
		final LinearLayout state_lay = (LinearLayout) layout
				.findViewById(R.id.state_lay);
		final ImageView state_img = (ImageView) layout
				.findViewById(R.id.state_img);
		final TextView state_name = (TextView) layout
				.findViewById(R.id.state_name);
		state_name.setText("商品上架");
		state_img.setVisibility(View.GONE);

		confirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled at once so a second tap cannot send the update twice.
				confirm_btn.setEnabled(false);
				dialog.dismiss();
				// read the edited stock and price back from the dialog rows
				for (int i = 0; i < adapter.getCount(); i++) {
					// Children hold only the rows on screen, from the first visible one; a row off
					// screen keeps what it held when it left the screen, or its loaded values.
					View view = listview.getChildAt(i - listview.getFirstVisiblePosition());
					// For a row with no view whose edits were never saved, text2 may still be an
					// Integer; it becomes a String so the (String) cast in editGoodsState
					// succeeds, for example stock 5 becomes "5".
					if (view == null) {
						tList.get(i).put("text2", tList.get(i).get("text2") + "");
						continue;
					}
					EditText text2 = (EditText) view.findViewById(R.id.text2);
					EditText text3 = (EditText) view.findViewById(R.id.text3);
					tList.get(i).put("text2", text2.getText().toString());
					tList.get(i).put("text3", text3.getText().toString());
				}
				
				// Calls the two-argument overload, which posts through ManageGoods4Purchase.
				editGoodsState((String) listviewData.get(position).get("id"),
						tList);
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// A touch outside only closes the dialog, like cancel, and sends nothing.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Sends each SKU's id, edited stock, price and original stock as a JSON array through
	 * GoodsManage together with state; result 0 shows a toast and reloads from page 1, any other
	 * result toasts the "data" message. id, text2 and text3 must hold Strings, as the casts
	 * require.
	 */
	private void editGoodsState(final String gdid, final String state,
			final List<Map<String, Object>> tList) {

		List<Map<String, String>> skList = new ArrayList<Map<String, String>>();
		for (Map<String, Object> tm : tList) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("skuid", (String) tm.get("id"));
			m.put("stock", (String) tm.get("text2"));
			m.put("price", (String) tm.get("text3"));
			// ori_stock is an Integer, so it is turned into text here.
			m.put("ori_stock", tm.get("ori_stock") + "");
			skList.add(m);
		}

		new DataUtil().GoodsManage(gdid, state, JSON.toJSONString(skList),
				new TaskCallback() {

					private Dialog dialog;

					@Override
					public void start() {
						dialog = DialogUtil.showProgressDialog(
								getActivity(), "", "");
					}

					@Override
					public void processResp(String resp) {
						// The progress dialog is created in start(), so start must run before
						// processResp or fail.
						dialog.dismiss();
						try {
							JSONObject obj = JSonPrase.convert(resp,
									getActivity());
							// The result is read as an int here, while loadData compares it as the
							// string "0".
							if (obj.getInt("result") == 0) {
								// On success the list reloads from page 1.
								Toast.makeText(getActivity(), "更新成功", Toast.LENGTH_SHORT)
										.show();

								pagindex = 1;
								loadData();
							} else
								Toast.makeText(getActivity(),
										obj.getString("data"), Toast.LENGTH_SHORT).show();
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
	 * Works like the three-argument version, but sends only skuid, stock and price through
	 * ManageGoods4Purchase and reloads without a toast on success.
	 */
	private void editGoodsState(final String gdid,
			final List<Map<String, Object>> tList) {

		List<Map<String, String>> skList = new ArrayList<Map<String, String>>();
		for (Map<String, Object> tm : tList) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("skuid", (String) tm.get("id"));
			m.put("stock", (String) tm.get("text2"));
			m.put("price", (String) tm.get("text3"));

			skList.add(m);
		}

		new DataUtil().ManageGoods4Purchase(gdid, JSON.toJSONString(skList),
				new TaskCallback() {

					private Dialog dialog;

					@Override
					public void start() {
						dialog = DialogUtil.showProgressDialog(
								getActivity(), "", "");
					}

					@Override
					public void processResp(String resp) {
						dialog.dismiss();
						try {
							JSONObject obj = JSonPrase.convert(resp,
									getActivity());
							if (obj.getInt("result") == 0) {
								pagindex = 1;
								loadData();
							} else
								Toast.makeText(getActivity(),
										obj.getString("data"), Toast.LENGTH_SHORT).show();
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
	 * Backing list of the left adapter; each map has "name" for display and "index" for the goods
	 * row where that section starts, and it is refilled in place like listviewData.
	 */
	private List<Map<String, String>> leftData = new ArrayList<Map<String, String>>();

	private void setV2View(View view) {
		// A fresh helper; loadData fills it, and the tab listener reads from it.
		goodsInfo_V2 = new GoodsInfo_V2();
		leftlistview = (ListView) view.findViewById(R.id.leftlistview);
		tabs = (PagerSlidingTabStrip_new) view.findViewById(R.id.tabs);

		leftAdapter = new MyBaseAdapter(getActivity(), leftData,
				R.layout.classify_left_item, new String[] { "name" },
				new int[] { R.id.name }) {

			@Override
			public void iniview(View view, int position,
					List<? extends Map<String, ?>> data) {
				// The highlighted row gets 10 side and 15 top and bottom padding scaled by
				// DENSITY; with a DENSITY of 2.0 that is 20 and 30 pixels.
				if(position==index)
				{
					view.setBackgroundResource(R.drawable.classify_bg);
					view.setPadding((int)(10*Configuration.DENSITY), (int)(15*Configuration.DENSITY),
							(int)(10*Configuration.DENSITY), (int)(15*Configuration.DENSITY));
				}
				else
				{
					view.setBackgroundColor(0x00FFFFFF);
				}
			}

		};

		leftlistview.setAdapter(leftAdapter);
		
		leftlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A left entry's "index" is the right-list row where its category starts; 1 is
				// added for the pull-to-refresh header. parseInt throws if it is missing or not numeric.
				String countIndex = leftData.get(position).get("index");
				listview.getRefreshableView().setSelection(
						Integer.parseInt(countIndex) + 1);

				// Storing the position and notifying makes iniview repaint the highlight on the
				// clicked row.
				index = position;

				leftAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * One SKU of a goods row as listed in the edit dialog; name, stock, cp, pnum and id fill its
	 * rows.
	 */
	public static class typeEntity {
		public String name;
		public int stock;
		public String id;
		public String mp;
		public String cp;
		public String pnum;
		public String unit;
	}
	
	PagerSlidingTabStrip_new tabs;
	/**
	 * Position of the highlighted left entry: set by left-list clicks, reset to 0 on each load and
	 * tab click.
	 */
	int index = 0;
	float mStartY = 0;
	float mLastY = 0;

	/**
	 * Reset to 0 on each successful load and each tab click.
	 */
	int rightIndex = 0;
}
