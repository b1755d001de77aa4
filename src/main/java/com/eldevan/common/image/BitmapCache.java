/*
 * Thin wrapper over BitmapUtil's save and load for bitmaps in private storage.
 */
package com.eldevan.common.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.eldevan.common.utils.BitmapUtil;

/**
 * 应用内部存储里的图片(如头像)，同 BitmapUtil.SaveBitmapToData / GetBitmapFromData。
 */
public class BitmapCache {

	/** 保存为 name.格式 */
	public static boolean save(Context context, Bitmap bitmap, String name, ImageType type) {
		// The ImageType constant's name picks the BitmapUtil.Extension through valueOf, so each
		// constant needs an Extension of the same name or valueOf throws IllegalArgumentException.
		// Quality is fixed at 100.
		return BitmapUtil.SaveBitmapToData(context, bitmap, name, BitmapUtil.Extension.valueOf(type.name()), 100);
	}

	/** 读取文件，没有时为默认头像 */
	public static Bitmap load(Context context, String fileName) {
		return BitmapUtil.GetBitmapFromData(context, fileName);
	}
}
