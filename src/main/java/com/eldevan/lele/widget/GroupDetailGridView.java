/*
 * Measures the grid as tall as all its rows need, instead of the height the parent offers, so the
 * grid never scrolls by itself inside a scrolling parent.
 */
package com.eldevan.lele.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView，高度随内容展开，用于放在ScrollView中
 */
public class GroupDetailGridView extends GridView {

	public GroupDetailGridView(Context context) {
		super(context);
	}

	public GroupDetailGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupDetailGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a measure spec's size bits, and
		// AT_MOST with it lets the grid take its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
