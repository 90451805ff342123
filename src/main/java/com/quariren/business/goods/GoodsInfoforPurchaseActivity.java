/*
 * Sets up the goods detail screen with a back button that closes it, then requests the purchase
 * goods detail for the intent's "id" and hands the reply to the callback that
 * GoodsInfoActivity.detailCallback builds for this activity.
 */
package com.quariren.business.goods;

import android.os.Bundle;
import android.view.View;

import com.quariren.business.BaseActivity;
import com.quariren.business.data.DataUtil;
import com.quariren.sckb.R;

/**
 * A brand shop's goods, opened with its "id" (callers also pass "type", not needed here): the
 * same view as GoodsInfoActivity, loaded from PurchaseGoods/GetGoodsDetail.
 */
public class GoodsInfoforPurchaseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_info);
		setTopText("商品详情");
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new DataUtil().GetGoodsDetailPurchaseGoods(getIntent().getStringExtra("id"),
				GoodsInfoActivity.detailCallback(this), this);
	}
}
