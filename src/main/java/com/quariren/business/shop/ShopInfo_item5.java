/*
 * Shows a shop's two promotion switches and a pair of voucher amount fields, and sends changes
 * back to the server through DataUtil. onCreateView calls loadData, whose GetShopHead response
 * fills the four string fields and then calls initListview to bind the views and click handlers.
 * Taps on the rows call open1, open2 or submit, and each of these either sends a request or
 * changes state locally. Every server reply that changes a setting calls loadData again, so the
 * switches are always redrawn from the server's values. The flags istua and isov are shared by
 * every handler, and "1" means on.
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
import com.quariren.business.v2.ActiveActivity;
import com.quariren.business.util.JSonPrase;
import com.quariren.sckb.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfo_item5 extends NormalFragment{
	int pagindex = 1;
	private View rootView;
 
	LinearLayout active_lay;
	LinearLayout skill_lay;
	LinearLayout sov_lay;
	LinearLayout gift_lay;
 
	/**
	 * These stay null until the first GetShopHead reply arrives, so initListview and the click
	 * handlers must not run before it.
	 */
	private String istua;
	private String isov;
	private String least;
	private String mny;
 
	ImageView sov_switch;
	ImageView skill_switch;
	LinearLayout sov_text_lay;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The inflated view is kept across view recreations, so the saved switch state and field
		// text are reused.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.shopinfo_item5, null);
		}
		
		// A reused view may still be attached to its old parent, and adding a view that already
		// has a parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
        	parent.removeView(rootView);
        }
		// Runs on every view creation, so returning to this screen always fetches fresh values.
		loadData();
		return rootView;

	}
	
	private void loadData(){
		DataUtil du = new DataUtil();
		du.GetShopHead("", new TaskCallback(){
			@Override
			public void start() {
			}

			@Override
			public void processResp(String resp) {
				JSONObject json = null;
				try {
					json = JSonPrase
							.convert(resp,getActivity());
					if (json != null) {
						// The keys are read in order, so a missing key throws after the earlier
						// fields are already set, and initListview is then skipped.
						JSONObject bulk = json.getJSONObject("data");
						istua = bulk.getString("istua");
						isov = bulk.getString("isov");
						least = bulk.getString("least");
						mny = bulk.getString("mny");
						
						// This runs after every successful reload, and setOnClickListener replaces
						// the old listeners, so they do not pile up.
						initListview(rootView);
					}
				} catch (JSONException e) { e.printStackTrace(); }

			}

			@Override
			public void fail() {
			}},getActivity());
	}

	protected void initListview(View view) {
		active_lay = (LinearLayout) view.findViewById(R.id.active_lay);
		skill_lay = (LinearLayout) view.findViewById(R.id.skill_lay);
		sov_text_lay = (LinearLayout) view.findViewById(R.id.sov_text_lay);
		gift_lay = (LinearLayout) view.findViewById(R.id.gift_lay);
		sov_lay = (LinearLayout) view.findViewById(R.id.sov_lay);
		
		sov_switch = (ImageView) view.findViewById(R.id.sov_switch);
		skill_switch = (ImageView) view.findViewById(R.id.skill_switch);
		
		// Any value other than "1", including "0", shows the closed switch.
		if(istua.equals("1")){
			skill_switch.setBackgroundResource(R.drawable.switch_open);
		}else{
			skill_switch.setBackgroundResource(R.drawable.switch_close);
		}
		view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				submit();
				
			}
			
		});
		
		// The amount fields are filled only when the setting is on; when it is off they keep
		// whatever text they already hold.
		if(isov.equals("1")){
			sov_switch.setBackgroundResource(R.drawable.switch_open);
			sov_text_lay.setVisibility(View.VISIBLE);
			
			((EditText) view.findViewById(R.id.mny)).setText(mny);
			((EditText) view.findViewById(R.id.least)).setText(least);
		}else{
			sov_switch.setBackgroundResource(R.drawable.switch_close);
			sov_text_lay.setVisibility(View.GONE);
		}
		
		skill_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				open1();
			}
			
		});
		
		sov_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Turning the setting on only reveals the fields on this screen; nothing is sent
				// until submit. Turning it off sends a request straight away through open2.
				if(isov.equals("1")){
					open2();
				}else{
					isov = "1";
					sov_switch.setBackgroundResource(R.drawable.switch_open);
					sov_text_lay.setVisibility(View.VISIBLE);
				}
				
			}
			
		});
		
		active_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), ActiveActivity.class));
			}
			
		});
		
		gift_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), GiftActivity.class));
			}
			
		});
		
		
	}
	
	private void submit(){
		try {
			// Empty or non-numeric text throws NumberFormatException. For example, "0" parses but
			// fails the m<1 check.
			int m = Integer.parseInt(((EditText) rootView.findViewById(R.id.mny)).getText().toString());
			if(m<1){
				Toast.makeText(getActivity(), "抵用金额必须大于0", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "抵用金额不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		try {
			// This is the same check for least; the code does not compare least against mny.
			int l = Integer.parseInt(((EditText) rootView.findViewById(R.id.least)).getText().toString());
			if(l<1){
				Toast.makeText(getActivity(), "起用金额必须大于0", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (NumberFormatException e) {
			Toast.makeText(getActivity(), "起用金额不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		DataUtil du = new DataUtil();
		// The raw field text is sent rather than the parsed ints, so "007" passes the check as 7
		// but is sent as "007".
		du.OpenVouchers("1",((EditText) rootView.findViewById(R.id.mny)).getText().toString()  ,((EditText) rootView.findViewById(R.id.least)).getText().toString(),new TaskCallback(){
			Dialog dialog;
			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(getActivity(), "", "");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(resp);
					// A result of "0" means success; for any other result, the data field holds
					// the message that is shown.
					if(json.getString("result").equals("0")){
						Toast.makeText(getActivity(), "评论送券设置成功", Toast.LENGTH_SHORT).show();
						// Reloading redraws the switches and fields from the server's stored
						// values.
						loadData();
					}else{
						Toast.makeText(getActivity(), json.getString("data"), Toast.LENGTH_SHORT).show();
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void fail() {
				dialog.dismiss();
			}},getActivity());
	}
	
	private void open1(){
		
		// The flag is flipped before the request is sent, so the new value is the one submitted.
		if(istua.equals("1")){
			istua = "0";
		}else{
			istua = "1";
		}
		DataUtil du = new DataUtil();
		du.OpenTieUpActivity(istua, new TaskCallback() {
			Dialog dialog;

			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(
						getActivity(), "", "");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				// The reply body is not inspected; the reload sets istua back to whatever value
				// the server reports.
				loadData();
			}

			@Override
			public void fail() {
				dialog.dismiss();
				// The request failed, so the flag flips back.
				istua = istua.equals("1") ? "0" : "1";
			}
		},getActivity());
	}
	
	private void open2(){
		// This only turns the setting off, and it sends the current field text along with "0".
		if(isov.equals("1")){
			isov = "0";
		}else{
			return;
		}
		DataUtil du = new DataUtil();
		du.OpenVouchers(isov, ((EditText) rootView.findViewById(R.id.mny)).getText().toString()  ,((EditText) rootView.findViewById(R.id.least)).getText().toString(),new TaskCallback(){
			Dialog dialog;
			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(getActivity(), "", "");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				// On any reply, the reload takes isov and the amount fields from the server again.
				loadData();
			}

			@Override
			public void fail() {
				dialog.dismiss();
				// The request failed, so the switch stays on.
				isov = "1";
			}},getActivity());
	}
}
