/*
 * Delegates to HttpUtilities.isNetworkConnected: true only for a connected active network.
 */
package com.eldevan.common.network;

import android.content.Context;

/**
 * 网络是否可用
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return HttpUtilities.isNetworkConnected(context);
	}
}
