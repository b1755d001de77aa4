/*
 * Draws the image through a circular clip, so only the disc inscribed in the view shows and the
 * corners stay empty.
 */
package com.eldevan.lele.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 */
public class CricleImageView extends ImageView {

	private Path mClipPath = new Path();

	public CricleImageView(Context context) {
		super(context);
	}

	public CricleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClipPath.reset();
		// The radius is half the shorter side, so a 200x100 view clips to a circle of radius 50
		// centred at (100, 50).
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
