/*
 * Shows the daily sign-in screen: the user's avatar, points total and streak, a week header and
 * month calendar of past sign-ins, a daily reminder toggle, a reward-rules dialog and a share
 * dialog. When the screen opens, initView posts an AllSignEvent on the shared EventBus.
 * onEventBackgroundThread fetches the full sign-in history off the main thread, saves score,
 * streak and last sign date to ChildSharedPreference, then hands the model to EventHandler on the
 * main looper. Tapping the sign button runs rightAwaySign on a new thread, which follows the same
 * path with a different message code. refreshSign then rebuilds the header from the stored
 * preference values rather than from the model.
 */
package com.eldevan.lele.gift;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.imageloader.ImageUtil;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.setting.SettingView;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.Event;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.gift.adapter.GiftCalendarAdapter;
import com.eldevan.lele.gift.adapter.GiftWeekAdapter;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.luckydraw.DailyLuckyDraw;
import com.eldevan.lele.gift.model.SignInModel;
import com.eldevan.lele.gift.widget.ShareDialog;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.utils.NotificationUtil;
import com.eldevan.lele.widget.GroupDetailGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Sizes are computed once in onCreate from the screen metrics and the current mode, and every view
 * and dialog reuses them.
 */
public class GiftSignActivity extends BaseActivity implements View.OnClickListener {

