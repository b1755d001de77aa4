/*
 * Callbacks through which StrategySubscriptionView passes category data, refresh results, page
 * changes and navigation requests to its host.
 */
package com.eldevan.lele.widget;

import com.eldevan.lele.gift.model.TitleMode;
import com.eldevan.lele.gift.widget.PullToRefreshLayout;

import java.util.List;

/**
 * StrategySubscriptionView 的回调
 */
public interface SubscriptionListener {
	/**
	 * Receives PullToRefreshLayout.SUCCEED or FAIL after a category load.
	 */
	void onRefreshProgress(int progress);

	void showCategories(List<TitleMode> categories);

	void openAccountMain();

	void onSubscriptionScroll(int verticalOffset);

	void onRefreshLayoutReady(PullToRefreshLayout readyLayout);

	void openLikeMore();

	void selectCategory(int position);
}
