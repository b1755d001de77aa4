/*
 * Shows one scratch-card prize, lets the user draw, and reports the outcome in a dialog. onCreate
 * reads the goods bean from the intent and lays out the views. The start button runs
 * initScratchResult on a worker thread, which stores the reply of ChildendUtils.getScratchClick in
 * mScratchResultBean and posts MSG_SCRATCH_RESULT to the UI-thread handler. On a reply with result
 * 1 the handler builds an ErinieShow scratch view from the award level and score gain. A
 * MSG_ACTION_UP message then clears the daily free-draw flag and opens the result dialog, whose
 * buttons either start the next draw at once or bring back the start button. The free-draw flag in
 * ChildSharedPreference is shared by the button label and the draw request.
 */
package com.eldevan.lele.gift.luckydraw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.LeleEditDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.GiftDetailsWebView;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.luckydraw.bean.ScratchClickBean;
import com.eldevan.lele.gift.luckydraw.bean.ScratchGoodsDetailsBean;
import com.eldevan.lele.network.ChildendHttp;
import com.eldevan.lele.network.ChildendUtils;

public class ScratchDetailsActivity extends BaseActivity implements View.OnClickListener{
	private String TAG = "ScratchDetailsActivity";
	/**
	 * Award levels as returned by getAwardLv; leleDialog switches on these values to pick the
	 * dialog text.
	 */
	public static final int WINNING_NOT_AWARD = -1;// 未中奖
	public static final int WINNING_SPECIAL_AWARD = 0;// 特等奖
	public static final int WINNING_ONE_AWARD = 1;// 一等奖
	public static final int WINNING_TWO_AWARD = 2;// 二等奖
	public static final int WINNING_THREE_AWARD = 3;// 三等奖
	public static final int WINNING_FOUR_AWARD = 4;// 四等奖
	
	/**
	 * Message codes for handler, posted from the worker thread in initScratchResult.
	 */
	private static final int MSG_SCRATCH_RESULT = 4;
	private static final int MSG_SCRATCH_RESULT_SHOW = 5;
	private static final int MSG_TOAST_LOGIN = 6;
	private Context mContext;
	private AccountController mAccountController;
	private AccountModel mAccountModel;
	private HeightManager mHeightManager;
	private int mHeight30,mHeight40,mHeight50,mHeight70,mHeight520,mWidth20,mWidth40;
	private ScrollView mScrollView;
	private FrameLayout mGoodsIconFl;
	private ImageView mGoodsIcon;
	private LinearLayout mGoodsNameLy,mGoodsDescLy;
	private TextView mGoodsName,mGoodsPrice,mGoodsDesc;
	private RelativeLayout mIntegralRl;
	private TextView mIntegralInfoTv,mIntegralTv;
	private FrameLayout mSwcratchDisplayFl;
	private RelativeLayout mRelTombolaDisplay,mRelStartTombola;
	private Button mBtnStartTombola;
	
	private ScratchGoodsDetailsBean mScratchDetials;
	private LeleEditDialog mLeleDialog;
	
	private ErinieShow mErinieShow;
	/**
	 * Last argument of getScratchClick: mFree while the first-draw flag is set, mPoints otherwise.
	 */
	private String mFree = "1",mPoints = "0";
	private ScratchClickBean mScratchResultBean;
	/**
	 * Award level and score gain from the last reply with result 1; set in the handler before
	 * initTombola builds the scratch view, and mLevel is read again by leleDialog.
	 */
	private int mLevel,mScoreAdd;
	private int mScrearchViewWidth;
	
