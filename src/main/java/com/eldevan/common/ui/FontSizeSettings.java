/*
 * Singleton giving general content, secondary and button font sizes in pixels by delegating to the
 * shared FontManagerImpl.
 */
package com.eldevan.common.ui;

import android.content.Context;

/**
 * 通用字号(像素)，取自 FontManagerImpl。
 */
public class FontSizeSettings {
	private static FontSizeSettings sInstance;
	private FontManagerImpl mFontManager;

	private FontSizeSettings(Context context) {
		mFontManager = FontManagerImpl.getInstance(context);
	}

	public static synchronized FontSizeSettings getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FontSizeSettings(context);
		}
		return sInstance;
	}

	public int getButtonTextSize() {
		return mFontManager.getButtonGeneralSize();
	}

	public int getContentTextSize() {
		// 48 design pixels, so 32 on a 720-wide screen.
		return mFontManager.getGeneralSize();
	}

	public int getSecondaryTextSize() {
		return mFontManager.getGeneralHintSize();
	}
}
