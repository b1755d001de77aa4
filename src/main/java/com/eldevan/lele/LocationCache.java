/*
 * Returns the cached location JSON stored through SharedPreferenceControl.
 */
package com.eldevan.lele;

import android.content.Context;

/**
 * 缓存的定位（JSON：lati、long、city、district、street），与 SharedPreferenceControl 存的是同一份
 */
public class LocationCache {

	public static String getLocationJson(Context context) {
		return SharedPreferenceControl.getLocation(context);
	}
}
