package com.eldevan.lele.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

/**
 * Loading indicator that swaps the background of txtNumber through IMAGE every 700 ms. The loop
 * starts as soon as the view is built.
 */
public class ProgressView extends LinearLayout {
	private Context mContext;
	private  static  final  int [] IMAGE  = new int[]{
		R.drawable.icon_loarding_2,
		R.drawable.icon_loarding_3,
		R.drawable.icon_loarding_4,
		R.drawable.icon_loarding_5,
		R.drawable.icon_loarding_6,
		R.drawable.icon_loarding_7,
		R.drawable.icon_loarding_8,
		R.drawable.icon_loarding_9
	};
	private TextView txtNumber;
	private int number;
	private final static int DILOG_FINISH = 10;
	
	private LinearLayout mLnDialogContent;
	
	private boolean enableRefresh = false;
	
	private boolean mLoopPausedOnDetach = false;
	
	
	/**
	 * The no-argument Handler binds to the constructing thread's looper, so the view must be
	 * created on a looper thread, normally the UI thread.
	 */
	Handler handler  = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == DILOG_FINISH){
				number++;
				// When the index passes the last frame it resets to 0 without redrawing. The last
				// frame therefore stays for one more tick, and the cycle resumes at index 1.
				if(IMAGE.length>number){
					txtNumber.setBackgroundResource(IMAGE[number]);
				}else{
					number=0;
				}
				handler.sendEmptyMessageDelayed(DILOG_FINISH, 700);
			}
		};
		
	};

	
	

	public ProgressView(Context context) {
		super(context);
		initView(context);
	}


	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	


	private void initView(Context context){
		mContext=context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.progress_dialog_layout, this);
		
		// A square container of height260, holding a square frame of half that size.
		int height=TheApplication.mHeightManager.getLeleViewHeight260();
		int mHeight=TheApplication.mHeightManager.getLeleViewHeight130();
		txtNumber = (TextView) findViewById(R.id.number);
		mLnDialogContent= (LinearLayout) findViewById(R.id.ln_dilog_content);
		mLnDialogContent.setBackgroundResource(R.drawable.pic_animate_bg);
		mLnDialogContent.getLayoutParams().height=height;
		mLnDialogContent.getLayoutParams().width=height;
		txtNumber.getLayoutParams().height=mHeight;
		txtNumber.getLayoutParams().width=mHeight;
		initAniama();
	}
	
	private void initAniama() {
		txtNumber.setBackgroundResource(IMAGE[0]);
		handler.sendEmptyMessageDelayed(DILOG_FINISH, 700);
	}
	
	/**
	 * Only changes visibility. After hideProgress the frame loop stays stopped, since only
	 * initAniama posts the first message.
	 */
	public void showProgress(){
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * Removing pending messages ends the self-reposting loop. Without it, frames keep changing
	 * while the view is gone.
	 */
	public void hideProgress(){
		txtNumber.clearAnimation();
		setVisibility(View.GONE);
		handler.removeMessages(DILOG_FINISH);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mLoopPausedOnDetach) {
			mLoopPausedOnDetach = false;
			handler.sendEmptyMessageDelayed(DILOG_FINISH, 700);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		mLoopPausedOnDetach = handler.hasMessages(DILOG_FINISH);
		handler.removeMessages(DILOG_FINISH);
		super.onDetachedFromWindow();
	}
	
	
}
