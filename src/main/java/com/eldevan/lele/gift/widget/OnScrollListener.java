/*
 * Two callbacks; onScrolled receives the vertical scroll offset as scrollY.
 */
package com.eldevan.lele.gift.widget;

/**
 * PullableScrollView 的滚动回调：滚动到某处，或滚动停在边缘
 */
public interface OnScrollListener {
	void onScrollEdge();

	void onScrolled(int scrollY);
}
