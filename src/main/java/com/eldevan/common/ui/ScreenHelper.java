/*
 * Singleton exposing the portrait screen size and the Children bottom bar height from the shared
 * HeightManager.
 */
package com.eldevan.common.ui;

import android.content.Context;

/**
 * 屏幕宽高和底部按钮栏高度(像素)，取自 HeightManager。
 */
public class ScreenHelper {
	private static ScreenHelper sInstance;
	private HeightManager mHeightManager;

	private ScreenHelper(Context context) {
		mHeightManager = HeightManager.getInstance(context);
	}

	public static synchronized ScreenHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ScreenHelper(context);
		}
		return sInstance;
	}

	public int getWidth() {
		return mHeightManager.getScreenWidth();
	}

	public int getHeight() {
		return mHeightManager.getScreenHeight();
	}

	public int getButtonBarHeight() {
		// This is always the Children bottom height of 150 design pixels, so 100 on a 1280-high
		// screen.
		return mHeightManager.getLeleBottomHeight(HeightManager.LELE_MODE.Children);
	}
}
