/*
 * Shows a shop's two goods lists in a pull-to-refresh scroll view and lets the user edit each
 * goods' SKU stock and price, plus the shelf state for goods in the second list. loadData fetches
 * one response through DataUtil.GetManageHome, parses "_agdlst" into listviewData1 and "_pgdlst"
 * into listviewData2, and the two adapters read those lists in place. A row's add_card opens
 * showEditDialog1 for the first list or showEditDialog for the second. Each dialog copies the
 * goods' SKUs into its own row list, collects the edits on confirm and passes them to one of the
 * two editGoodsState overloads. On result 0 those overloads reset pagindex and call loadData
 * again.
 */
package com.quariren.business.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quariren.business.NormalFragment;
import com.quariren.business.adapter.MyBaseAdapter;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.goods.GoodsInfoActivity;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.GoodsFootUtil;
import com.quariren.business.util.JSonPrase;
import com.quariren.business.util.Utility;
import com.quariren.sckb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both MyBaseAdapter instances hold listviewData1 and listviewData2 by reference, so parsing
 * clears and refills those same lists rather than replacing them.
 */
public class ShopInfo_item2 extends NormalFragment {
	protected ListView listview2;
	protected MyBaseAdapter listviewAdapter2;
	protected ListView listview1;
	protected MyBaseAdapter listviewAdapter1;
	private View rootView;
	PullToRefreshScrollView pull_refresh_scrollview;
	LinearLayout top_lay1, top_lay2;
	/**
	 * Read only by loadData, where a value of 1 makes the next successful response clear both
	 * lists before adding rows.
	 */
	int pagindex = 1;
	/**
	 * Rows of the first list, filled from "_agdlst"; each map holds display strings under the
	 * adapter's keys plus "id" and "_skulst", the goods' typeEntity list.
	 */
	private List<Map<String, Object>> listviewData1 = new ArrayList<Map<String, Object>>();
	/**
	 * Rows of the second list, filled from "_pgdlst"; same keys plus "state", and its SKU entries
	 * also carry pnum.
	 */
	private List<Map<String, Object>> listviewData2 = new ArrayList<Map<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view tree is inflated, wired and loaded only on the first call; later calls return
		// the same tree with the lists as they were.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.shopinfo_item2, null);
			initListview(rootView);
			// Assigned before loadData starts, since both processResp and fail call
			// onRefreshComplete on it.
			pull_refresh_scrollview = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);

			loadData();
		}
		// 缓存的rootView需要判断是否已经被加入到parent中，如果有则需要移除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A View can have only one parent, so returning it while still attached to the old
		// container would make the new container's addView throw.
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Set on every call, replacing any listener from an earlier call.
		pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Page 1 makes the next successful response clear both lists before refilling
				// them.
				pagindex = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// GetManageHome takes no page and answers every row, so pull-up also starts
				// from page 1 and replaces the lists rather than appending them again.
				pagindex = 1;
				loadData();
			}

		});
		return rootView;
	}

	/**
	 * Fetches both lists in one request; the callback gets start, then either processResp with the
	 * raw response text or fail, and only a successful parse changes the lists.
	 */
	private void loadData() {
		DataUtil dataUtil = new DataUtil();
		dataUtil.GetManageHome(new TaskCallback() {

			@Override
			public void start() {

			}

			@Override
			public void processResp(String resp) {
				// Called first so the pull indicator stops even when parsing below throws or the
				// result is not "0".
				pull_refresh_scrollview.onRefreshComplete();
				System.out.println(resp);
				try {
					JSONObject retJsonObject = new JSONObject(resp);
					// Only a result of "0" touches the lists; any other result leaves them as they
					// were. A JSONException anywhere below ends parsing silently. Rows added
					// before the throw stay in the lists, and the catch shows them.
					if (retJsonObject.getString("result").equals("0")) {
						retJsonObject = retJsonObject.getJSONObject("data");
						// If "_agdlst" is missing this throws before the clear below, so both
						// lists keep their previous rows.
						JSONArray array = retJsonObject.getJSONArray("_agdlst");
						if (pagindex == 1) {
							listviewData1.clear();
							listviewData2.clear();
						}
						// After the first successful load pagindex is 2; each pull and each
						// successful edit resets it to 1 before loading.
						pagindex++;
						for (int i = 0; i < array.length(); i++) {
							Map<String, Object> tm = new HashMap<String, Object>();
							// Each entry of "_skulst" becomes a typeEntity; first-list SKUs never
							// read pnum, so it stays null.
							List<typeEntity> typeEntitys = new ArrayList<typeEntity>();
							JSONArray typearray = array.getJSONObject(i).getJSONArray("_skulst");
							for (int k = 0; k < typearray.length(); k++) {
								typeEntity entity = new typeEntity();
								entity.id = typearray.getJSONObject(k).getString("skuid");
								entity.cp = typearray.getJSONObject(k).getString("cp");
								entity.mp = typearray.getJSONObject(k).getString("mp");
								entity.name = typearray.getJSONObject(k).getString("skun");
								entity.stock = typearray.getJSONObject(k).getInt("stock");
								entity.unit = typearray.getJSONObject(k).getString("unit");

								typeEntitys.add(entity);
							}
							tm.put("_skulst", typeEntitys);
							// The goods id is stored as whatever type the JSON holds; the item
							// click handlers read it back as a String.
							tm.put("id", array.getJSONObject(i).get("gdid"));
							tm.put("gpurl", array.getJSONObject(i).get("gpurl"));
							tm.put("gdn", array.getJSONObject(i).get("gdn"));
							tm.put("spec", array.getJSONObject(i).get("spec"));
							// Price text joins the symbol, cp and unit, e.g. cp 12.5 with unit kg
							// gives "￥12.5/kg".
							tm.put("cp", "￥" + array.getJSONObject(i).get("cp") + "/" + array.getJSONObject(i).getString("unit"));
							// A goods without "svol" simply gets no "sovl" entry; the text is
							// stored under "sovl" because that is the key the adapter binds.
							try{
								tm.put("sovl", "销量:" + array.getJSONObject(i).get("svol"));
							}catch(Exception e){
								
							}
							try {
								// A missing "pp" or "unit" logs the exception and stores an empty
								// string, so the row still has a value for the pp view.
								tm.put("pp", "￥" + array.getJSONObject(i).get("pp") + "/" + array.getJSONObject(i).getString("unit"));
							} catch (Exception e) {
								e.printStackTrace();
								tm.put("pp", "");
							}

							listviewData1.add(tm);
						}
						// The same data object yields the second list; unlike the first, its SKUs
						// also read pnum and each row gets a state.
						array = retJsonObject.getJSONArray("_pgdlst");
						for (int i = 0; i < array.length(); i++) {
							Map<String, Object> tm = new HashMap<String, Object>();
							List<typeEntity> typeEntitys = new ArrayList<typeEntity>();
							JSONArray typearray = array.getJSONObject(i).getJSONArray("_skulst");
							for (int k = 0; k < typearray.length(); k++) {
								typeEntity entity = new typeEntity();
								entity.id = typearray.getJSONObject(k).getString("skuid");
								entity.cp = typearray.getJSONObject(k).getString("cp");
								entity.mp = typearray.getJSONObject(k).getString("mp");
								entity.name = typearray.getJSONObject(k).getString("skun");
								entity.stock = typearray.getJSONObject(k).getInt("stock");
								entity.unit = typearray.getJSONObject(k).getString("unit");
								// pnum is read only here; only showEditDialog's adapter displays
								// it, as text4.
								entity.pnum = typearray.getJSONObject(k).getString("pnum");

								typeEntitys.add(entity);
							}
							tm.put("_skulst", typeEntitys);
							tm.put("id", array.getJSONObject(i).get("gdid"));
							tm.put("gpurl", array.getJSONObject(i).get("gpurl"));
							tm.put("gdn", array.getJSONObject(i).get("gdn"));
							tm.put("spec", array.getJSONObject(i).get("spec"));
							tm.put("cp", "￥" + array.getJSONObject(i).get("cp") + "/" + array.getJSONObject(i).getString("unit"));
							try{
								tm.put("sovl", "销量:" + array.getJSONObject(i).get("svol"));
							}catch(Exception e){
								
							}
							try {
								tm.put("pp", "￥" + array.getJSONObject(i).get("pp") + "/" + array.getJSONObject(i).getString("unit"));
							} catch (Exception e) {
								e.printStackTrace();
								tm.put("pp", "");
							}

							// A goods without "state" defaults to "1", which showEditDialog shows
							// with the but_bg3 icon and the on-shelf label.
							try {
								tm.put("state", array.getJSONObject(i).get("state"));								
							} catch (Exception e) {
								tm.put("state","1");
								e.printStackTrace();
							}

							listviewData2.add(tm);
						}

						// Adapters are notified only after both lists are filled, and the height
						// helper runs afterwards so it works from the new row counts.
						listviewAdapter1.notifyDataSetChanged();
						listviewAdapter2.notifyDataSetChanged();
						
						Utility.setListViewHeightBasedOnChildren(listview1);
						Utility.setListViewHeightBasedOnChildren(listview2);
					}
				} catch (JSONException e) {
					listviewAdapter1.notifyDataSetChanged();
					listviewAdapter2.notifyDataSetChanged();
					Utility.setListViewHeightBasedOnChildren(listview1);
					Utility.setListViewHeightBasedOnChildren(listview2);
				}

			}

			@Override
			public void fail() {
				// A failed request leaves both lists as they were and only stops the indicator.
				pull_refresh_scrollview.onRefreshComplete();
			}
		}, getActivity());
	}

	protected void initListview(View view) {
		// The listview1 null check keeps a second call from building new adapters and listeners.
		if (listview1 == null) {

			top_lay1 = (LinearLayout) view.findViewById(R.id.top_lay1);
			top_lay1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ManagefPurchaseListActivity.class);
					startActivity(intent);
				}
			});
			top_lay2 = (LinearLayout) view.findViewById(R.id.top_lay2);
			top_lay2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ManagefGoodsListActivity.class);
					startActivity(intent);
				}
			});
			listview1 = (ListView) view.findViewById(R.id.listview1);
			listview2 = (ListView) view.findViewById(R.id.listview2);
			// The key and id arrays pair up by index, e.g. "gdn" fills R.id.name and "sovl" fills
			// R.id.sovl.
			listviewAdapter1 = new MyBaseAdapter(getActivity(), listviewData1,
					// 数据源
					R.layout.shopinfo_item2_item_row,
					// ListItem的XML实现
					// 动态数组与ImageItem对应的子项

					new String[] { "gpurl", "gdn", "spec", "cp", "pp" ,"sovl"},
					new int[] { R.id.icon, R.id.name, R.id.type, R.id.cp, R.id.pp, R.id.sovl }) {

				@Override
				public void iniview(View view, final int position, List<? extends Map<String, ?>> data) {
					// Guarded so an exception from GoodsFootUtil does not stop add_card from
					// getting its listener below.
					try {
						GoodsFootUtil.set(view, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					TextView add_card = (TextView)view.findViewById(R.id.add_card);
					add_card.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The captured position indexes listviewData1, so this opens the stock
							// and price dialog for that goods.
							showEditDialog1(position);
						}
					});
				}

			};
			listviewAdapter2 = new MyBaseAdapter(getActivity(), listviewData2,
					// 数据源
					R.layout.shopinfo_item2_item_row2,
					// ListItem的XML实现
					// 动态数组与ImageItem对应的子项

					new String[] { "gpurl", "gdn", "spec", "cp", "pp","sovl" },
					new int[] { R.id.icon, R.id.name, R.id.type, R.id.cp, R.id.pp,R.id.sovl }) {

				@Override
				public void iniview(View view, final int position, List<? extends Map<String, ?>> data) {
					try {
						GoodsFootUtil.set(view, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					TextView add_card = (TextView)view.findViewById(R.id.add_card);
					add_card.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The second list's add_card opens showEditDialog, which adds the
							// shelf state switch to the stock and price fields.
							showEditDialog(position);
						}
					});
				}

			};

			listviewAdapter1.setViewBinder();
			listview1.setAdapter(listviewAdapter1);
			listviewAdapter2.setViewBinder();
			listview2.setAdapter(listviewAdapter2);
			// Item clicks open GoodsInfoActivity with the row's goods id as the "id" extra; the
			// click position indexes straight into the data list.
			listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
					intent.putExtra("id", (String) listviewData1.get(position).get("id"));
					startActivity(intent);
				}
			});
			listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
					intent.putExtra("id", (String) listviewData2.get(position).get("id"));
					startActivity(intent);
				}
			});		
		}
	}

	/**
	 * One SKU of a goods: id from skuid, name from skun, prices cp and mp, unit, an int stock, and
	 * pnum, which only second-list SKUs fill.
	 */
	public static class typeEntity {
		public String cp;
		public String mp;
		public String name;
		public String unit;
		public String id;
		public String pnum;
		public int stock;
	}
	/**
	 * Shelf state for showEditDialog: copied from the chosen row when the dialog opens, flipped by
	 * the switch, and read by the confirm handler at click time rather than captured at opening.
	 */
	String state = "1";
	long loadTime = 0;
	//作用显示下架dialog
	private void showEditDialog(final int position) {
		// Read into the shared field before the switch is built, because the switch's first label
		// and icon come from it.
		state = (String) listviewData2.get(position).get("state");
		loadTime = System.currentTimeMillis(); 
		LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = null;

			final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
			layout = factory.inflate(R.layout.goods_manager_dialog_, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

			final Button cancel_btn = (Button) layout.findViewById(R.id.cancelButton);
			cancel_btn.setText("取消");
			final Button confirm_btn = (Button) layout.findViewById(R.id.negativeButton);
			confirm_btn.setText("确定");

			ListView listview = (ListView) layout.findViewById(R.id.listview);

			// tList is the dialog's working copy: text2 starts as the int stock, text3 as the cp
			// string, and ori_stock keeps the loaded stock so the request can send both old and
			// new values; the typeEntity objects are never edited.
			List<Map<String, Object>> tList = new ArrayList<Map<String, Object>>();
			List<typeEntity> _skulst = (List<typeEntity>) listviewData2.get(position).get("_skulst");
			for (typeEntity type : _skulst) {
				Map<String, Object> tm = new HashMap<String, Object>();
				tm.put("text1", type.name);
				//修改库存的时候原库存
				tm.put("text2", type.stock);
				tm.put("text3", type.cp);
				tm.put("text4", type.pnum);
				tm.put("ori_stock", type.stock);
				tm.put("id", type.id);

				tList.add(tm);
			}

			final MyBaseAdapter adapter = new MyBaseAdapter(getActivity(), tList, R.layout.goods_manager_dialog_item_,
					new String[] { "text1", "text4" }, new int[] { R.id.text1, R.id.text4 }) {

				@Override
				public void iniview(View view, int position, List<? extends Map<String, ?>> data) {
					EditText text2 = (EditText) view.findViewById(R.id.text2);
					EditText text3 = (EditText) view.findViewById(R.id.text3);
					// The tag carries the row index so onMovedToScrapHeap can store this view's
					// edits back into the matching tList entry.
					view.setTag(position);

					// Text is set from tList on every bind, so a reused view shows its new row's
					// saved values instead of the previous row's edits.
					text2.setText("" + data.get(position).get("text2"));
					text3.setText("" + data.get(position).get("text3"));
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
			//上架/下架
			final LinearLayout  state_lay = (LinearLayout)layout.findViewById(R.id.state_lay);

			final ImageView state_img = (ImageView)layout.findViewById(R.id.state_img);
			final TextView state_name = (TextView)layout.findViewById(R.id.state_name);
			// State "1" shows the on-shelf label with but_bg3; any other value shows the off-shelf
			// label with but_bg1.
			if(state.equals("1")){
				state_name.setText("商品上架");
				state_img.setBackgroundResource(R.drawable.but_bg3);
			}else{
				state_name.setText("商品下架");
				state_img.setBackgroundResource(R.drawable.but_bg1);
			}
			state_lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Flips "1" to "0" and any other value to "1"; e.g. a row loaded with "0"
					// shows the off-shelf label, and one tap makes it "1" with the on-shelf label
					// and but_bg3.
					if(state.equals("1")){
						state = "0";
					}else{
						state = "1";
					}
					if(state.equals("1")){
						state_name.setText("商品上架");
						state_img.setBackgroundResource(R.drawable.but_bg3);
					}else{
						state_name.setText("商品下架");
						state_img.setBackgroundResource(R.drawable.but_bg1);
					}
				}
			});
			confirm_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Disabled at once so further taps before the dialog closes cannot send the
					// request again.
					confirm_btn.setEnabled(false);
					dialog.dismiss();
					// Row i of tList is read from child view i - getFirstVisiblePosition() while it
					// is on screen; a row off screen keeps what it held when it left the screen, or
					// its loaded values.
					for (int i = 0; i < adapter.getCount(); i++) {
						// E.g. with first visible row 3, row 5 reads child 2, while rows 0 to 2
						// give negative indexes, for which getChildAt returns null.
						View view = listview.getChildAt(i - listview.getFirstVisiblePosition());
						if (view == null) {
							// An off-screen row that was never edited still holds the int stock,
							// so text2 is turned into a String here for the String cast in
							// editGoodsState; text3 already holds the cp string or an edit.
							tList.get(i).put("text2", "" + tList.get(i).get("text2"));
							continue;
						}
						EditText text2 = (EditText) view.findViewById(R.id.text2);
						EditText text3 = (EditText) view.findViewById(R.id.text3);
						tList.get(i).put("text2", text2.getText().toString());
						tList.get(i).put("text3", text3.getText().toString());
					}
					// The goods id comes from listviewData2 at the position captured when the
					// dialog opened, sent with the shared state and the collected SKU rows.
					editGoodsState((String) listviewData2.get(position).get("id"),state, tList);
				}
			});


			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			dialog.setCanceledOnTouchOutside(true); // 外部点击取消

			// 设置好布局后显示出来
			dialog.show();
	}

	//作用显示修改商品库存dialog
	private void showEditDialog1(final int position) {
		// Same copy-and-collect flow as showEditDialog, but for listviewData1 with the
		// goods_manager_dialog layouts, no text4 column and no working state switch.
		loadTime = System.currentTimeMillis(); 
		LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = null;

			final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
			layout = factory.inflate(R.layout.goods_manager_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			final Button cancel_btn = (Button) layout.findViewById(R.id.cancelButton);
			cancel_btn.setText("取消");
			final Button confirm_btn = (Button) layout.findViewById(R.id.negativeButton);
			confirm_btn.setText("确定");

			ListView listview = (ListView) layout.findViewById(R.id.listview);

			List<Map<String, Object>> tList = new ArrayList<Map<String, Object>>();
			// First-list SKUs have a null pnum, so text4 holds null; this adapter binds only
			// text1, so it is never shown.
			List<typeEntity> _skulst = (List<typeEntity>) listviewData1.get(position).get("_skulst");
			for (typeEntity type : _skulst) {
				Map<String, Object> tm = new HashMap<String, Object>();
				tm.put("text1", type.name);
				//修改库存的时候原库存
				tm.put("text2", type.stock);
				tm.put("text3", type.cp);
				tm.put("text4", type.pnum);
				tm.put("ori_stock", type.stock);
				tm.put("id", type.id);

				tList.add(tm);
			}

			final MyBaseAdapter adapter = new MyBaseAdapter(getActivity(), tList, R.layout.goods_manager_dialog_item,
					new String[] { "text1" }, new int[] { R.id.text1 }) {

				@Override
				public void iniview(View view, int position, List<? extends Map<String, ?>> data) {
					EditText text2 = (EditText) view.findViewById(R.id.text2);
					EditText text3 = (EditText) view.findViewById(R.id.text3);
					view.setTag(position);
					String stext2 = "" + data.get(position).get("text2");
					String stext3 = "" + data.get(position).get("text3");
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
			final LinearLayout  state_lay = (LinearLayout)layout.findViewById(R.id.state_lay);
			
			final ImageView state_img = (ImageView)layout.findViewById(R.id.state_img);
			final TextView state_name = (TextView)layout.findViewById(R.id.state_name);
			// The state area only displays here: its label is fixed, its icon hidden and no click
			// listener is attached.
			state_name.setText("商品上架");
			state_img.setVisibility(View.GONE);
			
			confirm_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					confirm_btn.setEnabled(false);
					dialog.dismiss();
					for (int i = 0; i < adapter.getCount(); i++) {
						View view = listview.getChildAt(i - listview.getFirstVisiblePosition());
						// As in showEditDialog, off-screen rows still need text2 turned into a
						// String before editGoodsState casts it.
						if (view == null) {
							tList.get(i).put("text2", "" + tList.get(i).get("text2"));
							continue;
						}
						EditText text2 = (EditText) view.findViewById(R.id.text2);
						EditText text3 = (EditText) view.findViewById(R.id.text3);
						tList.get(i).put("text2", text2.getText().toString());
						tList.get(i).put("text3", text3.getText().toString());
					}
					// Calls the two-argument overload, which sends neither a state nor ori_stock.
					editGoodsState((String) listviewData1.get(position).get("id"), tList);
				}
			});

			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			dialog.setCanceledOnTouchOutside(true); // 外部点击取消

			// 设置好布局后显示出来
			dialog.show();

	}

	/**
	 * 商品上下架事件管理
	 */
	private void editGoodsState(String gdid,String state, List<Map<String, Object>> tList) {
		// Builds one map of Strings per SKU with skuid, stock, price and ori_stock, then fastjson
		// serialises the list as a JSON array with one object per SKU; the stock and price casts
		// rely on the confirm loop having made text2 and text3 Strings.
		List<Map<String, String>> skList = new ArrayList<Map<String, String>>();
		for (Map<String, Object> tm : tList) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("skuid", (String) tm.get("id"));
			m.put("stock", (String) tm.get("text2"));
			m.put("price", (String) tm.get("text3"));
			// ori_stock still holds the int from loading, so it is turned into text by
			// concatenation rather than cast.
			m.put("ori_stock", "" + tm.get("ori_stock"));
			skList.add(m);
		}

		DataUtil dataUtil = new DataUtil();
		dataUtil.GoodsManage(gdid, state,JSON.toJSONString(skList), new TaskCallback() {
			Dialog dialog;

			@Override
			public void start() {
				// The progress dialog is kept in the callback so processResp and fail can close
				// it.
				dialog = DialogUtil.showProgressDialog(getActivity(), "", "");
			}

			@Override
			public void processResp(String resp) {
				// The progress dialog is created in start(), so this assumes start() ran before
				// the response or the failure.
				dialog.dismiss();
				try {
					JSONObject obj = JSonPrase.convert(resp, getActivity());
					// Result 0 shows a success toast, resets paging and reloads both lists so the
					// new stock and state appear; any other result shows the response's "data"
					// text, and a reply that does not parse is ignored after the progress dialog
					// closes.
					if (obj.getInt("result") == 0) {
						Toast.makeText(getActivity(), "修改库存成功", Toast.LENGTH_SHORT).show();
						pagindex = 1;
						loadData();
					} else {
						Toast.makeText(getActivity(), obj.getString("data"), Toast.LENGTH_SHORT).show();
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
	 * 修改商品库存
	 */
	private void editGoodsState(String gdid, List<Map<String, Object>> tList) {
		// Same per-SKU maps as the other overload but without ori_stock, sent through
		// ManageGoods4Purchase with no state.
		List<Map<String, String>> skList = new ArrayList<Map<String, String>>();
		for (Map<String, Object> tm : tList) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("skuid", (String) tm.get("id"));
			m.put("stock", (String) tm.get("text2"));
			m.put("price", (String) tm.get("text3"));
			skList.add(m);
		}

		DataUtil dataUtil = new DataUtil();
		dataUtil.ManageGoods4Purchase(gdid, JSON.toJSONString(skList), new TaskCallback() {
			Dialog dialog;

			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(getActivity(), "", "");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				try {
					JSONObject obj = JSonPrase.convert(resp, getActivity());
					// Unlike the other overload, success reloads the lists without a toast.
					if (obj.getInt("result") == 0) {
						pagindex = 1;
						loadData();
					} else {
						Toast.makeText(getActivity(), obj.getString("data"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
				}

			}

			@Override
			public void fail() {
				// Failure only closes the progress dialog; the edits went with the closed edit
				// dialog and the lists are not reloaded.
				dialog.dismiss();
			}
		}, getActivity());
	}

}
