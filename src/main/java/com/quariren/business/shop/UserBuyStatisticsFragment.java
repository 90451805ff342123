/*
 * Shows a user purchase statistics chart as a horizontal bar chart, for one of three selections
 * picked by three buttons. onCreateView inflates and wires the view only once, then reloads data
 * for the current selection each time it runs. A button click stores its zero-based position in
 * index2, restyles the buttons and calls loadData2 with index2 + 1, so the request parameter is
 * "1", "2" or "3". loadData2 parses the "_glst" array into names and totals in reverse order, and
 * setData sizes chart2 and feeds it. chart2 and the buttons are assigned in initListview, which
 * must run before any response arrives.
 */
package com.quariren.business.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.quariren.business.NormalFragment;
import com.quariren.business.config.Configuration;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.JSonPrase;
import com.quariren.sckb.R;
import com.zj.foot_city.view.MyScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBuyStatisticsFragment extends NormalFragment {

	LinearLayout chart_lay1;
	MyScrollView pull_refresh_scrollview;
	HorizontalBarChart chart2;
	private View rootView;
	/**
	 * Filled in initListview in order; position i matches selection index i.
	 */
	Button[] lay2_buts = new Button[3];
	/**
	 * Zero-based selected button; the request sends index2 + 1, e.g. 0 becomes "1". It starts at 0
	 * to match the initial highlight.
	 */
	private int index2 = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached across view recreations, so inflating and wiring listeners happen
		// only once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_userbuy_statistics, null);
			pull_refresh_scrollview = (MyScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
			initListview(rootView);
		}

		// A cached view may still be attached to its old container; Android throws when adding a
		// view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		// Reloads on every view creation, keeping the previously selected button.
		loadData2(index2 + 1 + "");
		return rootView;
	}

	private void loadData2(String stp) {
		new DataUtil().UserBuyStatistics(stp, new TaskCallback() {

			@Override
			public void start() {
			}

			@Override
			public void processResp(String resp) {
				JSONObject obj = JSonPrase.convert(resp, getActivity());
				try {
					// Only a result of 0 updates the chart; any other result leaves the previous
					// chart as it is.
					if (obj.getInt("result") == 0) {
						JSONArray array = obj.getJSONObject("data").getJSONArray("_glst");
						String[] ss = new String[array.length()];
						float[] ff = new float[array.length()];
						// Reverses the server order: with 3 items, item 0 goes to slot 2, item 1
						// to slot 1 and item 2 to slot 0.
						for (int i = 0; i < array.length(); i++) {
							ss[array.length() - i - 1] = array.getJSONObject(i).getString("buyn");
							ff[array.length() - i - 1] = Float.parseFloat(array.getJSONObject(i).getString("buyt"));
						}
						setData(chart2, ss, ff);
						chart2.animateY(1500);
					}

				} catch (JSONException e) {
				}

			}

			@Override
			public void fail() {
			}

		}, getActivity());
	}

	/**
	 * An empty list clears the chart. Otherwise the height is (count + 1) * DENSITY * 35 pixels,
	 * e.g. 4 names at density 2 give 5 * 2 * 35 = 350, so each bar keeps a fixed height and one
	 * extra row is left for the axis.
	 */
	private void setData(HorizontalBarChart lay, String[] ss, float[] range) {
		if (ss.length != 0) {
			ViewGroup.LayoutParams params = lay.getLayoutParams();
			params.height = (int) ((ss.length + 1) * Configuration.DENSITY * 35);
			lay.setLayoutParams(params);

			ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
			ArrayList<String> xVals = new ArrayList<String>();

			for (int i = 0; i < ss.length; i++) {
				// Names longer than 5 characters keep their first 5 plus "..."; this writes back
				// into the caller's array.
				if (ss[i].length() > 5) {
					ss[i] = ss[i].substring(0, 5) + "...";
				}
				xVals.add(ss[i]);
				// The entry's x index i pairs the value range[i] with the label xVals[i].
				yVals1.add(new BarEntry(range[i], i));
			}

			BarDataSet set1 = new BarDataSet(yVals1, "");
			ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
			dataSets.add(set1);
			BarData data = new BarData(xVals, dataSets);
			data.setValueTextSize(10f);
			lay.setData(data);
		} else {
			lay.clear();
		}
	}

	/**
	 * Highlights the button at index with an orange background and white text, and gives every
	 * other button a light grey background with dark text. An index outside 0..length-1 greys them
	 * all.
	 */
	private void setButtonBG(int index, Button[] buts) {
		for (int i = 0; i < buts.length; i++) {
			if (index == i) {
				buts[i].setBackgroundColor(0xFFFF4400);
				buts[i].setTextColor(Color.WHITE);
			} else {
				buts[i].setBackgroundColor(0xFFF8F8F8);
				buts[i].setTextColor(0xFF222222);
			}
		}
	}

	protected void initListview(View view) {
		lay2_buts[0] = (Button) view.findViewById(R.id.lay2_button1);
		lay2_buts[1] = (Button) view.findViewById(R.id.lay2_button2);
		lay2_buts[2] = (Button) view.findViewById(R.id.lay2_button3);

		// Each listener ignores clicks on the button that is already selected, so no request is
		// repeated.
		lay2_buts[0].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (index2 != 0) {
					index2 = 0;
					setButtonBG(index2, lay2_buts);
					loadData2(index2 + 1 + "");
				}
			}
		});
		lay2_buts[1].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (index2 != 1) {
					index2 = 1;
					setButtonBG(index2, lay2_buts);
					loadData2(index2 + 1 + "");
				}
			}
		});
		lay2_buts[2].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (index2 != 2) {
					index2 = 2;
					setButtonBG(index2, lay2_buts);
					loadData2(index2 + 1 + "");
				}

			}
		});

		// The initial highlight matches the initial index2 of 0.
		setButtonBG(0, lay2_buts);

		// 用户消费统计图
		chart2 = (HorizontalBarChart) view.findViewById(R.id.chart2);
		// Double-tap zoom is turned off and the chart is not focusable, so taps do not disturb the
		// surrounding scroll view.
		chart2.setDoubleTapToZoomEnabled(false);

		chart2.setDrawBarShadow(false);
		chart2.setDrawValueAboveBar(true);
		chart2.setFocusable(false);
		chart2.setDescription("");

		// if more than 60 entries are displayed in the chart, no values will be
		// drawn
		chart2.setMaxVisibleValueCount(60);

		// scaling can now only be done on x- and y-axis separately
		chart2.setPinchZoom(false);

		chart2.setDrawGridBackground(false);

		// The x axis, which holds the name labels, gets thin grid lines at 0.3 width.
		XAxis xl = chart2.getXAxis();
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		xl.setDrawAxisLine(true);
		xl.setDrawGridLines(true);
		xl.setGridLineWidth(0.3f);

		YAxis yl = chart2.getAxisLeft();
		yl.setDrawAxisLine(true);
		yl.setDrawGridLines(true);
		yl.setGridLineWidth(0.3f);

		// The right axis draws only its line and no grid, so grid lines come from the left axis
		// alone.
		YAxis yr = chart2.getAxisRight();
		yr.setDrawAxisLine(true);
		yr.setDrawGridLines(false);

		Legend l = chart2.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setFormSize(8f);
		l.setXEntrySpace(4f);
	}

}
