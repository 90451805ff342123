// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), not served to this build:
// a horizontal bar chart. It keeps the BarData it is given and draws one plain bar per entry,
// with the entry's label on the left and its value after the bar. The first label (x index 0)
// is the bottom row, as in the library. Zoom, legend and animation settings are only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class HorizontalBarChart extends View {

	private BarData mData;
	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();
	private final Legend mLegend = new Legend();

	private boolean mDoubleTapToZoomEnabled = true;
	private boolean mDrawBarShadow = false;
	private boolean mDrawValueAboveBar = true;
	private String mDescription = "";
	private int mMaxVisibleValueCount = 100;
	private boolean mPinchZoom = false;
	/**
	 * onDraw reads none of these flags, nor the description. The library draws the description
	 * and, when enabled, a grid background, and places or hides value labels by these settings;
	 * this stub always draws each value after its bar.
	 */
	private boolean mDrawGridBackground = true;

	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();

	public HorizontalBarChart(Context context) {
		this(context, null);
	}

	public HorizontalBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBarPaint.setColor(0xFFFF8844);
		mTextPaint.setColor(0xFF222222);
		mLinePaint.setColor(Color.GRAY);
	}

	public void setData(BarData data) {
		mData = data;
		invalidate();
	}

	/** The data last given to setData, null after clear(). */
	public BarData getData() {
		return mData;
	}

	public void clear() {
		mData = null;
		invalidate();
	}

	/** No animation here: the bars are drawn at once. */
	public void animateY(int durationMillis) {
		invalidate();
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		mDoubleTapToZoomEnabled = enabled;
	}

	public void setDrawBarShadow(boolean enabled) {
		mDrawBarShadow = enabled;
	}

	public void setDrawValueAboveBar(boolean enabled) {
		mDrawValueAboveBar = enabled;
	}

	public void setDescription(String desc) {
		mDescription = desc;
	}

	public void setMaxVisibleValueCount(int count) {
		mMaxVisibleValueCount = count;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoom = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no data this stub draws nothing, where the library shows its no-data message.
		if (mData == null || mData.getXVals() == null || mData.getXVals().isEmpty()) {
			return;
		}
		List<String> labels = mData.getXVals();
		float density = getResources().getDisplayMetrics().density;
		float gap = 4 * density;
		int rows = labels.size();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float width = getWidth() - getPaddingRight() - left;
		float rowHeight = (getHeight() - getPaddingBottom() - top) / rows;

		float max = 0;
		for (BarDataSet set : mData.getDataSets()) {
			for (BarEntry e : set.getYVals()) {
				max = Math.max(max, e.getVal());
			}
		}
		if (max <= 0) {
			max = 1;
		}

		mTextPaint.setTextSize(12 * density);
		float labelWidth = 0;
		for (String label : labels) {
			labelWidth = Math.max(labelWidth, mTextPaint.measureText(label));
		}
		float axisX = left + labelWidth + gap;
		mTextPaint.setTextSize(mData.getValueTextSize() * density);
		float valueWidth = mTextPaint.measureText(format(max)) + gap;
		float barSpace = Math.max(0, width - (axisX - left) - valueWidth);

		mTextPaint.setTextSize(12 * density);
		for (int i = 0; i < rows; i++) {
			float centerY = top + (rows - 1 - i + 0.5f) * rowHeight;
			canvas.drawText(labels.get(i), left, centerY + mTextPaint.getTextSize() / 3, mTextPaint);
		}
		// This is the only axis line drawn. XAxis and YAxis settings never reach it, while the
		// library draws its axes and grid lines from them.
		canvas.drawLine(axisX, top, axisX, top + rows * rowHeight, mLinePaint);

		mTextPaint.setTextSize(mData.getValueTextSize() * density);
		for (BarDataSet set : mData.getDataSets()) {
			for (BarEntry e : set.getYVals()) {
				float centerY = top + (rows - 1 - e.getXIndex() + 0.5f) * rowHeight;
				float right = axisX + barSpace * Math.max(0, e.getVal()) / max;
				canvas.drawRect(axisX, centerY - rowHeight * 0.3f, right, centerY + rowHeight * 0.3f,
						mBarPaint);
				canvas.drawText(format(e.getVal()), right + gap,
						centerY + mTextPaint.getTextSize() / 3, mTextPaint);
			}
		}
	}

	private static String format(float value) {
		if (value == (long) value) {
			return String.valueOf((long) value);
		}
		return String.valueOf(value);
	}
}
