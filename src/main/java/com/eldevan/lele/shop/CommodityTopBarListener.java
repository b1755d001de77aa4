/*
 * Top-bar listener for the commodity list: the left button finishes the activity and the right
 * button does nothing.
 */
package com.eldevan.lele.shop;

import com.eldevan.common.widget.HappyTopBarView;

/**
 * 商品列表标题栏：左键返回
 */
class CommodityTopBarListener implements HappyTopBarView.OnTopBarClickListener {

	private final CommodityActivity mActivity;

	CommodityTopBarListener(CommodityActivity activity) {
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
