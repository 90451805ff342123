/*
 * Drives FlagshipActivity for brand shop b1 against the StubServer: the head view, toggling
 * follow, the four pager pages reached through FlagshipFragment's buttons, the cart stepper on the
 * goods page, and lifecycles that end or recreate the screen while replies are pending. open
 * builds the screen and takes the FlagshipFragment hosted in R.id.content. The static row and text
 * helpers are reused by PurchaseGoodsListActivityTest. Server-side effects are checked by parsing
 * server.state JSON snapshots.
 */
package com.quariren.business.purchase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quariren.business.ServerTest;
import com.quariren.business.goods.GoodsInfoforPurchaseActivity;
import com.quariren.sckb.R;
import com.zj.foot_city.view.WhiteStarBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Brand shop "b1": head, follow, the goods page with its steppers, and the other three pages. */
public class FlagshipActivityTest extends ServerTest {
	private FlagshipActivity activity;
	private FlagshipFragment shop;

	/**
	 * Shared by all three tests; each open or buildActivity makes a new activity from it.
	 */
	private final Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlagshipActivity.class).putExtra("id", "b1");

	private void open() {
		activity = Robolectric.buildActivity(FlagshipActivity.class, intent).setup().get();
		shop = (FlagshipFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** The row of data index i, bound as the list binds it. */
	static View row(ListView list, int i) {
		// Header views such as the pull-to-refresh header take the first adapter positions, so
		// data index 0 is shifted by getHeaderViewsCount.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private int icon() {
		// This is the resource the follow icon's background was created from; the assertions pair
		// lit_icon5 with hasmk "0" and lit_icon5h with "1".
		return shadowOf(activity.findViewById(R.id.shop_coll_img).getBackground()).getCreatedFromResId();
	}

	private String brand(String key) {
		// Parses the server's brands state and returns one field of b1, such as hasmk, which the
		// follow button flips between "0" and "1".
		return JSON.parseObject(server.state("brands")).getJSONObject("b1").getString(key);
	}

	@Test
	public void headFollowGoodsAndPages() {
		open();
		// Waiting on the title ensures the head reply is applied before the rating and icon are
		// read.
		waitFor(() -> text(activity.getWindow().getDecorView(), R.id.shop_title).length() > 0);
		assertEquals("鲜丰水果旗舰店", text(activity.getWindow().getDecorView(), R.id.shop_title));
		assertEquals(4.0f, ((WhiteStarBar) activity.findViewById(R.id.room_ratingbar)).getRating(), 0.001f);
		assertEquals(R.drawable.lit_icon5, icon());

		// Each click is awaited through its toast, which appears once the reply is handled. The
		// second click undoes the first, so hasmk ends back at "0".
		activity.findViewById(R.id.shop_coll).performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", brand("hasmk"));
		assertEquals(R.drawable.lit_icon5h, icon());
		activity.findViewById(R.id.shop_coll).performClick();
		waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", brand("hasmk"));
		assertEquals(R.drawable.lit_icon5, icon());

		// page 1: the goods of b1 in tabs, categories and rows, the banner shown
		final ShopInfo_item1 goods = (ShopInfo_item1) shop.fragmentsList.get(0);
		// b1 has seven goods rows; the tab strip has 全部 plus three types, and the left list has
		// four categories.
		waitFor(() -> goods.listviewAdapter1.getCount() == 7);
		assertArrayEquals(new String[] { "全部", "生鲜", "粮油", "酒水饮料" }, goods.goodsInfo_V2.getTopTitle());
		assertEquals(4, goods.leftlistview.getAdapter().getCount());
		assertEquals(View.VISIBLE, goods.getView().findViewById(R.id.viewflow_lay).getVisibility());
		ListView list = goods.listview.getRefreshableView();
		View first = row(list, 0);
		assertEquals("红富士苹果", text(first, R.id.name));
		assertEquals("￥45.00/箱", text(first, R.id.cp));
		// The position passed must include the header offset, matching row(list, 0).
		list.performItemClick(first, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsInfoforPurchaseActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("pd1", detail.getStringExtra("id"));
		assertEquals("2", detail.getStringExtra("type"));
		// 蔬菜, the second category, brings its first goods to the top
		goods.leftlistview.performItemClick(null, 1, 0);
		settle();
		assertEquals("有机西兰花", text(list.getChildAt(0), R.id.name));

		// pages 2-4 through the buttons, which move the pager
		shop.shop_button[1].performClick();
		// Button index equals pager item index.
		assertEquals(1, shop.mPager.getCurrentItem());
		final ShopInfo_item2 promotions = (ShopInfo_item2) shop.fragmentsList.get(1);
		waitFor(() -> promotions.adapter.getCount() == 2);
		View act = promotions.adapter.getView(0, null, promotions.listview);
		assertEquals("满减", text(act, R.id.title));
		assertEquals("进货满200元减20元", text(act, R.id.name));
		// Nesting: activity row, then its group list, then the goods-name list inside a group;
		// inner adapters are bound with a null parent.
		View group = ((ListView) act.findViewById(R.id.listview)).getAdapter().getView(0, null, null);
		assertEquals("活动商品", text(group, R.id.name));
		ListView names = (ListView) group.findViewById(R.id.listview);
		assertEquals("海南香蕉", text(names.getAdapter().getView(1, null, names), R.id.name));

		shop.shop_button[2].performClick();
		final ShopInfo_item4 data = (ShopInfo_item4) shop.fragmentsList.get(2);
		waitFor(() -> data.adapter.getCount() == 4);
		// Row 0 of the four data rows reports b1's seven goods.
		assertEquals("商品数: 7", text(data.adapter.getView(0, null, data.listview), R.id.name));

		shop.shop_button[3].performClick();
		assertEquals(3, shop.mPager.getCurrentItem());
		final WebView web = ((ShopInfo_item5) shop.fragmentsList.get(3)).webview;
		// Only the suffix is checked, because the base comes from DataUtil.URL, which depends on
		// whether server.url was set.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("Story/Page?spid=b1"));
	}

	@Test
	public void stepperEditsCart() {
		open();
		final ShopInfo_item1 goods = (ShopInfo_item1) shop.fragmentsList.get(0);
		final View page = goods.getView();
		// All three are awaited so the stepper starts from a known state: ps3 has count 2 in the
		// cart and the total reads 2 × 60.00 = ￥120.00.
		waitFor(() -> goods.listviewAdapter1.getCount() == 7 && "2".equals(goods.countMap.get("ps3"))
				&& text(page, R.id.all_price).equals("￥120.00"));
		assertEquals("满100.00起送", text(page, R.id.enough));
		ListView list = goods.listview.getRefreshableView();
		// pd2 has the single SKU ps3, two of it in the cart
		View banana = row(list, 1);
		assertEquals("2", text(banana, R.id.text_count1));
		// One add updates the server's first cart line to qut 3, and the footer becomes 3 × 60.00
		// = ￥180.00.
		banana.findViewById(R.id.pop_add).performClick();
		waitFor(() -> "3".equals(goods.countMap.get("ps3")));
		assertEquals("3", JSON.parseArray(server.state("cart")).getJSONObject(0).getString("qut"));
		assertEquals("￥180.00", text(page, R.id.all_price));
		assertEquals("3", text(page, R.id.goods_count));
		// A freshly bound row proves the count comes from countMap, not from the old view.
		assertEquals("3", text(row(list, 1), R.id.text_count1));

		// pd3 is a one-yuan seckill goods: no stepper, its buttons only toast
		View orange = row(list, 2);
		assertEquals(View.VISIBLE, orange.findViewById(R.id.add_card).getVisibility());
		// The toast is asserted with no waitFor, so the click must show it directly, without a
		// server round trip.
		orange.findViewById(R.id.pop_add).performClick();
		assertEquals("一元秒杀商品数量不能修改", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leftEarlyOrRecreated() {
		// left before the head's reply comes: the late reply finds no screen
		Robolectric.buildActivity(FlagshipActivity.class, intent).create().start().resume().pause().stop().destroy();
		settle();
		// left while a follow is on its way: the late reply finds no screen either
		ActivityController<FlagshipActivity> left = Robolectric.buildActivity(FlagshipActivity.class, intent).setup();
		settle();
		// Destroying straight after the click makes the follow reply arrive with no screen.
		left.get().findViewById(R.id.shop_coll).performClick();
		left.pause().stop().destroy();
		settle();
		// recreated (a rotation): the restored shop is the only one, its goods page loads
		ActivityController<FlagshipActivity> c = Robolectric.buildActivity(FlagshipActivity.class, intent).setup();
		// recreate rebuilds the activity from saved state; a single child in R.id.content shows
		// the shop fragment was not added a second time.
		activity = c.recreate().get();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.content)).getChildCount());
		// The restored page 0 is found by FragmentPagerAdapter's "android:switcher:<pager
		// id>:<position>" tag, because the fields still point at the old instances.
		waitFor(() -> ((ShopInfo_item1) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0")).listviewAdapter1.getCount() == 7);
	}
}
