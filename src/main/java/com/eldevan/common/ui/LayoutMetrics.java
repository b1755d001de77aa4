/*
 * Singleton that turns a UserRole into HeightManager's mode and returns that mode's layout sizes
 * in pixels; the sizes are fixed by the screen metrics read when HeightManager was first built.
 */
package com.eldevan.common.ui;

import android.content.Context;

import com.eldevan.common.ui.HeightManager.LELE_MODE;

/**
 * 布局尺寸(像素)，取自 HeightManager。
 */
public class LayoutMetrics {
	private static LayoutMetrics sInstance;
	private HeightManager mHeightManager;

	private LayoutMetrics(Context context) {
		mHeightManager = HeightManager.getInstance(context);
	}

	public static synchronized LayoutMetrics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LayoutMetrics(context);
		}
		return sInstance;
	}

	private static LELE_MODE mode(UserRole role) {
		// Only Parent maps to the Parent mode; every other role, null included, uses Children.
		return role == UserRole.Parent ? LELE_MODE.Parent : LELE_MODE.Children;
	}

	public int getButtonHeight(UserRole role) {
		// Button height is the mode's bottom bar height: 170 for Parent and 150 for Children on a
		// 1920-high screen.
		return mHeightManager.getLeleBottomHeight(mode(role));
	}

	public int getItemHeight(UserRole role) {
		return mHeightManager.getLeleMsgListHeight(mode(role));
	}

	public int getIconSize(UserRole role) {
		return mHeightManager.getLeleIconHeight(mode(role));
	}

	public int getHorizontalPadding(UserRole role) {
		return mHeightManager.getLeleLeftMargin(mode(role));
	}
}
