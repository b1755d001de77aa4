/*
 * Static helpers that pass text or a string resource to RuyiToast.show; show(int) and showRes do
 * the same thing.
 */
package com.eldevan.common.widget;

import android.content.Context;

/**
 * 提示，同 RuyiToast。
 */
public class ToastUtil {

	public static void show(Context context, String text) {
		RuyiToast.show(context, text);
	}

	public static void show(Context context, int resId) {
		RuyiToast.show(context, resId);
	}

	public static void showRes(Context context, int resId) {
		RuyiToast.show(context, resId);
	}
}
