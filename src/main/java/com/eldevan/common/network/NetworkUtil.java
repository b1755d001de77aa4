/*
 * Two names for the same check. Both delegate to HttpUtilities.isNetworkConnected, so their
 * results always match.
 */
package com.eldevan.common.network;

import android.content.Context;

/**
 * 网络是否可用
 */
public class NetworkUtil {

	public static boolean isAvailable(Context context) {
		return HttpUtilities.isNetworkConnected(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		return HttpUtilities.isNetworkConnected(context);
	}
}
