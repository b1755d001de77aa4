/*
 * Top-bar listener for the category screen: the left button finishes the activity and the right
 * button does nothing.
 */
package com.eldevan.lele.shop;

import com.eldevan.common.widget.HappyTopBarView;

/**
 * 分类页标题栏：左键返回
 */
class CategoryTopBarListener implements HappyTopBarView.OnTopBarClickListener {

	private final CategoryActivity mActivity;

	CategoryTopBarListener(CategoryActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onLeftClick() {
		mActivity.finish();
	}

	@Override
	public void onRightClick() {
	}
}
