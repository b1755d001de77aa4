/*
 * Within PullToRefreshLayout, only autoRefresh invokes it, before the nested listener's onRefresh.
 */
package com.eldevan.lele.gift.widget;

/**
 * PullToRefreshLayout 开始刷新时的回调
 */
public interface OnRefreshListener {
	void onRefreshStart(PullToRefreshLayout pullToRefreshLayout);
}
