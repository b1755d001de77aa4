/*
 * Maps a bill row's product type and id to its text and icon resources. It also builds the
 * unsigned order string for an Alipay mobile payment. getSignType returns the sign_type fragment,
 * which is kept apart from that order string. Each order string gets a new order number made from
 * the current time plus a random suffix.
 */
package com.eldevan.account;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 如意豆账单与支付宝订单的公共方法
 */
public class AccountCommon {

	/** 如意豆操作: product_type 1, product_id 1 充值, 2 签到, 3 分享 */
	public static final int TYPE_DOU = 1;
	public static final int PID_RECHARGE = 1;
	public static final int PID_SIGN = 2;
	public static final int PID_SHARE = 3;

	// 商户信息
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	public static final String SELLER = "YOUR_ALIPAY_SELLER";
	public static final String NOTIFY_URL = "YOUR_ALIPAY_NOTIFY_URL";

	/**
	 * 账单一行的说明
	 */
	public static int getInfo(int productType, String productId) {
		// Any product type other than TYPE_DOU counts as a purchase. Product ids are compared as
		// strings, so "2" matches PID_SIGN, but "02" falls through to the recharge text.
		if (productType == TYPE_DOU) {
			if (String.valueOf(PID_SIGN).equals(productId)) {
				return R.string.sign;
			} else if (String.valueOf(PID_SHARE).equals(productId)) {
				return R.string.share;
			}
			return R.string.recharge_get_dou;
		}
		return R.string.buy_success;
	}

	/**
	 * 账单一行的图标
	 */
	public static int getIcon(int productType, String productId) {
		// Branches the same way as getInfo, so a row's icon and its text always describe the same
		// case.
		if (productType == TYPE_DOU) {
			if (String.valueOf(PID_SIGN).equals(productId)) {
				return R.drawable.icon_daily_sign;
			} else if (String.valueOf(PID_SHARE).equals(productId)) {
				return R.drawable.icon_share_software;
			}
			return R.drawable.icon_recharge;
		}
		return R.drawable.icon_buy_wallpaper;
	}

	/**
	 * 支付宝订单信息
	 */
	public static String getPayInfo(String subject, String body, String price) {
		// Every value is wrapped in double quotes and joined with &, in a fixed key order.
		// subject, body and price are inserted as given, with no escaping.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		// A new order number is made on each call, so two calls for the same purchase give
		// different strings.
		sb.append("&out_trade_no=\"").append(getOutTradeNo()).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&notify_url=\"").append(NOTIFY_URL).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		return sb.toString();
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	private static String getOutTradeNo() {
		// Month, day, hour, minute and second in the default locale, such as 0315142501. A random
		// 0..9999 follows with no padding, so the suffix is 1 to 4 digits long.
		String time = new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
		return time + new Random().nextInt(10000);
	}
}
