/*
 * Checks page 1 of the merchant's own shop (ShopInfo_item1V2) in two ways. The first test opens
 * MainTabActivity, reads the page's tab strip, category list and goods rows, then follows a row
 * and the publish button into MSRelease. The second calls DataUtil.GetShopHomeV2 directly and
 * feeds the reply's _agdlst array to GoodsInfo_V2.initListview5. For every tab it checks that the
 * rows are exactly that type's goods, and that each category's index is the offset where its run
 * of rows starts. texts reads labels from either a ListView's adapter or a plain ViewGroup.
 */
package com.quariren.business.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quariren.business.MainTabActivity;
import com.quariren.business.ServerTest;
import com.quariren.business.config.Configuration;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.GoodsInfo_V2;
import com.quariren.business.v2.MSRelease;
import com.quariren.sckb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Page 1 of the shop: SpMerchant/GetShopHomeV2 as tabs, categories and goods rows. */
public class ShopInfo_item1V2Test extends ServerTest {

	@Test
	public void goodsPageShowsTabsCategoriesAndRows() {
		// static: an earlier test's shop page, never destroyed, may have cleared it
		ShopInfo_item1V2.IFLOAD = true;
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		View page = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
		final ListView rows = (ListView) page.findViewById(R.id.rightlistview);
		ListView left = (ListView) page.findViewById(R.id.leftlistview);
		// ICONLIST is also awaited so the corner marks can be drawn on the rows.
		waitFor(() -> rows.getAdapter().getCount() == 6 && Configuration.ICONLIST.size() > 0);

		// The tabs view wraps a strip whose children are the tab TextViews.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals("[全部, 生鲜, 粮油, 酒水饮料]", texts(tabs, null));
		assertEquals("[水果, 蔬菜, 大米, 食用油, 饮用水]", texts(left, null));
		assertEquals("[红富士苹果, 海南香蕉, 有机西兰花, 东北大米, 花生油, 饮水套餐]", texts(rows, R.id.name));
		View apple = rows.getAdapter().getView(0, null, rows);
		// Row 0's spec, cp price, pp price and sales are joined for one comparison.
		assertEquals("500g ￥5.80/袋 ￥6.80/袋 销量:19", text(apple, R.id.type) + " " + text(apple, R.id.cp)
				+ " " + text(apple, R.id.pp) + " " + text(apple, R.id.sovl));
		View banana = rows.getAdapter().getView(1, null, rows);
		assertEquals(View.VISIBLE, banana.findViewById(R.id.corner_mark).getVisibility());
		assertEquals(View.GONE, apple.findViewById(R.id.corner_mark).getVisibility());
		// Row 4 (花生油) shows goods_state; the banana row has a corner mark and the apple row does
		// not.
		assertEquals(View.VISIBLE, rows.getAdapter().getView(4, null, rows).findViewById(R.id.goods_state).getVisibility());
		assertEquals(View.GONE, banana.findViewById(R.id.goods_state).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.viewflow_lay).getVisibility());

		// Tab 2 (粮油) narrows both lists, asserted with no wait, so the filtering is done locally.
		tabs.getChildAt(2).performClick();
		assertEquals("[大米, 食用油]", texts(left, null));
		assertEquals("[东北大米, 花生油]", texts(rows, R.id.name));

		// a row opens MSRelease to edit that goods; the publish button opens it empty
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals("g4", edit.getStringExtra("id"));
		// The started Intent is replayed into a real MSRelease, which loads g4 and shows the edit
		// title with its name.
		final MSRelease release = Robolectric.buildActivity(MSRelease.class, edit).setup().get();
		waitFor(() -> ((EditText) release.findViewById(R.id.goodsName)).getText().length() > 0);
		assertEquals("修改商品 东北大米", text(release.getWindow().getDecorView(), R.id.titlebar_title) + " "
				+ text(release.getWindow().getDecorView(), R.id.goodsName));

