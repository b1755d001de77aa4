/*
 * Singleton giving gift page sizes in pixels from the shared HeightManager, mixing fixed design
 * values with the Children top and bottom bar heights.
 */
package com.eldevan.common.ui;

import android.content.Context;

/**
 * 礼物页的尺寸(像素)，取自 HeightManager：栏目条高度、内容高度、"更多栏目"按钮、回到顶部按钮和指示条。
 */
public class SizeConfig {
	private static SizeConfig sInstance;
	private HeightManager mHeightManager;

	private SizeConfig(Context context) {
		mHeightManager = HeightManager.getInstance(context);
	}

	public static synchronized SizeConfig getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SizeConfig(context);
		}
		return sInstance;
	}

	public int getScreenWidth() {
		return mHeightManager.getScreenWidth();
	}

	/** 屏幕高度去掉标题栏和底部栏 */
	public int getContentHeight() {
		// Example on 1080x1920: 1920 - 144 - 150 = 1626; on 720x1280: 1280 - 96 - 100 = 1084.
		return mHeightManager.getScreenHeight()
				- mHeightManager.getLeleTopbarHeight(HeightManager.LELE_MODE.Children)
				- mHeightManager.getLeleBottomHeight(HeightManager.LELE_MODE.Children);
	}

	/** 栏目条高度 */
	public int getScaleHeight() {
		return mHeightManager.getLeleViewHeight128();
	}

	public int getMoreColumnsWidth() {
		return mHeightManager.getLeleViewWidth60();
	}

	public int getToTopMarginRight() {
		return mHeightManager.getLeleViewWidth40();
	}

	public int getToTopSize() {
		// This is the same height-scaled value of 128 that the column bar uses.
		return mHeightManager.getLeleViewHeight128();
	}

	public int getIndicatorWidth() {
		return mHeightManager.getLeleViewWidth60();
	}

	public int getIndicatorHeight() {
		// The indicator is 60 design pixels wide, scaled by width, and 6 high, scaled by height;
		// on a 720x1280 screen it is 40 by 4.
		return mHeightManager.getLeleViewHeight6();
	}
}
