/*
 * Receives the vertical scroll offset that SyncScrollView reports.
 */
package com.quariren.business.control.hidetop;

public interface OnScrollListener {
	public void onScroll(int scrollY);
}
