/*
 * A horizontal pager that holds at most three children. setCurrent rebuilds the window of the
 * current position and its neighbours: it reuses loaded views that stay in the window, asks the
 * adapter for the rest, and scrolls to the current child. A swipe moves scrollX directly and ends
 * in snapToScreen, which runs mScroller through mScrollStep on the main handler and calls
 * setCurrent when the scroll stops. While auto-flow is on, mAutoFlowStep reposts itself every time
 * span. The indicator is told of every switch and every scroll.
 */
package com.quariren.business.control.viewflow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an adapter's views one at a time, side by side, and switches between them with a
 * horizontal swipe or, once startAutoFlowTimer is called, every time span. Only the current view
 * and its two neighbours are children.
 */
public class ViewFlow extends ViewGroup {

	/** Told the view and adapter position shown after every switch (the indicator is one). */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Fling speed in pixels per second (from computeCurrentVelocity(1000)) above which a swipe
	 * moves to the neighbour, however short the drag was.
	 */
	private static final int SNAP_VELOCITY = 600;
	private static final int SNAP_DURATION = 400;

	private Adapter mAdapter;
	/** The children, in adapter order; the first is the view of mFirstIndex. */
	private final List<View> mLoadedViews = new ArrayList<View>();
	/**
	 * The adapter position of the first child. mCurrentIndex - mFirstIndex is the index of the
	 * current child: 0 at position 0, otherwise 1.
	 */
	private int mFirstIndex = 0;
	private int mCurrentIndex = 0;
	/** Position a running snap ends on, -1 when none runs. */
	private int mNextIndex = -1;
	private int mSideBuffer = 0;
	private FlowIndicator mIndicator;
	private long mTimeSpan = 3000;
	/**
	 * Set by startAutoFlowTimer and never cleared, so the timer restarts on each attach and after
	 * each touch.
	 */
	private boolean mAutoFlow = false;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			// This drives the snap by hand. Once the scroller is done, setCurrent rebuilds the
			// children around the target. A drag that cancelled the snap has set mNextIndex to -1,
			// so nothing changes.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				mHandler.postDelayed(this, 16);
			} else if (mNextIndex >= 0) {
				setCurrent(mNextIndex);
			}
		}
	};

	private final Runnable mAutoFlowStep = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null && mAdapter.getCount() > 1 && !mDragging) {
				if (mCurrentIndex + 1 < mAdapter.getCount()) {
					snapToScreen(mCurrentIndex + 1);
				} else {
					// At the last position, the flow jumps straight back to position 0 with no
					// animation.
					setSelection(0);
				}
			}
			// The step reposts even when it skipped a turn (no adapter, one view, or a drag), so
			// the timer runs until it is removed.
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Shows the adapter's first view. */
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// The old views are dropped first, so setCurrent cannot reuse views from the previous
		// adapter.
		mLoadedViews.clear();
		removeAllViews();
		mFirstIndex = 0;
		setSelection(0);
	}

	/**
	 * The number of distinct views the flow goes round: the callers' adapters report
	 * Integer.MAX_VALUE and repeat their list, so they set it to the list's size. The indicator
	 * draws this many circles.
	 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	/** The side buffer when set, else the adapter's count. */
	public int getViewsCount() {
		if (mSideBuffer > 0) {
			return mSideBuffer;
		}
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	public int getSelectedItemPosition() {
		return mCurrentIndex;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
		if (!mLoadedViews.isEmpty()) {
			// mCurrentIndex - mFirstIndex picks the current child, so an indicator set after the
			// adapter still gets the shown view at once.
			mIndicator.onSwitched(mLoadedViews.get(mCurrentIndex - mFirstIndex), mCurrentIndex);
		}
	}

	/** Milliseconds between two automatic switches. */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	/** Shows the view of this adapter position at once. */
	public void setSelection(int position) {
		mHandler.removeCallbacks(mScrollStep);
		mScroller.forceFinished(true);
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Out-of-range positions are clamped: -3 gives 0, and 9 with 5 views gives 4.
		setCurrent(Math.max(0, Math.min(position, mAdapter.getCount() - 1)));
	}

	/** Turns to the next view every time span, until the flow leaves the window. */
	public void startAutoFlowTimer() {
		mAutoFlow = true;
		mHandler.removeCallbacks(mAutoFlowStep);
		if (isAttachedToWindow()) {
			mHandler.postDelayed(mAutoFlowStep, mTimeSpan);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			mHandler.removeCallbacks(mAutoFlowStep);
			mHandler.postDelayed(mAutoFlowStep, mTimeSpan);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mAutoFlowStep);
	}

	/** Makes position the current view, keeping its neighbours as the only other children. */
	private void setCurrent(int position) {
		mNextIndex = -1;
		// The window is clamped to the adapter. With 5 views, position 0 loads 0..1, position 2
		// loads 1..3, and position 4 loads 3..4.
		int first = Math.max(0, position - 1);
		int last = Math.min(mAdapter.getCount() - 1, position + 1);
		List<View> views = new ArrayList<View>();
		for (int i = first; i <= last; i++) {
			// A view already loaded for adapter position i is kept, so neighbours survive a
			// one-step move without being requested again; new views are asked for with no view to
			// convert.
			int old = i - mFirstIndex;
			if (old >= 0 && old < mLoadedViews.size()) {
				views.add(mLoadedViews.get(old));
			} else {
				views.add(mAdapter.getView(i, null, this));
			}
		}
		removeAllViews();
		mLoadedViews.clear();
		mLoadedViews.addAll(views);
		for (View view : views) {
			addView(view);
		}
		mFirstIndex = first;
		mCurrentIndex = position;
		// This jumps with no animation. Before the first layout getWidth() is 0, and onLayout
		// later sets the right offset.
		scrollTo((position - first) * getWidth(), 0);

		if (mIndicator != null) {
			mIndicator.onSwitched(mLoadedViews.get(position - first), position);
		}
	}

	private void snapToScreen(int position) {
		mNextIndex = position;
		// The distance from the current scroll to the target child's left edge. Example: width
		// 400, first index 1, target 3, scrollX 400 gives dx = 2*400 - 400 = 400.
		int dx = (position - mFirstIndex) * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
		mHandler.removeCallbacks(mScrollStep);
		mHandler.post(mScrollStep);
	}

	private void snapToDestination() {
		int width = Math.max(1, getWidth());
		// Rounds scrollX to the nearest child: with width 400 and scrollX 620, (620 + 200) / 400 =
		// 2. Math.max(1, …) avoids dividing by zero before layout.
		int child = (getScrollX() + width / 2) / width;
		child = Math.max(0, Math.min(child, mLoadedViews.size() - 1));
		snapToScreen(mFirstIndex + child);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every child gets exactly the full width. The height follows the tallest child unless the
		// parent fixes or caps it.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// A relayout, such as a size change, re-aligns the scroll to the current child, but not
		// while a drag or snap is moving it.
		if (mScroller.isFinished() && !mDragging) {
			scrollTo((mCurrentIndex - mFirstIndex) * width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	/** True while there is a view on that side, so a parent ViewPager leaves the swipe to the flow. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (mAdapter == null || mLoadedViews.isEmpty()) {
			return false;
		}
		return direction < 0 ? mCurrentIndex > 0 : mCurrentIndex < mAdapter.getCount() - 1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mDragging = false;
			trackVelocity(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				startDrag(ev.getX());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		// Once a move passes the touch slop, returning true takes the gesture from the children;
		// taps below the slop still reach them.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mLoadedViews.isEmpty()) {
			return false;
		}
		trackVelocity(ev);
		float x = ev.getX();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mLastMotionX) > mTouchSlop) {
				startDrag(x);
			}
			if (mDragging) {
				// Dragging is limited to the loaded children, so the scroll stays between the
				// first and last of at most three.
				int max = (mLoadedViews.size() - 1) * getWidth();
				int scrollX = getScrollX() + (int) (mLastMotionX - x);
				scrollTo(Math.max(0, Math.min(scrollX, max)), 0);
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// A positive velocity is a rightward fling and goes back one view. Slower releases
				// go to whichever child is mostly visible.
				if (velocityX > SNAP_VELOCITY && mCurrentIndex > 0) {
					snapToScreen(mCurrentIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentIndex < mAdapter.getCount() - 1) {
					snapToScreen(mCurrentIndex + 1);
				} else {
					snapToDestination();
				}
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				snapToDestination();
			}
			endTouch();
			break;
		}
		return true;
	}

	/** A horizontal drag has begun: it stops a running snap and the timer until the finger lifts. */
	private void startDrag(float x) {
		mDragging = true;
		mLastMotionX = x;
		mHandler.removeCallbacks(mScrollStep);
		mScroller.forceFinished(true);
		mNextIndex = -1;
		mHandler.removeCallbacks(mAutoFlowStep);
		if (getParent() != null) {
			// This stops a parent such as a ScrollView or ViewPager from taking the rest of the
			// gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		// The timer restarts a full time span after the finger lifts, not on its old schedule.
		if (mAutoFlow && isAttachedToWindow()) {
			mHandler.removeCallbacks(mAutoFlowStep);
			mHandler.postDelayed(mAutoFlowStep, mTimeSpan);
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}
}
