/*
 * Lets a merchant pay a deposit with one of three payment options. onCreate binds the views, sets
 * the top-bar action from the "from" extra, wires the option rows and the pay button, then calls
 * LoadInfo to fetch the description, amount, preselected type and allowed types. mPayType is
 * shared by the row listeners, LoadInfo and submit. On pay, submit sends mPayType; for type "2"
 * the returned order string goes to an Alipay PayTask in pay, and for "3" the WeChat parameters go
 * to paywx. After an Alipay result, pay reports the outcome through PayNotify and opens
 * MainTabActivity, except when the result is pending.
 */
package com.quariren.business.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.quariren.business.BaseActivity;
import com.quariren.business.MainTabActivity;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.shopingcard.PayResult;
import com.quariren.business.util.DialogUtil;
import com.quariren.sckb.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zj.foot_city.BaseWebview;
import com.zj.foot_city.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositActivity extends BaseActivity {

	/**
	 * Read from the "from" extra: null or empty adds a skip action, "my" adds a back button, and
	 * any other value adds neither.
	 */
	String mFromPage = "";
	/**
	 * Codes do not follow row order: pay_lay1 sets "2", pay_lay2 sets "1" and pay_lay3 sets "3".
	 * The field stays "" until LoadInfo succeeds or a row is tapped.
	 */
	String mPayType = "";

	TextView tvDepositDesc;
	TextView tvDepositMoney;

	LinearLayout pay_lay1, pay_lay2,pay_lay3;

	ImageView pay_img1;
	ImageView pay_img2;
	ImageView pay_img3;

	Button btn_pay;
	
	TextView protocol;

	/**
	 * Created in submit only for type "3", and used afterwards by paywx.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_deposit);
		setTopText("保证金");
		tvDepositDesc = (TextView) findViewById(R.id.deposit_desc);
		tvDepositMoney = (TextView) findViewById(R.id.deposit_money);

		pay_img1 = (ImageView) findViewById(R.id.pay_img1);
		pay_img2 = (ImageView) findViewById(R.id.pay_img2);
		pay_img3 = (ImageView) findViewById(R.id.pay_img3);

		pay_lay1 = (LinearLayout) findViewById(R.id.pay_lay1);
		pay_lay2 = (LinearLayout) findViewById(R.id.pay_lay2);
		pay_lay3 = (LinearLayout) findViewById(R.id.pay_lay3);

		btn_pay = (Button) findViewById(R.id.btn_pay);
		protocol = (TextView) findViewById(R.id.protocol);

		mFromPage = getIntent().getStringExtra("from");

		if (mFromPage == null || "".equals(mFromPage)) {
			setRightText("跳过", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The static tab index is set to 2 before MainTabActivity starts, and this
					// screen closes so back does not return to it.
					MainTabActivity.CurrentTabIndex = 2;
					startActivity(new Intent(DepositActivity.this,
							MainTabActivity.class));
					finish();
				}
			});
		} else if ("my".equals(mFromPage)) {
			setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		// Each row listener sets its own image to but_bg3 and the other two to but_bg1, then
		// stores its type code.
		pay_lay1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay_img1.setBackgroundResource(R.drawable.but_bg3);
				pay_img2.setBackgroundResource(R.drawable.but_bg1);
				pay_img3.setBackgroundResource(R.drawable.but_bg1);
				mPayType = "2";
			}
		});

		pay_lay2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay_img2.setBackgroundResource(R.drawable.but_bg3);
				pay_img1.setBackgroundResource(R.drawable.but_bg1);
				pay_img3.setBackgroundResource(R.drawable.but_bg1);
				mPayType = "1";
			}
		});
		
		pay_lay3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay_img2.setBackgroundResource(R.drawable.but_bg1);
				pay_img1.setBackgroundResource(R.drawable.but_bg1);
				pay_img3.setBackgroundResource(R.drawable.but_bg3);
				mPayType = "3";
			}
		});

		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		protocol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DepositActivity.this, BaseWebview.class);
				intent.putExtra("url", "http://www.merchant.example/app/about/deposit_protocol.html");
				intent.putExtra("title", "保证金协议");
				startActivity(intent);
			}
		});
		// Called last, because its callback writes into the views and mPayType set up above.
		LoadInfo();
	}

	private void LoadInfo() {
		new DataUtil().GetMerchantDeposit(new TaskCallback() {
			
			Dialog dialog;
			
			@Override
			public void start() {
				// Shown in start and dismissed in both processResp and fail.
				dialog = DialogUtil.showProgressDialog(DepositActivity.this, "", "");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				try {
					JSONObject obj = new JSONObject(resp);
					// Compares result as the string "0", unlike the integer check used elsewhere.
					if (obj.getString("result").equals("0")) {
						obj = obj.getJSONObject("data");

						tvDepositDesc.setText(obj.getString("desc"));
						tvDepositMoney.setText("￥ " + obj.getString("paymny"));

						String upaytps = obj.getString("upaytps");
						
						// The option preselected by the server. Any value other than "1", "2" or
						// "3" highlights the first option and selects its type, "2".
						mPayType = obj.getString("paytp");
						if (mPayType.equals("1")) {
							pay_img2.setBackgroundResource(R.drawable.but_bg3);
							pay_img1.setBackgroundResource(R.drawable.but_bg1);
							pay_img3.setBackgroundResource(R.drawable.but_bg1);
						}else if (mPayType.equals("2")) {
							pay_img1.setBackgroundResource(R.drawable.but_bg3);
							pay_img2.setBackgroundResource(R.drawable.but_bg1);
							pay_img3.setBackgroundResource(R.drawable.but_bg1);
						}else if (mPayType.equals("3")) {
							pay_img1.setBackgroundResource(R.drawable.but_bg1);
							pay_img2.setBackgroundResource(R.drawable.but_bg1);
							pay_img3.setBackgroundResource(R.drawable.but_bg3);
						}else{
							mPayType = "2";
							pay_img1.setBackgroundResource(R.drawable.but_bg3);
							pay_img2.setBackgroundResource(R.drawable.but_bg1);
							pay_img3.setBackgroundResource(R.drawable.but_bg1);
						}

						// Visibility is decided by substring containment, e.g. upaytps "1,3" shows
						// pay_lay2 and pay_lay3 and hides pay_lay1.
						if(upaytps.indexOf("1")>-1){
							pay_lay2.setVisibility(View.VISIBLE);
						}else{
							pay_lay2.setVisibility(View.GONE);
						}
						if(upaytps.indexOf("2")>-1){
							pay_lay1.setVisibility(View.VISIBLE);
						}else{
							pay_lay1.setVisibility(View.GONE);
						}
						if(upaytps.indexOf("3")>-1){
							pay_lay3.setVisibility(View.VISIBLE);
						}else{
							pay_lay3.setVisibility(View.GONE);
						}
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

	private void submit() {

		new DataUtil().PayMerchantDeposit(mPayType, new TaskCallback() {
			
			Dialog dialog;
			
			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(DepositActivity.this, "", "");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				try {
					JSONObject obj = new JSONObject(resp);
					if (obj.getString("result").equals("0")) {
						obj = obj.getJSONObject("data");
						String ali_pm = obj.getString("ali_pm");
						String odcds = obj.getString("ordercodes");	
						// The payment data is used only for types "2" and "3".
						if (mPayType.equals("2")) {
							pay(ali_pm,odcds);
						}else if (mPayType.equals("3")) {
							// The WeChat API object is created and registered here, before paywx
							// needs it.
							api = WXAPIFactory.createWXAPI(DepositActivity.this, "YOUR_WECHAT_APP_ID");
							api.registerApp("YOUR_WECHAT_APP_ID");
							JSONObject objwx = obj.getJSONObject("wx_pm");
							paywx(objwx,odcds);
						}
					} else {
						// A non-zero result shows the server's "data" text as the message.
						Toast.makeText(DepositActivity.this,
								obj.getString("data"), Toast.LENGTH_SHORT).show();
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

	/**
	 * Copies the server's short-keyed WeChat fields into a PayReq, stores the order codes in the
	 * static WXPayEntryActivity.odcds, sends the request and finishes this screen. A missing key
	 * throws before anything is sent, and the screen stays open.
	 */
	private void paywx(JSONObject json,String odcds) {
		try {
			PayReq req = new PayReq();

			req.appId = json.getString("appid");
			req.partnerId = json.getString("partid");
			req.prepayId = json.getString("ppid");
			req.nonceStr = json.getString("nons");
			req.timeStamp =json.getString("tsp");
			req.packageValue =json.getString("pag");
			req.sign = json.getString("sign");
			req.extData = "app data"; // optional
			WXPayEntryActivity.odcds = odcds;
			api.sendReq(req);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * PayTask.pay blocks until the user finishes in Alipay, so it runs in doInBackground off the
	 * UI thread, and the result is handled in onPostExecute on the UI thread.
	 */
	private void pay(final String info,final String odcds) {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			
			Dialog dialog;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = DialogUtil.showProgressDialog(DepositActivity.this, "", "正在付款...");
			}

			protected String doInBackground(Void... params) {
				PayTask alipay = new PayTask(DepositActivity.this);
				String result = alipay.pay(info);
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				PayResult payResult = new PayResult(result);
				payResult.getMemo();
				String resultStatus = payResult.getResultStatus();
				// "9000" shows the paid toast, notifies with "0" and opens tab 2. "8000" only
				// shows the confirming toast and stays. "6001" notifies with "-2" and opens tab 2.
				// Any other status notifies with "-1".
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(DepositActivity.this, "支付成功", Toast.LENGTH_SHORT)
					.show();
					
					// The notify result is ignored; navigation happens at once without waiting for
					// it.
					new DataUtil().PayNotify(odcds, "0", new TaskCallback() {
						
						@Override
						public void start() {
						}
						
						@Override
						public void processResp(String resp) {
						}
						
						@Override
						public void fail() {
						}
					}, DepositActivity.this);

					MainTabActivity.CurrentTabIndex = 2;
					startActivity(new Intent(DepositActivity.this,MainTabActivity.class));
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(DepositActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else if(TextUtils.equals(resultStatus, "6001")){
					new DataUtil().PayNotify(odcds, "-2", new TaskCallback() {
						
						@Override
						public void start() {
						}
						
						@Override
						public void processResp(String resp) {
						}
						
						@Override
						public void fail() {
						}
					}, DepositActivity.this);
					MainTabActivity.CurrentTabIndex = 2;
					startActivity(new Intent(DepositActivity.this, MainTabActivity.class));
					finish();
				}else {
					new DataUtil().PayNotify(odcds, "-1", new TaskCallback() {
						
						@Override
						public void start() {
						}
						
						@Override
						public void processResp(String resp) {
						}
						
						@Override
						public void fail() {
						}
					}, DepositActivity.this);
					// Unlike the other branches, this one leaves CurrentTabIndex unchanged and
					// passes a "type" extra of "2" instead.
					Intent intent = new Intent(DepositActivity.this, MainTabActivity.class);
					intent.putExtra("type", "2");
					startActivity(intent);
					finish();
				}
				// Dismissed after every branch, including those that have already called finish.
				dialog.dismiss();
			}
		};
		task.execute();
	}

}
