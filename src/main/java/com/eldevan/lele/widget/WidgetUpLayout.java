/*
 * A ViewGroup that places its children in a grid of three columns, sized from the screen width. It
 * moves them between a hidden position below its bottom edge and a shown block near the bottom.
 * mExpanded picks each row's top: mPaddingTop when expanded, mLayoutHeight when collapsed.
 * switchState flips that state, optionally after giving every child a staggered scale and slide
 * animation. When the last animation ends, the animations are cleared and layout runs again, so
 * the children sit at their new frames.
 */
package com.eldevan.lele.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.TheApplication;

public class WidgetUpLayout extends ViewGroup {

	private static final int COLUMNS_MAX = 3;
	private int mScreenWidth;
	private int mLayoutHeight;
	private int mChildWidthSize;
	private int mChildHeightSize;
	private int mChildGap;
	private int mPaddingTop;
	private boolean mExpanded = false;
	private int mRunningAnimations = 0;

	private final float MOVE_TOP_ROAD;
	private final float MOVE_BOTTOM_ROAD;

	public WidgetUpLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		HeightManager heightManager = TheApplication.mHeightManager;
		mLayoutHeight = heightManager.getScreenHeight();

		mScreenWidth = heightManager.getScreenWidth();
		// Example: a 1080 px wide screen gives 1080*55/241 = 246.47, so 246 px width, and 246/0.6
		// = 410 px height.
		mChildWidthSize = (int) ((mScreenWidth * 55.0d / 241.0d));
		mChildHeightSize = (int) ((mChildWidthSize / 0.6d));
		// Leaves room for two child rows plus the height manager's 160 value H at the bottom; with
		// a 1920 px screen and the example height, the top is 1920 - (820 + H).
		mPaddingTop = mLayoutHeight
				- (mChildHeightSize * 2 + heightManager
						.getLeleViewHeight160());

		// Distance from the expanded row top to the bottom edge; animations slide by this amount
		// down or, negated, up.
		MOVE_TOP_ROAD = mLayoutHeight - mPaddingTop;
		MOVE_BOTTOM_ROAD = -MOVE_TOP_ROAD;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the incoming specs and always takes the full screen size.
		setMeasuredDimension(mScreenWidth, mLayoutHeight);

		final int childCount = getChildCount();
		int childWidthSize = mChildWidthSize;
		int childHeightSize = mChildHeightSize;
		// Example: (1080 - 246*3) / 4 = 85 px of gap, left over after three children and split
		// into four equal gaps.
		mChildGap = getChildGap(mScreenWidth, COLUMNS_MAX, childWidthSize);

		final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
				childWidthSize, MeasureSpec.EXACTLY);
		final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
				childHeightSize, MeasureSpec.EXACTLY);

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			Rect frame = computeChildFrame(i, mChildWidthSize, mChildGap);
			// i / COLUMNS_MAX is the grid row, and each row sits one child height lower. Example:
			// child 4 is in row 1, column 1, so left = 85 + 331 = 416 and top moves down 410.
			final int columnIndex = i / COLUMNS_MAX;
			getChildAt(i).layout(frame.left,
					frame.top + mChildHeightSize * columnIndex, frame.right,
					frame.bottom + mChildHeightSize * columnIndex);
		}
	}

	/**
	 * The animations are built before mExpanded flips, so they run from the old frames to the new
	 * ones. Expanding from collapsed slides each child from 2D below its laid-out top up by D,
	 * where D is MOVE_TOP_ROAD, ending at mPaddingTop as it scales from 0 to 1. Without animation,
	 * layout is requested at once; with it, layout waits for clearChildViewAnimation.
	 */
	public void switchState(boolean showAnimation) {
		if (showAnimation) {
			final int childCount = getChildCount();
			mRunningAnimations = childCount;
			for (int i = 0; i < childCount; i++) {
				bindItemAnimation(getChildAt(i), i, 400);
			}
		}

		mExpanded = !mExpanded;
		if (!showAnimation) {
			requestLayout();
		}
		invalidate();
	}

	private void bindItemAnimation(final View childView,
			final int childIndex, final int duration) {
		Animation animation = createTranslateAnimation(mExpanded,
				childIndex);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Children are disabled while they move, so they cannot be tapped mid-animation.
				getChildAt(childIndex).setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				getChildAt(childIndex).setEnabled(true);
				// Only the last animation to finish goes on to clear the animations and trigger
				// the relayout.
				if (--mRunningAnimations > 0) {
					return;
				}
				// Posted so that clearing the animations and relaying out run after this end
				// callback returns, not inside it.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						clearChildViewAnimation();
					}
				}, 0);
			}
		});
		childView.setAnimation(animation);
	}

	/**
	 * The mExpanded parameter shadows the field; callers pass the state from before the flip.
	 */
	private Animation createTranslateAnimation(boolean mExpanded,
			int childIndex) {
		// Offsets the start by 50 ms per step (500 * 0.1). When collapsing the order is reversed:
		// with 6 children, child 0 waits 250 ms and child 5 starts at once.
		long startOffset = computeStartOffset(500, childIndex, 0.1f);
		final Rect frame = computeChildFrame(childIndex, mChildWidthSize,
				mChildGap);
		final int animationDuration = 400;

		float toYValue = mExpanded ? MOVE_TOP_ROAD : MOVE_BOTTOM_ROAD;

		AnimationSet animations = new AnimationSet(true);
		float a = mExpanded ? 1.0f : 0;
		float b = mExpanded ? 0 : 1.0f;
		// Scales around the horizontal center and the bottom edge of each child: 0 to 1 when
		// showing, 1 to 0 when hiding.
		ScaleAnimation scaleAnimation = new ScaleAnimation(a, b, a, b,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1);
		TranslateAnimation translateAnaimtoin = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE,
				frame.top - mPaddingTop, Animation.ABSOLUTE, toYValue);

		animations.setStartOffset(startOffset);
		animations.setDuration(animationDuration);
		animations.setInterpolator(new OvershootInterpolator(0.9f));
		// fillAfter keeps the end transform until clearAnimation, which covers the gap before the
		// relayout moves the real frames.
		animations.setFillAfter(true);
		animations.addAnimation(scaleAnimation);
		animations.addAnimation(translateAnaimtoin);

		return animations;
	}

	public long computeStartOffset(int duration, int childIndex,
			float offset) {
		int index = childIndex;
		if (mExpanded) {
			index = Math.abs(childIndex - (getChildCount() - 1));
		}

		return (long) (duration * offset * index);
	}

	public Rect computeChildFrame(int childIndex, int childWidthSize,
			int childGap) {
		int left = childGap
				+ (childWidthSize + childGap)
				* (childIndex % COLUMNS_MAX);
		// Only top depends on the state; left comes from the column, and row offsets are added in
		// onLayout.
		int top = mExpanded ? mPaddingTop : mLayoutHeight;
		int right = left + childWidthSize;
		int bottom = top + mChildHeightSize;
		return new Rect(left, top, right, bottom);
	}

	public int getChildGap(int layoutWidth, int childCount, int childSize) {
		// childCount here is the number of columns; the spare width is split into childCount + 1
		// equal gaps, with integer division dropping the remainder.
		return (layoutWidth - childSize * childCount) / (childCount + 1);
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public void clearChildViewAnimation() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).clearAnimation();
		}
		requestLayout();
	}
}
