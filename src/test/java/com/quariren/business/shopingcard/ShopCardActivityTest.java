/*
 * Exercises the purchase cart end to end with the test server. Goods are added through the SKU
 * popup on the flagship list, and the bottom bar totals are checked. The cart screen's lines are
 * checked next, followed by the single-SKU detail popup that edits the cart through GoodsFuns, and
 * a failed add. GoodsFuns keeps static countMap and scidMap, which EditShopcart rebuilds from the
 * server's cart after a successful edit and leaves alone when the edit is refused. The server's
 * cart state, read by qut, is the reference for every quantity.
 */
package com.quariren.business.shopingcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quariren.business.ServerTest;
import com.quariren.business.adapter.MyBaseAdapter;
import com.quariren.business.goods.GoodsFuns;
import com.quariren.business.purchase.FlagshipActivity;
import com.quariren.sckb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The purchase cart: add through PopForGoodsList, the bottom bar, the cart screen, GoodsFuns. */
public class ShopCardActivityTest extends ServerTest {

	/**
	 * The maps are static and outlive a test, so without clearing them one test's counts would
	 * leak into the next.
	 */
	@Before
	public void clearMaps() {
		GoodsFuns.countMap.clear();
		GoodsFuns.scidMap.clear();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the quantity that the server's cart holds for that SKU, or null if the SKU is not in
	 * the cart.
	 */
	private String qut(String skuid) {
		JSONArray cart = JSON.parseArray(server.state("cart"));
		for (int i = 0; i < cart.size(); i++) {
			if (cart.getJSONObject(i).getString("skuid").equals(skuid)) {
				return cart.getJSONObject(i).getString("qut");
			}
		}
		return null;
	}

	@Test
	public void addThroughPopupSeeCartAndTotals() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlagshipActivity.class).putExtra("id", "b1");
		FlagshipActivity activity = Robolectric.buildActivity(FlagshipActivity.class, intent).setup().get();
		// FragmentPagerAdapter tags page 0 as "android:switcher:<pager id>:0", which is how the
		// first page's fragment is found.
		final View page = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();
		// The pull-to-refresh list wraps the adapter in a HeaderViewListAdapter, so the rows' own
		// adapter has to be unwrapped.
		final MyBaseAdapter rows = (MyBaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The starting cart is two ps3 at ￥60.00, which gives the ￥120.00 total; the goods count
		// of 2 below comes from the same cart.
		waitFor(() -> rows.getCount() == 7 && text(page, R.id.all_price).equals("￥120.00"));

		// pd1 has two SKUs: its row offers add_card, which opens the popup
		rows.getView(0, null, list).findViewById(R.id.add_card).performClick();
		Dialog pop = ShadowDialog.getLatestDialog();
		assertEquals("红富士苹果", text(pop.getWindow().getDecorView(), R.id.pp));
		assertEquals("￥45.00/箱", text(pop.getWindow().getDecorView(), R.id.cp));
		// a cleared quantity counts as 0 for minus and add
		EditText count = (EditText) pop.findViewById(R.id.text_count);
		count.setText("");
		pop.findViewById(R.id.pop_minus).performClick();
		// From an empty field, minus still shows 1, so the quantity does not go below 1.
		assertEquals("1", text(pop.getWindow().getDecorView(), R.id.text_count));
		((LinearLayout) pop.findViewById(R.id.type_lay)).getChildAt(1).performClick();
		assertEquals("￥85.00/箱", text(pop.getWindow().getDecorView(), R.id.cp));
		count.setText("");
		pop.findViewById(R.id.pop_add).performClick();
		assertEquals("1", count.getText().toString());
		pop.findViewById(R.id.pop_add).performClick();
		// Add on an empty field gives 1, and two more adds give 3 of ps2.
		pop.findViewById(R.id.pop_add).performClick();
		pop.findViewById(R.id.submit).performClick();
		// 120.00 + 3 × 85.00 = 375.00, and the goods count becomes 2 + 3 = 5.
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) && text(page, R.id.all_price).equals("￥375.00"));
		assertEquals("3", qut("ps2"));
		assertEquals("5", text(page, R.id.goods_count));
		assertEquals("满100.00起送", text(page, R.id.enough));

		page.findViewById(R.id.go_shopcard).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopCardActivity.class.getName(), next.getComponent().getClassName());
		ShopCardActivity cart = Robolectric.buildActivity(ShopCardActivity.class, next).setup().get();
		final ListView lines = (ListView) cart.findViewById(R.id.shopcard_listview);
		waitFor(() -> lines.getAdapter().getCount() == 2);
		View line = lines.getAdapter().getView(1, null, lines);
		assertEquals("红富士苹果", text(line, R.id.shopcard_item_name));
		assertEquals("10kg装", text(line, R.id.shopcard_item_sku));
		assertEquals("x3", text(line, R.id.shopcard_item_qut));
		assertEquals("￥85.00/箱", text(line, R.id.shopcard_item_price));
		assertEquals("共5件", text(cart.getWindow().getDecorView(), R.id.shopcard_tolqut));
		assertEquals("合计：￥375.00", text(cart.getWindow().getDecorView(), R.id.shopcard_tolmny));

		// the goods' detail popup: one SKU, so a stepper that edits the cart through GoodsFuns
		GoodsFuns.ShowGoodsPopDetail("pd2", activity, page, rows);
		// the progress dialog of the request is an AlertDialog too: wait for the detail itself
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.GoodsName) != null);
		View detail = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		assertEquals("海南香蕉", text(detail, R.id.GoodsName));
		assertEquals("库存量：80", text(detail, R.id.GoodsStock));
		assertEquals("￥60.00/箱", text(detail, R.id.GoodsPrice));
		assertEquals(View.GONE, detail.findViewById(R.id.add_card).getVisibility());
		// The stepper sets the cart quantity rather than adding to it: ps3 goes from 2 to 1, so
		// the total is 375.00 − 2 × 60.00 + 60.00 = 315.00.
		detail.findViewById(R.id.pop_add).performClick();
		waitFor(() -> "1".equals(GoodsFuns.countMap.get("ps3")));
		assertEquals("1", qut("ps3"));
		assertEquals("￥315.00", text(page, R.id.all_price));

		// a failed add closes its progress dialog
		server.stop();
		rows.getView(0, null, list).findViewById(R.id.add_card).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		// After submit, the latest dialog is the add's progress dialog, and it must close even
		// though the request fails.
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
	}

	@Test
	public void editShopcartRebuildsMaps() {
		// Stale entries that the rebuild must drop, because the server's cart has no such items.
		GoodsFuns.countMap.put("gone", "9");
		GoodsFuns.scidMap.put("gone", "sc9");
		ShopCardActivity host = Robolectric.buildActivity(ShopCardActivity.class).setup().get();
		ShopcardAdapter adapter = new ShopcardAdapter(host, new ArrayList<Map<String, Object>>());
		final int[] changes = { 0 };
		// Counts notifyDataSetChanged calls, so the test can tell whether a refused edit touched
		// the adapter.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});

		// Adds 4 of ps6. On success both maps are rebuilt from the whole server cart: countMap is
		// keyed by SKU and scidMap by product id.
		GoodsFuns.EditShopcart(true, "", "b1", "pd5", "ps6", "4", host, null, adapter);
		waitFor(() -> changes[0] == 1);
		Map<String, String> counts = new HashMap<String, String>();
		counts.put("ps3", "2");
		counts.put("ps6", "4");
		assertEquals(counts, GoodsFuns.countMap);
		assertEquals(2, GoodsFuns.scidMap.size());
		assertEquals("sc1", GoodsFuns.scidMap.get("pd2"));
		assertTrue(GoodsFuns.scidMap.containsKey("pd5"));

		// a refused edit toasts the server's message and leaves the maps as they were
		GoodsFuns.EditShopcart(true, "", "b1", "pd5", "ps6", "999", host, null, adapter);
		waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(counts, GoodsFuns.countMap);
		// The count is still 1, so the refusal did not notify the adapter.
		assertEquals(1, changes[0]);
	}
}
