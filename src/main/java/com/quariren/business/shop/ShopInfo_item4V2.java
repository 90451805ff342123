/*
 * Fragment with three tappable rows that each start another activity: kdgl_lay opens
 * ExpressLIstActivity, sxsp_lay opens SXSPActivity and yfmb_lay opens PostageActivity. The root
 * view is inflated once and reused, so it is detached from any earlier parent before being
 * returned.
 */
package com.quariren.business.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quariren.business.NormalFragment;
import com.quariren.business.my.ExpressLIstActivity;
import com.quariren.business.v2.SXSPActivity;
import com.quariren.sckb.R;

public class ShopInfo_item4V2 extends NormalFragment  {


	LinearLayout yfmb_lay,sxsp_lay,kdgl_lay;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView==null){
		rootView = inflater.inflate(R.layout.shopinfo_item4_v2, null);
		}
		
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		
		// Lookups and listeners are redone on every call; setting a listener again replaces the
		// old one, so a reused view still has one handler per row.
		kdgl_lay = (LinearLayout)rootView.findViewById(R.id.kdgl_lay);
		kdgl_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ExpressLIstActivity.class));
			}
		});
		sxsp_lay = (LinearLayout)rootView.findViewById(R.id.sxsp_lay);
		sxsp_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SXSPActivity.class));
			}
		});
		yfmb_lay = (LinearLayout)rootView.findViewById(R.id.yfmb_lay);
		yfmb_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), PostageActivity.class));
				
			}
		});
		
		return rootView;
	}
}
