// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not served to this build:
// what a bar chart shows, the labels (x values) and the data sets whose entries point at them.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {

	private final List<String> mXVals;
	private final List<BarDataSet> mDataSets;
	private float mValueTextSize = 10f;

	public BarData(List<String> xVals, List<BarDataSet> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public List<BarDataSet> getDataSets() {
		return mDataSets;
	}

	/** Size of the value texts, in dp. */
	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public float getValueTextSize() {
		return mValueTextSize;
	}
}
