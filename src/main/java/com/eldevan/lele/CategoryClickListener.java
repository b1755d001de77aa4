/*
 * Handles a category tab click, using the view id as its position, for both the fragment and the
 * subscription view.
 */
package com.eldevan.lele;

import android.view.View;

/**
 * 点击分类标签（标签的 id 即其位置）：移动指示器并切到该分类的攻略
 */
class CategoryClickListener implements View.OnClickListener {
	private final GiftFragment fragment;

	CategoryClickListener(GiftFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.selectCategory(v.getId());
		fragment.subscriptionView.setCurrentCategory(v.getId());
	}
}
