/*
 * Promotion panel, one fifth of the screen tall, with a countdown clock and two tappable areas
 * that both open RedEnvelopeMallActivity. A java.util.Timer started during construction subtracts
 * one second from time on its own thread. It formats hours, minutes and seconds into two-digit
 * strings and posts a message to MyHandler, which copies them into the text views on the main
 * thread. At zero it posts an end message that shows a toast, cancels the timer and stores a fresh
 * 30-minute value without restarting. Detaching from the window cancels a running timer and drops
 * queued messages; reattaching resumes from the remaining time.
 */
package com.eldevan.lele.gift.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.redenvelope.RedEnvelopeMallActivity;

import java.util.Timer;
import java.util.TimerTask;

public class LimitSnappingUp extends LinearLayout implements View.OnClickListener {

	private LayoutInflater mInflater;
	private View mView;
	private LinearLayout mLimitSnappingUpLayout, mLeftTopLayout, mRightLayout;
	private ImageView mImgLeft, mImgRedEnvelopeSmall, mImgRemindIcon, mImgRightRedEnvelopeMiddle, mImgRightBottom;
	private TextView mTextLeftTopTitle, mTextHours, mTextMinutes, mTextSeconds, 
			mTextLeftTopInfo, mTextRightTopTitle, mTextRightBottomInfo;
	private Context mContext;
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManagerImpl;
	private int mScreenHeight;
	private int titleSize, infoSize;
	private Timer timer; // 计时器
	/**
	 * Set only when detaching cancels a live timer, so reattaching restarts a paused countdown but
	 * not one that already reached zero.
	 */
	private boolean mTimerStoppedOnDetach = false; // 离开窗口时暂停了计时
	private final int HANDLER_UPDATE_COUNTDOWN = 11; // 更新倒计时的handler的what值
	private final int HANDLER_UPDATE_COUNTDOWN_END = 12;// 倒计时结束时的Handler的what值
	
	/**
	 * Starts at 70 minutes, 4,200,000 ms; the first tick shows 01:09:59.
	 */
	private long time = 70 * 60 * 1000; // 倒计时剩余毫秒数
	private int shi = 0;
	private int fen = 0;
	private int miao = 0;
	private String mHours, mMinutes, mSeconds;
	/**
	 * Bound to the main looper so the timer thread can hand text updates to the UI thread.
	 */
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

	public LimitSnappingUp(Context context) {
		super(context, null);
		initView(context);
	}

	public LimitSnappingUp(Context context, AttributeSet attr) {
		super(context, attr, 0);
		initView(context);
	}

	public LimitSnappingUp(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		initView(context);
	}

