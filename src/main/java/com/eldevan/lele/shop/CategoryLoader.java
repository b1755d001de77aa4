/*
 * Fetches the category list on its own thread and posts it, possibly null, to the activity's
 * handler as MSG_LOADED, where the null and empty cases are handled.
 */
package com.eldevan.lele.shop;

import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.service.bean.CategoryBean;

import java.util.List;

/**
 * 在后台线程加载商城分类，结果交给 ActivityHandler
 */
class CategoryLoader extends Thread {

	private final CategoryActivity mActivity;

	CategoryLoader(CategoryActivity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		List<CategoryBean> categories = ChildendUtils.getCategoryList(mActivity);
		mActivity.handler.obtainMessage(ActivityHandler.MSG_LOADED, categories).sendToTarget();
	}
}
