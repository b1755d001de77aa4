/*
 * Watches each touch gesture passing through the layout and, on finger lift, decides from the
 * total vertical travel whether to start a refresh or a load-more on the first visible Pullable
 * child. The gesture is only measured here; every event still goes on to the children unchanged.
 * mLoading blocks new triggers until refreshFinish or loadmoreFinish clears it, and setStopRefresh
 * and setRefreshState can switch off either direction.
 */
package com.eldevan.lele.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 包住一个 Pullable 的内容: 在顶部下拉时刷新 (onRefresh), 在底部上拉时加载更多 (onLoadMore).
 * 加载完后调用 loadmoreFinish.
 */
public class PullToRefreshLayout extends RelativeLayout {

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private OnRefreshListener mListener;
	/** 为 true 时不能下拉刷新 */
	private boolean mStopRefresh = false;
	/** 为 true 时只能下拉刷新, 不能上拉加载 */
	private boolean mRefreshState = false;
	/** 内容会变: 每次拖动时重新找 Pullable 的内容 */
	private boolean mChange = false;
	private boolean mLoading = false;
	private Pullable mPullable;
	private float mDownY;
	/**
	 * Minimum vertical travel, in pixels, for a finger lift to count as a pull.
	 */
	private final int mTouchSlop;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Four times the platform touch slop; with a scaled slop of 8 px a finger must travel more
		// than 32 px.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	private com.eldevan.lele.gift.widget.OnRefreshListener mRefreshStartListener;

	public void setOnRefreshListener(com.eldevan.lele.gift.widget.OnRefreshListener listener) {
		mRefreshStartListener = listener;
	}

	/** 不用下拉, 直接进入刷新 */
	public void autoRefresh() {
		// Set before the callbacks so that a pull during this refresh is ignored until
		// refreshFinish.
		mLoading = true;
		if (mRefreshStartListener != null) {
			mRefreshStartListener.onRefreshStart(this);
		}
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	/** 刷新完成, result 为 SUCCEED 或 FAIL */
	public void refreshFinish(int result) {
		mLoading = false;
	}

	public void setStopRefresh(boolean stopRefresh) {
		mStopRefresh = stopRefresh;
	}

	public void setRefreshState(boolean refreshState) {
		mRefreshState = refreshState;
	}

	public void setChange(boolean change) {
		mChange = change;
	}

	/** 加载完成, result 为 SUCCEED 或 FAIL */
	public void loadmoreFinish(int result) {
		mLoading = false;
	}

	private Pullable getPullable() {
		// The first visible child implementing Pullable is cached; with mChange set the search
		// reruns on each call, and the result is null when no child qualifies.
		if (mPullable == null || mChange) {
			mPullable = null;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof Pullable && child.getVisibility() == View.VISIBLE) {
					mPullable = (Pullable) child;
					break;
				}
			}
		}
		return mPullable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			Pullable pullable = getPullable();
			// Example with a 32 px threshold: 40 px of downward travel starts a refresh only if
			// the child can pull down, and 40 px upward loads more only if it can pull up. Only
			// the load-more branch sets mLoading here.
			if (mListener != null && pullable != null && !mLoading) {
				if (dy > mTouchSlop && !mStopRefresh && pullable.canPullDown()) {
					mListener.onRefresh(this);
				} else if (dy < -mTouchSlop && !mRefreshState && pullable.canPullUp()) {
					mLoading = true;
					mListener.onLoadMore(this);
				}
			}
			break;
		default:
			break;
		}
		// Always delegating keeps children scrolling normally; this layout never consumes the
		// gesture itself.
		return super.dispatchTouchEvent(ev);
	}
}
