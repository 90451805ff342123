/*
 * Fragment that shows two horizontal bar charts: chart1 is filled from
 * DataUtil.GoodsSalesVolStatistics and chart2 from DataUtil.UserBuyStatistics. Each chart has a
 * row of three buttons that picks the range to request. onCreateView inflates the layout and wires
 * buttons and chart styling once, then requests both data sets on every call using the current
 * selections. Each response is parsed into label and value arrays in reverse order and passed to
 * setData, which sizes the chart to its row count before drawing. The selected button of each row
 * is kept in index1 and index2, and the click handlers update these before reloading.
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

/**
 * Horizontal bar charts of goods sales volume and user purchase statistics.
 */
public class ShopInfo_item3 extends NormalFragment {

	LinearLayout chart_lay1;
	HorizontalBarChart chart1;
	HorizontalBarChart chart2;

	/**
	 * Range buttons for chart1; a button's position in this array is the value stored in index1
	 * and passed to setButtonBG, and lay2_buts plays the same role for chart2 with index2.
	 */
	Button lay1_buts[] = new Button[3];
	Button lay2_buts[] = new Button[3];
	MyScrollView pull_refresh_scrollview;
	int pagindex = 1;

	protected String[] mMonths = new String[] { "Jan", "Feb", "Mar", "Apr",
			"May", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec" };
	private View rootView;
	/**
	 * Selected button of lay1_buts, from 0 to 2; loadData1 receives it plus one, so the default 0
	 * requests "1".
	 */
	private int index1 = 0;
	private int index2 = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired only on the first call; later calls reuse rootView, so
		// initListview and its listeners run once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.shopinfo_item3, null);
			pull_refresh_scrollview = (MyScrollView) rootView
					.findViewById(R.id.pull_refresh_scrollview);

			initListview(rootView);
		}

