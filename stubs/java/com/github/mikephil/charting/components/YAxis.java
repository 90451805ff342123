// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not served to this build:
// a value axis of a chart (left or right). Only the shared axis settings are used.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
