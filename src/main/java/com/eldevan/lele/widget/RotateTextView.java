/*
 * Draws its text rotated about the view's centre by a whole-degree angle set at runtime, while the
 * view's bounds and layout stay unrotated.
 */
package com.eldevan.lele.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按给定角度旋转绘制文字的TextView
 */
public class RotateTextView extends TextView {

	private int mDegrees;

	public RotateTextView(Context context) {
		super(context);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDegrees(int degrees) {
		mDegrees = degrees;
		// invalidate makes onDraw run again with the new angle.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(mDegrees, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
