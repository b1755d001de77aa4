/*
 * Locks the given activity's screen to portrait orientation; call apply from each activity that
 * should stay upright.
 */
package com.eldevan.common.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * 界面的通用设置：界面按竖屏设计，固定为竖屏。
 */
public class ActivitySetup {

	public static void apply(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
