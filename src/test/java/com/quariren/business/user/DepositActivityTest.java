/*
 * Drives DepositActivity through loading the deposit, choosing a pay type and paying, with the
 * test server recording orders and payment notices. Alipay runs through PayTask, and the result
 * status set with setNextResultStatus decides whether the payment notice reports success. WeChat
 * runs through a PayReq and the WXPayEntryActivity answer screen, which sends the notice itself.
 * The "from" extra decides the title bar: without it the screen offers a skip link, and from "my"
 * it shows a back button. Every ending opens MainTabActivity on tab 2 and finishes the activity.
 */
package com.quariren.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.quariren.business.MainTabActivity;
import com.quariren.business.ServerTest;
import com.quariren.sckb.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zj.foot_city.BaseWebview;
import com.zj.foot_city.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The merchant deposit: GetMerchantDeposit, the pay type, PayMerchantDeposit, Alipay or WeChat, PayNotify. */
public class DepositActivityTest extends ServerTest {

	/**
	 * Resetting the static tab index to 0 lets later checks of 2 show the screen set it. The wait
	 * ends once deposit_money has text, that is when the deposit has loaded.
	 */
	private DepositActivity open(String from) {
		MainTabActivity.CurrentTabIndex = 0;
		Intent intent = new Intent().putExtra("from", from);
		DepositActivity activity = Robolectric.buildActivity(DepositActivity.class, intent).setup().get();
		final TextView money = (TextView) activity.findViewById(R.id.deposit_money);
		waitFor(() -> money.getText().length() > 0);
		return activity;
	}

	/**
	 * Waits until the server has recorded exactly count payment notices, then returns them.
	 */
	private JSONArray notices(int count) {
		waitFor(() -> JSON.parseArray(server.state("notices")).size() == count);
		return JSON.parseArray(server.state("notices"));
	}

	private static int background(DepositActivity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void alipayUnpaidIsNoticedAndDepositStaysUnpaid() {
		DepositActivity activity = open(null);
		assertEquals("￥ 500.00", ((TextView) activity.findViewById(R.id.deposit_money)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.deposit_desc)).getText().toString().contains("500.00元保证金"));
		// upaytps "2,3": Alipay (pay_lay1) and WeChat (pay_lay3); paytp "2" preselected
		assertEquals(View.GONE, activity.findViewById(R.id.pay_lay2).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pay_lay1).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pay_lay3).getVisibility());
		// The selected pay type is drawn with but_bg3 and the others with but_bg1.
		assertEquals(R.drawable.but_bg3, background(activity, R.id.pay_img1));
		activity.findViewById(R.id.pay_lay3).performClick();
		assertEquals(R.drawable.but_bg3, background(activity, R.id.pay_img3));
		assertEquals(R.drawable.but_bg1, background(activity, R.id.pay_img1));

		activity.findViewById(R.id.protocol).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(BaseWebview.class.getName(), web.getComponent().getClassName());
		assertEquals("保证金协议", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").endsWith("deposit_protocol.html"));

		activity.findViewById(R.id.pay_lay1).performClick();
		// With no result status set for PayTask, the payment is reported with rst "-2". The order
		// stays unpaid, yet the main tabs still open.
		activity.findViewById(R.id.btn_pay).performClick();
		JSONObject notice = notices(1).getJSONObject(0);
		assertEquals("-2", notice.getString("rst"));
		// The notice's odcodes is the key of the order in the server's orders state.
		JSONObject order = JSON.parseObject(server.state("orders")).getJSONObject(notice.getString("odcodes"));
		assertEquals("2", order.getString("paytp"));
		assertEquals("0", order.getString("paid"));
		assertEquals("0", JSON.parseObject(server.state("deposit")).getString("paid"));
		assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// no "from": "跳过" opens the main tabs on tab 2
		DepositActivity skip = open("");
		TextView right = (TextView) skip.findViewById(R.id.titlebar_right_text);
		assertEquals("跳过", right.getText().toString());
		right.performClick();
		assertEquals(2, MainTabActivity.CurrentTabIndex);
		assertEquals(MainTabActivity.class.getName(), shadowOf(skip).getNextStartedActivity().getComponent().getClassName());
		assertTrue(skip.isFinishing());
	}

	@Test
	public void alipay9000PaysTheDeposit() {
		// From "my" the skip link is hidden, and the left button carries tit_back as its tag.
		DepositActivity activity = open("my");
		assertEquals(View.GONE, activity.findViewById(R.id.titlebar_right_text).getVisibility());
		assertEquals(R.drawable.tit_back, activity.findViewById(R.id.titlebar_left).getTag());
		// Status "9000" leads to a notice with rst "0", and the server marks the deposit paid.
		PayTask.setNextResultStatus("9000");
		activity.findViewById(R.id.btn_pay).performClick();
		assertEquals("0", notices(1).getJSONObject(0).getString("rst"));
		assertEquals("1", JSON.parseObject(server.state("deposit")).getString("paid"));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, MainTabActivity.CurrentTabIndex);
		assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// paid: a second payment is refused with the server's message
		DepositActivity again = open("my");
		again.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> "保证金已缴纳，无需重复支付".equals(ShadowToast.getTextOfLatestToast()));
		// No activity is started when the server refuses the payment.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void wechatUnpaidIsNoticedByPayEntry() {
		DepositActivity activity = open("my");
		activity.findViewById(R.id.pay_lay3).performClick();
		activity.findViewById(R.id.btn_pay).performClick();
		// Choosing WeChat and pressing pay finishes the deposit screen once the PayReq has been
		// sent.
		waitFor(() -> activity.isFinishing());
		// Only one order exists in this test, so its key is the order code.
		String code = JSON.parseObject(server.state("orders")).keySet().iterator().next();
		assertEquals(code, WXPayEntryActivity.odcds);
		PayReq req = WXAPIFactory.getLastPayReq();
		// The prepayId is the order code prefixed with "wx".
		assertEquals("wx" + code, req.prepayId);
		assertEquals("Sign=WXPay", req.packageValue);

		Intent answer = shadowOf(activity).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Building the answer screen sends the notice, rst "-2" for a cancel, and shows the cancel
		// toast.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		JSONObject notice = notices(1).getJSONObject(0);
		assertEquals(code, notice.getString("odcodes"));
		assertEquals("-2", notice.getString("rst"));
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		// cancelled, as with Alipay: the main tabs open on tab 2
		assertEquals(2, MainTabActivity.CurrentTabIndex);
		assertEquals(MainTabActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", JSON.parseObject(server.state("deposit")).getString("paid"));
	}
}
