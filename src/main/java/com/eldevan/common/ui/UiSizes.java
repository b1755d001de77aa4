/*
 * Singleton mapping a UserMode to the message row height and horizontal margin from the shared
 * HeightManager.
 */
package com.eldevan.common.ui;

import android.content.Context;

import com.eldevan.common.ui.HeightManager.LELE_MODE;

/**
 * 列表行高和边距(像素)，取自 HeightManager。
 */
public class UiSizes {
	private static UiSizes sInstance;
	private HeightManager mHeightManager;

	private UiSizes(Context context) {
		mHeightManager = HeightManager.getInstance(context);
	}

	public static synchronized UiSizes getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UiSizes(context);
		}
		return sInstance;
	}

	private static LELE_MODE mode(UserMode mode) {
		// Only UserMode.Parent maps to Parent; other values, null included, use Children.
		return mode == UserMode.Parent ? LELE_MODE.Parent : LELE_MODE.Children;
	}

	public int getItemHeight(UserMode mode) {
		return mHeightManager.getLeleMsgListHeight(mode(mode));
	}

	public int getMargin(UserMode mode) {
		// The margin scales by width: 50 or 40 design pixels, so 33 or 27 on a 720-wide screen.
		return mHeightManager.getLeleLeftMargin(mode(mode));
	}
}
