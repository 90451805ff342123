/*
 * First password-recovery step: the user enters a phone number and sendVer requests a verification
 * code for it. On success it shows a toast, opens ForgetPasswordStep2 with the number in the
 * "phone" extra, sets the static ForgetPasswordStep2.ifsend to 60 and closes. onClick opens step 2
 * directly, without the extra.
 */
package com.quariren.business.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quariren.business.BaseActivity;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.DialogUtil;
import com.quariren.sckb.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordStep1 extends BaseActivity implements View.OnClickListener {

	EditText phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgotpwd1);
		phone = (EditText) findViewById(R.id.phone);
		setTopText("找回密码");
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Starts step 2 without a "phone" extra.
		startActivity(new Intent(this, ForgetPasswordStep2.class));
	}

	public void sendVer(View v) {
		// Only an exactly empty field is rejected; spaces or a malformed number still go to the
		// server.
		if (phone.getText().toString().equals("")) {
			Toast.makeText(ForgetPasswordStep1.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			new DataUtil().GetIdentifyingCode(phone.getText().toString(), new TaskCallback() {

				Dialog dialog;

				@Override
				public void start() {
					dialog = DialogUtil.showProgressDialog(ForgetPasswordStep1.this, "", "正在获取验证码...");
				}

				@Override
				public void processResp(String resp) {
					dialog.dismiss();
					try {
						JSONObject obj = new JSONObject(resp);
						if (obj.getInt("result") == 0) {
							Toast.makeText(ForgetPasswordStep1.this, "已向" + phone.getText().toString() + "发送验证码",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(ForgetPasswordStep1.this, ForgetPasswordStep2.class);
							intent.putExtra("phone", phone.getText().toString());
							startActivity(intent);
							// startActivity only queues the launch, so this static value is set
							// before step 2 is created.
							ForgetPasswordStep2.ifsend = 60;
							finish();
						} else {
							// On a non-zero result the server's "data" text is shown and the user
							// stays on this step to retry.
							Toast.makeText(ForgetPasswordStep1.this, obj.getString("data"), Toast.LENGTH_SHORT).show();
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

}
