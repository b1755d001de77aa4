package com.eldevan.common;

import android.content.Context;

/**
 * 默认界面模式（年轻/老人）的保存
 */
public class StorageUtils {

	public static final int MODE_OLDER = 0;
	public static final int MODE_YOUNG = 1;

	private static final String PREFERENCE_NAME = "storage_utils";
	private static final String DEFAULT_MODE = "default_mode";

	/** 没有保存过时为年轻模式 */
	public static int getDefaultMode(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(DEFAULT_MODE, MODE_YOUNG);
	}

	public static void saveDefaultMode(Context context, int mode) {
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putInt(DEFAULT_MODE, mode).commit();
	}
}