		// fbsp starts MSRelease with no id, which gives the publish title.
		page.findViewById(R.id.fbsp).performClick();
		Intent publish = shadowOf(activity).getNextStartedActivity();
		assertEquals(MSRelease.class.getName(), publish.getComponent().getClassName());
		assertEquals(null, publish.getStringExtra("id"));
		MSRelease empty = Robolectric.buildActivity(MSRelease.class, publish).setup().get();
		assertEquals("发布商品", text(empty.getWindow().getDecorView(), R.id.titlebar_title));
	}

	/** Each category's "index" is the row where its goods begin; "全部" holds every goods. */
	@Test
	public void categoryIndexIsItsFirstRowAndAllHoldsEveryGoods() throws Exception {
		final String[] reply = new String[1];
		// The data layer is called directly with a null second argument; only processResp is used,
		// and the one-slot array lets the waitFor lambda see the reply.
		new DataUtil().GetShopHomeV2(new TaskCallback() {
			public void start() {
			}

			public void processResp(String resp) {
				reply[0] = resp;
			}

			public void fail() {
			}
		}, null);
		waitFor(() -> reply[0] != null);
		// ctn and tpn map each gdid to its category name and its type name, the fields the
		// grouping is checked against.
		JSONArray goods = new JSONObject(reply[0]).getJSONObject("data").getJSONArray("_agdlst");
		Map<String, String> ctn = new HashMap<String, String>();
		Map<String, String> tpn = new HashMap<String, String>();
		for (int i = 0; i < goods.length(); i++) {
			ctn.put(goods.getJSONObject(i).getString("gdid"), goods.getJSONObject(i).getString("ctn"));
			tpn.put(goods.getJSONObject(i).getString("gdid"), goods.getJSONObject(i).getString("tpn"));
		}
		GoodsInfo_V2 info = new GoodsInfo_V2();
		info.initListview5(goods);
		String[] titles = info.getTopTitle();
		assertEquals("全部", titles[0]);
		// There is one title per distinct type plus 全部; for example, three distinct tpn values
		// give four titles.
		assertEquals(new HashSet<String>(tpn.values()).size() + 1, titles.length);
		for (String title : titles) {
			List<Map<String, Object>> rows = info.getEntityByIdn(title);
			List<Map<String, String>> left = info.getLeftTitle(title);
			List<String> ids = new ArrayList<String>();
			for (Map<String, Object> row : rows) {
				ids.add((String) row.get("id"));
			}
			HashSet<String> expected = new HashSet<String>();
			for (String id : tpn.keySet()) {
				if (title.equals("全部") || title.equals(tpn.get(id))) {
					expected.add(id);
				}
			}
			// Set equality plus equal size means the tab holds exactly its goods, each once.
			assertEquals(title, expected, new HashSet<String>(ids));
			assertEquals(title, expected.size(), ids.size());
			HashSet<String> names = new HashSet<String>();
			// next walks the rows. Each category's index must equal next; next then skips that
			// category's run and must advance. With rows a, b (水果) and c (蔬菜): 水果 has index 0 and
			// next becomes 2; 蔬菜 must have index 2 and next becomes 3, the row count.
			int next = 0;
			for (int c = 0; c < left.size(); c++) {
				String name = left.get(c).get("name");
				// Category names are unique within a tab.
				assertTrue(names.add(name));
				assertEquals(title + "/" + name, next, Integer.parseInt(left.get(c).get("index")));
				while (next < ids.size() && name.equals(ctn.get(ids.get(next)))) {
					next++;
				}
				assertTrue(title + "/" + name, next > Integer.parseInt(left.get(c).get("index")));
			}
			// Ending at the row count means the categories cover every row, in order, with no gap.
			assertEquals(title, ids.size(), next);
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts of a list's rows (view id in each row, or the row itself) or of a strip's tabs. */
	private static String texts(ViewGroup group, Integer id) {
		List<String> out = new ArrayList<String>();
		// Each adapter row is bound fresh; with id null, the row itself must be a TextView.
		if (group instanceof ListView) {
			ListView list = (ListView) group;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				out.add(((TextView) (id == null ? row : row.findViewById(id))).getText().toString());
			}
		} else {
			for (int i = 0; i < group.getChildCount(); i++) {
				out.add(((TextView) group.getChildAt(i)).getText().toString());
			}
		}
		// List.toString gives the "[a, b]" form the assertions compare.
		return out.toString();
	}
}
