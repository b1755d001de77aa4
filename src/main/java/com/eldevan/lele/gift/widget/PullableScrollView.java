/*
 * A ScrollView that tells a pull container, through Pullable, when it sits at its top or bottom
 * edge, each gated by its own flag. It also reports its scroll position to an OnScrollListener:
 * once on every touch event, and after release by polling. On release a Handler keeps sampling
 * getScrollY and re-posting a quick and a slow check while the position changes. The fast
 * callbacks follow a fling, and the lazy callback fires once the position has held still.
 */
package com.eldevan.lele.gift.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可以下拉的Scrollview
 *
 */
public class PullableScrollView extends ScrollView implements Pullable {
	
	private boolean mCanPullDown = true;
	private boolean mCanPullUp = true;
	private OnScrollListener onScrollListener;

	
	public PullableScrollView(Context context) {
		super(context);
	}

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCanPullDown(boolean canPullDown) {
		mCanPullDown = canPullDown;
	}
	public void setCanPullUp(boolean canPullUp){
		mCanPullUp = canPullUp;
	}
	public interface OnScrollListener{
		public void onScrollFast(int currentY);
		public void onScrollLazy(int currentY);
	}
	/** 滚动位置交给 gift.widget.OnScrollListener, 回到顶部时为 onScrollEdge */
	public void setOnScrollListener(final com.eldevan.lele.gift.widget.OnScrollListener listener) {
		// The wrapper goes through the single onScrollListener field, so it replaces any listener
		// set earlier, whichever overload set it.
		setOnScrollListener(new OnScrollListener() {
			public void onScrollFast(int currentY) {
				listener.onScrolled(currentY);
			}

			public void onScrollLazy(int currentY) {
				if (currentY == 0) {
					listener.onScrollEdge();
				} else {
					listener.onScrolled(currentY);
				}
			}
		});
	}

	public void setOnScrollListener(OnScrollListener onScrollListener){
		this.onScrollListener = onScrollListener;
	}

	/**
	 * Message codes for the poller: FAST reports on short delays while scrolling, and LAZY reports
	 * once the position has settled.
	 */
	private final int MSG_ID_FAST = 2;
	private final int MSG_ID_LAZY = 1;
	private int lastScrollY;
	// Keeps polling the scroll position while it still changes (e.g. during a fling)
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
            int scrollY = getScrollY();
            // Pending messages of the same kind are dropped first, so at most one of each kind
            // stays queued.
            if(msg.what == MSG_ID_LAZY){
                mHandler.removeMessages(MSG_ID_LAZY);
            }else if(msg.what == MSG_ID_FAST){
                mHandler.removeMessages(MSG_ID_FAST);
            }
            // Worked example: release at Y=400 during a fling. At 10 ms the FAST message sees,
            // say, 650, which differs from 400. It stores 650 and schedules FAST at 5 ms and LAZY
            // at 200 ms. This repeats until two samples match. Then FAST stops re-posting, and the
            // last LAZY reports the final position 200 ms later.
            if(lastScrollY != scrollY){
                lastScrollY=scrollY;
                // Each change cancels the pending settle report, including the 500 ms one posted
                // on release. onScrollLazy therefore runs only after 200 ms without a change being
                // observed.
                mHandler.removeMessages(MSG_ID_LAZY);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ID_LAZY), 200);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ID_FAST), 5);
            }
            if(onScrollListener != null){
                if(msg.what == MSG_ID_FAST){
                    onScrollListener.onScrollFast(scrollY);
                }else if(msg.what == MSG_ID_LAZY){
					onScrollListener.onScrollLazy(scrollY);
                }
            }
        }
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
        if(onScrollListener != null){
        	// Updated on every touch event, so after release the poller compares against the last
        	// position seen while touching.
        	lastScrollY = getScrollY();
        	onScrollListener.onScrollFast(lastScrollY);
        }
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch cancels a pending settle report, so onScrollLazy does not fire while the
			// finger is down. FAST messages already queued are not removed.
			mHandler.removeMessages(MSG_ID_LAZY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ID_FAST),10);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ID_LAZY),500);
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
	@Override
	public boolean canPullDown() {
		if (mCanPullDown && getScrollY() == 0)
			return true;
		else
			return false;
	}

	@Override
	public boolean canPullUp() {
		// The maximum scroll is the first child's height minus this view's measured height. For
		// example, with a 1500 px child in a 600 px view it returns true at Y >= 900. The view
		// needs at least one child.
		if (mCanPullUp && getScrollY() >= (getChildAt(0).getHeight()
				- getMeasuredHeight()))
			return true;
		else
			return false;
	}
}