	private GiftTitleBarView mGiftTitleBar;
	private ImageView mMyIcon;
	private TextView mMyName;
	private TextView mTotalScore;
	private TextView mScratchArea;
    private GridView mWeekGridview;
    private GroupDetailGridView mCalendarGridview;
    private GiftCalendarAdapter mGiftCalendarAdapter;
    /**
     * Day of the month as last read by refreshSign.
     */
    private int mToday = 0;
    private TextView mGiftSignToday;
    private LinearLayout mGiftSignCkickLayout;
    private TextView mCkickSign;
    private TextView mGiftContinueSign;
    private TextView mGiftSignTodayTime;
    private ImageView mGiftSignImageview;
    private LinearLayout mCalendarLayout;
    private LinearLayout mEverydayRemind;
    private ToggleButton mSignEverydayRemindCk;
    private TextView mSignEverydayRemindText;
    private TextView mSignEverydayRemindTime;
    private SettingView mAwardRule;
    private SettingView mInviteFriend;
    /**
     * mLeleMode is Children when the stored default mode is young and Parent otherwise; it selects
     * the font sizes and list row height.
     */
    private int mScreenWidth;	private HeightManager.LELE_MODE mLeleMode;
    /**
     * Values for refreshSign's curSign argument: SIGNED_IN forces the signed-in look whatever the
     * stored date says.
     */
    public static final int SIGN_STATU_SIGN_IN = 0;
    public static final int SIGN_STATU_SIGNED_IN = 1;
    /**
     * Pixel sizes derived in onCreate; the text sizes are applied with COMPLEX_UNIT_PX, so they
     * are raw pixels rather than sp.
     */
    private int mMyIconScale;
    private int mItemHeight;
    private int mTextSize;
    private int mTextHintSize;
    private ChildSharedPreference mPreference;
    /**
     * what codes for EventHandler: 0 carries a single sign-in result and 1 carries the full
     * history.
     */
    public static final int MSG_SIGN_IN_COMPLEX_GIFTSIGN = 0;
    public static final int MSG_ALL_SIGN_ING_COMPLEX_GIFTSIGN = 1;
    /**
     * Bound to the main looper so the background fetches can hand their results to code that
     * touches views.
     */
    private EventHandler mEventHandler = new EventHandler(Looper.getMainLooper());
    private ShareDialog mShareDialog;
    /**
     * Dialogs are built lazily on first use and kept, so later opens can reshow them.
     */
    private Dialog mRightAwaySignDialog = null;
    private Dialog mSignDialogRegular = null;
    private AccountModel mAccountModel;
    /**
     * Set in onDestroy and checked by EventHandler so a result arriving late never updates views
     * that are gone.
     */
    private boolean mDestroyed = false;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_sign_activity);
		// Registered before the account check, so it is registered even when the activity finishes
		// at once; onDestroy unregisters it in both cases.
		EventBus.getDefault().register(this);
		mPreference = TheApplication.mSharedPreference;
		mAccountModel = TheApplication.mAccountController.getAccountInfo(GiftSignActivity.this,false);
		// With no stored account the user is sent to the account screen and initView never runs,
		// so no views are bound and no history fetch is posted.
		if(mAccountModel == null) {
			Intent intent = new Intent(GiftSignActivity.this, AccountMainActivity.class);
			startActivity(intent);
			finish();
		} else {
			mScreenWidth = TheApplication.mHeightManager.getScreenWidth();
			if(StorageUtils.getDefaultMode(GiftSignActivity.this)==StorageUtils.MODE_YOUNG){
				mLeleMode = HeightManager.LELE_MODE.Children;
			} else {
				mLeleMode = HeightManager.LELE_MODE.Parent;
			}
			// Icon side scales with screen height against a 1920 px reference: a 1920 px screen
			// gives 130 px and a 1280 px screen gives 86 px.
			mMyIconScale = (int) ((TheApplication.mHeightManager.getScreenHeight()*130.0)/1920);
	    	mTextSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
	    	mTextHintSize = TheApplication.mFontManager.getLeleListHintSize(mLeleMode);
	    	mItemHeight = (int) TheApplication.mHeightManager.getLeleMsgListHeight(mLeleMode);
			initView();
		}
	}
	
	/**
	 * Binds and sizes every view, wires the listeners and adapters, draws the header from cached
	 * preferences, then starts the server refresh.
	 */
	private void initView() {
		initTitle();
		mMyIcon = (ImageView) findViewById(R.id.gift_sign_my_icon);
		mMyName = (TextView) findViewById(R.id.gift_sign_my_name);
		mTotalScore = (TextView) findViewById(R.id.gift_sign_my_total_score);
		mScratchArea = (TextView) findViewById(R.id.gift_sign_scratch_area);
		mScratchArea.setOnClickListener(this);
		mMyIcon.getLayoutParams().width = mMyIconScale;
		mMyIcon.getLayoutParams().height = mMyIconScale;
		
		mMyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mTotalScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mScratchArea.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
		
		mGiftSignToday = (TextView) findViewById(R.id.gift_sign_today);
		mGiftSignTodayTime = (TextView) findViewById(R.id.gift_sign_today_time);
		
		mGiftSignToday.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mGiftSignTodayTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
		
		mCalendarLayout = (LinearLayout) findViewById(R.id.gift_sign_calendar_layout);
		
		mGiftSignCkickLayout = (LinearLayout) findViewById(R.id.gift_sign_ckick_sign_layout);
		mGiftSignImageview = (ImageView)findViewById(R.id.imageview_sign_success);
		mCkickSign = (TextView) findViewById(R.id.gift_sign_ckick_sign);
		mGiftContinueSign = (TextView) findViewById(R.id.textview_continue_sign) ;
		mGiftSignCkickLayout.setOnClickListener(this);
		// Sign button text is one and a half times the hint size, truncated to an int, e.g. a hint
		// size of 30 gives 45.
		mCkickSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mTextHintSize*1.5));
		mGiftContinueSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
		
		mEverydayRemind = (LinearLayout) findViewById(R.id.gift_sign_everyday_remind);
		// The reminder row is given the full screen width and the standard row height for the
		// current mode.
		LinearLayout.LayoutParams params_remind = new LinearLayout.LayoutParams(mScreenWidth, mItemHeight);
		mEverydayRemind.setLayoutParams(params_remind);
		mEverydayRemind.setOnClickListener(this);
		mSignEverydayRemindText = (TextView) findViewById(R.id.gift_sign_everyday_remind_text);
		mSignEverydayRemindText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mSignEverydayRemindTime = (TextView) findViewById(R.id.gift_sign_everyday_remind_time);
		// Reminder time uses four fifths of the title size in integer math, e.g. 40 becomes 32.
		mSignEverydayRemindTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize*4/5);
		mSignEverydayRemindCk = (ToggleButton) findViewById(R.id.gift_sign_everyday_remind_ck);
		mSignEverydayRemindCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				TheApplication.mSharedPreference.saveIsRemindSignIn(isChecked);
			}
		});
		// The listener is attached before this call, so restoring the saved state fires it and
		// writes the same value back to the preference.
		mSignEverydayRemindCk.setChecked(TheApplication.mSharedPreference.getIsRemindSignIn());		
		mAwardRule = (SettingView) findViewById(R.id.gift_sign_award_rule);
		mAwardRule.getLayoutParams().height = mItemHeight;
		mAwardRule.setText(R.string.gift_sign_award_rule);
		mAwardRule.setOnClickListener(this);
		mAwardRule.setTextSize(mTextSize, 0);
		mAwardRule.setArrowVisiliable(View.VISIBLE);
		
		mInviteFriend = (SettingView) findViewById(R.id.gift_sign_invite_friend);
		mInviteFriend.getLayoutParams().height = mItemHeight;
		mInviteFriend.setText(R.string.gift_sign_invite_friend);
		mInviteFriend.setOnClickListener(this);
		mInviteFriend.setTextSize(mTextSize, 0);
		mInviteFriend.setArrowVisiliable(View.VISIBLE);
		
		mWeekGridview = (GridView)findViewById(R.id.gridview_week);
		mCalendarGridview = (GroupDetailGridView)findViewById(R.id.gridview_calendar);
		
		// The avatar is loaded for the account's jid.
		BitmapUtil.getBitMapFromSdCard(GiftSignActivity.this, mMyIcon, mAccountModel.user_jid, 2);
		mWeekGridview.setAdapter(new GiftWeekAdapter(this,mTextSize));
		mGiftCalendarAdapter = new GiftCalendarAdapter(this, mTextSize);
		mCalendarGridview.setAdapter(mGiftCalendarAdapter);
		// Shows zero sign-ins until the history fetch replaces the count.
		mGiftSignTodayTime.setText(getString(R.string.gift_sign_time, 0));
		// Draws the header right away from cached preference values, so the screen is filled
		// before the network answers.
		refreshSign(0);
		// Picked up by onEventBackgroundThread, which must run after the adapters exist because
		// its result updates mGiftCalendarAdapter.
		EventBus.getDefault().post(new Event.AllSignEvent(mAccountModel.user_jid));
	}

	/**
	 * Configures the shared title bar: a white background, the page title, no operation button and
	 * a back handler.
	 */
	private void initTitle() {
		mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.gift_sign_title_bar);
		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
		mGiftTitleBar.setTitleMidText(R.string.gift_everyday_sign);
		mGiftTitleBar.setTitleOperationShow(false);
		mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
		
		mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			
			@Override
			public void onTitleOperationClickListener() {		
				
			}
			
			@Override
			public void onTitleBackClickListener() {
				
				// Opened from the sign-in notification: go back to the main screen
				int type = getIntent().getIntExtra("notify_type", 0);
            	if(type == NotificationUtil.SIGN_NOTIFY_ID) {
            		Intent intent = new Intent(GiftSignActivity.this, YoungMainActivity.class);
            		startActivity(intent);	
            	}

				finish();
			}
		});
	}
	
	/**
	 * Redraws the header from ChildSharedPreference: total score, streak and whether today counts
	 * as signed. The stored sign day is an int in yyyyMMdd form, and it is compared with today's
	 * date built the same way as year*10000 + month*100 + day. A mismatch shows the active sign
	 * button unless curSign is SIGNED_IN. Otherwise the button is disabled, turned red and the
	 * success image is shown. Because the values are read here, callers must write the preferences
	 * before calling it.
	 */
	public void refreshSign(int curSign ) {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(10);
		mTotalScore.setText(getString(R.string.gift_total_score, mPreference.getIntegral()));
  		mGiftContinueSign.setText(getString(R.string.continue_sign_day,mPreference.getContinuteDay()));
		Calendar cal = Calendar.getInstance();
  		// Calendar.MONTH counts from 0, so one is added to get the month printed and used in the
  		// date key.
  		int mMonth = cal.get(Calendar.MONTH) + 1;
  		mToday = cal.get(Calendar.DATE);
  		int signDay = mPreference.getSignDay();
  		// curSign lets a fresh server result mark today as signed even if the stored date could
  		// not be parsed.
  		if( signDay  != cal.get(Calendar.YEAR) * 10000 + mMonth * 100 + mToday && curSign != SIGN_STATU_SIGNED_IN) {
  			mCkickSign.setTextColor(getResources().getColor(R.color.common_color_white));
  			mGiftContinueSign.setTextColor(getResources().getColor(R.color.common_color_low_white));
  			mCkickSign.setText(R.string.right_away_sign);
  			mGiftSignImageview.setVisibility(View.GONE);
  		} else {
  			mGiftSignCkickLayout.setEnabled(false);
  			mCkickSign.setTextColor(getResources().getColor(R.color.common_color_red));
  			mGiftContinueSign.setTextColor(getResources().getColor(R.color.common_color_tint_red));
  			mCkickSign.setText(R.string.sign_in_today);
  			mGiftSignImageview.setVisibility(View.VISIBLE);
  		}
		// Month and day are zero-padded by hand, e.g. month 3 prints as "03". The ternary passes
		// an Integer or a String to the format.
		mGiftSignToday.setText(getString(R.string.alarm_date_string, cal.get(Calendar.YEAR), 
				mMonth>9?mMonth:"0"+mMonth, mToday>9?mToday:"0"+mToday));
	}
	
	/**
	 * Sends each tappable area to its action: the lucky draw screen, signing in, toggling the
	 * reminder, the rules dialog or the share dialog.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.gift_sign_scratch_area:
			Intent intent = new Intent(GiftSignActivity.this,DailyLuckyDraw.class);
			startActivity(intent);
			break;
		case R.id.gift_sign_ckick_sign_layout:
			rightAwaySign();
			break;
		case R.id.gift_sign_everyday_remind:
			// Tapping anywhere on the row flips the toggle, and that goes through its listener to
			// the preference.
			mSignEverydayRemindCk.toggle();
			break;
		case R.id.gift_sign_award_rule:
			setSignDialogRegular();
			break;
		case R.id.gift_sign_invite_friend:
			// The share dialog is built once; later taps call showDialog on the cached instance.
			if(mShareDialog != null) {
				mShareDialog.showDialog();
			} else {
				// The share model is filled with the app name, description, icon bitmap, icon URL
				// list and landing URL, all from resources.
				ShareDialog.ShareModel shareModel = new ShareDialog.ShareModel();
				shareModel.mWXBitmap = ImageUtil.updateImage(this, R.drawable.ruyi_child_small_icon);
				shareModel.mTitle = getString(R.string.app_name);
				shareModel.mDescription = getString(R.string.share_content_for_lele);
				shareModel.mQQImageUrl = getString(R.string.app_icon_net_url);
				ArrayList<String> imageurls = new ArrayList<String>();
	            imageurls.add(shareModel.mQQImageUrl);
				shareModel.mQQShareImage = imageurls;
	            shareModel.mSkipUrl = getString(R.string.lele_share_url);
	            shareModel.mShareType = ShareDialog.SHARE_TYPE_APP;
				mShareDialog = new ShareDialog(this,R.string.share_to,R.array.share_method_name,shareModel);
			}
			break;

		default:
			break;
		}
		
	}
	
    @Override
    protected void onResume() {
        super.onResume();
      
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // Drops any result still queued for the handler, and the mDestroyed flag covers one
        // already being handled.
        mEventHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * The greenrobot method name makes EventBus run this on a background thread, so the network
     * call does not block the UI. Preferences are written here before the message is sent, so the
     * refreshSign call in the handler sees the new values. On a null result nothing is sent and
     * the screen keeps its cached values.
     */
    public void onEventBackgroundThread(Event.AllSignEvent allSignEvent) {
    	SignInModel allSignModel = ChildendUtils.getAllSignInResult(this,mAccountModel.user_jid);
		if (allSignModel != null) {
			mPreference.setIntegral(allSignModel.score);
			mPreference.setContinuteDay(allSignModel.continuous);
			// The first ten characters of a date such as "yyyy-MM-dd ..." lose their non-digits
			// and become the yyyyMMdd int that refreshSign compares against. Shorter or null dates
			// leave the stored sign day unchanged.
			if ( allSignModel.signDate != null && allSignModel.signDate.length() >= 10)
				mPreference.setSignDay(Integer.parseInt(allSignModel.signDate.substring(0, 10).replaceAll("\\D", "")));
	    	Message msg = mEventHandler.obtainMessage(MSG_ALL_SIGN_ING_COMPLEX_GIFTSIGN, allSignModel);
			mEventHandler.sendMessage(msg);
    	} else {
    		Log.e("family", "gain all sign in fail");
    	}
    }

    /**
     * Runs on the main looper and applies a fetched SignInModel to the views.
     */
    private class EventHandler extends Handler {
		
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mDestroyed) {
				return;
			}
			switch(msg.what) {
			case MSG_SIGN_IN_COMPLEX_GIFTSIGN: {
				// A null obj means the sign-in request failed; rightAwaySign sends the message
				// even then.
				SignInModel signInModel = (SignInModel) msg.obj;
				if(signInModel == null) {
					RuyiToast.show(GiftSignActivity.this, "签到失败");
				} else if(signInModel.signState == 1){
				    setRightAwaySignDialog(signInModel);
				    refreshSign(SIGN_STATU_SIGNED_IN);
				    mGiftCalendarAdapter.signUpdateAdapter(signInModel.signDate);
				}
				else {
					refreshSign(SIGN_STATU_SIGNED_IN);
				    RuyiToast.show(GiftSignActivity.this, "已签到");
				}
			}break;
			case MSG_ALL_SIGN_ING_COMPLEX_GIFTSIGN: {
				SignInModel allSignIn = (SignInModel) msg.obj;
				// Unlike the single sign-in case, this path assumes a non-null model, which holds
				// because onEventBackgroundThread only sends non-null results.
				mGiftSignTodayTime.setText(getString(R.string.gift_sign_time,allSignIn.counts));
				mGiftCalendarAdapter.updateAdapter(allSignIn.mCreateDate);
  				// SIGN_IN lets the stored date decide whether today shows as signed.
  				refreshSign(SIGN_STATU_SIGN_IN);
			}break;
			default:
				break;
			}
		}
	}
    
    /**
     * Shows the reward dialog for a fresh sign-in. An existing dialog that is not showing is shown
     * again as it is. Otherwise a new one is built, sized and filled from signInModel.continuous.
     */
    private void setRightAwaySignDialog(SignInModel signInModel) {
    	if (mRightAwaySignDialog != null && !mRightAwaySignDialog.isShowing()) {
            mRightAwaySignDialog.show();
        } else {
        	mRightAwaySignDialog = new Dialog(this, R.style.MyDialog);
            mRightAwaySignDialog.show();
            Window window = mRightAwaySignDialog.getWindow();
            window.setContentView(R.layout.dialog_sign_layout);
            // The dialog is 85% of the screen width and the day badge is a square at 16% of that
            // width, e.g. a 1080 px screen gives 918 and 146.
            final int dialogWidth = (int) (mScreenWidth*0.85);
            final int dayWidth = (int) (dialogWidth*0.16);
            window.getAttributes().width = dialogWidth;
            window.setGravity(Gravity.CENTER);
            TextView signDay = (TextView)window.findViewById(R.id.textview_sign_day);
            TextView awardCredits = (TextView)window.findViewById(R.id.textview_award_credits);
            TextView continuedSignDay = (TextView)window.findViewById(R.id.textview_sign_continue_day);
            TextView textviewComeOn = (TextView)window.findViewById(R.id.textview_come_on);
            TextView nextAward = (TextView)window.findViewById(R.id.textview_next_award);
            TextView confirm = (TextView)window.findViewById(R.id.textview_sign_confirm);
            
            signDay.getLayoutParams().height = dayWidth;
            signDay.getLayoutParams().width = dayWidth;
            signDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize*2);
            awardCredits.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(mTextHintSize*1.5));
            continuedSignDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            textviewComeOn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
            nextAward.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
            confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            
        	confirm.setOnClickListener(new View.OnClickListener() {		
    			@Override
    			public void onClick(View v) {
    				mRightAwaySignDialog.dismiss();
    			}
    		});
        	
        	int continueDay = signInModel.continuous;
        	signDay.setText(String.valueOf(continueDay));
        	continuedSignDay.setText(getString(R.string.continued_sign_day,continueDay));
        	// Streak tiers pick today's credits and the next milestone. A streak of 1–2 keeps 10
        	// credits with the next reward of 10 at day 3. A streak of 5 gives 10 with 25 at day
        	// 7. A streak of 10 gives 35 with 150 at day 30. A streak of 100 gives 160 with 2000
        	// at day 365.
        	int scoreDay = 10; // 默认基础值
        	int day = 3; // 下一个奖励的天数
        	int number = 10; // 下一个奖励积分
        	if(continueDay >= 3) {
        		if(continueDay <7) {
        			scoreDay += 0; day = 7; number = 25;
        		} else if(continueDay < 30) {
        			scoreDay += 25; day = 30; number = 150;
        		} else if(continueDay < 365) {
        			scoreDay += 150; day = 365; number = 2000;
        		}
        	}
        	awardCredits.setText(getString(R.string.award_number_credits,scoreDay));
        	nextAward.setText(getString(R.string.continue_sign_gain,day,number));
        }
    } 
    
    /**
     * Without a connection only a toast is shown. Otherwise the sign-in request runs on a new
     * thread and its result, null included, always reaches EventHandler as
     * MSG_SIGN_IN_COMPLEX_GIFTSIGN.
     */
    private void rightAwaySign() {
    	if(!HttpUtilities.isNetworkConnected(getApplicationContext())) {
    		RuyiToast.show(GiftSignActivity.this, R.string.no_network);
        } else {
			new Thread(new Runnable() {
			public void run() {
	    		SignInModel signInResult = ChildendUtils.getSignInResult(GiftSignActivity.this,
	    					mAccountModel.user_jid);
		    	if (signInResult != null) {
		    		// Preferences are written on this worker thread before the message is sent, so
		    		// refreshSign in the handler reads the updated score and streak.
		    		mPreference.setIntegral(signInResult.score);
		    		mPreference.setContinuteDay(signInResult.continuous);
		    		if ( signInResult.signDate != null && signInResult.signDate.length() >= 10)
		    		    mPreference.setSignDay(Integer.parseInt(signInResult.signDate.substring(0, 10).replaceAll("\\D", "")));
		    	}
		    	Message msg = mEventHandler.obtainMessage(MSG_SIGN_IN_COMPLEX_GIFTSIGN, signInResult);
				mEventHandler.sendMessage(msg);
			  }
			}).start();
        }
    }
    
	/**
	 * Shows the static reward-rules dialog, reusing it when it exists and is not showing. The code
	 * only sets its width, its text sizes and the confirm button, which dismisses it.
	 */
	private void setSignDialogRegular() { 
		if (mSignDialogRegular != null && !mSignDialogRegular.isShowing()) {
            mSignDialogRegular.show();
        } else {
        	mSignDialogRegular = new Dialog(this, R.style.MyDialog);
            mSignDialogRegular.show();
            Window window = mSignDialogRegular.getWindow();
            window.setContentView(R.layout.dialog_signregular_layout);
            final int dialogWidth = (int) (mScreenWidth*0.85);
            // The same 85%-of-screen width as the reward dialog, so the two look alike.
            window.getAttributes().width = dialogWidth;
            window.setGravity(Gravity.CENTER);
            TextView confirm = (TextView)window.findViewById(R.id.textview_sign_confirm);
            TextView regularTitle = (TextView)window.findViewById(R.id.regular_title);
            TextView regularSignPrize = (TextView)window.findViewById(R.id.regular_sign_prize);
            TextView regularPrize = (TextView)window.findViewById(R.id.regular_prize);
            TextView regularPrize3 = (TextView)window.findViewById(R.id.regular_prize_3);
            TextView regularPrize7 = (TextView)window.findViewById(R.id.regular_prize_7);
            TextView regularPrize30 = (TextView)window.findViewById(R.id.regular_prize_30);
            TextView regularPrize365 = (TextView)window.findViewById(R.id.regular_prize_365);
            
            regularTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            regularSignPrize.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
            regularPrize.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            regularPrize3.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
            regularPrize7.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
            regularPrize30.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
            regularPrize365.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
            confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            
        	confirm.setOnClickListener(new View.OnClickListener() {		
    			@Override
    			public void onClick(View v) {
    				mSignDialogRegular.dismiss();
    			}
    		});
        }
    } 
}
