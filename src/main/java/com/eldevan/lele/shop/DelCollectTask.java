/*
 * Sends the remove-from-collection request off the main thread and posts MSG_DEL_OK when the call
 * returns 1, or MSG_DEL_FAIL for any other value.
 */
package com.eldevan.lele.shop;

import com.eldevan.lele.network.ChildendUtils;

/**
 * 取消收藏商品（后台线程）
 */
class DelCollectTask extends Thread {

	private final DetailsActivity mActivity;

	DelCollectTask(DetailsActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		int result = ChildendUtils.deleteCollectList(mActivity, mActivity.accountInfo.id,
				String.valueOf(mActivity.commodityId), "");
		mActivity.handler.sendEmptyMessage(result == 1 ? DetailsHandler.MSG_DEL_OK : DetailsHandler.MSG_DEL_FAIL);
	}
}
