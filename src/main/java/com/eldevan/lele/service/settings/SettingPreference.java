/*
 * Static getters and setters over one private SharedPreferences file, with one key per setting;
 * each setter writes with commit, which is synchronous. Font level and layout mode hold the list
 * positions chosen in FontSizeFragmentActivity and ModeSelectFragmentActivity.
 */
package com.eldevan.lele.service.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 远程帮亲人设置时，本地保存的亲人手机设置（同步回来的值和刚设置的值）
 */
public class SettingPreference {

	/**
	 * Changing the file name or any key string orphans values already saved under the old name.
	 */
	private static final String PREFS = "remote_settings";
	private static final String KEY_FONT_LEVEL = "font_level";
	private static final String KEY_LAYOUT_MODE = "mode_state";
	private static final String KEY_BOBAO = "bobao";
	private static final String KEY_VIBRATE = "vibrate";
	private static final String KEY_SAFTY_LOCKER = "safty_locker";
	private static final String KEY_SCREEN_LOCKER = "ruyi_screen_locker";

	private static SharedPreferences prefs(Context context) {
		// Looked up on every call; Android caches the instance per file name, so repeated lookups
		// stay cheap.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static int getFontLevel(Context context) {
		// Default 1 applies until a level is saved, which selects the second font entry.
		return prefs(context).getInt(KEY_FONT_LEVEL, 1);
	}

	public static void setFontLevel(Context context, int level) {
		prefs(context).edit().putInt(KEY_FONT_LEVEL, level).commit();
	}

	public static int getLayoutMode(Context context) {
		return prefs(context).getInt(KEY_LAYOUT_MODE, 1);
	}

	public static void setLayoutMode(Context context, int mode) {
		prefs(context).edit().putInt(KEY_LAYOUT_MODE, mode).commit();
	}

	public static boolean getBoBao(Context context) {
		return prefs(context).getBoolean(KEY_BOBAO, false);
	}

	public static void setBoBao(Context context, boolean on) {
		prefs(context).edit().putBoolean(KEY_BOBAO, on).commit();
	}

	public static boolean getVibrate(Context context) {
		// The only boolean here that defaults to true.
		return prefs(context).getBoolean(KEY_VIBRATE, true);
	}

	public static void setVibrate(Context context, boolean on) {
		prefs(context).edit().putBoolean(KEY_VIBRATE, on).commit();
	}

	public static boolean getSaftyLocker(Context context) {
		return prefs(context).getBoolean(KEY_SAFTY_LOCKER, false);
	}

	public static void setSaftyLocker(Context context, boolean on) {
		prefs(context).edit().putBoolean(KEY_SAFTY_LOCKER, on).commit();
	}

	public static boolean getRuyiScreenLocker(Context context) {
		return prefs(context).getBoolean(KEY_SCREEN_LOCKER, false);
	}

	public static void setRuyiScreenLocker(Context context, boolean on) {
		prefs(context).edit().putBoolean(KEY_SCREEN_LOCKER, on).commit();
	}
}
