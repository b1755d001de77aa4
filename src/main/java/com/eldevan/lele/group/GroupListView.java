/*
 * Adds pull-to-refresh and load-more to a ListView using only a hidden TextView header. A downward
 * drag from the top shows the header with a loading text and calls onRefresh once; reaching the
 * last row calls onLoadMore once. Each trigger stays blocked until the owner calls stopRefresh or
 * stopLoadMore, or their finish aliases.
 */
package com.eldevan.lele.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.lele.R;

/**
 * 可下拉刷新、上拉加载更多的列表。下拉到顶松手后回调onRefresh，滑到底回调onLoadMore。
 */
public class GroupListView extends ListView implements AbsListView.OnScrollListener {

    /** 下拉刷新和加载更多的回调 */
    public interface GroupListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private GroupListViewListener mListener;
    private TextView mHeaderView;
    private boolean mPullLoadEnable = true;
    private boolean mShowTime = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private String mRefreshTime;
    /**
     * Raw Y of the last ACTION_DOWN, or -1 when no gesture is in progress.
     */
    private float mDownY = -1;

    public GroupListView(Context context) {
        super(context);
        init(context);
    }

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHeaderView = new TextView(context);
        mHeaderView.setVisibility(View.GONE);
        // The header carries no data and is not selectable, so it counts in getHeaderViewsCount
        // but never acts as an item.
        addHeaderView(mHeaderView, null, false);
        // The list listens to its own scrolling; calling setOnScrollListener from outside replaces
        // this and turns off load-more.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(GroupListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void showLastUpdateTime(boolean show) {
        mShowTime = show;
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderView.setVisibility(View.GONE);
        }
    }

    public void stopLoadMore() {
        mLoadingMore = false;
    }

    public void finishRefresh() {
        stopRefresh();
    }

    public void finishLoadMore() {
        stopLoadMore();
    }

    /** 开始刷新：显示头部并回调onRefresh */
    public void startRefresh() {
        // A second call while refreshing does nothing, so onRefresh runs once per refresh.
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        String text = getContext().getString(R.string.xlistview_header_hint_loading);
        if (mShowTime && mRefreshTime != null) {
            text = text + " " + mRefreshTime;
        }
        mHeaderView.setText(text);
        mHeaderView.setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getRawY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // 在顶部向下拉过一段距离后松手即刷新
            if (mDownY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() - mDownY > getHeight() / 6) {
                startRefresh();
            }
            // Reset so a later UP without a fresh DOWN cannot trigger a refresh.
            mDownY = -1;
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 最后一项可见时加载更多
        if (mPullLoadEnable && !mLoadingMore && mListener != null && totalItemCount > getHeaderViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoadingMore = true;
            mListener.onLoadMore();
        }
    }
}
