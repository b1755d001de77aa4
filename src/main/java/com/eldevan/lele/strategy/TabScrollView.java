/*
 * Horizontal scroll view that recomputes its edge hints after every scroll change and every layout
 * pass. The left arrow and shadow show once the view has scrolled away from the start. The right
 * arrow and shadow show while content remains past the right edge. Nothing is shown or hidden
 * until setParam or setup supplies an activity and a content view.
 */
package com.eldevan.lele.strategy;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 可横向滚动的分类标签栏。滚动时按位置显示或隐藏左右箭头和两侧阴影；
 * 参数里的视图都可以为 null，这时只是普通的横向滚动。
 */
public class TabScrollView extends HorizontalScrollView {

	private Activity mActivity;
	/**
	 * The given screen width is compared against the content width; this view never measures its
	 * own width for that.
	 */
	private int mScreenWidth = 0;
	private View mContent;
	private ImageView mLeftArrow;
	private ImageView mRightArrow;
	private View mLeftShadow;
	private View mRightShadow;

	public TabScrollView(Context context) {
		super(context);
	}

	public TabScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 传入标签容器、左右箭头和两侧阴影
	 */
	public void setParam(Activity activity, int screenWidth, View content, ImageView leftArrow,
			ImageView rightArrow, View leftShadow, View rightShadow) {
		mActivity = activity;
		mScreenWidth = screenWidth;
		mContent = content;
		mLeftArrow = leftArrow;
		mRightArrow = rightArrow;
		mLeftShadow = leftShadow;
		mRightShadow = rightShadow;
	}

	/**
	 * Same as setParam; both names set the same fields.
	 */
	public void setup(Activity activity, int screenWidth, View content, ImageView leftArrow,
			ImageView rightArrow, View leftShadow, View rightShadow) {
		setParam(activity, screenWidth, content, leftArrow, rightArrow, leftShadow, rightShadow);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateEdges(l);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Recomputed on layout too, so the hints are correct before the first scroll happens.
		updateEdges(getScrollX());
	}

	private void updateEdges(int scrollX) {
		if (mActivity == null || mContent == null) {
			return;
		}
		// 内容不超过一屏时两边都不提示
		boolean canScroll = mContent.getWidth() > mScreenWidth;
		boolean atStart = scrollX <= 0;
		// Example: with screen width 720 and content 1000, only the right hints show at scrollX 0;
		// at scrollX 280, 1000 <= 1000 holds, so the right hints hide and the left ones show.
		boolean atEnd = mContent.getWidth() <= mScreenWidth + scrollX;
		show(mLeftArrow, canScroll && !atStart);
		show(mLeftShadow, canScroll && !atStart);
		show(mRightArrow, canScroll && !atEnd);
		show(mRightShadow, canScroll && !atEnd);
	}

	/**
	 * Null views are skipped, so any arrow or shadow may be left out.
	 */
	private static void show(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