		// A reused rootView can still be attached to the container of an earlier view, and a view
		// can have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Both charts reload on every onCreateView, keeping the range of the last button pressed,
		// e.g. index1 = 2 sends "3".
		loadData1((index1 + 1) + "");
		loadData2((index2 + 1) + "");
		return rootView;
	}

	/**
	 * Requests purchase statistics for range stp and draws them into chart2, with labels from each
	 * item's buyn and bar lengths from buyt.
	 */
	private void loadData2(String stp) {
		new DataUtil().UserBuyStatistics(stp, new TaskCallback() {

			@Override
			public void start() {
			}

			@Override
			public void processResp(String resp) {
				JSONObject obj = JSonPrase.convert(resp, getActivity());

				try {
					// Only a result of 0 updates the chart; other results and JSON errors leave
					// chart2 showing its previous data.
					if (obj.getInt("result") == 0) {
						JSONArray array = obj.getJSONObject("data").getJSONArray(
								"_glst");
						
						// entries are stored in reverse order so the first item is drawn at the top
						String ss[] = new String[array.length()];
						float[] ff = new float[array.length()];
						for(int i=0;i<array.length();i++){
							ss[array.length()-i-1] = array.getJSONObject(i).getString("buyn");
							ff[array.length()-i-1] = Float.parseFloat(array.getJSONObject(i).getString("buyt"));
						}
						
						setData(chart2,ss,ff);
						
						// Animating after setData replays the bar growth each time new data
						// arrives.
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
	 * Requests goods statistics for range stp and draws them into chart1, taking labels from gdn
	 * and bar lengths from svol.
	 */
	private void loadData1(String stp) {
		new DataUtil().GoodsSalesVolStatistics(stp, new TaskCallback() {

			@Override
			public void start() {
			}

			@Override
			public void processResp(String resp) {
				JSONObject obj = JSonPrase.convert(resp, getActivity());

				try {
					if (obj.getInt("result") == 0) {
						JSONArray array = obj.getJSONObject("data").getJSONArray(
								"_glst");
						
						
						String ss[] = new String[array.length()];
						float[] ff = new float[array.length()];
						// Same reverse fill as in loadData2: with three items, item 0 lands in
						// slot 2 and item 2 in slot 0.
						for(int i=0;i<array.length();i++){
							ss[array.length()-i-1] = array.getJSONObject(i).getString("gdn");
							ff[array.length()-i-1] = Float.parseFloat(array.getJSONObject(i).getString("svol"));
						}
						
						setData(chart1,ss,ff);
						
						chart1.animateY(1500);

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
	 * Replaces the chart's data with one unnamed data set whose bar i has label ss[i] and value
	 * range[i], so both arrays must have the same length; an empty ss clears the chart instead and
	 * leaves its height as it was.
	 */
	private void setData(HorizontalBarChart lay, String[] ss, float[] range) {
		if(ss.length!=0){
		ViewGroup.LayoutParams params = lay.getLayoutParams();
		// The chart gets 35 dp per row plus one extra row of room: four rows at density 2.0 give
		// (4+1)*2.0*35 = 350 px.
		params.height = (int)((ss.length+1)*Configuration.DENSITY *35);
		lay.setLayoutParams(params);
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < ss.length; i++) {
			// Labels longer than five characters are cut to their first five followed by an
			// ellipsis; this rewrites the caller's array in place.
			if(ss[i].length()>5){
				ss[i] = ss[i].substring(0,5)+"...";
			}
			xVals.add(ss[i]);
			// The second argument is the x index that ties this bar to xVals.get(i).
			yVals1.add(new BarEntry(range[i], i));
		}

		BarDataSet set1 = new BarDataSet(yVals1, "");

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		data.setValueTextSize(10f);

		lay.setData(data);
		}else{
			lay.clear();
		}
	}

	/**
	 * Highlights the button at index and resets every other one to the plain style; an index
	 * outside the array leaves all of them plain.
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
		lay1_buts[0] = (Button) view.findViewById(R.id.lay1_button1);
		lay1_buts[1] = (Button) view.findViewById(R.id.lay1_button2);
		lay1_buts[2] = (Button) view.findViewById(R.id.lay1_button3);
		lay1_buts[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the button that is already selected does nothing, so no duplicate
				// request is sent.
				if (index1 != 0) {
					index1 = 0;
					setButtonBG(index1, lay1_buts);
					loadData1((index1 + 1) + "");
				}
			}
		});
		lay1_buts[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index1 != 1) {
					index1 = 1;
					setButtonBG(index1, lay1_buts);
					loadData1((index1 + 1) + "");
				}
			}
		});
		lay1_buts[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index1 != 2) {
					index1 = 2;
					setButtonBG(index1, lay1_buts);
					loadData1((index1 + 1) + "");
				}
			}
		});

		lay2_buts[0] = (Button) view.findViewById(R.id.lay2_button1);
		lay2_buts[1] = (Button) view.findViewById(R.id.lay2_button2);
		lay2_buts[2] = (Button) view.findViewById(R.id.lay2_button3);
		lay2_buts[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the first row's handlers for chart2, using index2 and loadData2.
				if (index2 != 0) {
					index2 = 0;
					setButtonBG(index2, lay2_buts);
					loadData2((index2 + 1) + "");
				}
			}
		});
		lay2_buts[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index2 != 1) {
					index2 = 1;
					setButtonBG(index2, lay2_buts);
					loadData2((index2 + 1) + "");
				}
			}
		});
		lay2_buts[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index2 != 2) {
					index2 = 2;
					setButtonBG(index2, lay2_buts);
					loadData2((index2 + 1) + "");
				}
			}
		});
		// The initial highlight matches the starting value 0 of index1 and index2.
		setButtonBG(0, lay1_buts);
		setButtonBG(0, lay2_buts);

		chart1 = (HorizontalBarChart) view.findViewById(R.id.chart1);
		chart2 = (HorizontalBarChart) view.findViewById(R.id.chart2);
		// Both charts get the same settings.
		chart1.setDoubleTapToZoomEnabled(false);
		chart2.setDoubleTapToZoomEnabled(false);

		chart1.setDrawBarShadow(false);
		chart1.setDrawValueAboveBar(true);
		chart1.setFocusable(false);

		chart1.setDescription("");
		// MPAndroidChart draws value labels only while the number of visible entries stays below
		// this limit.
		chart1.setMaxVisibleValueCount(60);
		chart1.setPinchZoom(false);
		chart1.setDrawGridBackground(false);

		XAxis xl = chart1.getXAxis();
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		xl.setDrawAxisLine(true);
		xl.setDrawGridLines(true);
		xl.setGridLineWidth(0.3f);

		YAxis yl = chart1.getAxisLeft();
		yl.setDrawAxisLine(true);
		yl.setDrawGridLines(true);
		yl.setGridLineWidth(0.3f);

		YAxis yr = chart1.getAxisRight();
		yr.setDrawAxisLine(true);
		// Only the left value axis draws grid lines, so the right axis adds a line without
		// doubling the grid.
		yr.setDrawGridLines(false);

		Legend l = chart1.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setFormSize(8f);
		l.setXEntrySpace(4f);

		chart2.setDrawBarShadow(false);
		chart2.setDrawValueAboveBar(true);
		chart2.setFocusable(false);

		chart2.setDescription("");
		chart2.setMaxVisibleValueCount(60);
		chart2.setPinchZoom(false);
		chart2.setDrawGridBackground(false);

		xl = chart2.getXAxis();
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		xl.setDrawAxisLine(true);
		xl.setDrawGridLines(true);
		xl.setGridLineWidth(0.3f);

		yl = chart2.getAxisLeft();
		yl.setDrawAxisLine(true);
		yl.setDrawGridLines(true);
		yl.setGridLineWidth(0.3f);

		yr = chart2.getAxisRight();
		yr.setDrawAxisLine(true);
		yr.setDrawGridLines(false);

		l = chart2.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setFormSize(8f);
		l.setXEntrySpace(4f);

	}

}
