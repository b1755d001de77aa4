/*
 * Fetches the commodity list for the activity's position on its own thread and posts the result,
 * possibly null, to the activity's handler as MSG_LOADED.
 */
package com.eldevan.lele.shop;

import com.eldevan.lele.network.ChildendUtils;

import java.util.List;

/**
 * 在后台线程加载一个分类（position 为分类id）的商品，结果交给 CommodityHandler
 */
class CommodityLoader extends Thread {

	private final CommodityActivity mActivity;

	CommodityLoader(CommodityActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		List<CommodityBean> commodities = ChildendUtils.getCommodityList(mActivity, mActivity.position);
		mActivity.handler.obtainMessage(CommodityHandler.MSG_LOADED, commodities).sendToTarget();
	}
}
