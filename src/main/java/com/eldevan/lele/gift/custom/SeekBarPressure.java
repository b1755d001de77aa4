/*
 * Draws a track with two round thumbs and lets touch move either thumb to pick a low and a high
 * value between a minimum and a maximum. Two helpers convert values to pixels and back, leaving
 * one thumb radius of padding at each end. Touch-down picks a thumb. Every down, move or up event
 * then moves that thumb and redraws, and if a listener is set it reports both values, their pixel
 * positions and the range.
 */
package com.eldevan.lele.gift.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块的价格区间条: 在 min 到 max 之间选 progressLow 和 progressHigh.
 */
public class SeekBarPressure extends View {

	private double mMin = 0;
	private double mMax = 100;
	private double mProgressLow = 0;
	private double mProgressHigh = 100;
	private boolean mDragLow;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mThumbRadius;
	private OnSeekBarChangeListener mListener;

	public SeekBarPressure(Context context) {
		this(context, null);
	}

	public SeekBarPressure(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeekBarPressure(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The radius is 12 dp; the view's height is three radii and the stroke width is a third of
		// one radius.
		mThumbRadius = (int) (12 * context.getResources().getDisplayMetrics().density);
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(SeekBarPressure seekBarPressure, double progressLow, double progressHigh,
				int mprogressLow, int mprogressHigh, double max, double min);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	public void setMin(double min) {
		mMin = min;
		invalidate();
	}

	public void setMax(double max) {
		mMax = max;
		invalidate();
	}

	public void setProgressLow(double progressLow) {
		mProgressLow = progressLow;
		invalidate();
	}

	public void setProgressHigh(double progressHigh) {
		mProgressHigh = progressHigh;
		invalidate();
	}

	private float toX(double value) {
		int width = getWidth() - 2 * mThumbRadius;
		double range = mMax - mMin;
		// Example: view width 224, radius 12, range 0 to 100; value 50 gives 12 + 0.5 × 200 = 112.
		// An empty or reversed range puts every value at the left end.
		return mThumbRadius + (float) (range <= 0 ? 0 : (value - mMin) / range * width);
	}

	private double toValue(float x) {
		int width = getWidth() - 2 * mThumbRadius;
		double ratio = width <= 0 ? 0 : (x - mThumbRadius) / width;
		// Clamping keeps touches beyond the track inside the range; with the numbers above, x 0
		// gives ratio (0 − 12) / 200 = −0.06, which is clamped to 0, so the value is 0.
		ratio = Math.max(0, Math.min(1, ratio));
		return mMin + ratio * (mMax - mMin);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mThumbRadius * 3);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		mPaint.setStrokeWidth(mThumbRadius / 3f);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(mThumbRadius, cy, getWidth() - mThumbRadius, cy, mPaint);
		float low = toX(mProgressLow);
		float high = toX(mProgressHigh);
		mPaint.setColor(0xFFFF6A6A);
		canvas.drawLine(low, cy, high, cy, mPaint);
		canvas.drawCircle(low, cy, mThumbRadius, mPaint);
		canvas.drawCircle(high, cy, mThumbRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float dLow = Math.abs(x - toX(mProgressLow));
			float dHigh = Math.abs(x - toX(mProgressHigh));
			// On a tie the low thumb wins when the touch is left of it, or exactly on it while it
			// sits above the midpoint, so two stacked thumbs can still be pulled apart.
			mDragLow = dLow < dHigh || (dLow == dHigh && (x < toX(mProgressLow)
					|| (x == toX(mProgressLow) && mProgressLow > (mMin + mMax) / 2)));
			// fall through
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			double value = toValue(x);
			if (mDragLow) {
				// Neither thumb may cross the other: dragging low to 80 while high is 60 leaves
				// low at 60.
				mProgressLow = Math.min(value, mProgressHigh);
			} else {
				mProgressHigh = Math.max(value, mProgressLow);
			}
			invalidate();
			if (mListener != null) {
				mListener.onProgressChanged(this, mProgressLow, mProgressHigh, (int) toX(mProgressLow),
						(int) toX(mProgressHigh), mMax, mMin);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
