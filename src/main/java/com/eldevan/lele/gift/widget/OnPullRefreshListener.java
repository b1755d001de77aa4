/*
 * Callbacks for refresh start, load-more start at a position, and load-more end.
 */
package com.eldevan.lele.gift.widget;

/**
 * 下拉刷新 / 上拉加载的回调
 */
public interface OnPullRefreshListener {
	void onRefreshStart(PullToRefreshLayout view);

	void onLoadMoreStart(int position);

	void onLoadMoreEnd(PullToRefreshLayout view);
}
