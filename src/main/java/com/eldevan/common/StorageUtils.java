/*
 * Reads and writes the default UI mode, older or young. It uses the same preferences file and key
 * as ChildSharedPreference, so a mode saved through either class is seen by the other.
 */
package com.eldevan.common;

import android.content.Context;

import com.eldevan.lele.ChildSharedPreference;

/**
 * 默认界面模式（年轻/老人）的保存
 */
public class StorageUtils {

	public static final int MODE_OLDER = 0;
	public static final int MODE_YOUNG = 1;

	/** 与 ChildSharedPreference 共用同一个保存的模式 */
	private static final String PREFERENCE_NAME = ChildSharedPreference.PREFERENCE_NAME;
	private static final String DEFAULT_MODE = ChildSharedPreference.MODE;

	/** 没有保存过时为年轻模式 */
	public static int getDefaultMode(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(DEFAULT_MODE, MODE_YOUNG);
	}

	public static void saveDefaultMode(Context context, int mode) {
		// Any int is accepted; only 0 and 1 have names here. commit blocks until the write
		// finishes.
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putInt(DEFAULT_MODE, mode).commit();
	}
}
