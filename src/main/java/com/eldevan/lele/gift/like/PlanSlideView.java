/*
 * Builds a horizontal row in code: a text label that takes the spare width and, at the right end,
 * a drag-mark label whose visibility the caller sets.
 */
package com.eldevan.lele.gift.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可拖动列表的一行: 名称和右边的拖动标记.
 */
public class PlanSlideView extends LinearLayout {

	private TextView mText;
	private TextView mDragView;

	public PlanSlideView(Context context) {
		this(context, null);
	}

	public PlanSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mText = new TextView(context);
		// Width 0 with weight 1 lets the label fill whatever width the drag mark leaves.
		addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mDragView = new TextView(context);
		mDragView.setText("\u2261");
		addView(mDragView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(String text) {
		mText.setText(text);
	}

	/** 拖动标记的显示状态 (View.VISIBLE / View.GONE) */
	public void setDragViewState(int visibility) {
		mDragView.setVisibility(visibility);
	}
}
