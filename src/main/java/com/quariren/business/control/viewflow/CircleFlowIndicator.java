/*
 * Draws a row of circles for a ViewFlow. ViewFlow.setFlowIndicator calls setViewFlow, and every
 * switch calls onSwitched; both store the new state and recount through getViewsCount. A changed
 * count triggers a new layout, and every call triggers a redraw. onDraw centres the row and fills
 * the circle at the position modulo the count, so an adapter that repeats its list still lights
 * the right circle.
 */
package com.quariren.business.control.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per view of its ViewFlow (ViewFlow.getViewsCount()), in a centred row; the circle of
 * the view shown is filled, the others are outlines.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private ViewFlow mViewFlow;
	private int mCurrent = 0;
	private int mCount = 0;
	private final float mRadius;
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// The radius is 4 dp. Each circle is 2r wide with a gap of r, so each step along the row
		// is 3r.
		mRadius = 4 * density;
		mActivePaint.setStyle(Paint.Style.FILL);
		mActivePaint.setColor(0xFFFFFFFF);
		mInactivePaint.setStyle(Paint.Style.STROKE);
		mInactivePaint.setStrokeWidth(density);
		mInactivePaint.setColor(0xFFFFFFFF);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		updateCount();
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrent = position;
		updateCount();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}

	/** The circle shown filled: the current position within the flow's distinct views. */
	public int getCurrent() {
		// The modulo keeps a position beyond the list inside the circles: with 5 views, position 7
		// fills circle 2.
		return mCount == 0 ? 0 : mCurrent % mCount;
	}

	private void updateCount() {
		int count = mViewFlow == null ? 0 : mViewFlow.getViewsCount();
		if (count != mCount) {
			mCount = count;
			requestLayout();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight()
				+ (int) (mCount * 2 * mRadius + Math.max(0, mCount - 1) * mRadius) + 2;
		int height = getPaddingTop() + getPaddingBottom() + (int) (2 * mRadius) + 2;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCount == 0) {
			return;
		}
		float rowWidth = mCount * 2 * mRadius + (mCount - 1) * mRadius;
		// Left padding plus half the spare width centres the row; adding mRadius moves x to the
		// first circle's centre.
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + mRadius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		int current = getCurrent();
		for (int i = 0; i < mCount; i++) {
			canvas.drawCircle(x, y, mRadius, i == current ? mActivePaint : mInactivePaint);
			x += 3 * mRadius;
		}
	}
}
