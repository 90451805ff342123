/*
 * Turns the TextView children of the shop_buttons layout into a selectable button row: setButtons
 * tags each with its slot number, and one click handler recolours the row and passes the slot to
 * onButtonsCLick. setButtons reads the fragment's view, so that view must exist first.
 */
package com.quariren.business.purchase;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariren.sckb.R;

public class ShopButtons extends ShopInfoTop {

    /**
     * The click handler walks all four slots, so it relies on setButtons having filled each one.
     */
    protected TextView[] shop_button = new TextView[4];
    LinearLayout shop_button_lay;

    /**
     * Hook for subclasses; receives the tapped button's slot, 0 to 3.
     */
    protected void onButtonsCLick(int index) {
    }

    protected void setButtons() {
        shop_button_lay = (LinearLayout) getView().findViewById(R.id.shop_buttons);
        int j = 0;
        for (int i = 0; i < shop_button_lay.getChildCount(); i++) {
            if (shop_button_lay.getChildAt(i) instanceof TextView) {
                shop_button[j] = (TextView) shop_button_lay.getChildAt(i);
                // Non-TextView children are skipped without using a slot, so each button's tag
                // equals its array index.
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
                if (i == (Integer) v.getTag()) {
                    shop_button[i].setTextColor(Color.WHITE);
                    shop_button[i].setBackgroundColor(0xFFFF9501);
                } else {
                    shop_button[i].setTextColor(0xFF222222);
                    shop_button[i].setBackgroundColor(0xFF9501);
                }
            }
            onButtonsCLick((Integer) v.getTag());
        }

    }


}
