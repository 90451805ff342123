package com.quariren.business.purchase;

/** A brand shop page with the ad banner at its top: the same banner as the merchant's own pages. */
public class ShopInfo_item_top extends com.quariren.business.shop.ShopInfo_item_top {
}
