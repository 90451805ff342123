/*
 * Form for creating or editing a promotion: spend threshold, gift name, gift quantity, total
 * quantity, start and end dates, and listed state. When started with an "id" extra, it loads that
 * promotion and fills the fields. submit checks that four text fields are non-empty and sends
 * everything through EditPromotionInfo with promid, which is null for a new promotion, and
 * finishes on result 0. The title is rebuilt from the threshold and gift whenever either field
 * loses focus. Each date picker writes its formatted date into time1 or time2 through
 * MySlideDateTimeListener.
 */
package com.quariren.business.v2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.quariren.business.BaseActivity;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.JSonPrase;
import com.quariren.sckb.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCXHDActivity extends BaseActivity {

	TextView title;
	Button submit;
	TextView time1;
	TextView time2;
	EditText cp;
	EditText cxzp;
	EditText count;
	EditText total_count;
	RadioGroup radio;
	/**
	 * A null value marks a new promotion; it is sent to EditPromotionInfo unchanged and picks the
	 * success toast text.
	 */
	String promid;
	/**
	 * Holds the date only; the listener appends the time of day.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_cxhd);
		setTopText("新增促销");
		promid = getIntent().getStringExtra("id");
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		init();
		// load runs after init because its callback writes into the views that init looks up.
		if (promid != null) {
			load();
		}
	}

	private void load() {
		DataUtil dataUtil = new DataUtil();
		dataUtil.GetPromotionInfoV2(promid, new TaskCallback() {
			// The dialog is created in start() and dismissed in processResp or fail, so this
			// relies on start() being called first.
			Dialog dialog;

			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(AddCXHDActivity.this,
						"", "正在加载中...");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				JSONObject jsonObject;
				try {
					jsonObject = JSonPrase.convert(resp, AddCXHDActivity.this);
					if (jsonObject != null && jsonObject.getInt("result") == 0) {
						JSONObject data = jsonObject.getJSONObject("data");
						title.setText(data.getString("promn"));
						cp.setText(data.getString("mny"));
						cxzp.setText(data.getString("giftn"));
						count.setText(data.getString("giftq"));
						total_count.setText(data.getString("promt"));
						time1.setText(data.getString("btm"));
						time2.setText(data.getString("etm"));
						// A server st of "1" checks radiobutton1, the same mapping submit uses
						// when sending it back.
						if (data.getString("st").equals("1")) {
							radio.check(R.id.radiobutton1);
						} else {
							radio.check(R.id.radiobutton2);
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void fail() {
				dialog.dismiss();
			}
		}, AddCXHDActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		cp.requestFocus();
	}

	private void init() {
		title = (TextView) findViewById(R.id.title);
		time1 = (TextView) findViewById(R.id.time1);
		time2 = (TextView) findViewById(R.id.time2);
		cp = (EditText) findViewById(R.id.cp);
		cxzp = (EditText) findViewById(R.id.cxzp);
		count = (EditText) findViewById(R.id.count);
		total_count = (EditText) findViewById(R.id.total_count);
		radio = (RadioGroup) findViewById(R.id.radio);
		submit = (Button) findViewById(R.id.submit);
		// A new promotion defaults to listed.
		radio.check(R.id.radiobutton1);
		time1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Today is the minimum date, so no past start date can be picked. Index 1 routes
				// the result to time1.
				new SlideDateTimePicker.Builder(getSupportFragmentManager())
						.setListener(new MySlideDateTimeListener(1))
						.setInitialDate(new Date()).setMinDate(new Date())
						.build().show();
			}
		});
		time2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new SlideDateTimePicker.Builder(getSupportFragmentManager())
						.setListener(new MySlideDateTimeListener(2))
						.setInitialDate(new Date()).setMinDate(new Date())
						.build().show();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		cp.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The title is rebuilt only when both fields are filled. For example, cp "50" and
				// cxzp "cola" give "订单满50元送cola". The title is only displayed; submit does not
				// send it.
				if (!hasFocus && !cp.getText().toString().equals("")
						&& !cxzp.getText().toString().equals("")) {
					title.setText("订单满" + cp.getText().toString() + "元送"
							+ cxzp.getText().toString());
				}
			}
		});
		cxzp.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && !cp.getText().toString().equals("")
						&& !cxzp.getText().toString().equals("")) {
					title.setText("订单满" + cp.getText().toString() + "元送"
							+ cxzp.getText().toString());
				}
			}
		});
	}

	private void submit() {
		// Fields are checked in order; the first empty one shows its toast and nothing is sent.
		if (cp.getText().toString().equals("")) {
			Toast.makeText(this, "促销金额不能为空", Toast.LENGTH_SHORT).show();
		} else if (cxzp.getText().toString().equals("")) {
			Toast.makeText(this, "促销赠品不能为空", Toast.LENGTH_SHORT).show();
		} else if (count.getText().toString().equals("")) {
			Toast.makeText(this, "赠品数量不能为空", Toast.LENGTH_SHORT).show();
		} else if (total_count.getText().toString().equals("")) {
			Toast.makeText(this, "促销总量不能为空", Toast.LENGTH_SHORT).show();
		} else {
			String st = "";
			// Only radiobutton1 maps to "1"; any other checked state sends "0".
			if (radio.getCheckedRadioButtonId() == R.id.radiobutton1) {
				st = "1";
			} else {
				st = "0";
			}
			DataUtil dataUtil = new DataUtil();
			dataUtil.EditPromotionInfo(promid, cp.getText().toString(), cxzp
					.getText().toString(), count.getText().toString(),
					total_count.getText().toString(), time1.getText()
							.toString(), time2.getText().toString(), st,
					new TaskCallback() {

						@Override
						public void start() {

						}

						@Override
						public void processResp(String resp) {
							JSONObject jsonObject;
							try {
								jsonObject = JSonPrase.convert(resp,
										AddCXHDActivity.this);
								// A null result (invalid JSON or result 2) returns quietly and
								// leaves the form open.
								if (jsonObject == null) {
									return;
								}
								if (jsonObject.getInt("result") == 0) {
									if (promid == null) {
										Toast.makeText(AddCXHDActivity.this,
												"新增成功", Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(AddCXHDActivity.this,
												"修改成功", Toast.LENGTH_SHORT)
												.show();
									}
									finish();
								} else {
									// For a non-zero result, the server's data field is shown as
									// the error message.
									Toast.makeText(
											AddCXHDActivity.this,
											jsonObject.getString("data"),
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
							}
						}

						@Override
						public void fail() {

						}
					}, AddCXHDActivity.this);
		}
	}

	class MySlideDateTimeListener extends SlideDateTimeListener {

		/**
		 * 1 selects the start field; any other value writes the end field.
		 */
		int index;

		public MySlideDateTimeListener(int index) {
			this.index = index;
		}

		@Override
		public void onDateTimeSet(Date date) {
			// start date begins at midnight, end date runs to the end of the day
			if (index == 1) {
				time1.setText(mFormatter.format(date) + " 00:00:00");
			} else {
				time2.setText(mFormatter.format(date) + " 23:59:59");
			}
		}

		@Override
		public void onDateTimeCancel() {
		}
	}
}
