/*
 * The UI-thread hooks that BaseHttp.post calls: start first, then exactly one of processResp or
 * fail.
 */
package com.quariren.business.data;

public interface TaskCallback {
	/** Runs on the UI thread before the request. */
	void start();

	/** Runs on the UI thread with the reply body. */
	void processResp(String resp);

	/** Runs on the UI thread after an I/O error. */
	void fail();
}
