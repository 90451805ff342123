/*
 * Covers the forgotten-password flow. Step 1 asks the server for a code for the phone entered,
 * starts step 2 with that phone, and sets the static ForgetPasswordStep2.ifsend counter to 60.
 * Step 2 counts it down once a second on the main looper, with its resend button disabled until it
 * reaches 0. The second test covers an empty phone, a phone the server does not know, and the link
 * that opens step 2 without a phone.
 */
package com.quariren.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.quariren.business.ServerTest;
import com.quariren.sckb.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password: Member/GetIdentifyingCode from step 1, then step 2's count down. */
public class ForgetPasswordStep1Test extends ServerTest {

	/** The forgotpwd1 content: phone, the sendVer button, the onClick link. */
	private static ViewGroup form(ForgetPasswordStep1 activity) {
		// Child 1 is taken as the send button and child 2 as the link, so reordering that layout's
		// children would break these tests.
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.titlebar_content)).getChildAt(0);
	}

	private JSONArray codes() {
		return JSON.parseArray(server.state("codes"));
	}

	@Test
	public void codeSentOpensStep2Counting() {
		ForgetPasswordStep1 activity = Robolectric.buildActivity(ForgetPasswordStep1.class).setup().get();
		((EditText) activity.findViewById(R.id.phone)).setText("13800138000");
		form(activity).getChildAt(1).performClick();
		// Step 2 is started only after the server answers, so the test waits for it before reading
		// the codes.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("13800138000", codes().getJSONObject(0).getString("acc"));
		assertEquals("已向13800138000发送验证码", ShadowToast.getTextOfLatestToast());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ForgetPasswordStep2.class.getName(), intent.getComponent().getClassName());
		assertEquals("13800138000", intent.getStringExtra("phone"));
		assertEquals(60, ForgetPasswordStep2.ifsend);
		assertTrue(activity.isFinishing());

		ForgetPasswordStep2 step2 = Robolectric.buildActivity(ForgetPasswordStep2.class, intent).setup().get();
		assertEquals("13800138000", ((TextView) step2.findViewById(R.id.phone_text)).getText().toString());
		Button resend = (Button) step2.findViewById(R.id.btn_resend);
		assertFalse(resend.isEnabled());
		// One second of idle time runs one tick, so 60 becomes 59 and the button shows 59.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒后重新发送", resend.getText().toString());
		// The remaining 59 seconds bring ifsend to 0, which enables resend.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals(0, ForgetPasswordStep2.ifsend);
		assertTrue(resend.isEnabled());
		// at 0 the code may be asked for again, which restarts the count
		resend.performClick();
		waitFor(() -> codes().size() == 2);
		waitFor(() -> ForgetPasswordStep2.ifsend == 60);
		assertFalse(resend.isEnabled());
	}

	@Test
	public void emptyPhoneSendsNothing() {
		ForgetPasswordStep1 activity = Robolectric.buildActivity(ForgetPasswordStep1.class).setup().get();
		// The empty phone is refused before any request; settle then lets the test confirm that no
		// code reached the server.
		form(activity).getChildAt(1).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(0, codes().size());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// an unknown phone: the server's message
		((EditText) activity.findViewById(R.id.phone)).setText("13900000000");
		form(activity).getChildAt(1).performClick();
		waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// "已有验证码" (onClick from the layout): step 2 without a phone
		form(activity).getChildAt(2).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ForgetPasswordStep2.class.getName(), intent.getComponent().getClassName());
		assertNull(intent.getStringExtra("phone"));
	}
}
