/*
 * Switches a goods list row between an "add to cart" text button and a quantity stepper. The row
 * gets the text button when its product has more than one type entry or its "ats" flag is "1".
 * Otherwise it shows the count stored in countMap for the single type's id.
 */
package com.quariren.business.util;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariren.business.shopingcard.ShopcardAdapter;
import com.quariren.sckb.R;

import java.util.List;
import java.util.Map;

public class GoodsList {
	
	public static void initView(View convertView,Map<String, Object> tm,Map<String, String> countMap){
		LinearLayout calculat_count_lay = (LinearLayout) convertView
				.findViewById(R.id.calculat_count_lay);
		ImageButton pop_minus = (ImageButton) convertView
				.findViewById(R.id.pop_minus);
		TextView add_card = (TextView) convertView.findViewById(R.id.add_card);
		TextView text_count1 = (TextView) convertView.findViewById(R.id.text_count1);
		List<ShopcardAdapter.typeEntity> typeEntitys = (List<ShopcardAdapter.typeEntity>) tm
				.get("typeEntitys");
		// Because && binds tighter than ||, this reads as (more than one type) or ats equals "1".
		// tm must hold an "ats" value. The else branch reads entry 0, so it expects a non-empty
		// list.
		if (typeEntitys != null && typeEntitys.size() > 1
				|| tm.get("ats").equals("1")) {
			calculat_count_lay.setVisibility(View.GONE);
			add_card.setVisibility(View.VISIBLE);
		} else {
			// A type id with no entry in countMap shows as "0".
			text_count1.setText(countMap.get(
					typeEntitys.get(0).id) == null ? "0"
					: countMap.get(
							typeEntitys.get(0).id));
			calculat_count_lay.setVisibility(View.VISIBLE);
			add_card.setVisibility(View.GONE);
			// At zero only the plus control stays visible: the minus button and count are hidden,
			// and the stepper background is cleared.
			if (text_count1.getText().toString().equals("0")) {
				pop_minus.setVisibility(View.INVISIBLE);
				text_count1.setVisibility(View.INVISIBLE);
				// transparent white
				calculat_count_lay
						.setBackgroundColor(0x00FFFFFF);
			} else {
				pop_minus.setVisibility(View.VISIBLE);
				text_count1.setVisibility(View.VISIBLE);
				calculat_count_lay
						.setBackgroundResource(R.drawable.but_shop4);
			}
		}
	}
}
