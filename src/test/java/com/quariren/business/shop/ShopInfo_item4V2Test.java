/*
 * Opens the fourth shop page (index 3) inside MainTabActivity and taps its three rows in turn,
 * checking which activity each click starts. Each screen is then built from the intent it was
 * given, and checked against the server's couriers, delivery times and postage template. For the
 * postage template, all eight fields are edited and saved, and a fresh PostageActivity is opened
 * to show that the values come back from the server. The static helpers page and tap are also used
 * by ShopInfo_item5V2Test.
 */
package com.quariren.business.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quariren.business.MainTabActivity;
import com.quariren.business.ServerTest;
import com.quariren.business.my.ExpressLIstActivity;
import com.quariren.business.v2.SXSPActivity;
import com.quariren.sckb.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Page 4 of the shop opens the couriers, delivery times and the postage template. */
public class ShopInfo_item4V2Test extends ServerTest {

	/**
	 * The order must match the edited array below, because the two arrays are paired by index.
	 */
	static final int[] FIELDS = { R.id.smny, R.id.fmny, R.id.fkm, R.id.lkm, R.id.lrate, R.id.mkm, R.id.mrate, R.id.charges };

	/** Taps the shop's page button and answers the page's view once the pager has made it. */
	static View page(MainTabActivity main, final int index) {
		final MainFragment shop = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentLinear);
		// The buttons array can still hold nulls before the fragment has built its buttons, so
		// clicking at once could fail.
		waitFor(() -> shop.shop_button[index] != null);
		shop.shop_button[index].performClick();
		// The pager creates the page's view after the click, so its view stays null until then.
		waitFor(() -> shop.fragmentsList.get(index).getView() != null);
		return shop.fragmentsList.get(index).getView();
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent from its queue, so each call sees
	 * only the activity started by its own click.
	 */
	static Intent tap(Activity from, View root, int id, Class<?> expected) {
		root.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String field(Activity postage, int id) {
		return ((EditText) postage.findViewById(id)).getText().toString();
	}

	@Test
	public void pageOpensListsAndTemplateKeepsEdits() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		View page = page(main, 3);

		Intent intent = tap(main, page, R.id.kdgl_lay, ExpressLIstActivity.class);
		final ListView couriers = (ListView) Robolectric.buildActivity(ExpressLIstActivity.class, intent)
				.setup().get().findViewById(R.id.listview);
		waitFor(() -> couriers.getAdapter().getCount() == 3);
		assertEquals("顺丰速运", ((Map<?, ?>) couriers.getAdapter().getItem(0)).get("expn"));

		intent = tap(main, page, R.id.sxsp_lay, SXSPActivity.class);
		final ListView times = (ListView) Robolectric.buildActivity(SXSPActivity.class, intent)
				.setup().get().findViewById(R.id.listview);
		waitFor(() -> times.getAdapter().getCount() == 3);
		assertEquals("09:00-12:00", ((Map<?, ?>) times.getAdapter().getItem(0)).get("time"));

		intent = tap(main, page, R.id.yfmb_lay, PostageActivity.class);
		final Activity postage = Robolectric.buildActivity(PostageActivity.class, intent).setup().get();
		// smny reading "20" marks the end of the template load, so the other fields can be read or
		// overwritten after this.
		waitFor(() -> field(postage, R.id.smny).equals("20"));
		assertEquals("2", field(postage, R.id.mrate));
		String[] edited = { "30", "6", "2", "8", "1.5", "12", "2.5", "1" };
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) postage.findViewById(FIELDS[i])).setText(edited[i]);
		}
		postage.findViewById(R.id.postage_save).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

		// The same intent is reused; waiting for "30" shows the new screen has loaded the saved
		// values from the server, not the defaults.
		final Activity again = Robolectric.buildActivity(PostageActivity.class, intent).setup().get();
		waitFor(() -> field(again, R.id.smny).equals("30"));
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(edited[i], field(again, FIELDS[i]));
		}
	}
}
