package com.eldevan.common.image;

/**
 * BitmapCache 保存图片的格式。
 */
public enum ImageType {
	png
}
