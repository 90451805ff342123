// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not served to this build:
// the x axis (the label axis of a horizontal bar chart). The position is only kept.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

	public enum XAxisPosition {
		/**
		 * The library's enum also has TOP and BOTH_SIDED, among others.
		 */
		BOTTOM
	}

	private XAxisPosition mPosition = XAxisPosition.BOTTOM;

	public void setPosition(XAxisPosition pos) {
		mPosition = pos;
	}
}
