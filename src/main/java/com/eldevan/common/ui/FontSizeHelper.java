/*
 * Singleton that hands out pixel font sizes by delegating to the shared FontManagerImpl, so its
 * results depend on the screen width fixed when that manager was first built.
 */
package com.eldevan.common.ui;

import android.content.Context;

import com.eldevan.common.ui.HeightManager.LELE_MODE;

/**
 * 字号(像素)，取自 FontManagerImpl。
 */
public class FontSizeHelper {
	/** getSize 的参数：搜索框的字号 */
	public static final int SIZE_SEARCH = 0;

	private static FontSizeHelper sInstance;
	private FontManagerImpl mFontManager;

	private FontSizeHelper(Context context) {
		mFontManager = FontManagerImpl.getInstance(context);
	}

	public static synchronized FontSizeHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FontSizeHelper(context);
		}
		return sInstance;
	}

	public int getTextSize(UserRole role) {
		// Only UserRole.Parent picks the larger list title size; every other role, null included,
		// gets the Children size, for example 56 versus 48 on a 1080-wide screen.
		return mFontManager.getLeleListTitleSize(role == UserRole.Parent ? LELE_MODE.Parent : LELE_MODE.Children);
	}

	public int getSize(int which) {
		return mFontManager.getLeleListHintSize(LELE_MODE.Children);
	}

	public int getButtonTextSize() {
		return mFontManager.getButtonGeneralSize();
	}

	public int getNotesTextSize() {
		return mFontManager.getGeneralHintSize();
	}

	public int getThinTextSize() {
		return mFontManager.getListHintSize();
	}
}
