/*
 * Singleton giving the Children bottom bar height and the strategy page's header and item heights,
 * all scaled by height through the shared HeightManager.
 */
package com.eldevan.common.ui;

import android.content.Context;

/**
 * 攻略页和底部栏的尺寸(像素)，取自 HeightManager。
 */
public class UiConfig {
	private static UiConfig sInstance;
	private HeightManager mHeightManager;

	private UiConfig(Context context) {
		mHeightManager = HeightManager.getInstance(context);
	}

	public static synchronized UiConfig getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UiConfig(context);
		}
		return sInstance;
	}

	public int getBottomBarHeight() {
		return mHeightManager.getLeleBottomHeight(HeightManager.LELE_MODE.Children);
	}

	public int getStrategyHeaderHeight() {
		// The header is 420 design pixels and the item 300, so 280 and 200 on a 1280-high screen.
		return mHeightManager.getLeleViewHeight420();
	}

	public int getStrategyItemHeight() {
		return mHeightManager.getLeleViewHeight300();
	}
}
