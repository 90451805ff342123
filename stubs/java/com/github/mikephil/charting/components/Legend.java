// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not served to this build:
// the chart legend. The setters only keep their values; the stand-in chart draws no legend.
package com.github.mikephil.charting.components;

public class Legend {

	public enum LegendPosition {
		/**
		 * The library's enum also has RIGHT_OF_CHART and other positions.
		 */
		BELOW_CHART_LEFT
	}

	private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
	private float mFormSize = 8f;
	private float mXEntrySpace = 6f;

	public void setPosition(LegendPosition pos) {
		mPosition = pos;
	}

	public void setFormSize(float size) {
		mFormSize = size;
	}

	public void setXEntrySpace(float space) {
		mXEntrySpace = space;
	}
}
