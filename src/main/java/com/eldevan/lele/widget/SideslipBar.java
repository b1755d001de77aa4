/*
 * A vertical letter index. The labels are drawn in equal slots down the view, and each touch maps
 * its y position to a slot. When the touched slot changes, the listener receives the letter and
 * the optional dialog TextView shows it. Lifting the finger clears the highlight and hides the
 * dialog. mChoose is shared by touch handling and drawing: it holds the highlighted slot, or -1
 * for none.
 */
package com.eldevan.lele.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条，按下的字母显示在中间的提示框里
 */
public class SideslipBar extends View {

	/**
	 * This array is public and static, so every bar draws the same labels, and its length of 27
	 * sets the number of slots.
	 */
	public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;
	private int mChoose = -1;
	private Paint mPaint = new Paint();
	private TextView mTextDialog;

	public SideslipBar(Context context) {
		super(context);
	}

	public SideslipBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideslipBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Uses integer division: a 540 px bar gives 20 px slots. The text size is 70% of one slot.
		int singleHeight = height / b.length;
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(singleHeight * 0.7f);
		for (int i = 0; i < b.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			float xPos = width / 2f - mPaint.measureText(b[i]) / 2f;
			// Each baseline sits at the bottom of slot i, so label 0 is drawn at y = singleHeight.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(b[i], xPos, yPos, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Maps y to a slot: with height 540, y = 100 gives 100 / 540 * 27 = 5, which is label F. A
		// point past the bottom, such as y = 600, gives 30 and fails the range check below.
		int c = (int) (event.getY() / getHeight() * b.length);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (c != mChoose && c >= 0 && c < b.length) {
			if (mListener != null) {
				mListener.onTouchingLetterChanged(b[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(b[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			mChoose = c;
		}
		invalidate();
		// Returning true on every path keeps this view receiving the rest of the gesture,
		// including ACTION_UP.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
