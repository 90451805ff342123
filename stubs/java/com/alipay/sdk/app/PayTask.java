// Stand-in for Alipay's SDK PayTask (com.alipay.sdk.app), a billing service not reachable from
// this build. pay() never takes money: it answers at once, in Alipay's result format, that the
// user cancelled ("resultStatus={6001};memo={用户中途取消};result={}"). Only a test's own call to
// setNextResultStatus may make the next answer carry another status (e.g. "9000" or "8000").
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String UNPAID_STATUS = "6001";
	private static volatile String sNextResultStatus;

	private final Activity mActivity;

	public PayTask(Activity activity) {
		mActivity = activity;
	}

	/** For tests only: the status of the next pay() answer; later answers are unpaid again. */
	public static void setNextResultStatus(String resultStatus) {
		sNextResultStatus = resultStatus;
	}

	public String pay(String orderInfo) {
		String status = sNextResultStatus;
		sNextResultStatus = null;
		if (status == null) {
			status = UNPAID_STATUS;
		}
		String memo = UNPAID_STATUS.equals(status) ? "用户中途取消" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}
}
