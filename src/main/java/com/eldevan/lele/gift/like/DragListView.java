/*
 * Extends ListView so a row can be pressed, dragged vertically and dropped on another row. The
 * press records the start row in onInterceptTouchEvent. onTouchEvent turns movement past the touch
 * slop into a drag and consumes it. On release, the start and end positions go to the listener
 * once, and only if they differ and the end point lies on a row.
 */
package com.eldevan.lele.gift.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可拖动排序的列表: 按住一行上下拖动, 松开时把起点和终点交给 DragListener.
 */
public class DragListView extends ListView {

	private DragListener mDragListener;
	private int mStartPosition = INVALID_POSITION;
	private float mDownY;
	private boolean mDragging;
	private final int mTouchSlop;

	public DragListView(Context context) {
		this(context, null);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public interface DragListener {
		void changePosition(int startPosition, int endPosition);
	}

	public void setDropViewListener(DragListener listener) {
		mDragListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mDragging = false;
			mStartPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			// 标题行 (type 0) 和不显示拖动标记的第一项不能拖动
			if (mStartPosition == 1 || mStartPosition != INVALID_POSITION && getAdapter().getItemViewType(mStartPosition) == 0) {
				mStartPosition = INVALID_POSITION;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragListener != null && mStartPosition != INVALID_POSITION) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// Movement counts as a drag only after it exceeds the system touch slop, so small
				// jitters still behave as taps.
				if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
					mDragging = true;
				}
				// While dragging, move events are consumed, so the list does not scroll under the
				// finger.
				if (mDragging) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mDragging) {
					mDragging = false;
					int endPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
					if (endPosition != INVALID_POSITION && endPosition != mStartPosition) {
						mDragListener.changePosition(mStartPosition, endPosition);
					}
					mStartPosition = INVALID_POSITION;
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
