// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not served to this build:
// a labelled list of bars.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {

	private final List<BarEntry> mYVals;
	private final String mLabel;

	public BarDataSet(List<BarEntry> yVals, String label) {
		mYVals = yVals;
		mLabel = label;
	}

	public List<BarEntry> getYVals() {
		return mYVals;
	}

	public String getLabel() {
		return mLabel;
	}
}
