/*
 * Tests MainFragment inside MainTabActivity against the StubServer. It covers corner icons loaded
 * into the static Configuration.ICONLIST, opening and closing the shop through a confirm dialog,
 * the share chooser, and keeping the page buttons and pager in step. launch waits until the right
 * title icon has a tag, the sign that the shop state arrived. toggle taps that icon, presses one
 * dialog button and returns the dialog's message.
 */
package com.quariren.business.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.quariren.business.MainTabActivity;
import com.quariren.business.ServerTest;
import com.quariren.business.config.Configuration;
import com.quariren.business.data.DataUtil;
import com.quariren.sckb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shop page's controls: business toggle, share, corner icons, page buttons and pager. */
public class MainFragmentTest extends ServerTest {

	private MainTabActivity launch() {
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		final ImageView right = (ImageView) activity.findViewById(R.id.titlebar_right);
		// The tag holds the drawable id shown: titlebar10 with isbiz "0" and titlebar9 with isbiz
		// "1", as the assertions pair them.
		waitFor(() -> right.getTag() != null);
		return activity;
	}

	/** Taps the right title button and answers its confirm dialog. */
	private static String toggle(MainTabActivity activity, int button) {
		activity.findViewById(R.id.titlebar_right).performClick();
		// The dialog opened by the click is the latest one ShadowAlertDialog recorded.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(button).performClick();
		return message;
	}

	/** The one highlighted page button. */
	private static int highlighted(MainFragment shop) {
		int found = -1;
		// Scans all six buttons; a button counts as highlighted when its ColorDrawable is
		// 0xffff9501 and its text is white. A second match fails the test; -1 means none is
		// highlighted.
		for (int i = 0; i < 6; i++) {
			ColorDrawable bg = (ColorDrawable) shop.shop_button[i].getBackground();
			if (bg != null && bg.getColor() == 0xffff9501) {
				assertEquals("two buttons highlighted", -1, found);
				assertEquals(0xffffffff, shop.shop_button[i].getCurrentTextColor());
				found = i;
			}
		}
		return found;
	}

	@Test
	public void shopPageControls() {
		// ICONLIST is static and outlives a test, so it is emptied first to make the count
		// meaningful.
		Configuration.ICONLIST.clear();
		final MainTabActivity activity = launch();
		final ImageView right = (ImageView) activity.findViewById(R.id.titlebar_right);
		MainFragment shop = (MainFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragmentLinear);

		// corner icons, once
		waitFor(() -> Configuration.ICONLIST.size() == 3);
		assertEquals(server.url() + "img/corner2.png", Configuration.ICONLIST.get("2"));
		// After one entry is removed, a second launch leaves the size at 2: the list is not filled
		// again while it is non-empty.
		Configuration.ICONLIST.remove("3");
		launch();
		settle();
		assertEquals(2, Configuration.ICONLIST.size());

		// business: open, then close
		assertEquals(R.drawable.titlebar10, right.getTag());
		// The shop starts closed. Confirming sends the update, the tag moves to titlebar9, and the
		// server's shop state records isbiz "1".
		assertEquals("您确定将店铺进入营业状态？", toggle(activity, AlertDialog.BUTTON_POSITIVE));
		waitFor(() -> Integer.valueOf(R.drawable.titlebar9).equals(right.getTag()));
		assertTrue(server.state("shop").contains("\"isbiz\":\"1\""));
		// Only the start of the closing message is compared.
		assertTrue(toggle(activity, AlertDialog.BUTTON_POSITIVE).startsWith("您确定将店铺进入打烊状态"));
		waitFor(() -> Integer.valueOf(R.drawable.titlebar10).equals(right.getTag()));
		assertTrue(server.state("shop").contains("\"isbiz\":\"0\""));

		// share: the Share/ToShare texts reach Android's share chooser
		activity.findViewById(R.id.titlebar_left).performClick();
		// Share goes out as ACTION_CHOOSER wrapping a send Intent in EXTRA_INTENT. Its text is the
		// share text, a space, then the server's Story/Page URL for spid sp1.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("达达鲜果铺", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("达达鲜果铺：当季水果蔬菜，一小时送到家。 " + server.url() + "Story/Page?spid=sp1",
				send.getStringExtra(Intent.EXTRA_TEXT));

		// page buttons and pager in step
		assertEquals(0, highlighted(shop));
		shop.shop_button[3].performClick();
		settle();
		assertEquals(3, shop.mPager.getCurrentItem());
		assertEquals(3, highlighted(shop));
		// Moving the pager directly must move the highlight too, the reverse of the button click.
		shop.mPager.setCurrentItem(5);
		settle();
		assertEquals(5, highlighted(shop));
	}

	@Test
	public void cancelledOrRefusedBusinessChangeKeepsState() {
		MainTabActivity activity = launch();
		// The negative button sends nothing: the tag stays titlebar10 and the shop state never
		// gets isbiz "1".
		toggle(activity, AlertDialog.BUTTON_NEGATIVE);
		settle();
		assertEquals(R.drawable.titlebar10, activity.findViewById(R.id.titlebar_right).getTag());
		assertFalse(server.state("shop").contains("\"isbiz\":\"1\""));
		// a refused update (an unknown action answers result 1) leaves the shop closed
		DataUtil.URL = server.url() + "none/";
		toggle(activity, AlertDialog.BUTTON_POSITIVE);
		settle();
		DataUtil.URL = server.url();
		assertEquals(R.drawable.titlebar10, activity.findViewById(R.id.titlebar_right).getTag());
	}
}
