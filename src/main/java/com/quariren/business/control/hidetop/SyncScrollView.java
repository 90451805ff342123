/*
 * ScrollView that reports its vertical offset to one listener, both during touches and while a
 * fling settles after the finger lifts. On release it polls getScrollY, first after 20 ms and then
 * every 5 ms, until two polls agree, calling the listener each time.
 */
package com.quariren.business.control.hidetop;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SyncScrollView extends ScrollView {
	private OnScrollListener onScrollListener;
	private int lastScrollY;
	public SyncScrollView(Context context) {
		super(context,null);
	}
	public SyncScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public SyncScrollView(Context context, AttributeSet attrs) {
		super(context, attrs,0);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(onScrollListener != null){
			lastScrollY = getScrollY();
			onScrollListener.onScroll(lastScrollY);      	
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// The first poll waits 20 ms so the fling has started before comparing offsets.
			handler.sendMessageDelayed(handler.obtainMessage(),20);
			break;
		}
		return super.onTouchEvent(ev);
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollY = SyncScrollView.this.getScrollY();
			// The offset is still changing, so polling continues; equal values end the loop after
			// one last report.
			if(lastScrollY != scrollY){
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(),5);
			}
			if(onScrollListener != null){
				onScrollListener.onScroll(scrollY);   	
			}
		};
	};
	public void setOnScrollListener(OnScrollListener onScrollListener){
		this.onScrollListener = onScrollListener;
	}

}
