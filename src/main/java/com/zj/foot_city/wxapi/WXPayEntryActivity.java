/*
 * Receives the WeChat SDK's payment result through handleIntent, which calls onResp. onResp sends
 * the outcome and the static odcds to PayNotify, shows a toast, opens MainTabActivity and
 * finishes. The PayNotify callback ignores every answer, so navigation never waits on the report.
 */
package com.zj.foot_city.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quariren.business.MainTabActivity;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's answer to a payment and reports it with Order/PayNotify, as DepositActivity
 * does for Alipay.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/** The order codes being paid; DepositActivity sets them before it sends the PayReq. */
	public static String odcds;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current when an existing instance is reused.
		setIntent(intent);
		// A reused instance receives its result here rather than in onCreate.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * errCode 0 is paid and reports "0", -2 is cancelled and reports "-2", anything else reports
	 * "-1". As DepositActivity does for Alipay, paid and cancelled open the main tabs on tab 2,
	 * anything else opens them with "type" "2".
	 */
	@Override
	public void onResp(BaseResp resp) {
		String rst;
		if (resp.errCode == 0) {
			rst = "0";
		} else if (resp.errCode == -2) {
			rst = "-2";
		} else {
			rst = "-1";
		}
		// odcds is static, so it is null here unless it was set earlier in this same process.
		new DataUtil().PayNotify(odcds, rst, new TaskCallback() {

			@Override
			public void start() {
			}

			@Override
			public void processResp(String resp) {
			}

			@Override
			public void fail() {
			}
		}, this);

		Intent intent = new Intent(this, MainTabActivity.class);
		if (resp.errCode == 0) {
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			// Set before startActivity so the value is already in place when the main tabs open.
			MainTabActivity.CurrentTabIndex = 2;
		} else if (resp.errCode == -2) {
			Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
			MainTabActivity.CurrentTabIndex = 2;
		} else {
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			intent.putExtra("type", "2");
		}
		startActivity(intent);
		// This activity sets no content view; finishing it keeps it out of the back stack.
		finish();
	}
}
