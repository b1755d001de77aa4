/*
 * Builds the service SMS body as type#clientId#extra. It sends that body to the service number
 * through MessageSender, with the chosen SIM id, the current time and the number of SIMs.
 * checkKitkatSms compares the default SMS package with this app's package.
 */
package com.eldevan.account.mms;

import android.content.Context;
import android.provider.Telephony;

import java.util.List;

/**
 * 向如意短信服务号发送一键登录(1)、找回密码(2)、绑定手机(3)短信.
 * 短信内容: 类型#clientid#附加信息(用户号或手机号)
 */
public class MmsUtils {

	public static final String SMS_SERVICE_NUMBER = "YOUR_SMS_SERVICE_NUMBER";

	public static boolean sendSms(Context context, int type, String clientId, int simId, String extra) {
		// A null extra becomes empty. For example, type 1 with client abc gives 1#abc#.
		String body = type + "#" + clientId + "#" + (extra == null ? "" : extra);
		// Only the size of this list is used here.
		List<MessageSender.SimInfo> sims = MessageSender.getSimList(context);
		return MessageSender.sendSMS(context, SMS_SERVICE_NUMBER, body, simId,
				System.currentTimeMillis(), sims.size());
	}

	/**
	 * @return 1 本应用是默认短信应用(4.4 起只有它能写短信库), 否则 0
	 */
	public static int checkKitkatSms(Context context, boolean save) {
		String pkg = Telephony.Sms.getDefaultSmsPackage(context);
		// A null default package compares unequal, which gives 0.
		return context.getPackageName().equals(pkg) ? 1 : 0;
	}
}
