/*
 * Tests page 2 of the shop (ShopInfo_item2V2) through MainTabActivity. A goods row's add_card
 * button opens a dialog listing its SKUs with editable stock and price, and the dialog's
 * negativeButton sends the edits to the StubServer's purchased state. openStockDialog opens that
 * dialog for the first goods and waits until its content is inflated; row moves goods indices past
 * the pull-to-refresh header. After a save the test checks the server state, the row on screen and
 * a reopened dialog, then the detail screen and a save that fails.
 */
package com.quariren.business.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quariren.business.MainTabActivity;
import com.quariren.business.ServerTest;
import com.quariren.business.goods.GoodsInfoActivity;
import com.quariren.sckb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Page 2 of the shop: purchased goods, their stock and price edited through SpGoods/ManageGoods4Purchase. */
public class ShopInfo_item2V2Test extends ServerTest {

	@Test
	public void editSkuStockAndPriceThenSeeThemAfterReload() {
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		View page = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
		final ListView rows = ((PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();
		// rows of the adapter: the pull-to-refresh header, the 4 goods, the footer
		waitFor(() -> rows.getAdapter().getCount() == 6);
		assertEquals("红富士苹果 ￥55.00/箱", text(row(rows, 0), R.id.name) + " " + text(row(rows, 0), R.id.cp));

		Dialog dialog = openStockDialog(rows);
		ListView skus = (ListView) dialog.findViewById(R.id.listview);
		// Each SKU row holds the name in text1, stock in text2 and price in text3. The dialog
		// list's laid-out children are read and edited directly, as a user would.
		assertEquals("5kg装 20 55.00", text(skus.getChildAt(0), R.id.text1) + " "
				+ text(skus.getChildAt(0), R.id.text2) + " " + text(skus.getChildAt(0), R.id.text3));
		assertEquals("10kg装", text(skus.getChildAt(1), R.id.text1));
		((EditText) skus.getChildAt(0).findViewById(R.id.text2)).setText("15");
		((EditText) skus.getChildAt(0).findViewById(R.id.text3)).setText("58.00");
		dialog.findViewById(R.id.negativeButton).performClick();

		// Clicking negativeButton sends the edits; the wait ends once the server state holds the
		// new price.
		waitFor(() -> server.state("purchased").contains("58.00"));
		// settle lets the page reload. On-screen child 1 (child 0 is the header) is read rather
		// than a freshly bound row, so the visible row itself must be refreshed.
		settle();
		// the row on screen shows the new price
		assertEquals("红富士苹果 ￥58.00/箱", text(rows.getChildAt(1), R.id.name) + " " + text(rows.getChildAt(1), R.id.cp));
		JSONObject kept = JSON.parseObject(server.state("purchased")).getJSONObject("pg1")
				.getJSONArray("skus").getJSONObject(0);
		assertEquals("15 58.00", kept.getString("stock") + " " + kept.getString("cp"));
		// The reopened dialog shows the saved values, and the second SKU keeps its stock of 5.
		skus = (ListView) openStockDialog(rows).findViewById(R.id.listview);
		assertEquals("15 58.00", text(skus.getChildAt(0), R.id.text2) + " " + text(skus.getChildAt(0), R.id.text3));
		assertEquals("5", text(skus.getChildAt(1), R.id.text2));

		// 东北大米 has more SKUs than the dialog shows: an edit made before scrolling and one after
		// both reach their own SKUs
		row(rows, 2).findViewById(R.id.add_card).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton) != null);
		dialog = ShadowDialog.getLatestDialog();
		final ListView rice = (ListView) dialog.findViewById(R.id.listview);
		// Fewer children than adapter items means the dialog list recycles rows, so the edits must
		// follow SKU positions, not views.
		assertTrue(rice.getChildCount() < rice.getAdapter().getCount());
		((EditText) rice.getChildAt(0).findViewById(R.id.text2)).setText("11");
		// setSelection(7) scrolls; 7 minus the first visible position turns the adapter position
		// into an on-screen child index.
		rice.setSelection(7);
		waitFor(() -> rice.getLastVisiblePosition() == 7);
		((EditText) rice.getChildAt(7 - rice.getFirstVisiblePosition()).findViewById(R.id.text2)).setText("3");
		dialog.findViewById(R.id.negativeButton).performClick();
		waitFor(() -> server.state("purchased").contains("\"stock\":\"11\""));
		JSONArray riceSkus = JSON.parseObject(server.state("purchased")).getJSONObject("pg3").getJSONArray("skus");
		// SKU 0 took 11, SKU 1 kept 20, and SKU 7 took 3.
		assertEquals("11 20 3", riceSkus.getJSONObject(0).getString("stock") + " "
				+ riceSkus.getJSONObject(1).getString("stock") + " " + riceSkus.getJSONObject(7).getString("stock"));

		// a row (below the header) opens the goods' detail
		rows.performItemClick(row(rows, 0), 1, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("pg1", detail.getStringExtra("id"));
		final GoodsInfoActivity info = Robolectric.buildActivity(GoodsInfoActivity.class, detail).setup().get();
		waitFor(() -> text(info.getWindow().getDecorView(), R.id.goods_info_name).length() > 0);
		assertEquals("红富士苹果", text(info.getWindow().getDecorView(), R.id.goods_info_name));

		// a failed save closes its progress dialog
		server.stop();
		openStockDialog(rows).findViewById(R.id.negativeButton).performClick();
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
	}

	private static Dialog openStockDialog(ListView rows) {
		row(rows, 0).findViewById(R.id.add_card).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static View row(ListView rows, int goods) {
		// goods + 1 skips the header at adapter position 0.
		return rows.getAdapter().getView(goods + 1, null, rows);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