	/**
	 * 初始化view
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		mContext = context;
		mHeightManager = TheApplication.mHeightManager;
		mScreenHeight = mHeightManager.getScreenHeight();
		mFontManagerImpl = TheApplication.mFontManager;
		// 字体大小
		titleSize = mFontManagerImpl.getLeleListTitleSize(HeightManager.LELE_MODE.Children);
		infoSize = mFontManagerImpl.getLeleListHintSize(HeightManager.LELE_MODE.Children);
		mInflater = LayoutInflater.from(mContext);
		mView = mInflater.inflate(R.layout.gift_limit_snapping_up, this, true);
		
		mLimitSnappingUpLayout = (LinearLayout) mView.findViewById(R.id.limit_snapping_up_layout);
		//高度取屏幕高度的1/5
		LinearLayout.LayoutParams crowdRecommendedParams = (LinearLayout.LayoutParams) mLimitSnappingUpLayout.getLayoutParams();
		// For a 1920 px tall screen this is 384 px.
		crowdRecommendedParams.height = (int) (mScreenHeight * 0.2);
		
		mLeftTopLayout = (LinearLayout) mView.findViewById(R.id.left_top_layout);
		mImgRemindIcon = (ImageView) mView.findViewById(R.id.remind_icon);
		mTextLeftTopTitle = (TextView) mView.findViewById(R.id.left_top_title);
		mTextLeftTopInfo = (TextView) mView.findViewById(R.id.left_top_info);
		mTextHours = (TextView) mView.findViewById(R.id.hours);
		mTextMinutes = (TextView) mView.findViewById(R.id.minutes);
		mTextSeconds = (TextView) mView.findViewById(R.id.seconds);
		mImgLeft = (ImageView) mView.findViewById(R.id.left_img);
		mLeftTopLayout.setOnClickListener(this);
		mRightLayout = (LinearLayout) mView.findViewById(R.id.right_layout);
		mImgRedEnvelopeSmall = (ImageView) mView.findViewById(R.id.red_envelope_small_icon);
		mTextRightTopTitle = (TextView) mView.findViewById(R.id.right_top_title);
		mTextRightBottomInfo = (TextView) mView.findViewById(R.id.right_bottom_info);
		mImgRightRedEnvelopeMiddle = (ImageView) mView.findViewById(R.id.red_envelope_middle_img);
		mImgRightBottom = (ImageView) mView.findViewById(R.id.right_bottom_img);
		mRightLayout.setOnClickListener(this);

		// 设置测试文字大小
		setTestSize();
		
		// 初始化限时抢购（倒计时）
		initLimitSnappingUp();
	}

	private void setTestSize() {
		mTextLeftTopTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		mTextLeftTopInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
		mTextHours.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
		mTextMinutes.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
		mTextSeconds.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
		mTextRightTopTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		mTextRightBottomInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
	}
	
	/**
	 * 初始化限时抢购（倒计时）
	 */
	private void initLimitSnappingUp() {
		// 创建计时器
		timer = new Timer();
		// 执行计时
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				time -= 1000;
				// Worked tick: time 4,199,000 gives shi 69 / 60 = 1, fen 69 % 60 = 9, miao 4199 %
				// 60 = 59.
				shi = (int) (time / 1000 / 60 / 60);
				fen = (int) (time / 1000 / 60 % 60);
				miao = (int) (time / 1000 % 60);
				// Single digits are padded to two characters, so 5 becomes 05; an hour count of
				// 100 or more is shown in full.
				if (shi < 10) {
					mHours = "0" + shi;
				} else {
					mHours = shi + "";
				}
				if (fen < 10) {
					mMinutes = "0" + fen;
				} else {
					mMinutes = fen + "";
				}
				if (miao < 10) {
					mSeconds = "0" + miao;
				} else {
					mSeconds = miao + "";
				}
				// The strings are written before the message is posted so the handler reads this
				// tick's values.
				mMyHandler.sendEmptyMessage(HANDLER_UPDATE_COUNTDOWN);
				// Exact equality is reached because time starts at a multiple of 1000 and drops by
				// exactly 1000 per tick; from 70 minutes that happens on the 4,200th tick.
				if (time == 0) {
					mMyHandler.sendEmptyMessage(HANDLER_UPDATE_COUNTDOWN_END);
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					// The reset value is only stored: the timer is already cancelled and the pause
					// flag stays false, so a later attach does not count it down.
					time = 1800 * 1000;
				}
			}
		}, 1000, 1000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes from the remaining time, since time is not reset on detach.
		if (mTimerStoppedOnDetach && timer == null) {
			mTimerStoppedOnDetach = false;
			initLimitSnappingUp();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Copied to a local because the timer thread may null the field between the check and the
		// cancel.
		Timer t = timer;
		if (t != null) {
			t.cancel();
			timer = null;
			mTimerStoppedOnDetach = true;
		}
		// Clears queued update and end messages so no text change or toast arrives after detach.
		mMyHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.left_top_layout:
		case R.id.right_layout:
			// Both tap areas open the same activity.
			intent = new Intent(mContext, RedEnvelopeMallActivity.class);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}

	private class MyHandler extends Handler {

		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_UPDATE_COUNTDOWN:
				mTextHours.setText(mHours);
				mTextMinutes.setText(mMinutes);
				mTextSeconds.setText(mSeconds);
				break;
			case HANDLER_UPDATE_COUNTDOWN_END:
				RuyiToast.show(mContext, "抢购结束,明天再来~");
				break;
			default:
				break;
			}
		}
	}
}
