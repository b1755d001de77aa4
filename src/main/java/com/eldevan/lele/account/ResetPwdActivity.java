/*
 * Runs a phone-based password reset on one screen, in three steps: phone number, SMS code, then
 * the new password typed twice. mWhichStep decides what the reset button does, and the same
 * EditText is reused for the number, the code and the first password. The SMS request, the reset
 * request and the login each run on a background thread, and results reach mHandler on the main
 * looper as message codes. A successful reset triggers startThread, which logs in with the new
 * password; on SUCCESS the activity starts GotyeService, opens the main screen for the current
 * mode and finishes.
 */
package com.eldevan.lele.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.account.LoginDialog;
import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.tool.DeviceInfoUtil;
import com.eldevan.common.tool.MyMD5;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.OldManActivity;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.network.SmsRegistrationUtils;
import com.eldevan.lele.qinjia_im.GotyeService;
import com.eldevan.lele.utils.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPwdActivity extends BaseActivity{
	
	String  TAG = "ResetPwdActivity";
	/**
	 * Set in onCreate from StorageUtils' default mode and used to pick the three font sizes below.
	 */
	private HeightManager.LELE_MODE mLeleMode; // 长辈/子女模式
	private Context mContext ;
	/**
	 * Sizes come from mFontManager for the current mode and are passed with mTypeView 0
	 * (TypedValue.COMPLEX_UNIT_PX), so they are pixel sizes.
	 */
	private int mFontSize ,mFontSizeHint ,mFontDescSize;
	private FontManagerImpl mFontManager;
	private int mTypeView;
    private HeightManager mHeightManager;
    private HappyTopBarView mHappyTopBar;
    private TextView mPhoneNumberTv , mPhoneNumberContentTv ,mResetTimeTv , mResetButtonTv;
    private EditText mPhoneNumberEdt , mPasswordEdt;
    private LinearLayout  mPasswordLy;
    private LoginDialog mLoginDialog; 
    private String mPhoneNumber;
    private String mAuthCode , mPassword ,mPasswordAgain;
    private AccountController mAccountCtrl;
    
    /**
     * Countdown state shared between changeBtnGetCode's worker thread and the UI thread: i holds
     * the seconds left and is reset to 60 when a countdown ends.
     */
    private Thread thread = null;
    private boolean tag = true;
    private int i = 60;
    /**
     * Set true by changeCodeStates whenever a countdown starts.
     */
    public boolean isChange = false;
    
    /**
     * 0 means expecting a phone number, 1 an SMS code, 2 the new password. Only the reset button
     * handler advances it, or initView sets it to 2 when the intent carries both mobile and code.
     */
    private int mWhichStep = 0;
    
    /**
     * VERIFY_START and VERIFY_END frame the reset request; SUCCESS and FAILURE report the login
     * that follows it.
     */
    private static final int VERIFY_START = 0 ; // verfiy authCode input from edit .
	private static final int VERIFY_END = 1; // verfiy authCode  end .
	final int SUCCESS = 10; // login sucess .
	final int FAILURE = 11; // login fail.
    

    /**
     * Phone number used as the login account in startThread; stays empty until step 0 passes or
     * the intent supplies the number.
     */
    protected  String  mUserId = "";
    
	/**
	 * Bound to the main looper so the background threads can hand their results to UI code.
	 */
	private  Handler  mHandler  = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VERIFY_START:
				// Built lazily on the first request and reused on later ones.
				if(mLoginDialog == null)
					mLoginDialog = new LoginDialog(mContext, mFontSize, mContext.getString(R.string.register_verfiy_ing));
				mLoginDialog.showDialog();
				break;
			case VERIFY_END:
				// The reset thread always posts VERIFY_START before VERIFY_END, so the dialog
				// exists by the time it is hidden here.
				mLoginDialog.hiddenDialog();
				int state = msg.arg1;
				// A state not matched below only hides the dialog and shows no toast.
				if (state == SmsRegistrationUtils.VERIFY_CODE_RESULT_FAILED) {
					RuyiToast.show(mContext, R.string.string_verify_code_result_failed);
				} else if (state == SmsRegistrationUtils.VERIFY_CODE_RESULT_SUCESS) {
					RuyiToast.show(mContext, R.string.string_verify_code_result_sucess);
					// Login with the new password is attempted only after the server accepted the
					// reset.
					startThread();
				} else if (state == SmsRegistrationUtils.VERIFY_CODE_RESULT_INPUT_FAIL) {
					RuyiToast.show(mContext, R.string.string_verify_code_result_input_fail);
				} else if (state == SmsRegistrationUtils.VERIFY_CODE_RESULT_NO_CODE) {
					RuyiToast.show(mContext, R.string.string_verify_code_result_no_code);
				} else if (state == SmsRegistrationUtils.VERIFY_CODE_RESULT_INVALID) {
					RuyiToast.show(mContext, R.string.string_verify_code_result_invalid);
				}
				break;
				
			case SUCCESS:
				LogUtil.e("---mUserId----", mUserId);
				startLeLeServcie(ResetPwdActivity.this , mAccountCtrl.getAccountInfo(mContext, false).user_jid);
				toActivity();
				RuyiToast.show(ResetPwdActivity.this, getString(R.string.login_success));
				// Tells the caller the reset and login succeeded before this screen closes.
				setResult(RESULT_OK);
				finish();
				break;
			case FAILURE:
				RuyiToast.show(ResetPwdActivity.this, getString(R.string.login_fail));
				break;
			default:
				break;
			}
		}
		
	};
	  private void toActivity() {
	    	// MODE_YOUNG opens YoungMainActivity; any other stored mode opens OldManActivity.
	    	int mode = TheApplication.mSharedPreference.getMode();
	    	Intent intent = new Intent();
	    	if(mode == ChildSharedPreference.MODE_YOUNG){
	    		intent.setClass(ResetPwdActivity.this, YoungMainActivity.class);
	    	}else{
	    		intent.setClass(ResetPwdActivity.this, OldManActivity.class);
	    	}
		    startActivity(intent);
			
		}
    /**
     * Asks GotyeService to log in the given user with an empty password and extra_need_pwd false.
     * It is static so it can be called with any Context.
     */
    public static void startLeLeServcie(Context context, String userId) {
    	Intent intent_login = new Intent(context, GotyeService.class);
		intent_login.setAction("com.gotye.action_login");
		intent_login.putExtra("extra_username", userId);
		intent_login.putExtra("extra_userpsd", "");
		intent_login.putExtra("extra_need_pwd", false);
		context.startService(intent_login);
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
		super.onDestroy();
	}
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_reset_password);
		mContext = this;
		 // MODE_OLDER maps to Parent; every other stored mode maps to Children.
		 if(StorageUtils.getDefaultMode(this) == StorageUtils.MODE_OLDER){
			mLeleMode = HeightManager.LELE_MODE.Parent;
         } else{
        	 mLeleMode = HeightManager.LELE_MODE.Children;
         }
		mAccountCtrl = TheApplication.mAccountController;
		mHeightManager = TheApplication.mHeightManager;
		mFontManager = TheApplication.mFontManager;
		mFontSize = mFontManager.getLelePopuPSize(mLeleMode);
		mFontSizeHint = mFontManager.getLeleTitleBottomSize(mLeleMode);
		mFontDescSize = mFontManager.getLeleBottomSize(mLeleMode);
		mTypeView = 0;
		initTitleLayout();
		initView();
		
		
	}
	
	private void initView(){
		int graycolor = mContext.getResources().getColor(R.color.common_color_graydk1_text);
     	int blackcolor = mContext.getResources().getColor(R.color.common_color_black2_text);
     	//输入框
		mPhoneNumberTv = (TextView) findViewById(R.id.textview_reset_phonenumber);
		mPhoneNumberContentTv = (TextView) findViewById(R.id.textview_input_phonenumber);
		// Uses the news hint size, which does not depend on the mode.
		mPhoneNumberContentTv.setTextSize(mTypeView, mFontManager.getNewsHintSize());//发送验证码输入的手机号
		mPhoneNumberTv.setTextSize(mTypeView, mFontSizeHint);
		mPhoneNumberTv.setVisibility(View.GONE);
		
		//输入验证码编辑框
		mPhoneNumberEdt = (EditText) findViewById(R.id.edittext_input_reset_auth_code);
		mPhoneNumberEdt.setHintTextColor(graycolor);
    	mPhoneNumberEdt.setTextColor(blackcolor);
    	mPhoneNumberEdt.setTextSize(mTypeView,mFontSizeHint);
    	//重新获取验证码
		mResetTimeTv = (TextView) findViewById(R.id.textview_input_reset_auth_code);
		mResetTimeTv.setTextSize(mTypeView, mFontSizeHint);
		// Resend requests a new code and restarts the countdown, which keeps this view disabled
		// until it reaches zero.
		mResetTimeTv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				 getCode();
				 changeCodeStates();
			}
		});
		mResetTimeTv.setVisibility(View.GONE);
		//输入密码的外框
		mPasswordLy = (LinearLayout) findViewById(R.id.ly_input_reset_auth_code_again);
		mPasswordLy.setVisibility(View.GONE);
    	mPasswordEdt = (EditText) findViewById(R.id.edittext_input_reset_auth_code_again);
    	mPasswordEdt.setHintTextColor(graycolor);
    	mPasswordEdt.setTextColor(blackcolor);
    	mPasswordEdt.setTextSize(mTypeView,mFontSizeHint);
    	//重置按钮
		mResetButtonTv = (TextView) findViewById(R.id.textview_reset_button);
		mResetButtonTv.setTextSize(mTypeView, mFontSize);
		// 从输入验证码界面来时, 手机号和验证码已有, 直接输入新密码
		mPhoneNumber = getIntent().getStringExtra(ActionExtrasDef.EXTRA_MOBILE);
		mAuthCode = getIntent().getStringExtra(ActionExtrasDef.EXTRA_AUTH_CODE);
		// Both extras must be present; if either is missing the screen starts at step 0.
		if (mPhoneNumber != null && mAuthCode != null) {
			mUserId = mPhoneNumber;
			mPhoneNumberEdt.setHint(R.string.string_please_enter_new_password);
			// The class must be combined with the password variation, or the input is not masked.
			mPhoneNumberEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			mPasswordLy.setVisibility(View.VISIBLE);
			mResetButtonTv.setText(R.string.submit);
			mWhichStep = 2;
		}
		mResetButtonTv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch (mWhichStep) {
				case 0://输入手机号 点击sent successful 按钮
					// Trimmed before validation, so surrounding spaces do not count toward the 11
					// digits.
					mPhoneNumber = mPhoneNumberEdt.getText().toString().trim();
					if(mPhoneNumber != null&&mPhoneNumber.length() >= 1){
						if(isMobile(mPhoneNumber)){
							mPhoneNumberTv.setVisibility(View.VISIBLE);
							mPhoneNumberTv.setText(R.string.string_send_sms_auth_code_this_phone_number);
							mPhoneNumberContentTv.setVisibility(View.VISIBLE);
							mPhoneNumberContentTv.setText(mPhoneNumber);
							mUserId = mPhoneNumber;
							getCode();//获取验证码
							changeCodeStates();//倒计时
							// Cleared so the same field can take the SMS code in step 1.
							mPhoneNumberEdt.setText("");
							mPhoneNumberEdt.setHint(R.string.string_please_input_auth_code);
							mResetButtonTv.setText(R.string.submit);
							mWhichStep = 1;
						}else{
							RuyiToast.show(mContext, R.string.string_input_phonenumber);
							return;
						}
					}else{
						RuyiToast.show(mContext, R.string.string_input_phonenumber);
						return;
					}
					break;
				case 1://点击下一步按钮，输入密码
					// Only checked for being non-empty here; the code reaches the server together
					// with the new password in step 2.
					mAuthCode = mPhoneNumberEdt.getText().toString().trim();
					if(mAuthCode != null&&mAuthCode.length() >= 1){
						mPhoneNumberTv.setVisibility(View.GONE);
						mPhoneNumberEdt.setText("");
						mResetTimeTv.setVisibility(View.GONE);
						mPhoneNumberEdt.setHint(R.string.string_please_enter_new_password);
						mPhoneNumberEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
						mPasswordLy.setVisibility(View.VISIBLE);
						mWhichStep = 2;
					}else {
						RuyiToast.show(mContext , R.string.string_please_input_auth_code);
						return;
					}
					break;
				case 2://点击进入密码后Done按钮
					mPassword = mPhoneNumberEdt.getText().toString().trim();
					// At least 7 characters after trimming: "abc1234" passes, "abc123" shows the
					// toast.
					if(mPassword == null ||mPassword.length() < 7){
						RuyiToast.show(mContext, R.string.string_please_input_right_new_password);
						return;
					}	
					mPasswordAgain = mPasswordEdt.getText().toString().trim();
					if(mPasswordAgain == null ||mPasswordAgain.length() < 7){
						RuyiToast.show(mContext, R.string.string_please_input_right_new_password_again);
						break;
					}
					
					// Both entries must match exactly before anything is sent.
					if(!mPassword.equals(mPasswordAgain)){
						RuyiToast.show(mContext, R.string.string_two_input_differ);
						break;
					}
					// The reset request runs off the main thread; its result reaches the handler
					// as VERIFY_END with the state in arg1.
					new Thread(new Runnable() {
						@Override
						public void run(){
							mHandler.sendEmptyMessage(VERIFY_START);	
							// IMEI is the device id; the MAC address is used when the IMEI is null
							// or empty.
							String phone_id = DeviceInfoUtil.getImei(mContext);  
							if(phone_id == null||phone_id.length() < 1){
								phone_id = DeviceInfoUtil.getMacAddress(mContext);  
							}
							// The password is MD5-hashed before sending, and startThread hashes it
							// the same way for the login.
							int   state = SmsRegistrationUtils.resetPassword(mContext, mPhoneNumber, mAuthCode ,MyMD5.getMD5(mPassword) , phone_id);
							Message msg = new Message();
							msg.what = VERIFY_END;
							msg.arg1 = state;
							mHandler.sendMessage(msg);	
						}
					}).start();
					break;
				default:
					break;

				}
			}
			
				
		
		});
	}
	
	/**
	 * 	判断是否合法手机号码
	 */
    public static boolean isMobile(String mobiles){
    	boolean isTel = false;
    	// Strips "+86" and surrounding spaces, then requires exactly 11 characters. For example,
    	// "+86 13812345678" becomes "13812345678" and matches the 13 prefix. Under 15, the third
    	// digit may be any digit except 4.
    	mobiles = mobiles.replace("+86","").trim();
    	if(mobiles.length() == 11 ){
    	    Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
    	    Matcher m = pattern.matcher(mobiles);
    	    isTel = m.matches();
    	}
    	   return  isTel;
    }
    
 	/**
	 * @param  phoneNumber
	 * 	判断是否合法手机/固 定电话号码
	 * @return
	 */
	public static boolean isPhoneNumberValid(String phoneNumber){
		boolean isValid = false;
		// Removes "+86" and requires at least 11 characters. It accepts a mobile number starting
		// 13, 14, 15, 17, 18 or 19, or a landline number starting with 0, with an optional hyphen
		// and an optional 1–4 digit extension. For example, "010-12345678" matches the 0[1,2]
		// area-code branch.
		phoneNumber = phoneNumber.replace("+86","").trim();
    	if(phoneNumber.length() >= 11){
			String expression = "((^(13|14|15|17|18|19)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$))"; 
			CharSequence inputStr = phoneNumber; 
			Pattern pattern = Pattern.compile(expression); 
			Matcher matcher = pattern.matcher(inputStr); 
			if(matcher.matches()){
				isValid = true;
			}
    	}
		return isValid; 
	}
	/**
	 * 	获取验证码
	 */
	private void getCode() {
		new Thread(new Runnable() {
			@Override
			public void run(){
				// Same device-id fallback as the reset request. Nothing is posted back to the
				// handler, so the countdown runs whatever the outcome.
				String phone_id = DeviceInfoUtil.getImei(mContext);  
				if(phone_id == null||phone_id.length() < 1){
					phone_id = DeviceInfoUtil.getMacAddress(mContext);  
				}
				SmsRegistrationUtils.getCode(mContext, mPhoneNumber, phone_id, SmsRegistrationUtils.GET_CODE_TYPE_RESET);
			}
		}).start();
	}
	
	/**
	 * Shows the resend view and starts a new countdown.
	 */
	private void changeCodeStates() {
		mResetTimeTv.setVisibility(View.VISIBLE);
		mResetTimeTv.setEnabled(true);
        isChange = true;
        changeBtnGetCode();
	}

	private void changeBtnGetCode() {
		 thread = new Thread(){
			  @Override
			  public void run(){
			   // tag is set false when the loop ends and back to true just after, ready for the
			   // next countdown.
			   if(tag){
			    // i is decremented before each update, so the first shown value is 59 and the last
			    // is 0, about one second apart. Each update also disables the view.
			    while(i>0){
			     i--;			    
			     if(ResetPwdActivity.this == null){
			      break;
			     }
			     ResetPwdActivity.this.runOnUiThread(new Runnable() {			      
			      @Override
			      public void run() {
			    	  mResetTimeTv.setText(getString(R.string.testgetcodes, i));
			    	  mResetTimeTv.setEnabled(false);
			      }
			     });
			     try {
			      Thread.sleep(1000);	      
			     } catch (InterruptedException e) {
			      // An interrupt ends the countdown thread with a RuntimeException.
			      throw new RuntimeException(e);
			     }
			    }
			    tag = false;
			   }
			   // Resets the counter to 60 and re-enables the view with the default text so the
			   // code can be requested again.
			   i = 60;
			   tag = true;
			   if(ResetPwdActivity.this == null)
				   return ;
			   ResetPwdActivity.this.runOnUiThread(new Runnable() {  
			      @Override
			      public void run() {
			        mResetTimeTv.setText(R.string.testgetcode);
			        mResetTimeTv.setEnabled(true);
			      }
			   });
			  }
			 };
			 thread.start();
		
	}
	
	 private void  initTitleLayout(){
			mHappyTopBar = (HappyTopBarView) findViewById(R.id.title_reset_password);
			mHappyTopBar.setLeftText(R.string.privacy_reset_password);
			mHappyTopBar.setTitleBackground(R.color.white);
			mHappyTopBar.setLeftTextColor(getResources().getColor(R.color.black));
			mHappyTopBar.setLeftIconBackground(R.drawable.happy_title_back_normal);
			mHappyTopBar.setleftLineViesible(false);
			mHappyTopBar.setRightAddRelaVisible(false);
			mHappyTopBar.setRightSearchRelaVisible(false);
			// The back icon first runs backActitity, then finishes this screen.
			mHappyTopBar.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
				@Override
				public void onLeftImageClickListener() {
					backActitity();
	         	   finish();
				}
			});		
		}  
	 @Override
		public void onBackPressed() {
			super.onBackPressed();
		}	

		private void backActitity(){
			// Only when this activity is the task root and the package is com.eldevan.lele does it
			// open YoungMainActivity, so leaving does not close the app's task.
			boolean isResult =  isTaskRoot();
			String packageName = getPackageName();
			if(isResult && packageName.equals("com.eldevan.lele")){
				Intent intent = new Intent();
				intent.setClassName(packageName, "com.eldevan.lele.YoungMainActivity");
				startActivity(intent);
	      	   finish(); 		
			}
			
		}
  
	/**
	 * 开启一个线程，用新密码登录.
	 */
      private void startThread() {
		new Thread(new Runnable() {
			@Override
			public void run()  {
				// The Getui client id is read from local preferences and passed along with the
				// login.
				LocalSharedPreference lsp = new LocalSharedPreference(ResetPwdActivity.this);
				String clientId = lsp.getGetuiClientId();
				// Uses the phone number and the MD5 hash of the new password; any state other than
				// STATE_SUCCESS is reported as FAILURE.
				int Thrstate = 	mAccountCtrl.loginServer(ResetPwdActivity.this,  mUserId, MyMD5.getMD5(mPassword), clientId);
				if (Thrstate == AccountController.STATE_SUCCESS) {			
					mHandler.sendEmptyMessage(SUCCESS);
				}else if (Thrstate == AccountController.STATE_FAIL) {
					mHandler.sendEmptyMessage(FAILURE);
				}else{
					mHandler.sendEmptyMessage(FAILURE);
				}
			}
		}).start();
	}
}
