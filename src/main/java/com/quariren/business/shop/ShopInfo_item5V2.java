/*
 * Fragment for shop settings that first fetches the current values with DataUtil.GetShopHead and
 * binds the views only after that, because initListview reads the istua and isov flags this fills.
 * It shows two switches. The istua switch sends its new state at once through open1. Turning the
 * isov switch on only reveals the mny and least inputs, which submit validates and sends with
 * OpenVouchers, and turning it off goes through open2. Each successful change calls loadData
 * again, so the screen is redrawn from the values the server returns, while the other rows only
 * start activities.
 */
package com.quariren.business.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quariren.business.NormalFragment;
import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.util.DialogUtil;
import com.quariren.business.util.JSonPrase;
import com.quariren.business.v2.ActiveActivity;
import com.quariren.business.v2.HYJBAcitivity;
import com.quariren.business.v2.HYZDAcitivity;
import com.quariren.sckb.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfo_item5V2 extends NormalFragment {

	LinearLayout skill_lay, zdhy_lay, hyjb_lay, sov_text_lay, gift_lay, sov_lay,
			active_lay;
	ImageView sov_switch, skill_switch;
	int pagindex = 1;
	private View rootView;
	LinearLayout cxhd_lay;
	/**
	 * Values from the last GetShopHead response: istua and isov are flags where "1" means on, and
	 * mny and least are the two amounts shown in the inputs.
	 */
	private String mny;
	private String least;
	private String isov;
	private String istua;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.shopinfo_item5_v2, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		// Reloading on each onCreateView rebinds the switches to the server's current values.
		loadData();
		return rootView;
	}

	private void loadData() {
		new DataUtil().GetShopHead("", new TaskCallback() {

			@Override
			public void start() {
			}

			@Override
			public void processResp(String resp) {
				
				try {
					JSONObject obj = JSonPrase.convert(resp, getActivity());
					// Nothing is bound when the response cannot be converted, so the views keep
					// their previous state.
					if (obj != null) {
						obj = obj.getJSONObject("data");

					   istua = obj.getString("istua");
					   isov    = obj.getString("isov");
					   least     = obj.getString("least");
					   mny   = obj.getString("mny");					
					   // Binding runs after all four fields are set because initListview reads
					   // them; a missing key throws JSONException and skips binding.
					   initListview(rootView);
					   
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void fail() {
			}
		}, getActivity());
	}

	/**
	 * Looks up the views, sets both switch images from istua and isov, and attaches the click
	 * handlers; it runs after each successful load and replaces the earlier handlers.
	 */
	protected void initListview(View view) {

		active_lay = (LinearLayout) view.findViewById(R.id.active_lay);
		skill_lay = (LinearLayout) view.findViewById(R.id.skill_lay);
		sov_text_lay = (LinearLayout) view.findViewById(R.id.sov_text_lay);
		gift_lay = (LinearLayout) view.findViewById(R.id.gift_lay);
		cxhd_lay = (LinearLayout)view.findViewById(R.id.cxhd_lay);
		sov_lay = (LinearLayout) view.findViewById(R.id.sov_lay);
		hyjb_lay = (LinearLayout) view.findViewById(R.id.hyjb_lay);
		zdhy_lay = (LinearLayout) view.findViewById(R.id.zdhy_lay);
		sov_switch = (ImageView) view.findViewById(R.id.sov_switch);
		skill_switch = (ImageView) view.findViewById(R.id.skill_switch);

		
		if(istua.equals("1")){
			skill_switch.setBackgroundResource(R.drawable.switch_open);
		}else{
			skill_switch.setBackgroundResource(R.drawable.switch_close);
		}
		
		view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		if(isov.equals("1")){
			sov_switch.setBackgroundResource(R.drawable.switch_open);
			// When the feature is on, the inputs are shown and filled with the stored amounts;
			// when it is off they are hidden and keep whatever text they had.
			sov_text_lay.setVisibility(View.VISIBLE);
			((EditText)view.findViewById(R.id.mny)).setText(mny);
		    ((EditText)view.findViewById(R.id.least)).setText(least);
		}else{
			sov_switch.setBackgroundResource(R.drawable.switch_close);
			sov_text_lay.setVisibility(View.GONE);
		}

		skill_lay.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View v) {
				open1();
			}
		});

		sov_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// turning on only shows the inputs; the change is sent on submit
				if (isov.equals("1")) {
					open2();
				} else {
					isov = "1";
					sov_switch
							.setBackgroundResource(R.drawable.switch_open);
					sov_text_lay.setVisibility(View.VISIBLE);
				}

				
			}
		});

		active_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ActiveActivity.class));
			}
		});
		
		cxhd_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), com.quariren.business.v2.ActiveActivity.class));
			}
		});
		
		
		gift_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), GiftActivity.class));
			}
		});
		
		hyjb_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HYJBAcitivity.class));
			}
		});
		
		zdhy_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HYZDAcitivity.class));
			}
		});

		
	}

	/**
	 * Checks the two amounts in order and sends them with flag "1", and the first failing check
	 * shows a toast and stops. Each amount must parse as a number of at least 1, so "0.5" is
	 * rejected and "1" passes; an empty field fails to parse and gets its own message.
	 */
	private void submit() {
		try{
			if(Float.parseFloat(((EditText)rootView.findViewById(R.id.mny)).getText().toString())<1){
				Toast.makeText(getActivity(), "抵用金额必须大于1", Toast.LENGTH_SHORT).show();
				return;
			}
		}catch(NumberFormatException e){
			e.printStackTrace();
			Toast.makeText(getActivity(), "抵用金额不能为空", Toast.LENGTH_SHORT).show();
			return ;
		}
		try{
			if(Float.parseFloat(((EditText)rootView.findViewById(R.id.least)).getText().toString())<1){
				Toast.makeText(getActivity(), "起用金额必须大于1", Toast.LENGTH_SHORT).show();
				return;
			}
			
		}catch(NumberFormatException e){
			Toast.makeText(getActivity(), "起用金额不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The text is read again from the inputs, so the request carries the strings as typed
		// rather than the parsed floats.
		new DataUtil()
				.OpenVouchers(
						"1",
						((EditText)rootView.findViewById(R.id.mny)).getText().toString(),
						((EditText)rootView.findViewById(R.id.least)).getText().toString(),
						new TaskCallback() {
					// Created in start and dismissed in processResp or fail, so it depends on
					// start running first.
					Dialog dialog;
							@Override
							public void start() {
								dialog = DialogUtil.showProgressDialog(getActivity(), "", "");
							}

							@Override
							public void processResp(String resp) {
								dialog.dismiss();
								try {
									JSONObject obj = new JSONObject(resp);
									// The result is compared as a string here; on success the
									// settings reload, and otherwise the server's data field is
									// shown as the message.
									if(obj.getString("result").equals("0")){
										Toast.makeText(getActivity(), "评论送券设置成功", Toast.LENGTH_SHORT).show();
										loadData();
									}else{
										Toast.makeText(getActivity(), obj.getString("data"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void fail() {
								dialog.dismiss();
							}
						}, getActivity());
	}
	/**
	 * Flips istua before the request so the new state is what gets sent, e.g. "1" becomes "0"; any
	 * response reloads the settings, which resets the switch image.
	 */
	private void open1(){
		if(istua.equals("1")){
			istua = "0";
		}else{
			istua = "1";
		}
		
		new DataUtil()
		.OpenTieUpActivity(istua, new TaskCallback() {
			Dialog dialog;
			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(getActivity(), "", "");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				
				loadData();
				
			}

			@Override
			public void fail() {
				dialog.dismiss();
				// The request failed, so the flag flips back.
				istua = istua.equals("1") ? "0" : "1";
			}
		}, getActivity());
	}
	/**
	 * Turns the voucher feature off by sending "0" with the current input texts, and any response
	 * reloads the settings; it does nothing when isov is not already "1".
	 */
	private void open2() {
		if (isov.equals("1")) {
		isov = "0";
		 
		new DataUtil()
		.OpenVouchers(isov, 
				((EditText)rootView.findViewById(R.id.mny)).getText().toString(),
				((EditText)rootView.findViewById(R.id.least)).getText().toString(), new TaskCallback() {
			Dialog dialog;
					@Override
					public void start() {
						dialog = DialogUtil.showProgressDialog(getActivity(), "", "");
					}

					@Override
					public void processResp(String resp) {
						dialog.dismiss();
						
						loadData();
					}

					@Override
					public void fail() {
						dialog.dismiss();
						// The request failed, so the feature stays on.
						isov = "1";
					}
				}, getActivity());
		}
	}
}
