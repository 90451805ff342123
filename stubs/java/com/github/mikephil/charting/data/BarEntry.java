// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not served to this build:
// one bar, its value and the index of its label in BarData's x values.
package com.github.mikephil.charting.data;

public class BarEntry {

	private final float mVal;
	private final int mXIndex;

	public BarEntry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() {
		return mVal;
	}

	public int getXIndex() {
		return mXIndex;
	}
}
