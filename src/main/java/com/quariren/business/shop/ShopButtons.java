/*
 * Base fragment for a row of shop tabs. setButtons collects the TextView children of shop_buttons,
 * tags each with its position and shares one click handler among them. On a click, that handler
 * highlights the pressed tab, resets the others, and calls onButtonsCLick with the index so
 * subclasses can react. setButtons needs the fragment's view, so it must run after that view
 * exists.
 */
package com.quariren.business.shop;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariren.sckb.R;

public class ShopButtons extends ShopInfoTop {
	LinearLayout shop_button_lay;
	/**
	 * The array has six slots, filled in child order by setButtons, and the click handler restyles
	 * all six.
	 */
	protected TextView[] shop_button = new TextView[6];

	/**
	 * Does nothing here; subclasses override it to receive the clicked tab's index, from 0 upward.
	 */
	protected void onButtonsCLick(int index) {
	}

	protected void setButtons() {
		shop_button_lay = (LinearLayout) getView()
				.findViewById(R.id.shop_buttons);
		int j = 0;
		for (int i = 0; i < shop_button_lay.getChildCount(); i++) {
			if (shop_button_lay.getChildAt(i) instanceof TextView) {
				shop_button[j] = (TextView) shop_button_lay.getChildAt(i);
				shop_button[j].setTag(j);
				shop_button[j].setOnClickListener(new setClick());
				j++;
			}
		}
	}

	private class setClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < shop_button.length; i++) {
				int index = (Integer) v.getTag();
				if (i == index) {
					shop_button[i].setTextColor(Color.WHITE);
					shop_button[i].setBackgroundColor(0xffff9501);
				} else {
					shop_button[i].setTextColor(0xff222222);
					// The alpha byte of 0xff9501 is zero, so unselected tabs get a fully
					// transparent background.
					shop_button[i].setBackgroundColor(0xff9501);
				}
			}
			onButtonsCLick((Integer)v.getTag());
		}

	}
}
