/*
 * Keeps the whole purchase data page and swaps only its request for GetShopData without an id, so
 * no arguments are needed.
 */
package com.quariren.business.shop;

import com.quariren.business.data.DataUtil;
import com.quariren.business.data.TaskCallback;
import com.quariren.business.purchase.ShopInfo_item4;

/**
 * The shop's data (SpMerchant/GetShopData): one "name: value" row per figure.
 */
public class ShopInfo_item6 extends ShopInfo_item4 {

	@Override
	protected void request(TaskCallback callback) {
		new DataUtil().GetShopData(callback, getActivity());
	}
}
