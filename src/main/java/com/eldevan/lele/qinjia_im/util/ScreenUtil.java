/*
 * Converts 48dp to pixels with the system density and rounds by adding 0.5. For example, density
 * 1.33 gives 63.84 + 0.5, which truncates to 64.
 */
package com.eldevan.lele.qinjia_im.util;

import android.content.res.Resources;

/**
 * 屏幕尺寸相关的工具。
 */
public class ScreenUtil {
	/** 列表项高度：48dp */
	public static int getItemHeight() {
		return (int) (48 * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
