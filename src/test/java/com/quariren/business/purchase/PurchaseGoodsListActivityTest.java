/*
 * Exercises PurchaseGoodsListActivity for brand b1: the first load, a pull-up that asks for the
 * next page, keyword search, opening a row's detail, and the cart screen. Rows are read through
 * FlagshipActivityTest's static row and text helpers, which skip list headers.
 */
package com.quariren.business.purchase;

import static com.quariren.business.purchase.FlagshipActivityTest.row;
import static com.quariren.business.purchase.FlagshipActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quariren.business.ServerTest;
import com.quariren.business.goods.GoodsInfoforPurchaseActivity;
import com.quariren.business.shopingcard.ShopCardActivity;
import com.quariren.sckb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * All goods of brand shop "b1": a pull-up keeps the list; the search narrows the rows; rows and the
 * cart button open their screens.
 */
public class PurchaseGoodsListActivityTest extends ServerTest {

	@Test
	public void searchNarrowsRows() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseGoodsListActivity.class)
				.putExtra("id", "b1").putExtra("type", "2");
		final PurchaseGoodsListActivity activity = Robolectric.buildActivity(PurchaseGoodsListActivity.class, intent)
				.setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		waitFor(() -> activity.adapter.getCount() == 7);
		assertEquals(4, activity.leftAdapter.getCount());
		// scrolled to the end and pulled up: the next page is asked for, every row, tab and category stays
		waitFor(() -> {
			boolean end = !list.canScrollList(1);
			list.scrollListBy(300);
			return end;
		});
		// All events share one timestamp at x 100. y runs 300, 280, 278, 0 and then release: a
		// long upward drag that PullToRefreshListView reads as a pull-up.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 280 },
				{ MotionEvent.ACTION_MOVE, 278 }, { MotionEvent.ACTION_MOVE, 0 }, { MotionEvent.ACTION_UP, 0 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
		// pagindex reaching 3 shows the next page was asked for and answered. The seven rows, four
		// categories and four tabs are unchanged afterwards.
		waitFor(() -> activity.pagindex == 3);
		assertEquals(7, activity.adapter.getCount());
		assertEquals(4, activity.leftAdapter.getCount());
		assertEquals(4, activity.goodsInfo_V2.getTopTitle().length);

		EditText search = (EditText) activity.findViewById(R.id.filter_edit);
		search.setText("苹果");
		activity.findViewById(R.id.search_button).performClick();
		// Search replaces the rows; 苹果 matches only pd1.
		waitFor(() -> activity.adapter.getCount() == 1);
		View apple = row(list, 0);
		assertEquals("红富士苹果", text(apple, R.id.name));
		assertEquals(View.VISIBLE, apple.findViewById(R.id.add_card).getVisibility());
		list.performItemClick(apple, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsInfoforPurchaseActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("pd1", detail.getStringExtra("id"));
		assertEquals("2", detail.getStringExtra("type"));

		search.setText("榴莲");
		activity.findViewById(R.id.search_button).performClick();
		// With no match, the adapter is empty and the list background switches to nodata_.
		waitFor(() -> activity.adapter.getCount() == 0);
		assertEquals(R.drawable.nodata_, shadowOf(list.getBackground()).getCreatedFromResId());

		// The right title button opens ShopCardActivity.
		activity.findViewById(R.id.titlebar_right).performClick();
		assertEquals(ShopCardActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
