/*
 * The details screen's cancel button calls onBackPressed rather than finish, so the activity's own
 * back handling runs.
 */
package com.eldevan.lele.shop;

import com.eldevan.common.widget.TopBarView;

/**
 * 商品详情标题栏返回：同按返回键，带回是否取消了收藏
 */
class DetailsCancelListener implements TopBarView.OnCancelClickListener {

	private final DetailsActivity mActivity;

	DetailsCancelListener(DetailsActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onCancelClickListener() {
		mActivity.onBackPressed();
	}
}
