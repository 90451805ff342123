/*
 * Fragment base that sizes the shop header: initTop sets the header layout to screen width with a
 * quarter of that as height, so 1080px wide gives 270px high. It reads the fragment's view, so
 * that view must exist first.
 */
package com.quariren.business.purchase;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quariren.business.NormalFragment;
import com.quariren.business.config.Configuration;
import com.quariren.sckb.R;

public class ShopInfoTop extends NormalFragment {

    protected RelativeLayout shop_top_lay;
    protected ImageView shop_top_img;

    protected void initTop() {
        shop_top_lay = (RelativeLayout) getView().findViewById(R.id.shop_top_lay);
        shop_top_img = (ImageView) getView().findViewById(R.id.shop_top_img);
        shop_top_lay.setLayoutParams(new LinearLayout.LayoutParams(Configuration.SCWIDTH, Configuration.SCWIDTH / 4));
    }

}
