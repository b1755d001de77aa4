/*
 * An ImageView that passes its measured width and height to one optional listener after each
 * measure pass, so other code can size things to match it.
 */
package com.eldevan.lele.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 测量后把自己的宽高告诉监听者的ImageView
 */
public class MyImageView extends ImageView {

	private OnMeasureListener mOnMeasureListener;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
		mOnMeasureListener = onMeasureListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The listener is called after super.onMeasure because the measured size is only updated
		// once it returns. onMeasure can run more than once per layout, so the callback can
		// repeat.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mOnMeasureListener != null) {
			mOnMeasureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
		}
	}

	public interface OnMeasureListener {
		void onMeasureSize(int width, int height);
	}
}
