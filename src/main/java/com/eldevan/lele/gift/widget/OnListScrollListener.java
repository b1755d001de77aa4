/*
 * Single callback receiving a list's new scroll state as an int.
 */
package com.eldevan.lele.gift.widget;

/**
 * 列表滚动状态的回调
 */
public interface OnListScrollListener {
	void onScrollStateChanged(int scrollState);
}
