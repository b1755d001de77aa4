/*
 * Opens the likes editor from the more-categories button, so the categories refresh after editing.
 */
package com.eldevan.lele;

import android.view.View;

/**
 * 更多分类：打开我的喜好，编辑后分类随之刷新
 */
class MoreColumnsClickListener implements View.OnClickListener {
	private final GiftFragment fragment;

	MoreColumnsClickListener(GiftFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openLikeMore();
	}
}