	ChildSharedPreference mSharedPreference;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scratch_details);
		
		mContext = this;
		mAccountController = TheApplication.mAccountController;
		mAccountModel = mAccountController.getAccountInfo(mContext, false);
		mSharedPreference = TheApplication.mSharedPreference;
		mHeightManager = TheApplication.mHeightManager;
		// Width handed to the scratch view; for example a 1080 px wide screen gives 1040.
		mScrearchViewWidth = mHeightManager.getScreenWidth() - 40;
		mWidth20 = mHeightManager.getLeleViewWidth20();
		mWidth40 = mHeightManager.getLeleViewWidth40();
		mHeight30 = mHeightManager.getLeleViewHeight30();
		mHeight40 = mHeightManager.getLeleViewHeight40();
		mHeight50 = mHeightManager.getLeleViewHeight50();
		mHeight70 = mHeightManager.getLeleViewHeight70();
		mHeight520 = mHeightManager.getLeleViewHeight520();
		mAccountController = TheApplication.mAccountController;
		// May be null when the extra is absent; findViews, onClick and initScratchResult each
		// check for null before using it.
		mScratchDetials = getIntent().getParcelableExtra("intten_extra_scratch_details");
		findViews();
		initTitle();
	}
	
	private void initTitle() {
		GiftTitleBarView mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.scratch_details_title);
        mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
        mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        mGiftTitleBar.setTitleMidText(R.string.string_scratch_detials);
        mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
        mGiftTitleBar.setTitleOperationShow(false);
        mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			
			@Override
			public void onTitleOperationClickListener() {
			}
			
			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
	}

	private void findViews(){
		mScrollView = (ScrollView)findViewById(R.id.scroll_scratch_details);
		mGoodsIconFl = (FrameLayout)findViewById(R.id.fl_icon_scratch_goods);
		// Makes the goods image area square by setting its height to the screen width.
		mGoodsIconFl.getLayoutParams().height = mHeightManager.getScreenWidth();
		mGoodsIcon = (ImageView)findViewById(R.id.icon_scratch_goods);
		mGoodsNameLy = (LinearLayout)findViewById(R.id.ly_scratch_goods_details);
		mGoodsNameLy.getLayoutParams().height = mHeightManager.getLeleViewHeight280();
		mGoodsNameLy.setPadding(mWidth40, mHeight50, mWidth40, mHeight50);
		mGoodsName = (TextView)findViewById(R.id.textview_scratch_goods_name);
		mGoodsPrice = (TextView)findViewById(R.id.textview_scratch_goods_price);
		mGoodsDescLy = (LinearLayout)findViewById(R.id.ly_scratch_goods_action);
		mGoodsDescLy.setPadding(mWidth40, mHeight50, mWidth40, mHeight30);
		mGoodsDesc = (TextView)findViewById(R.id.textview_scratch_goods_action);
		mIntegralRl = (RelativeLayout)findViewById(R.id.ry_my_integral);
		mIntegralRl.setPadding(mWidth40, mHeight70, mWidth40, mHeight40);
		mIntegralInfoTv = (TextView)findViewById(R.id.textview_start_scratch_info);
		
		mIntegralTv = (TextView)findViewById(R.id.textview_my_integral);
		
		mSwcratchDisplayFl = (FrameLayout)findViewById(R.id.fl_scratch_display);
		mSwcratchDisplayFl.getLayoutParams().height = mHeight520;
		mSwcratchDisplayFl.setPadding(mWidth20, mWidth20, mWidth20, mWidth20);
		mRelTombolaDisplay = (RelativeLayout)findViewById(R.id.rl_scratch_display);
		mRelStartTombola = (RelativeLayout)findViewById(R.id.rl_start_scratch);
		mBtnStartTombola = (Button)findViewById(R.id.btn_start_scratch);
		// 每天第一次进入时恢复免费刮奖
		if (SharedPreferenceUtils.dayFristTombola(mContext)) {
			mSharedPreference.saveFirstLuckyDraw(true);
		}
		updateStartTombola();
		
		
		if(mScratchDetials != null){
			DailyLuckyDraw.setIconPicture(mGoodsIcon, mScratchDetials);
			mGoodsName.setText(mScratchDetials.getTitle());
			mGoodsPrice.setText(this.getString(R.string.string_direct_buying, String.valueOf(mScratchDetials.getPrice())));
			mGoodsDesc.setText(mScratchDetials.getDescription());
			mIntegralTv.setText(getIntegralSpan(mScratchDetials.getScore()));
			
			// The read-count call runs on its own thread so it does not block the UI thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					ChildendHttp.giftReadNumberStatistics(mContext,mScratchDetials.getId());
				}
			}).start();
		}
		
		mBtnStartTombola.setOnClickListener(this);
		mGoodsPrice.setOnClickListener(this);
	}

	private void updateStartTombola(){
		// The label depends on the stored first-draw flag. The handler's MSG_ACTION_UP case clears
		// it, and updateStartTombola must run again for the label to follow.
		if(mSharedPreference.getFirstLuckyDraw()){
			mBtnStartTombola.setText(getString(R.string.the_free));
		}else{
			mBtnStartTombola.setText(getString(R.string.gift_start_lucky_draw));
		}
	}
	
	/**
	 * Colors the text red from character index 4 to the end; the formatted string needs at least 4
	 * characters or setSpan throws because start would exceed end.
	 */
	private SpannableString getIntegralSpan(int integralNum){
		String strIntegral = getString(R.string.my_points, integralNum);
		SpannableString spanInteger = new SpannableString(strIntegral);
		spanInteger.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_color_red)), 
				4, strIntegral.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanInteger;
	}
	
	@SuppressLint("ResourceAsColor")
	private void leleDialog(){
		// The dialog is created once and reused; texts and both listeners are set again on every
		// call so they follow the current mLevel.
		if(mLeleDialog == null){
			mLeleDialog = new LeleEditDialog(mContext);
		}
		
		mLeleDialog.setDialogHeadTitle(R.string.dlgTip);
		mLeleDialog.setDialoggCancelTextColor(R.color.red);
		
		// Levels 1 to 4 get the congratulation message formatted with the level number; -1, 0 and
		// any other value fall back to the texts in defaultPrize.
		switch (mLevel) {
		case WINNING_NOT_AWARD:// 未中奖
			defaultPrize();
			break;
		case WINNING_SPECIAL_AWARD:// 特等奖
			defaultPrize();
			
			break;
		case WINNING_ONE_AWARD:// 一等奖
			mLeleDialog.setDialogBodyMessage(getString(R.string.string_congrats_get_integral,mLevel));
			mLeleDialog.setDialoggCancelText(R.string.string_continue_scratch);
			mLeleDialog.setDialogConfirmText(R.string.cancel);
			break;
		case WINNING_TWO_AWARD:// 二等奖
			mLeleDialog.setDialogBodyMessage(getString(R.string.string_congrats_get_integral,mLevel));
			mLeleDialog.setDialoggCancelText(R.string.string_continue_scratch);
			mLeleDialog.setDialogConfirmText(R.string.cancel);
			break;
		case WINNING_THREE_AWARD:// 三等奖
			mLeleDialog.setDialogBodyMessage(getString(R.string.string_congrats_get_integral,mLevel));
			mLeleDialog.setDialoggCancelText(R.string.string_continue_scratch);
			mLeleDialog.setDialogConfirmText(R.string.cancel);
			break;
		case WINNING_FOUR_AWARD:// 四等奖
			mLeleDialog.setDialogBodyMessage(getString(R.string.string_congrats_get_integral,mLevel));
			mLeleDialog.setDialoggCancelText(R.string.string_continue_scratch);
			mLeleDialog.setDialogConfirmText(R.string.cancel);
			break;
		default:
			defaultPrize();
			break;
		}
		
		// The cancel button, labelled as continue-scratch, refreshes the points from the last
		// reply and requests the next draw straight away, keeping the start panel hidden.
		mLeleDialog.setOnCancelClickListener(new LeleEditDialog.OnCancelClickListener() {
			
			@Override
			public void dialogCancelClickListener() {
				mIntegralTv.setText(getIntegralSpan(mScratchResultBean.getScore()));
				mRelStartTombola.setVisibility(View.GONE);
				initScratchResult();
				mRelTombolaDisplay.setVisibility(View.VISIBLE);
				mLeleDialog.dialogHide();
			}
		});
		
		// The confirm button refreshes the points and the button label, which by now reads the
		// non-free text because MSG_ACTION_UP cleared the flag, then shows the start panel again.
		mLeleDialog.setOnConfirmClickListener(new LeleEditDialog.OnConfirmClickListener() {
			
			@Override
			public void dialogConfirmClickListener() {
				mIntegralTv.setText(getIntegralSpan(mScratchResultBean.getScore()));
				updateStartTombola();
				mRelStartTombola.setVisibility(View.VISIBLE);
				mRelTombolaDisplay.setVisibility(View.VISIBLE);
				mLeleDialog.dialogHide();
			}
		});
		mLeleDialog.dialogShow();
	}
	
	private void defaultPrize() {
		mLeleDialog.setDialoggCancelText(R.string.string_continue_scratch);
		mLeleDialog.setDialogConfirmText(R.string.cancel);
		mLeleDialog.setDialogBodyMessage(R.string.string_scratch_not_winning);
	}

	@Override
	public void onClick(View v) {
	    switch(v.getId()){
	    case R.id.textview_scratch_goods_price:
	    	// Opens the buy page only for a non-empty link; the user jid and gift id are added
	    	// only when an account was found in onCreate.
	    	if(mScratchDetials!= null && mScratchDetials.getBuyLink() != null && mScratchDetials.getBuyLink().length() > 0){
	    		Intent giftIntent = new Intent(mContext, GiftDetailsWebView.class);
	    		giftIntent.putExtra("gift_buy_link", mScratchDetials.getBuyLink());
	    		if(mAccountModel != null){
	    			giftIntent.putExtra("userjid", mAccountModel.user_jid);
	    			giftIntent.putExtra("gift_id", mScratchDetials.getId());
	    		}
	    		startActivity(giftIntent);
	    	}
	    	break;
	    case R.id.btn_start_scratch:
	    	// Hides the start panel and requests a draw; the scratch view itself is added only
	    	// after the handler receives a reply with result 1.
	    	mRelStartTombola.setVisibility(View.GONE);
	    	initScratchResult();
			mRelTombolaDisplay.setVisibility(View.VISIBLE);
	    	break;
	    }
	}
	
	private void initScratchResult() {
		// Runs the draw request off the UI thread and reports back through handler. With an
		// account but no goods details, no message is sent and the click has no further effect.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if(mAccountModel == null){
					handler.sendEmptyMessage(MSG_TOAST_LOGIN);
				}else if(mScratchDetials != null && mAccountModel != null){
					mScratchResultBean =  ChildendUtils.getScratchClick(mContext, String.valueOf(mScratchDetials.getId()), mAccountModel.user_jid,mAccountModel.getDisplayName(),
							mSharedPreference.getFirstLuckyDraw() ? mFree : mPoints);
					// The handler reads mScratchResultBean when this message arrives, which is
					// after the assignment above.
					handler.sendEmptyMessage(MSG_SCRATCH_RESULT);
				}
				
			}
		}).start();
	}
	
	private void initTombola(){
		if (mAccountModel == null) {
			RuyiToast.show(mContext, R.string.pelease_wait);
		} else {
			// Removes any earlier scratch view so each draw shows exactly one in the container.
			mRelTombolaDisplay.removeAllViews();
			int scratchHight = mHeight520 - 40;
			// ErinieShow receives handler, so any message it posts is handled in handleMessage
			// below.
			mErinieShow = new ErinieShow(
					ScratchDetailsActivity.this, 
					mLevel,
					mScoreAdd,
					handler,
					mScrearchViewWidth,
					scratchHight);
			mRelTombolaDisplay.addView(mErinieShow, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			mRelTombolaDisplay.setVisibility(View.VISIBLE);
		}
	}
	
	 /**
	  * Built with no looper argument while the activity is created on the UI thread, so messages
	  * sent from the worker threads are handled on the UI thread, where views may be changed.
	  */
	 private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Clears the free-draw flag before the dialog opens, so the next request and the
				// refreshed label both use points.
				case RubblerShow.MSG_ACTION_UP:// 不是当天第一次抽奖
					mSharedPreference.saveFirstLuckyDraw(false);
					leleDialog();
					break;
				case MSG_SCRATCH_RESULT:// 抽奖
					// Only a result of 1 builds the scratch view; any other value shows the
					// lack_integral toast and returns without reaching super.handleMessage.
					if(mScratchResultBean.getResult() == 1){
						mLevel = mScratchResultBean.getAwardLv();
						mScoreAdd = mScratchResultBean.getScoreAdd();
						initTombola();
					}else{
						RuyiToast.show(mContext,R.string.lack_integral);
						return;
					}
					break;
				case MSG_SCRATCH_RESULT_SHOW:
					if(isFinishing()){
						return;  
					}
					
					break;
				case MSG_TOAST_LOGIN:// 请先登录
					RuyiToast.show(mContext, R.string.please_login);
					break;
				}
				
				super.handleMessage(msg);
			}
		};
		
		
	@Override
	protected void onPause() {
		Log.e(TAG,"onPause");
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
