/*
 * Plain ScrollView with only the layout-inflation constructor; it adds no behaviour of its own.
 */
package com.zj.foot_city.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view that holds the statistics pages' charts.
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
