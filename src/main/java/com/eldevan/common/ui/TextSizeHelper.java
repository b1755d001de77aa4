/*
 * Singleton combining level-based font sizes from FontManagerImpl with the message row height from
 * HeightManager, both fixed by the first context used.
 */
package com.eldevan.common.ui;

import android.content.Context;

import com.eldevan.common.ui.HeightManager.LELE_MODE;

/**
 * 按字号等级取字号，及栏目高度，取自 FontManagerImpl 和 HeightManager。
 */
public class TextSizeHelper {
	/**
	 * Level 1 is 62.5*1.2 = 75 design pixels.
	 */
	public static final int TEXT_NORMAL = FontManagerImpl.TEXT_LEVEL_1;

	private static TextSizeHelper sInstance;
	private FontManagerImpl mFontManager;
	private HeightManager mHeightManager;

	private TextSizeHelper(Context context) {
		mFontManager = FontManagerImpl.getInstance(context);
		mHeightManager = HeightManager.getInstance(context);
	}

	public static synchronized TextSizeHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new TextSizeHelper(context);
		}
		return sInstance;
	}

	public int getTextSize(int level, boolean bigger) {
		return mFontManager.getFontSize(level, bigger);
	}

	public int getColumnHeight(UserType type) {
		// Only UserType.Parent picks the 220 row; other types get 180, before scaling by screen
		// height.
		return mHeightManager.getLeleMsgListHeight(type == UserType.Parent ? LELE_MODE.Parent : LELE_MODE.Children);
	}
}
