/*
 * Checks the statistics page ShopInfo_item3, reached as pager page 2 through MainFragment's
 * button. chart1 shows goods sales and chart2 shows buyers, each with its own range buttons,
 * lay1_buts and lay2_buts. bars flattens a chart's first data set into "label=value" pairs for
 * comparison.
 */
package com.quariren.business.shop;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.quariren.business.MainTabActivity;
import com.quariren.business.ServerTest;
import com.quariren.business.config.Configuration;
import com.quariren.sckb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The statistics page: both charts from the server's sales, and a range change. */
public class ShopInfo_item3Test extends ServerTest {

	/** "label=value" per bar, bottom row first, as the chart holds them. */
	private static String bars(HorizontalBarChart chart) {
		BarData data = chart.getData();
		StringBuilder out = new StringBuilder();
		for (BarEntry e : data.getDataSets().get(0).getYVals()) {
			// Each entry's x index picks its label; values are cast to int for comparison.
			out.append(data.getXVals().get(e.getXIndex())).append('=').append((int) e.getVal()).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void chartsShowStatisticsAndFollowRange() {
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MainFragment shop = (MainFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragmentLinear);
		shop.shop_button[2].performClick();
		final ShopInfo_item3 page = (ShopInfo_item3) shop.fragmentsList.get(2);
		// chart1 may still be null right after the click, so it is tested before its data.
		waitFor(() -> page.chart1 != null && page.chart1.getData() != null && page.chart2.getData() != null);

		// last 7 days; the first (largest) item is the top row, i.e. stored last
		assertEquals("近7天", page.lay1_buts[0].getText().toString());
		assertEquals("有机西兰花=5 红富士苹果=12", bars(page.chart1));
		assertEquals("李四=1 张三=1", bars(page.chart2));
		// The expected height is 3 × Configuration.DENSITY × 35, truncated to int.
		assertEquals((int) (3 * Configuration.DENSITY * 35), page.chart1.getLayoutParams().height);

		// last 30 days for the goods chart only
		page.lay1_buts[1].performClick();
		// The wait is on the label count because the range change replaces chart1's data; chart2
		// keeps its 7-day values.
		waitFor(() -> page.chart1.getData().getXVals().size() == 3);
		assertEquals("有机西兰花=14 红富士苹果=19 海南香蕉=20", bars(page.chart1));
		// The selected range button has white text and the others 0xff222222.
		assertEquals(0xffffffff, page.lay1_buts[1].getCurrentTextColor());
		assertEquals(0xff222222, page.lay1_buts[0].getCurrentTextColor());
		assertEquals("李四=1 张三=1", bars(page.chart2));

		// all time for the buyers chart
		page.lay2_buts[2].performClick();
		// lay2_buts[2] brings five buyers into chart2.
		waitFor(() -> page.chart2.getData().getXVals().size() == 5);
		assertEquals("孙七=1 赵六=1 王五=2 李四=2 张三=2", bars(page.chart2));
	}
}
