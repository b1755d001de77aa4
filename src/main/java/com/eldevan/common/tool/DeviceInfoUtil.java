/*
 * Reads device identifiers from system services, with fallbacks, so callers get either a value or
 * a fixed empty marker.
 */
package com.eldevan.common.tool;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备标识
 */
public class DeviceInfoUtil {

	/** 设备IMEI；取不到时用ANDROID_ID，都没有时返回null */
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw, for example without phone permission; the catch leaves imei
			// null, which sends it to the ANDROID_ID fallback.
			imei = tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
		}
		if (imei == null || imei.length() == 0) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// An empty string from either source becomes null, so callers test only for null.
		return imei == null || imei.length() == 0 ? null : imei;
	}

	/** WLAN MAC地址，取不到时返回"" */
	public static String getMacAddress(Context context) {
		try {
			// Reached through the application context. Any exception or missing info ends in the
			// "" return below.
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				return info.getMacAddress();
			}
		} catch (Exception e) {
		}
		return "";
	}
}
