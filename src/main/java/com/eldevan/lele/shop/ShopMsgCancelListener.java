/*
 * Cancel-button listener for the message details screen; it finishes the activity directly.
 */
package com.eldevan.lele.shop;

import com.eldevan.common.widget.TopBarView;

/**
 * 消息详情标题栏返回
 */
class ShopMsgCancelListener implements TopBarView.OnCancelClickListener {

	private final ShopMsgDetailsActivity mActivity;

	ShopMsgCancelListener(ShopMsgDetailsActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onCancelClickListener() {
		mActivity.finish();
	}
}
