/*
 * Sets a downloaded drawable on its view only when a drawable arrived and the message activity is
 * not finishing; otherwise the view keeps its default image.
 */
package com.eldevan.lele.shop;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.eldevan.common.image.ImageLoader;

/**
 * 消息里的商品图片下载完成后显示；没有图片时保留默认图
 */
class ShopMsgImageCallback implements ImageLoader.ImageCallback {

	private final ShopMsgDetailsActivity mActivity;

	ShopMsgImageCallback(ShopMsgDetailsActivity activity) {
		mActivity = activity;
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
		if (imageDrawable != null && !mActivity.isFinishing()) {
			imageView.setImageDrawable(imageDrawable);
		}
	}
}
