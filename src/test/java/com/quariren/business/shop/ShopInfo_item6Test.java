/*
 * Opens the sixth shop page (index 5) and reads the four figure rows its list shows, checking
 * their name texts against the figures the server returns for the shop.
 */
package com.quariren.business.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.quariren.business.MainTabActivity;
import com.quariren.business.ServerTest;
import com.quariren.sckb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The sixth shop page shows the figures of SpMerchant/GetShopData. */
public class ShopInfo_item6Test extends ServerTest {

	@Test
	public void showsShopData() {
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MainFragment shop = (MainFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragmentLinear);
		shop.shop_button[5].performClick();
		final ShopInfo_item6 page = (ShopInfo_item6) shop.fragmentsList.get(5);
		// The page's listview is null until the fragment has made its view, and it is filled only
		// after the server answers.
		waitFor(() -> page.listview != null && page.listview.getAdapter().getCount() == 4);
		ListView list = page.listview;
		// populateItems lays out the list's children; without it getChildCount can be zero and the
		// loop would read nothing.
		shadowOf(list).populateItems();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.append(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText()).append('|');
		}
		// Every row's name is followed by '|', including the last one.
		assertEquals("商品数: 6|在售商品: 5|订单数: 8|营业额: 638.40|", rows.toString());
	}
}
