/*
 * Static helpers that pass text or a string resource straight to RuyiToast.show.
 */
package com.eldevan.common.widget;

import android.content.Context;

/**
 * 提示，同 RuyiToast。
 */
public class ToastHelper {

	public static void showText(Context context, String text) {
		RuyiToast.show(context, text);
	}

	public static void showTextRes(Context context, int resId) {
		RuyiToast.show(context, resId);
	}
}
