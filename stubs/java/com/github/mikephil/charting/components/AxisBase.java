// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not served to this build:
// the settings both chart axes share. The setters only keep their values.
package com.github.mikephil.charting.components;

public abstract class AxisBase {

	protected boolean mDrawAxisLine = true;
	protected boolean mDrawGridLines = true;
	protected float mGridLineWidth = 1f;

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public void setGridLineWidth(float width) {
		mGridLineWidth = width;
	}
}
