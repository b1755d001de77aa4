/*
 * Two helpers: the width in pixels of the default display, and the package of a foreground
 * process.
 */
package com.eldevan.account.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * 屏幕与前台应用工具
 */
public class RuyiUtils {

	/** 屏幕宽度（像素） */
	public static int getDisplay(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Metrics of the default display in its current orientation, so the width changes when the
		// device rotates.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** 前台应用的包名，取不到时返回"" */
	public static String getTopAppPackage(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A null service or a null process list gives an empty string.
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Returns the first foreground process that has packages, and its first package.
				// With several foreground processes, the order of getRunningAppProcesses decides
				// which one wins.
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& info.pkgList != null && info.pkgList.length > 0) {
					return info.pkgList[0];
				}
			}
		}
		return "";
	}
}
