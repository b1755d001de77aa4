/*
 * Sets a downloaded drawable on its target view only when a drawable arrived and the details
 * activity is not finishing; otherwise the placeholder stays.
 */
package com.eldevan.lele.shop;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.eldevan.common.image.AsyncImageLoader;

/**
 * 商品图片下载完成后显示；没有图片时保留占位图
 */
class CommodityImageCallback implements AsyncImageLoader.ImageCallback {

	private final DetailsActivity mActivity;

	CommodityImageCallback(DetailsActivity activity) {
		mActivity = activity;
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
		if (imageDrawable != null && !mActivity.isFinishing()) {
			imageView.setImageDrawable(imageDrawable);
		}
	}
}
