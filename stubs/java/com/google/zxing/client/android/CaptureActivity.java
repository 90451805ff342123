// Stand-in for zxing's Android scanner app (com.google.zxing.client.android.CaptureActivity),
// not served to this build, and with no camera here: the code is typed in. The button looks the
// code up as ChooseGoods does (SpGoods/GetBaseGoodsList with "scan" = the code) and returns the
// goods found with result code 22 and "entity" = ArrayList<ViewEntity>; nothing found toasts
// "未找到该商品" and stays.
package com.google.zxing.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.JSonPrase;
import com.quariren.business.v2.ViewEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptureActivity extends Activity {

	EditText code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		code = new EditText(this);
		code.setHint("输入商品条码");
		code.setSingleLine(true);
		root.addView(code, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button search = new Button(this);
		search.setText("查找");
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lookUp(code.getText().toString().trim());
			}
		});
		root.addView(search, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	private void lookUp(String scan) {
		// An empty "scan" would ask the server for every goods instead of an exact code.
		if (scan.length() == 0) {
			Toast.makeText(this, "请输入商品条码", Toast.LENGTH_SHORT).show();
			return;
		}
		new DataUtil().GetBaseGoodsList("", scan, new TaskCallback() {
			Dialog dialog;

			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(CaptureActivity.this, "", "正在查找...");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				JSONObject obj = JSonPrase.convert(resp, CaptureActivity.this);
				if (obj == null) {
					return;
				}
				try {
					if (obj.getInt("result") != 0) {
						Toast.makeText(CaptureActivity.this, obj.getString("data"),
								Toast.LENGTH_SHORT).show();
						return;
					}
					JSONArray _gdlst = obj.getJSONObject("data").getJSONArray("_gdlst");
					if (_gdlst.length() == 0) {
						Toast.makeText(CaptureActivity.this, "未找到该商品", Toast.LENGTH_SHORT).show();
						return;
					}
					// A code names one goods: the first match is returned.
					JSONObject goods = _gdlst.getJSONObject(0);
					ViewEntity entity = new ViewEntity();
					entity.setId(goods.getString("bgid"));
					entity.setName(goods.getString("bgn"));
					entity.setQut("1");
					ArrayList<ViewEntity> list = new ArrayList<ViewEntity>();
					list.add(entity);
					Intent intent = new Intent();
					intent.putExtra("entity", list);
					// zxing's own CaptureActivity finishes with RESULT_OK and the scanned text in
					// the SCAN_RESULT extra; this stub finishes with 22 and the goods list
					// instead, so a caller reading SCAN_RESULT gets nothing.
					setResult(22, intent);
					finish();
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
