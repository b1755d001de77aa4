/*
 * ImageView whose scale and alpha are set by setMyPosition from its horizontal distance to the
 * gallery's middle; the last item, and calls with invalid inputs, reset to full size and opacity.
 */
package com.eldevan.lele.service.adapter;

import android.content.Context;
import android.widget.ImageView;

/**
 * 亲人头像画廊中的一项：离画廊中心越远显示得越小、越淡；最后一项（添加亲人）不缩放
 */
public class GalleryImageView extends ImageView {

	private final int mSize;
	private int mBitmapWidth;
	private int mBitmapHeight;
	private boolean mIsLast;

	public GalleryImageView(Context context, int size, int bitmapWidth, int bitmapHeight) {
		super(context);
		mSize = size;
		mBitmapWidth = bitmapWidth;
		mBitmapHeight = bitmapHeight;
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setIsLast(boolean isLast) {
		mIsLast = isLast;
	}

	public void setBitmapImageSize(int width, int height) {
		mBitmapWidth = width;
		mBitmapHeight = height;
	}

	/**
	 * 按本项中心到画廊中心的距离缩放：在中心时原大，相距 centerDistance 及以上时缩到一半
	 */
	public void setMyPosition(int position, int middleX, int centerDistance) {
		if (mIsLast || middleX < 0 || centerDistance <= 0) {
			setScaleX(1f);
			setScaleY(1f);
			setAlpha(1f);
			return;
		}
		// Before layout getWidth is 0, so the size passed to the constructor stands in for it.
		int center = getLeft() + (getWidth() > 0 ? getWidth() : mSize) / 2;
		// Clamped at 1, so items at or beyond centerDistance stay at scale 0.5 and alpha 0.6.
		float ratio = Math.min(1f, Math.abs(center - middleX) / (float) centerDistance);
		// Example: left 350, width 100, middleX 300 and centerDistance 200 give ratio 0.5, scale
		// 0.75 and alpha 0.8.
		float scale = 1f - 0.5f * ratio;
		setScaleX(scale);
		setScaleY(scale);
		setAlpha(1f - 0.4f * ratio);
	}
}
