/*
 * Runs a backend POST off the UI thread. post merges the session values from Configuration with
 * the call's own params and calls start on the caller's thread. It then sends the map as one JSON
 * text part on a new thread and posts the result back to the main looper. There, processResp gets
 * the UTF-8 body, or fail runs if sending threw. Each call makes its own thread; calls share only
 * the main handler.
 */
package com.quariren.business.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.quariren.business.App;
import com.quariren.business.config.Configuration;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Sends every backend call as DataUtil.EditGoodsV2 does, through HttpPostUtil. */
public class BaseHttp {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final Activity activity;

	private BaseHttp(Activity activity) {
		this.activity = activity;
	}

	public static BaseHttp get(Activity activity) {
		return new BaseHttp(activity);
	}

	public void post(final String url, Map<String, String> params, final TaskCallback callback) {
		final Map<String, String> mapping = new HashMap<String, String>();
		mapping.put("acc", Configuration.ACC);
		mapping.put("sid", Configuration.getSID());
		mapping.put("appv", App.getAppVersionName());
		mapping.put("dt", Configuration.DT);
		mapping.put("city", Configuration.CURRENTCITY);
		// A call's own params (e.g. "acc" of GetIdentifyingCode) win over the session's.
		mapping.putAll(params);
		callback.start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					HttpPostUtil http = new HttpPostUtil(url);
					http.addTextParameter(JSON.toJSONString(mapping));
					body = new String(http.send(), StandardCharsets.UTF_8);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Null marks any exception, including an HTTP error status that makes
				// getInputStream throw.
				final String resp = body;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (resp == null) {
							callback.fail();
						} else {
							callback.processResp(resp);
						}
					}
				});
			}
		}).start();
	}
}
