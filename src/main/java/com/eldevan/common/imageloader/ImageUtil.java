/*
 * Wraps BitmapUtil to turn a drawable resource into a bitmap for share thumbnails.
 */
package com.eldevan.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.eldevan.common.utils.BitmapUtil;

/**
 * 图片工具。
 */
public class ImageUtil {

	/** 资源图片(按 1/8 采样)，用作分享缩略图 */
	public static Bitmap updateImage(Context context, int resId) {
		return BitmapUtil.createRsToBitmap(context, resId);
	}
}
