/*
 * Drives the SMS code step of registration or password reset for the mobile number passed in by
 * the Intent. On creation it requests a code and starts a 60-second countdown. Worker threads call
 * SmsRegistrationUtils and the account controller, then post their results as Messages to a
 * main-looper Handler, which alone updates views and dialogs. For registration, a verified code
 * leads to a server login and then to YoungMainActivity; for reset, the entered code is handed to
 * ResetPwdActivity. A failed or expired request turns the countdown text into a tap target that
 * offers a resend.
 */
package com.eldevan.lele.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.account.LoginDialog;
import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.DeviceInfoUtil;
import com.eldevan.common.tool.MyMD5;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleEditDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.network.SmsRegistrationUtils;
import com.eldevan.lele.utils.CommonUtil;

public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener {

    private String TAG  = "VerifyCodeActivity";
    private Context mContext;
	private FontManagerImpl mFontManager;
	private HeightManager mHeightManager;
	private HeightManager.LELE_MODE mLeleMode;
	/**
	 * Defaults to registration and is replaced in onCreate from EXTRA_TYPE. It decides both which
	 * code type is requested and where a verified code leads.
	 */
	private int mFeatureType = ActionExtrasDef.TYPE_REGISTER;
	
    private HappyTopBarView mHappyTopBar;
    private EditText mInputAuthCodeEdt;
    private TextView mRegisterNextstepTv;
    private TextView mMobileText;
    private TextView mCountDownText;
    private String mAuthCode;
    /**
     * Passed as the unit of every setTextSize call. 0 is TypedValue.COMPLEX_UNIT_PX, so the font
     * manager sizes are applied as raw pixels.
     */
    private int mTypeView;
    
    private LoginDialog mLoginDialog;
    private LeleEditDialog mResendDialog;
    private LeleEditDialog mAskLoginDialog;
    
    /**
     * Message what codes for mHandler: each background step posts one of these, and handleMessage
     * switches on them.
     */
    private final int GET_CODE = 0;
    private final int VERIFY_CODE = 1;
    private final int VERIFY_START = 2;
    private final int LOGIN_START = 3;
    private final int LOGIN_END = 4;
    
    private int mFontSize;
    private int mFontSizeHint;
	private int mFontDescSize;
	
	private AccountController mAccountController;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_input_auth_code);

        mContext = this;
		// The stored mode picks the Parent or Children size set, which all three font sizes below
		// are read from.
		if (StorageUtils.getDefaultMode(this)
				== StorageUtils.MODE_OLDER) {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Children;
		}
		mHeightManager = TheApplication.mHeightManager;
		mFontManager = TheApplication.mFontManager;
		
		mFontSize = mFontManager.getLelePopuPSize(mLeleMode);
        mFontSizeHint = mFontManager.getLeleTitleBottomSize(mLeleMode);
		mFontDescSize = mFontManager.getLeleBottomSize(mLeleMode);
        mTypeView = 0;
        
        Intent intent = getIntent();
        mMobile = intent.getStringExtra(ActionExtrasDef.EXTRA_MOBILE);
        mUserName = intent.getStringExtra(ActionExtrasDef.EXTRA_NAME);
        mPwd = intent.getStringExtra(ActionExtrasDef.EXTRA_PWD);
        mFeatureType = intent.getIntExtra(ActionExtrasDef.EXTRA_TYPE, ActionExtrasDef.TYPE_REGISTER);
        mAccountController = TheApplication.mAccountController;
        
        initTitleLayout();
        initView();
        // getCode runs last, after initView, because the timer callbacks and the handler write to
        // mCountDownText, which must already be bound.
        getCode();
    }
    
    private void initView(){
		int graycolor = mContext.getResources().getColor(R.color.common_color_graydk1_text);
		int blackcolor = mContext.getResources().getColor(R.color.common_color_black2_text);
        mInputAuthCodeEdt = (EditText) findViewById(R.id.edittext_input_auth_code);
		mInputAuthCodeEdt.setHintTextColor(graycolor);
		mInputAuthCodeEdt.setTextColor(blackcolor);
		mInputAuthCodeEdt.setTextSize(mTypeView, mFontSizeHint);
        mRegisterNextstepTv = (TextView) findViewById(R.id.textview_register_next_step);
        mRegisterNextstepTv.setTextSize(mTypeView, mFontSize);
        mRegisterNextstepTv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                mAuthCode = mInputAuthCodeEdt.getText().toString().trim();
                CommonUtil.hideSoftInput(mContext, v.getWindowToken());
                // After trimming, an entry of only spaces counts as empty and just shows a prompt.
                if(mAuthCode == null || mAuthCode.length() <1 ){
                    RuyiToast.show(mContext, R.string.string_please_input_auth_code);
                } else if(mFeatureType == ActionExtrasDef.TYPE_RESETPWD){
                    // 重置密码时验证码随新密码一起提交
                    Intent intent = new Intent(mContext, ResetPwdActivity.class);
                    intent.putExtra(ActionExtrasDef.EXTRA_MOBILE, mMobile);
                    intent.putExtra(ActionExtrasDef.EXTRA_AUTH_CODE, mAuthCode);
                    startActivity(intent);
                    finish();
                } else {
					verifyCode(mAuthCode);
                }
            }
            
        });
        mMobileText = (TextView)findViewById(R.id.textview_register_phone_auth_code);
        mMobileText.setTextSize(mTypeView, mFontManager.getNewsHintSize());
        mMobileText.setText(mMobile);
        mCountDownText = (TextView)findViewById(R.id.textview_receive_how_time);
        mCountDownText.setTextSize(mTypeView, mFontSizeHint);
        // Shows the full 60 seconds before the first tick replaces it.
        mCountDownText.setText(String.format(getString(R.string.get_code_timer_info),GET_CODE_TIME_ALL));
        mCountDownText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Offer a resend only after the code request failed or timed out
				String currentText = mCountDownText.getText().toString();
				// Matches the exact string set by GetCodeTimer.onFinish and by the GET_CODE
				// failure branch, so a resend is offered only while one of those texts is showing.
				if(currentText != null && currentText.equals(getString(R.string.get_code_failed))){
					showResendDialog();
				}
			}
		});
    }
    
    private void showResendDialog(){
		mResendDialog = new LeleEditDialog(mContext);
		mResendDialog.setDialogHeadTitle(R.string.get_code_send_message);
		mResendDialog.setDialogBodyMessage(getString(R.string.get_code_resend_message,mMobile));
		mResendDialog.setDialogConfirmText(R.string.sure);
		mResendDialog.setDialoggCancelText(R.string.cancel);
		mResendDialog
				.setOnConfirmClickListener(new LeleEditDialog.OnConfirmClickListener() {
					@Override
					public void dialogConfirmClickListener() {
						// A new request is made only when the network is up, and the dialog is
						// hidden in both cases.
						if (HttpUtilities
								.isNetworkConnected(getApplicationContext())) {
							// Each call builds a fresh timer and starts a new request thread.
							getCode();
						} else {
							RuyiToast.show(mContext,
									mContext.getString(R.string.network_error));
						}
						mResendDialog.dialogHide();
					}
				});
	}

    
    private void showAskLoginDialog(){
		mAskLoginDialog = new LeleEditDialog(mContext);
		mAskLoginDialog.setDialogHeadTitle(R.string.get_code_occupied);
		mAskLoginDialog.setDialogBodyMessage(getString(R.string.get_code_occupied_message));
		mAskLoginDialog.setDialogConfirmText(R.string.sure);
		mAskLoginDialog.setDialoggCancelText(R.string.cancel);
		mAskLoginDialog.setOnConfirmClickListener(new LeleEditDialog.OnConfirmClickListener() {
			@Override
			public void dialogConfirmClickListener() {
				Intent intent = new Intent();
				// Confirm opens the login screen with the number prefilled and leaves this screen
				// open, while cancel closes this screen.
				intent.setClass(mContext, AccountMainActivity.class);
				intent.putExtra(ActionExtrasDef.EXTRA_MOBILE, mMobile);
				startActivity(intent);
				mAskLoginDialog.dialogHide();
			}
		});
		mAskLoginDialog.setOnCancelClickListener(new LeleEditDialog.OnCancelClickListener() {
			@Override
			public void dialogCancelClickListener() {
				mAskLoginDialog.dialogHide();
				finish();
			}
		});
	}
    
    private void initTitleLayout(){
		mHappyTopBar = (HappyTopBarView) findViewById(R.id.register_auth_code);
		mHappyTopBar.setLeftText(R.string.string_input_auth_code);
		mHappyTopBar.setTitleBackground(R.color.white);
		mHappyTopBar.setLeftTextColor(this.getResources().getColor(R.color.black));
		mHappyTopBar.setLeftIconBackground(R.drawable.happy_title_back_normal);
		mHappyTopBar.setleftLineViesible(false);
		mHappyTopBar.setRightAddRelaVisible(false);
		mHappyTopBar.setRightSearchRelaVisible(false);
		mHappyTopBar.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {	
			@Override
			public void onLeftImageClickListener() {
				// backActitity navigates only when this activity is the task root, and finish
				// still runs in every case.
				backActitity();
				finish();
			}
		});
	}
    
    /**
     * Filled in onCreate from the Intent extras before any request starts, then read by the worker
     * threads.
     */
    private String mMobile = null;
	private String mUserName = null;
	private String mPwd = null;
    
    /**
     * Bound to the main looper, so results from worker threads are applied on the UI thread.
     * Messages posted by one thread arrive in the order they were sent.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message message) {
		    switch (message.what) {
            case GET_CODE:
                int state = message.arg1;
                if (state == SmsRegistrationUtils.GET_CODE_RESULT_FAILED) {
                	// Stopping the countdown keeps onTick and onFinish from overwriting the
                	// failure text, and that text is what enables the resend tap.
                	mGetCodeTimer.cancel();
                	mCountDownText.setText(R.string.get_code_failed);
                } else if (state == SmsRegistrationUtils.GET_CODE_RESULT_SUCESS) {
                	
                } else if(state == SmsRegistrationUtils.GET_CODE_RESULT_OCCUPIED){
                	mGetCodeTimer.cancel();
                	showAskLoginDialog();
                } else if(state == SmsRegistrationUtils.GET_CODE_RESULT_NOTREGISTER){
                	
                } 
                break;
            case VERIFY_CODE:
            	// verifyCode posts VERIFY_START from the same thread before VERIFY_CODE, so by the
            	// time this runs the dialog has been created and shown.
            	mLoginDialog.hiddenDialog();
                int stateVerfiy = message.arg1;
                Log.e(TAG, "stateVerfiy="+stateVerfiy);
                if(stateVerfiy == SmsRegistrationUtils.VERIFY_CODE_RESULT_FAILED){
            		RuyiToast.show(mContext, R.string.string_verify_code_result_failed);
            	}else if(stateVerfiy == SmsRegistrationUtils.VERIFY_CODE_RESULT_SUCESS){
            		// Registration continues to a login with the same mobile and password, and
            		// every other feature type opens the reset screen.
            		if(mFeatureType == ActionExtrasDef.TYPE_REGISTER){
            			startLoginThread();
            		}else{
	            		Intent intent = new Intent();
	            		intent.setClass(mContext, ResetPwdActivity.class);
	            		intent.putExtra(ActionExtrasDef.EXTRA_MOBILE, mMobile);
	            		startActivity(intent);
	            		finish();
            		}
            	}else if(stateVerfiy == SmsRegistrationUtils.VERIFY_CODE_RESULT_INPUT_FAIL){
            		RuyiToast.show(mContext, R.string.string_verify_code_result_input_fail);
            	}else if(stateVerfiy == SmsRegistrationUtils.VERIFY_CODE_RESULT_NO_CODE){
            		RuyiToast.show(mContext, R.string.string_verify_code_result_no_code);
            	}else if(stateVerfiy == SmsRegistrationUtils.VERIFY_CODE_RESULT_INVALID){
            		RuyiToast.show(mContext, R.string.string_verify_code_result_invalid);
            	}
                break;
            case VERIFY_START:
            	if(mLoginDialog == null){
            		mLoginDialog = new LoginDialog(VerifyCodeActivity.this,mFontSize,mContext.getString(R.string.register_verfiy_ing));
            	}
            	mLoginDialog.showDialog();
            	break;
            case LOGIN_START:
            	if(mLoginDialog != null){
            		mLoginDialog = null;
            	}
            	if(mLoginDialog == null){
            		mLoginDialog = new LoginDialog(VerifyCodeActivity.this,mFontSize,getString(R.string.duoji_account_login));
            	}
            	mLoginDialog.showDialog();
            	break;
            case LOGIN_END:
            	mLoginDialog.hiddenDialog();
            	// obj holds the int returned by loginServer, boxed as an Integer, and it is
            	// compared with STATE_SUCCESS.
            	int Thrstate =  (Integer) message.obj;
            	// -1 means the login succeeded
                if (Thrstate == AccountController.STATE_SUCCESS) {
                	new LocalSharedPreference(mContext).saveRegisterIconState(true);
            		// The account saved by the successful login supplies the user_jid that starts
            		// the service before the main screen opens.
            		AccountModel account = mAccountController.getAccountInfo(mContext, false);
            		AccountMainActivity.startLeLeServcie(mContext,account.user_jid);
            		Intent intent = new Intent();
            		intent.setClass(VerifyCodeActivity.this,YoungMainActivity.class);
            		startActivity(intent);
            		finish();
            	}else{
            		RuyiToast.show(VerifyCodeActivity.this,getString(R.string.login_fail));
            	}
            	break;
            }
		 }
	};
    
	 private GetCodeTimer mGetCodeTimer = null;
	 private final int GET_CODE_TIME_ALL = 60;
	 private final int GET_CODE_TIME_SPACING =1000;
	 
	 class GetCodeTimer extends CountDownTimer{

		public GetCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mCountDownText.setText(R.string.get_code_failed);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Example: 59,999 ms left gives 59. Any value under 1,000 ms gives 0 and is skipped,
			// so 1 stays shown until onFinish writes the failure text.
			int coundDown = (int)(millisUntilFinished/1000);
			if(coundDown != 0)
				mCountDownText.setText(String.format(getString(R.string.get_code_timer_info),coundDown));
		}
		 
	 }
	 
    
    private void getCode(){
    	// 60 × 1000 = 60,000 ms in total, with one tick every 1,000 ms.
    	mGetCodeTimer = new GetCodeTimer(GET_CODE_TIME_ALL*1000, GET_CODE_TIME_SPACING);
    	mGetCodeTimer.start();
       new Thread(new Runnable() {
		@Override
		public void run() {
			String imei = DeviceInfoUtil.getImei(mContext);
	        // Falls back to the MAC address when the IMEI is null or empty, and the same rule is
	        // used in verifyCode.
	        if(imei == null || imei.length() <1){
	        	imei = DeviceInfoUtil.getMacAddress(mContext);
	        }
			// Reset asks for GET_CODE_TYPE_RESET, and any other feature type, registration
			// included, asks for GET_CODE_TYPE_VERIFY.
			int type = mFeatureType == ActionExtrasDef.TYPE_RESETPWD ? SmsRegistrationUtils.GET_CODE_TYPE_RESET
					: SmsRegistrationUtils.GET_CODE_TYPE_VERIFY;
			int result = SmsRegistrationUtils.getCode(mContext, mMobile, imei, type);
			Message msg = new Message();
			msg.arg1 = result;
			msg.what = GET_CODE;
			mHandler.sendMessage(msg);
		}
    	}).start();
    }
    
    private void verifyCode(final String code){
    	if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
    		new Thread(new Runnable() {
    			@Override
			public void run() {
    			// Posted before the blocking network call, so the progress dialog shows while the
    			// call runs.
    			mHandler.sendEmptyMessage(VERIFY_START);
    		    String imei = DeviceInfoUtil.getImei(mContext);
    	        if(imei == null || imei.length() <1){
    	        	imei = DeviceInfoUtil.getMacAddress(mContext);
    	        }
    	        // The password is sent as its MD5 hash, the same form loginServer receives in
    	        // startLoginThread.
    	        int result = SmsRegistrationUtils.verifyCode(mContext, mMobile,  mUserName, imei, MyMD5.getMD5(mPwd), code);
    	        Message msg = new Message();
    	        msg.arg1 = result;
    	        msg.what = VERIFY_CODE;
    	        mHandler.sendMessage(msg);
    	        }
        	}).start();
    	 }else{
         	// When offline no thread starts, so no progress dialog appears and no VERIFY_CODE
         	// message follows.
         	RuyiToast.show(mContext, mContext.getString(R.string.network_error));
         }
    	
    }

    @Override
    public void onBackPressed() {
		super.onBackPressed();
    }
    
    private void backActitity() {
        // Navigation happens only when this activity is the task root and the package is the app's
        // own, so YoungMainActivity opens instead of leaving an empty task.
        boolean isResult = this.isTaskRoot();
        String packageName = this.getPackageName();
        if (isResult) {
            if (packageName.equals("com.eldevan.lele")) {// 本应用
                Intent intent = new Intent();
                intent.setClassName(packageName,
                        "com.eldevan.lele.YoungMainActivity");
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        
    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown stops its callbacks from writing to the views of a destroyed
        // activity.
        if (mGetCodeTimer != null) {
            mGetCodeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the progress dialog is showing, the back key returns false without calling super,
		// so the default back handling does not run during a pending verify or login.
		if (mLoginDialog != null && mLoginDialog.isShow()
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
    private void startLoginThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
        		// LOGIN_START drops the verifying dialog and builds one titled for login, and
        		// LOGIN_END later hides it.
        		mHandler.sendEmptyMessage(LOGIN_START);
                LocalSharedPreference lsp = new LocalSharedPreference(VerifyCodeActivity.this);
                // The push client id kept in local preferences is sent along with the login.
                String clientId = lsp.getGetuiClientId();
                int Thrstate = mAccountController.loginServer(VerifyCodeActivity.this, mMobile, MyMD5.getMD5(mPwd), clientId);
        		Message msg =new Message();
        		msg.obj = Thrstate;
        		msg.what = LOGIN_END;
        		mHandler.sendMessage(msg);
            }
        }).start();
    }
}
