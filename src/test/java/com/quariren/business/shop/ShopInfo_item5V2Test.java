/*
 * Opens the fifth shop page (index 4) and exercises its two switches against the server's shop
 * record, then opens its four links. The vouchers switch only shows the amount area when first
 * tapped; the server sets isov when the amounts are submitted, and a second tap turns it off. The
 * second test feeds invalid amounts and checks their toasts appear in order, with none reaching
 * the server. The helpers reuse ShopInfo_item4V2Test's page and tap.
 */
package com.quariren.business.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quariren.business.MainTabActivity;
import com.quariren.business.ServerTest;
import com.quariren.business.v2.ActiveActivity;
import com.quariren.business.v2.HYJBAcitivity;
import com.quariren.business.v2.HYZDAcitivity;
import com.quariren.sckb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Page 5 of the shop, its switches (SpMerchant/OpenVouchers, OpenTieUpActivity) and links. */
public class ShopInfo_item5V2Test extends ServerTest {

	/**
	 * Kept as a field so the test can read the intents started from the main activity after
	 * openPage returns.
	 */
	MainTabActivity main;

	View openPage() {
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		final View page = ShopInfo_item4V2Test.page(main, 4);
		// Clicks made before the page has attached its listener would do nothing, so the test
		// waits for it first.
		waitFor(() -> page.findViewById(R.id.sov_lay).hasOnClickListeners());
		return page;
	}

	JSONObject shop() {
		return JSON.parseObject(server.state("shop"));
	}

	/**
	 * Returns the drawable resource the background was created from, so a switch's state can be
	 * compared with switch_open or switch_close.
	 */
	static int switchOf(View page, int id) {
		return shadowOf(page.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static void type(View page, String mny, String least) {
		((EditText) page.findViewById(R.id.mny)).setText(mny);
		((EditText) page.findViewById(R.id.least)).setText(least);
	}

	/**
	 * Taps the link, builds the screen it opens from that intent, and waits until its list holds
	 * at least one row before returning the row count.
	 */
	static int rows(Activity from, View page, int id, Class<? extends Activity> screen) {
		Intent intent = ShopInfo_item4V2Test.tap(from, page, id, screen);
		final ListView list = (ListView) Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list.getAdapter().getCount();
	}

	@Test
	public void vouchersOnWithAmountsAreSavedTieUpSwitchesAndLinksOpen() {
		final View page = openPage();
		assertEquals(R.drawable.switch_close, switchOf(page, R.id.sov_switch));
		assertEquals(View.GONE, page.findViewById(R.id.sov_text_lay).getVisibility());

		// The first tap only reveals the amount fields; the server's isov stays "0" until submit
		// is pressed.
		page.findViewById(R.id.sov_lay).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.sov_text_lay).getVisibility());
		assertEquals("0", shop().getString("isov"));
		type(page, "10", "100");
		page.findViewById(R.id.submit).performClick();
		waitFor(() -> "评论送券设置成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject shop = shop();
		assertEquals("1", shop.getString("isov"));
		assertEquals("10", shop.getString("mny"));
		assertEquals("100", shop.getString("least"));
		waitFor(() -> switchOf(page, R.id.sov_switch) == R.drawable.switch_open);

		// A second tap turns vouchers off on the server directly, with no submit.
		page.findViewById(R.id.sov_lay).performClick();
		waitFor(() -> "0".equals(shop().getString("isov")));
		waitFor(() -> page.findViewById(R.id.sov_text_lay).getVisibility() == View.GONE);

		assertEquals(R.drawable.switch_close, switchOf(page, R.id.skill_switch));
		page.findViewById(R.id.skill_lay).performClick();
		waitFor(() -> switchOf(page, R.id.skill_switch) == R.drawable.switch_open);
		assertEquals("1", shop().getString("istua"));

		// The promotions screen is only checked for being started; ActiveActivityTest covers its
		// contents.
		ShopInfo_item4V2Test.tap(main, page, R.id.cxhd_lay, ActiveActivity.class);
		assertEquals(2, rows(main, page, R.id.gift_lay, GiftActivity.class));
		assertEquals(3, rows(main, page, R.id.hyjb_lay, HYJBAcitivity.class));
		assertEquals(5, rows(main, page, R.id.zdhy_lay, HYZDAcitivity.class));
	}

	@Test
	public void amountsAreCheckedMnyFirstThenLeast() {
		View page = openPage();
		page.findViewById(R.id.sov_lay).performClick();
		// Each case holds mny, least and the expected toast. Empty mny, then mny 0.5, then a valid
		// mny with empty least, then least 0.5: this shows mny is checked before least.
		String[][] cases = { { "", "", "抵用金额不能为空" }, { "0.5", "", "抵用金额必须大于1" },
				{ "5", "", "起用金额不能为空" }, { "5", "0.5", "起用金额必须大于1" } };
		for (String[] c : cases) {
			type(page, c[0], c[1]);
			page.findViewById(R.id.submit).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// Letting pending work finish makes the final check prove that none of the refused submits
		// changed isov on the server.
		settle();
		assertEquals("0", shop().getString("isov"));
	}
}
