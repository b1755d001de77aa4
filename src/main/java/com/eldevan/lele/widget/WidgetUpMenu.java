/*
 * A menu layout with a toggle frame and an item container. It inflates widget_up_menu, then finds
 * the WidgetUpLayout that holds the items and a frame that serves as the rotating toggle hint. A
 * touch down on the frame rotates the hint between 0 and 45 degrees and switches the item layout's
 * state. Clicking an item grows it while the other items shrink, and the hint rotates back. The
 * caller's click listener runs 300 ms later. When the clicked item's animation ends, every item's
 * animation is cleared and the layout is switched again.
 */
package com.eldevan.lele.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.eldevan.lele.R;

/**
 * Allows to add menu items which can be expanded or collapsed
 */
public class WidgetUpMenu extends RelativeLayout {

	private WidgetUpLayout mUpLayout;
	private ViewGroup viewGroup;
	private OnDisplayMenuListener mDisplayMenuListener;
	/**
	 * Counts hint animation starts, but only while a display listener is set: odd values report
	 * true and even values report false. For example, the first start gives count 1 and true, and
	 * the second gives count 2 and false.
	 */
	private int count = 0;

	public WidgetUpMenu(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_up_menu, this);
		
		mUpLayout = (WidgetUpLayout)findViewById(R.id.widget_up_layout);

		viewGroup = (ViewGroup)findViewById(R.id.widget_up_frame);
		viewGroup.setClickable(true);
		viewGroup.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					startSwitchAnimation(true);
					break;
				}
				// Returning false leaves the touch unconsumed, so the frame's own clickable
				// handling still sees the event.
				return false;
			}
		});
	}

	public void startSwitchAnimation(boolean playSound){		
		// The hint direction is read from isExpanded before switchState changes it, so swapping
		// these two lines would rotate the hint the wrong way.
		viewGroup.startAnimation(createHintSwitchAnimation(mUpLayout.isExpanded()));
		mUpLayout.switchState(playSound);
	}
	public void addItem(View child, OnClickListener onClickListener) {
		mUpLayout.addView(child);
		child.setOnClickListener(getItemClickListener(onClickListener));
	}	

	protected Animation createHintSwitchAnimation(final boolean expanded) {
		// Expanded rotates from 45 to 0 degrees and collapsed rotates from 0 to 45, pivoting on
		// the hint's centre.
		Animation animation = new RotateAnimation(expanded ? 45 : 0, !expanded ? 45 : 0, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setStartOffset(0);
		animation.setDuration(500);
		animation.setInterpolator(new DecelerateInterpolator());
		// fillAfter keeps the end angle once the 500 ms animation is over, so the hint stays
		// tilted while the menu is open.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
				// The frame is disabled for the length of the rotation and re-enabled in
				// onAnimationEnd, which blocks a second toggle in mid-animation.
				viewGroup.setEnabled(false);
				if(mDisplayMenuListener != null){
					count++;
					if(count %2 != 0){
						mDisplayMenuListener.displayMenuListener(true);
					}else{
						mDisplayMenuListener.displayMenuListener(false);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				viewGroup.setEnabled(true);
			}
			
		});
		return animation;
	}

	/**
	 * A null listener is ignored, so passing null cannot clear one already set.
	 * setOnDisplayMenuListener behaves the same way.
	 */
	public void setOnDisplayListener(OnDisplayMenuListener listener){
		if(listener != null){
			this.mDisplayMenuListener = listener;
		}
	}
	
	private OnClickListener getItemClickListener(final OnClickListener listener) {
		return new OnClickListener() {
			@Override
			public void onClick(final View viewClicked) {
				// The clicked item scales to 2x and fades over 400 ms, while the others shrink to
				// 0 over 300 ms, so the clicked item is the last one to vanish.
				Animation animation = bindItemAnimation(viewClicked, true, 400);
				animation.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationStart(Animation animation) {
						viewClicked.setEnabled(false);
					}

					@Override
					public void onAnimationRepeat(
							Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Posting with a 0 delay runs the cleanup on a later message loop pass,
						// after the animation callback has returned.
						WidgetUpMenu.this.postDelayed(new Runnable() {
							@Override
							public void run() {
								viewClicked.setEnabled(true);
								WidgetUpMenu.this.itemDidDisappear();
							}
						}, 0);
					}
				});
				
				int itemCount = mUpLayout.getChildCount();
				for (int i = 0; i <itemCount; i++){
					View item = mUpLayout.getChildAt(i);
					if (viewClicked != item)
						bindItemAnimation(item, false, 300);
				}
				// setAnimation only attaches the animations; invalidating the layout makes them
				// play on the next draw.
				mUpLayout.invalidate();

				// Passing true always rotates the hint from 45 back to 0. It also counts as a
				// start, so the display listener is told about it.
				viewGroup.startAnimation(createHintSwitchAnimation(true));

				// The caller's listener fires 300 ms after the click, independent of the 400 ms
				// animation. A null listener is skipped.
				WidgetUpMenu.this.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (listener !=null)
							listener.onClick(viewClicked);
					}
				}, 300);
			}
		};
	}

	private Animation bindItemAnimation(final View child, final boolean isClicked, final long duration) {
		Animation animation = createItemDisapperAnimation(duration, isClicked);

		child.setAnimation(animation);

		return animation;
	}

	/**
	 * Clearing each animation drops the fillAfter end state, so items draw at full size and
	 * opacity again before the layout switches, without sound.
	 */
	private void itemDidDisappear() {
		int itemCount = mUpLayout.getChildCount();
		for (int i = 0; i < itemCount; i++){
			View item = mUpLayout.getChildAt(i);
			item.clearAnimation();
		}

		mUpLayout.switchState(false);
	}

	private static Animation createItemDisapperAnimation(final long duration, final boolean isClicked) {
		// The true flag makes the scale and alpha children share the set's decelerate
		// interpolator.
		AnimationSet set = new AnimationSet(true);

		// The clicked item scales from 1 to 2 and the others from 1 to 0, each about its own
		// centre.
		Animation scale = new ScaleAnimation(1, isClicked ? 2 : 0, 1, isClicked ? 2 : 0, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		set.addAnimation(scale);

		Animation alpha = new AlphaAnimation(1, 0);
		set.addAnimation(alpha);

		set.setDuration(duration);
		set.setInterpolator(new DecelerateInterpolator());
		set.setFillAfter(true);

		return set;
	}
	
	public interface OnDisplayMenuListener{
		void displayMenuListener(boolean isChanged);
	}

	public void setOnDisplayMenuListener(OnDisplayMenuListener listener){
		if(listener != null){
			this.mDisplayMenuListener = listener;
		}
	}
}
