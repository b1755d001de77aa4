/*
 * Reports a scroll as handled only when its vertical step is larger than its horizontal step.
 */
package com.eldevan.lele.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只有竖直方向的滑动才交给ScrollView拦截
 */
public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

	private ScrollView mScrollView;

	public ScrollGestureListener(ScrollView scrollView) {
		mScrollView = scrollView;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Equal steps, for example dx = dy = 5, count as not vertical and return false.
		return Math.abs(distanceY) > Math.abs(distanceX);
	}
}
