// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): there is no update
// server here, so every check finds no update and shows nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setDefault() {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setDeltaUpdate(boolean delta) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void silentUpdate(Context context) {
	}

	public static void update(Context context) {
	}
}
