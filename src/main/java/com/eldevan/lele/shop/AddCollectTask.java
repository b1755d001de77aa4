/*
 * Sends the add-to-collection request for the activity's account and commodity off the main
 * thread, then reports to DetailsHandler with MSG_ADD_OK or MSG_ADD_FAIL.
 */
package com.eldevan.lele.shop;

import com.eldevan.common.utils.ResponseJson;
import com.eldevan.lele.network.ChildendUtils;

/**
 * 收藏商品（后台线程）
 */
class AddCollectTask extends Thread {

	private final DetailsActivity mActivity;

	AddCollectTask(DetailsActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		ResponseJson result = ChildendUtils.addCollectList(mActivity, mActivity.accountInfo.id,
				mActivity.commodityId, "");
		// Success needs a response, a head and head.result equal to 1; a null response counts as a
		// failure.
		boolean ok = result != null && result.head != null && result.head.result == 1;
		mActivity.handler.sendEmptyMessage(ok ? DetailsHandler.MSG_ADD_OK : DetailsHandler.MSG_ADD_FAIL);
	}
}
