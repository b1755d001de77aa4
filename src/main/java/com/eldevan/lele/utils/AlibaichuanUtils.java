/*
 * Opens fixed mobile shop pages inside the app through CommonUtil.loadUrl, each with a localized
 * title from resources. Only the item detail page varies: the given item id is appended to its
 * base address.
 */
package com.eldevan.lele.utils;

import android.app.Activity;

import com.eldevan.lele.R;

/**
 * 百川电商: 淘宝的商品详情, 订单和购物车以 H5 页面 (TradeConfigs.defaultItemDetailWebViewType
 * "baichuanH5") 在应用内打开.
 */
public class AlibaichuanUtils {

	private static final String ITEM_DETAIL_URL = "http://h5.m.taobao.com/awp/core/detail.htm?id=";
	private static final String ORDER_URL = "http://h5.m.taobao.com/mlapp/olist.html";
	private static final String CART_URL = "http://h5.m.taobao.com/mlapp/cart.html";

	/** 淘客商品详情 */
	public static void showTaokeItemDetailByItemId(Activity activity, String itemId) {
		CommonUtil.loadUrl(activity, activity.getString(R.string.commodity_details), ITEM_DETAIL_URL + itemId);
	}

	/** 我的淘宝订单 */
	public static void showOrderPage(Activity activity, String userId) {
		CommonUtil.loadUrl(activity, activity.getString(R.string.taobao_order), ORDER_URL);
	}

	/** 淘宝购物车 */
	public static void showCart(Activity activity) {
		CommonUtil.loadUrl(activity, activity.getString(R.string.taobao_cart), CART_URL);
	}
}
