// Stand-in for UltimateRecyclerView (com.marshalchen.ultimaterecyclerview), written for this app: a
// RecyclerView inside a SwipeRefreshLayout (pull to refresh), with load-more at the end of the list,
// a header row, scroll callbacks and a "back to top" floating button.
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class UltimateRecyclerView extends FrameLayout {
	public RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ImageView mFloatingButton;
	private UltimateViewAdapter mAdapter;
	private View mHeaderView;

	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mLoadMoreEnabled = false;
	/** Item count when loadMore was last called; loadMore waits until the count changes. */
	private int mLoadingAtCount = -1;

	private ObservableScrollViewCallbacks mCallbacks;
	private int mScrollY;
	private boolean mFirstScroll = true;
	private boolean mDragging;
	private int mLastDy;

	public UltimateRecyclerView(Context context) {
		super(context);
		init(context);
	}

	public UltimateRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attribute set only reaches FrameLayout here; this stub reads none of the library
		// view's own styled attributes, unlike the library's UltimateRecyclerView, which reads
		// list settings such as padding and scrollbars from them.
		init(context);
	}

	private void init(Context context) {
		mSwipeRefreshLayout = new SwipeRefreshLayout(context);
		mSwipeRefreshLayout.setEnabled(false);
		mRecyclerView = new RecyclerView(context);
		mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		int size = (int) (56 * getResources().getDisplayMetrics().density);
		mFloatingButton = new ImageView(context);
		mFloatingButton.setImageResource(android.R.drawable.arrow_up_float);
		mFloatingButton.setBackgroundColor(0xCC3A8EE6);
		mFloatingButton.setScaleType(ImageView.ScaleType.CENTER);
		LayoutParams fabParams = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
		fabParams.rightMargin = fabParams.bottomMargin = size / 3;
		addView(mFloatingButton, fabParams);
		mFloatingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mRecyclerView.scrollToPosition(0);
			}
		});

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				mScrollY += dy;
				if (dy != 0) {
					mLastDy = dy;
				}
				if (mCallbacks != null) {
					mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
					mFirstScroll = false;
				}
				checkLoadMore();
			}
		});
		mRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				trackTouch(e);
				return false;
			}
		});
	}

	private void trackTouch(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDragging = true;
			mFirstScroll = true;
			mLastDy = 0;
			if (mCallbacks != null) {
				mCallbacks.onDownMotionEvent();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (mCallbacks != null) {
				// Content moving up (positive dy) means the finger moved up.
				mCallbacks.onUpOrCancelMotionEvent(mLastDy > 0 ? ObservableScrollState.UP
						: mLastDy < 0 ? ObservableScrollState.DOWN : ObservableScrollState.STOP);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Up and cancel may not reach the item touch listener once the list is scrolling.
		int action = ev.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mDragging) {
			trackTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Calls loadMore once the last row is visible, until the item count changes. */
	private void checkLoadMore() {
		if (!mLoadMoreEnabled || mOnLoadMoreListener == null || mAdapter == null) {
			return;
		}
		int itemCount = mAdapter.getItemCount();
		int last = findLastVisiblePosition();
		if (itemCount > 0 && last >= itemCount - 1 && mLoadingAtCount != itemCount) {
			mLoadingAtCount = itemCount;
			mOnLoadMoreListener.loadMore(mAdapter.getAdapterItemCount(), last);
		}
	}

	private int findLastVisiblePosition() {
		RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
		if (lm instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
		}
		if (lm instanceof StaggeredGridLayoutManager) {
			int[] last = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
			int max = RecyclerView.NO_POSITION;
			for (int p : last) {
				max = Math.max(max, p);
			}
			return max;
		}
		return RecyclerView.NO_POSITION;
	}

	public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		mRecyclerView.setLayoutManager(layoutManager);
	}

	public void setAdapter(UltimateViewAdapter adapter) {
		mAdapter = adapter;
		if (mHeaderView != null) {
			mAdapter.customHeaderView = mHeaderView;
		}
		mLoadingAtCount = -1;
		mRecyclerView.setAdapter(adapter);
	}

	/** Puts the view at adapter position 0. */
	public void setNormalHeader(View header) {
		mHeaderView = header;
		if (mAdapter != null) {
			mAdapter.customHeaderView = header;
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setHasFixedSize(boolean hasFixedSize) {
		mRecyclerView.setHasFixedSize(hasFixedSize);
	}

	public void setRecyclerViewPool(RecyclerView.RecycledViewPool pool) {
		mRecyclerView.setRecycledViewPool(pool);
	}

	public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
		mRecyclerView.addItemDecoration(decoration);
	}

	public void setRecylerViewBackgroundColor(int color) {
		mRecyclerView.setBackgroundColor(color);
	}

	public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	/* ---------------- pull to refresh ---------------- */

	public void setDefaultOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		mSwipeRefreshLayout.setEnabled(true);
		mSwipeRefreshLayout.setOnRefreshListener(listener);
	}

	public void setRefreshing(boolean refreshing) {
		mSwipeRefreshLayout.setRefreshing(refreshing);
	}

	/* ---------------- load more ---------------- */

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void enableLoadmore() {
		mLoadMoreEnabled = true;
	}

	public void disableLoadmore() {
		mLoadMoreEnabled = false;
	}

	/** Enables load-more again and lets it fire at the current item count. */
	public void reenableLoadmore() {
		mLoadMoreEnabled = true;
		mLoadingAtCount = -1;
	}

	public boolean isLoadMoreEnabled() {
		return mLoadMoreEnabled;
	}

	/* ---------------- floating button (scrolls back to the top) ---------------- */

	public View getDefaultFloatingActionButton() {
		return mFloatingButton;
	}

	public void hideDefaultFloatingActionButton() {
		mFloatingButton.setVisibility(View.GONE);
	}

	public void showDefaultFloatingActionButton() {
		mFloatingButton.setVisibility(View.VISIBLE);
	}

	public void displayDefaultFloatingActionButton(boolean display) {
		mFloatingButton.setVisibility(display ? View.VISIBLE : View.GONE);
	}

	public interface OnLoadMoreListener {
		void loadMore(int itemsCount, int maxLastVisiblePosition);
	}
}
