/*
 * Keeps at most one progress dialog in a static field. show closes any previous dialog before
 * opening a new indeterminate one; dismiss closes it only if it is showing, then clears the
 * reference.
 */
package com.eldevan.lele.qinjia_im.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的等待框，show时先关闭上一个。
 */
public class ProgressDialogs {
	private static ProgressDialog sDialog;

	public static ProgressDialog show(Context context, String message) {
		dismiss();
		sDialog = ProgressDialog.show(context, null, message, true);
		return sDialog;
	}

	public static void dismiss() {
		if (sDialog != null) {
			if (sDialog.isShowing()) {
				sDialog.dismiss();
			}
			sDialog = null;
		}
	}
}
