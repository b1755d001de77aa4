/*
 * Singleton turning a UserRole into list title and hint font sizes from the shared
 * FontManagerImpl.
 */
package com.eldevan.common.ui;

import android.content.Context;

import com.eldevan.common.ui.HeightManager.LELE_MODE;

/**
 * 列表文字字号(像素)，取自 FontManagerImpl。
 */
public class TextMetrics {
	private static TextMetrics sInstance;
	private FontManagerImpl mFontManager;

	private TextMetrics(Context context) {
		mFontManager = FontManagerImpl.getInstance(context);
	}

	public static synchronized TextMetrics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new TextMetrics(context);
		}
		return sInstance;
	}

	private static LELE_MODE mode(UserRole role) {
		// Only Parent gets the larger Parent sizes; any other role, null included, uses Children.
		return role == UserRole.Parent ? LELE_MODE.Parent : LELE_MODE.Children;
	}

	public int getTextSize(UserRole role) {
		return mFontManager.getLeleListTitleSize(mode(role));
	}

	public int getHintTextSize(UserRole role) {
		// The hint design sizes are 46 for Parent and 40 for Children, scaled by screen width.
		return mFontManager.getLeleListHintSize(mode(role));
	}
}
