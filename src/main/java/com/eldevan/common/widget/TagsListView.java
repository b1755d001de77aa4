/*
 * A plain LinearLayout with the two usual view constructors and no behavior of its own, usable
 * from code or layout XML.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 标签列表控件(界面中声明，未使用其方法)。
 */
public class TagsListView extends LinearLayout {

	public TagsListView(Context context) {
		super(context);
	}

	public TagsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
