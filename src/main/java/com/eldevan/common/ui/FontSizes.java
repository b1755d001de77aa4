/*
 * Singleton mapping a UserMode to the list title font size from the shared FontManagerImpl.
 */
package com.eldevan.common.ui;

import android.content.Context;

/**
 * 列表字号(像素)，取自 FontManagerImpl。
 */
public class FontSizes {
	private static FontSizes sInstance;
	private FontManagerImpl mFontManager;

	private FontSizes(Context context) {
		mFontManager = FontManagerImpl.getInstance(context);
	}

	public static synchronized FontSizes getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FontSizes(context);
		}
		return sInstance;
	}

	public int getTextSize(UserMode mode) {
		// Only UserMode.Parent gets the larger size; any other value, null included, falls to
		// Children.
		return mFontManager.getLeleListTitleSize(mode == UserMode.Parent ? HeightManager.LELE_MODE.Parent
				: HeightManager.LELE_MODE.Children);
	}
}
