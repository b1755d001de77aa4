/*
 * Singleton exposing the portrait screen size and the Children top bar height from the shared
 * HeightManager.
 */
package com.eldevan.common.ui;

import android.content.Context;

/**
 * 屏幕宽高和标题栏高度(像素)，取自 HeightManager。
 */
public class ScreenMetrics {
	private static ScreenMetrics sInstance;
	private HeightManager mHeightManager;

	private ScreenMetrics(Context context) {
		mHeightManager = HeightManager.getInstance(context);
	}

	public static synchronized ScreenMetrics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ScreenMetrics(context);
		}
		return sInstance;
	}

	public int getWidth() {
		return mHeightManager.getScreenWidth();
	}

	public int getHeight() {
		return mHeightManager.getScreenHeight();
	}

	public int getBarHeight() {
		// This is always the Children top bar height of 144 design pixels, so 96 on a 1280-high
		// screen.
		return mHeightManager.getLeleTopbarHeight(HeightManager.LELE_MODE.Children);
	}
}
