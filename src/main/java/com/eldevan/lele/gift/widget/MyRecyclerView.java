/*
 * A RecyclerView subclass that only hands its three constructor forms to the superclass and adds
 * no behaviour of its own.
 */
package com.eldevan.lele.gift.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 中的 RecyclerView (横向列表等).
 */
public class MyRecyclerView extends RecyclerView {

	public MyRecyclerView(Context context) {
		super(context);
	}

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
