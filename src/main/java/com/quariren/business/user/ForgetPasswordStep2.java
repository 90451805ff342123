/*
 * Lets the user ask again for a recovery code for the phone passed in the intent. The static
 * ifsend holds the seconds left and outlives the screen. countdown lowers it each second through
 * handler, and showCount turns it into the button's label and enabled state. A successful resend
 * sets ifsend back to 60 and restarts the single countdown chain.
 */
package com.quariren.business.user;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quariren.business.BaseActivity;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.DialogUtil;
import com.quariren.sckb.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of password recovery. It shows the phone the code was sent to and counts ifsend
 * seconds down; only at 0 may the code be asked for again.
 */
public class ForgetPasswordStep2 extends BaseActivity {

	/**
	 * Seconds left before the code may be sent again. ForgetPasswordStep1 sets it to 60 when it
	 * opens this screen.
	 */
	public static int ifsend = 0;

	String phone;
	TextView phone_text;
	Button btn_resend;
	/**
	 * Created on the thread that builds the activity, so countdown runs on the UI thread, where it
	 * can touch the button.
	 */
	Handler handler = new Handler();

	/** Takes one second off ifsend and comes back a second later until it reaches 0. */
	Runnable countdown = new Runnable() {

		@Override
		public void run() {
			// Guarded so the value never drops below 0.
			if (ifsend > 0) {
				ifsend--;
			}
			showCount();
			if (ifsend > 0) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_step2);
		setTopText("找回密码");
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		phone = getIntent().getStringExtra("phone");
		phone_text = (TextView) findViewById(R.id.phone_text);
		btn_resend = (Button) findViewById(R.id.btn_resend);
		phone_text.setText(phone);
		btn_resend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendVer();
			}
		});
		// The label is set from ifsend before any tick: a count left at 42 from an earlier visit
		// shows 42 and keeps counting down.
		showCount();
		if (ifsend > 0) {
			handler.postDelayed(countdown, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the chain so no tick touches a finished screen's button; ifsend keeps its value
		// for the next visit.
		handler.removeCallbacks(countdown);
	}

	private void showCount() {
		if (ifsend > 0) {
			btn_resend.setText(ifsend + "秒后重新发送");
			btn_resend.setEnabled(false);
		} else {
			btn_resend.setText("重新发送");
			btn_resend.setEnabled(true);
		}
	}

	private void sendVer() {
		new DataUtil().GetIdentifyingCode(phone, new TaskCallback() {

			Dialog dialog;

			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(ForgetPasswordStep2.this, "", "正在获取验证码...");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				try {
					JSONObject obj = new JSONObject(resp);
					if (obj.getInt("result") == 0) {
						Toast.makeText(ForgetPasswordStep2.this, "已向" + phone + "发送验证码",
								Toast.LENGTH_SHORT).show();
						// The count starts again from 60.
						ifsend = 60;
						showCount();
						// Removed first so only one chain runs; two chains would take two seconds
						// off per second.
						handler.removeCallbacks(countdown);
						handler.postDelayed(countdown, 1000);
					} else {
						// A non-zero result shows the server's message and leaves the count as it
						// is.
						Toast.makeText(ForgetPasswordStep2.this, obj.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void fail() {
				dialog.dismiss();
			}
		}, this);
	}

}
