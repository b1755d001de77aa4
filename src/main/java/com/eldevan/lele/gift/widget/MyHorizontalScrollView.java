/*
 * Forwards two moments of a horizontal scroll to optional listeners: each computeScroll pass the
 * framework runs while a scroll or fling animates, and the end of each touch gesture. Each
 * listener is a single field replaced by its setter, and a null listener just skips its callback.
 */
package com.eldevan.lele.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的标题栏: 滚动时回调 computeScroll, 手指离开时回调 onScrollMove.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	private OnComputeScrollListener mOnComputeScrollListener;
	private OnScrollHorizontalMovementListener mOnScrollHorizontalMovementListener;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnComputeScrollListener {
		void computeScroll(android.view.View view);
	}

	public interface OnScrollHorizontalMovementListener {
		void onScrollMove();
	}

	public void setOnComputeScrollListener(OnComputeScrollListener listener) {
		mOnComputeScrollListener = listener;
	}

	public void setOnScrollHorizontalMovementListener(OnScrollHorizontalMovementListener listener) {
		mOnScrollHorizontalMovementListener = listener;
	}

	@Override
	public void computeScroll() {
		// super runs first so the scroll position is already updated when the listener reads it
		// from the view.
		super.computeScroll();
		if (mOnComputeScrollListener != null) {
			mOnComputeScrollListener.computeScroll(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The event is handled normally first; the listener then fires on ACTION_UP whatever super
		// returned, and the original result is passed on.
		boolean handled = super.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOnScrollHorizontalMovementListener != null) {
			mOnScrollHorizontalMovementListener.onScrollMove();
		}
		return handled;
	}
}
