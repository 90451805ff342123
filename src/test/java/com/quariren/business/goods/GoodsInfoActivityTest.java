/*
 * Opens GoodsInfoActivity and GoodsInfoforPurchaseActivity against the StubServer's seeded goods
 * and checks the name, description and rendered SKU rows. open builds and starts a screen with an
 * id extra and type "2", then waits until the name view has text, which shows the detail reply was
 * applied. sku binds one adapter row off-screen to read its text.
 */
package com.quariren.business.goods;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quariren.business.ServerTest;
import com.quariren.sckb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Both goods detail screens, opened with a seeded id, show the goods' name and SKU prices. */
public class GoodsInfoActivityTest extends ServerTest {

	private static <T extends Activity> T open(Class<T> screen, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id).putExtra("type", "2");
		final T activity = Robolectric.buildActivity(screen, intent).setup().get();
		waitFor(() -> text(activity.findViewById(R.id.goods_info_name)).length() > 0);
		return activity;
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	private static String sku(Activity activity, int i) {
		ListView list = (ListView) activity.findViewById(R.id.goods_info_skulist);
		// getView with a null convertView inflates a fresh row, so the text comes from the
		// adapter's own binding, whatever the ListView has laid out.
		return text(list.getAdapter().getView(i, null, list).findViewById(R.id.goods_info_sku_text));
	}

	@Test
	public void detailScreensShowNameAndSkuPrices() {
		Activity own = open(GoodsInfoActivity.class, "g2");
		assertEquals("海南香蕉", text(own.findViewById(R.id.goods_info_name)));
		assertEquals("特价促销", text(own.findViewById(R.id.goods_info_desc)));
		// A SKU row reads spec, price with two decimals, then stock.
		assertEquals("1kg ￥6.50 库存40", sku(own, 0));

		Activity brand = open(GoodsInfoforPurchaseActivity.class, "pd1");
		assertEquals("红富士苹果", text(brand.findViewById(R.id.goods_info_name)));
		// The brand goods pd1 has two SKUs, checked in adapter order.
		assertEquals(2, ((ListView) brand.findViewById(R.id.goods_info_skulist)).getAdapter().getCount());
		assertEquals("5kg装 ￥45.00 库存200", sku(brand, 0));
		assertEquals("10kg装 ￥85.00 库存100", sku(brand, 1));
	}
}
