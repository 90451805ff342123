/*
 * Builds its tabs as TextViews in one horizontal LinearLayout inside the scroll view. setViewPager
 * must run first, since it stores the listener that click calls. select records currentIndex,
 * recolours every title and invalidates. onDraw then paints the indicator under the child at
 * currentIndex, so the title colour and the line always follow the same index.
 */
package com.zj.foot_city.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal strip of tabs, one per title. The selected tab's title is orange with an orange
 * line under it; tapping a tab selects it and tells the OnTabClickListener.
 */
public class PagerSlidingTabStrip_new extends HorizontalScrollView {

	public interface OnTabClickListener {
		/** index is the position of the tab in the titles given to setViewPager. */
		public void click(int index);
	}

	/**
	 * ARGB colours; the selected colour also paints the indicator line.
	 */
	private static final int SELECTED_COLOR = 0xFFFF4400;
	private static final int NORMAL_COLOR = 0xFF222222;

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final float density;
	private OnTabClickListener listener;
	private int currentIndex = 0;

	public PagerSlidingTabStrip_new(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		// Stretches the tab container to the strip's full width when the tabs together are
		// narrower.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A view group skips onDraw by default; without this line the indicator would never be
		// drawn.
		setWillNotDraw(false);
		indicatorPaint.setColor(SELECTED_COLOR);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * Replaces the tabs with one per title and selects the first without calling the listener: the
	 * caller shows the first tab's content itself.
	 */
	public void setViewPager(String[] titles, OnTabClickListener listener) {
		this.listener = listener;
		tabsContainer.removeAllViews();
		// 12dp of side padding in pixels, so 24px at a density of 2.
		int pad = (int) (12 * density);
		for (int i = 0; i < titles.length; i++) {
			// Copied to a final local so each tab's listener keeps its own index.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(pad, 0, pad, 0);
			tab.setSingleLine(true);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click(index);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		select(0);
		scrollTo(0, 0);
	}

	/** Selects the tab at index, brings it into view and calls the listener with index. */
	public void click(int index) {
		select(index);
		View tab = tabsContainer.getChildAt(index);
		// Centres the tab. A 100px tab at left 300 in a 400px strip scrolls to 300 - 150 = 150,
		// and smoothScrollTo clamps targets that fall below 0 or past the end.
		smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		// setViewPager must have set a listener before any click.
		listener.click(index);
	}

	private void select(int index) {
		currentIndex = index;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i))
					.setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentIndex);
		// There is nothing to underline before any tabs exist, or when currentIndex is past the
		// last tab.
		if (tab == null) {
			return;
		}
		// The line is 2dp tall and spans the selected tab's width along the strip's bottom edge.
		float lineHeight = 2 * density;
		canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(),
				indicatorPaint);
	}
}
