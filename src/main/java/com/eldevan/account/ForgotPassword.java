/*
 * Password recovery screen offering two paths: an SMS check on a typed phone number, and a
 * third-party authorization that looks up the account's password. Digits come from an on-screen
 * keypad that appends to a buffer and mirrors it into the phone field. Work done on background
 * threads is posted as messages to mEventHandler, which runs on the main thread and opens the SMS
 * dialog or shows result toasts. A successful third-party lookup starts PasswordChange with the
 * account id and password, then closes this screen.
 */
package com.eldevan.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.account.mms.MessageSender;
import com.eldevan.account.mms.MmsUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.QQAuthResponse;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;

import java.util.List;

public class ForgotPassword extends BaseActivity implements View.OnClickListener,
View.OnLongClickListener{
	
	private static final String TAG = "AccountForget";
	private static final int TELEPHONE_CONTACT = 1;
	private static final int RETRIEVE_PASSWORD = 2;
	
	/**
	 * getView assigns these as the views' runtime ids, replacing their layout ids, so onClick can
	 * switch on them.
	 */
	private static final int CLICK_INPUT   = 3; 
	private static final int IMG_LAYOUT    = 4;
	private static final int COVER_BTN_0   = 5;
	private static final int COVER_BTN_1   = 6;
	private static final int COVER_BTN_2   = 7;
	private static final int COVER_BTN_3   = 8;
	private static final int COVER_BTN_4   = 9;
	private static final int COVER_BTN_5   = 10;
	private static final int COVER_BTN_6   = 11;
	private static final int COVER_BTN_7   = 12;
	private static final int COVER_BTN_8   = 13;
	private static final int COVER_BTN_9   = 14;
	private static final int COVER_BTN_DEL = 15;
	
	/**
	 * what codes for mEventHandler. ThirdPartyUtils.MSG_QQ_AUTH is handled there as the QQ authorization result.
	 */
	protected static final int MSG_VERIFY_FAILED   = 1;
	protected static final int MSG_ACTIVE_START    = 2;
	protected static final int MSG_ACTIVE_END      = 3;
	
	
	/**
	 * Extra keys read by PasswordChange when doActive launches it.
	 */
	public static final String EXTRA_USERJID = "userjid";
	public static final String EXTRA_PWD = "pwd";
	public static final String EXTRA_MODE_NEW_PWD = "SET_PW";
	
	private TopBarView mTitleLayoutView;

    private ImageView mClickInput, mCoverBtn0, mCoverBtn1, mCoverBtn2,
    mCoverBtn3, mCoverBtn4, mCoverBtn5, mCoverBtn6,
    mCoverBtn7, mCoverBtn8,
    mCoverBtn9,  mCoverBtndel,  mCoverBtnnull ;
    /**
     * Holds the digits entered on the keypad; it is the only source of text written into the phone
     * field by the keypad.
     */
    private StringBuffer inputNumber = new StringBuffer();
    private LinearLayout mKeyboardLayout;
    private EditText  mInputNamber;
    private ImageView mVerificationNumber ,nextLayout;
    private TextView  mVerifyNumber ;
    
    private String pwd;
    private AccountModel accountModel = null;
    private String phoneNumber;
    /**
     * Created on first use in onClick and released in onDestroy.
     */
    private ThirdPartyUtils mThirdParty = null;
    
    /**
     * Stops with a toast when there is no SIM card; otherwise SMS is sent only after the user
     * confirms the dialog.
     */
    private void verifyBySms(final String mobile) {
    	if (MessageSender.readSIMCard(this) == false) {
    		RuyiToast.show(this, getString(R.string.sms_fail_with_no_sim)); 
	        return;
    	}
    	
		final CommonConfirmDialog menuDialog = new CommonConfirmDialog(this);
		menuDialog.setTitleTip(R.string.verify_by_sms);
		menuDialog.setContent(R.string.send_sms_verify);
		menuDialog.setBtnStr(R.string.sms_send);
		menuDialog.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

			@Override
			public void onConfirm() {
				ForgotPassword.this.sendSms(mobile);
			}
		});
		menuDialog.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {

			@Override
			public void onCancel() {
				menuDialog.dismiss();
			}
		});
		menuDialog.display();
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.forgot_password);
        
        accountModel = AccountController.getInstance(this).getAccountInfo(this, false);
        
        getView();
        initTitleLayout();
    }
    
    /**
     * Looks up the keypad and input views and routes all of their clicks to this activity's
     * onClick.
     */
    private void getView() {
		mKeyboardLayout = (LinearLayout) findViewById(R.id.keyboard_layout);
		mInputNamber = (EditText) findViewById(R.id.input_namber);
		mClickInput = (ImageView) findViewById(R.id.Click_input);
		mClickInput.setId(CLICK_INPUT);
		
		mVerificationNumber = (ImageView) findViewById(R.id.img_Layout);
		mVerificationNumber.setId(IMG_LAYOUT);
		mVerifyNumber = (TextView) findViewById(R.id.bt_info);
		mVerifyNumber.setText(this.getResources().getString(R.string.Verification_number));
		mClickInput.setOnClickListener(this);
		
		mVerificationNumber.setOnClickListener(this);
		
		mCoverBtn0 = (ImageView) findViewById(R.id.cover_btn_0);
		mCoverBtn1 = (ImageView) findViewById(R.id.cover_btn_1);
		mCoverBtn2 = (ImageView) findViewById(R.id.cover_btn_2);
		mCoverBtn3 = (ImageView) findViewById(R.id.cover_btn_3);
		mCoverBtn4 = (ImageView) findViewById(R.id.cover_btn_4);
		mCoverBtn5 = (ImageView) findViewById(R.id.cover_btn_5);
		mCoverBtn6 = (ImageView) findViewById(R.id.cover_btn_6);
		mCoverBtn7 = (ImageView) findViewById(R.id.cover_btn_7);
		mCoverBtn8 = (ImageView) findViewById(R.id.cover_btn_8);
		mCoverBtn9 = (ImageView) findViewById(R.id.cover_btn_9);
		mCoverBtndel = (ImageView) findViewById(R.id.cover_btn_del);
	
		mCoverBtnnull = (ImageView) findViewById(R.id.cover_btn_null);
		mCoverBtn0.setId(COVER_BTN_0);
		mCoverBtn1.setId(COVER_BTN_1);
		mCoverBtn2.setId(COVER_BTN_2);
		mCoverBtn3.setId(COVER_BTN_3);
		mCoverBtn4.setId(COVER_BTN_4);
		mCoverBtn5.setId(COVER_BTN_5);
		mCoverBtn6.setId(COVER_BTN_6);
		mCoverBtn7.setId(COVER_BTN_7);
		mCoverBtn8.setId(COVER_BTN_8);
		mCoverBtn9.setId(COVER_BTN_9);
		mCoverBtndel.setId(COVER_BTN_DEL);
		// A long press on delete clears the whole number.
		mCoverBtndel.setOnLongClickListener(this);
		mCoverBtn0.setOnClickListener(this);
		mCoverBtn1.setOnClickListener(this);
		mCoverBtn2.setOnClickListener(this);
		mCoverBtn3.setOnClickListener(this);
		mCoverBtn4.setOnClickListener(this);
		mCoverBtn5.setOnClickListener(this);
		mCoverBtn6.setOnClickListener(this);
		mCoverBtn7.setOnClickListener(this);
		mCoverBtn8.setOnClickListener(this);
		mCoverBtn9.setOnClickListener(this);
		mCoverBtn0.setOnClickListener(this);
		mCoverBtndel.setOnClickListener(this);
		mCoverBtnnull.setOnClickListener(this);
    }

    private void initTitleLayout() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.forget_psw_titleView);
		mTitleLayoutView.setOptionLayoutVisible(false);
		mTitleLayoutView.setTitle(R.string.forget_password);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			
				@Override
				public void onCancelClickListener() {
					finish();
				}
			});
	 }

	@Override
	protected void onDestroy() {
		if (mThirdParty != null)
			mThirdParty.logout();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Built with the no-argument Handler constructor on the thread that creates the activity, so
	 * messages sent from the worker threads are handled on the main thread, where views and
	 * dialogs may be touched.
	 */
	private Handler mEventHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_VERIFY_FAILED: {
				// Sent with no object, so the MSG_ACTIVE_END case below sees a null id and shows
				// no toast.
				mEventHandler.sendEmptyMessage(MSG_ACTIVE_END);
				verifyBySms((String)msg.obj);
			}
				break;
			case MSG_ACTIVE_END: {
				String user_jid = (String) msg.obj; 
				// Only an empty, non-null id means the lookup found no account; a null id, as
				// after a failed lookup, shows nothing.
				if (user_jid!= null && user_jid.length() <= 0) {
			        RuyiToast.show(ForgotPassword.this, R.string.qq_account_not_exist);
				}
			}
				break;
			// QQ authorization finished
			case ThirdPartyUtils.MSG_QQ_AUTH: {
				QQAuthResponse res = (QQAuthResponse) msg.obj;
				// Sends the nickname and open id from the authorization to doActive, with "QQ" as
				// the key id.
				doActive(accountModel.user_jid,res.nickname,"QQ",res.openID);
			}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case TELEPHONE_CONTACT:	
		{
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000-5550100"));
			startActivity(intent);
		}	
		break;
		case RETRIEVE_PASSWORD:{
			// Created lazily and bound to mEventHandler so the authorization result comes back as
			// MSG_QQ_AUTH.
			if (mThirdParty == null) {
				mThirdParty = new ThirdPartyUtils();
				mThirdParty.init(this,this.mEventHandler);
			}
			if (HttpUtilities.isNetworkConnected(this.getApplicationContext())) {
            	mThirdParty.activeByQQ();
			}else {
		        RuyiToast.show(this, getString(R.string.no_network));
            }
		}	
		break;
		case CLICK_INPUT :
		{
			if(mKeyboardLayout.getVisibility() == View.GONE)
			{
				mKeyboardLayout.setVisibility(View.VISIBLE);
			}
			else{
				mKeyboardLayout.setVisibility(View.GONE);
			}
		}	
		break;
		case IMG_LAYOUT:
		{
			 phoneNumber = mInputNamber.getText().toString();
			 final String phoneStr="^1[3|4|5|7|8|9][0-9]\\d{8}$";
			// Example: an 11-digit number beginning with 1, whose second digit is 3, 4, 5, 7, 8 or
			// 9, passes; 10 digits or a leading 2 gets the toast.
			if(phoneNumber.length() >= 5 && phoneNumber.matches(phoneStr)){
				// The number is handed back through a message, so the dialog is opened by the
				// handler on the main thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						mEventHandler.sendEmptyMessage(MSG_ACTIVE_START);
						Log.d(TAG, "clientid");
						try {
							Message msg = mEventHandler.obtainMessage(MSG_VERIFY_FAILED);
							msg.obj = phoneNumber;
							mEventHandler.sendMessage(msg);
						} catch (Exception e) {
							Message msg = mEventHandler.obtainMessage(MSG_VERIFY_FAILED);
							mEventHandler.sendMessage(msg);
							e.printStackTrace();
						}
					}
				}).start();
			}else{
		        RuyiToast.show(this, R.string.please_input_right_phone_number);
			}
		}
		break;
		case COVER_BTN_0:
		{
			inputpassword(0);
		}
		break;
		
		case COVER_BTN_1:
		{
			inputpassword(1);
		}
		break;
		
		case COVER_BTN_2:
		{
			inputpassword(2);
		}
		break;
		
		case COVER_BTN_3:
		{
			inputpassword(3);
		}
		break;
		
		case COVER_BTN_4:
		{
			inputpassword(4);
		}
		break;
		case COVER_BTN_5:
		{
			inputpassword(5);
		}
		break;
		
		case COVER_BTN_6:
		{
			inputpassword(6);
		}
		break;
		case COVER_BTN_7:
		{
			inputpassword(7);
		}
		break;
		case COVER_BTN_8:
		{
			inputpassword(8);
		}
		break;
		case COVER_BTN_9:
		{
			inputpassword(9);
		}
		break;
		case COVER_BTN_DEL:{
			deletepassword();
		}
		break;
		}
	}
	
	protected void sendSms(String mobile) {
		List<MessageSender.SimInfo> simInfoList = MessageSender
				.getSimList(this);
		// Uses the first SIM the sender reports, or -1 when the list is null or empty.
		int simid = -1;
		if (simInfoList != null && simInfoList.size() > 0) {
			simid = simInfoList.get(0).simId;
		}

		MmsUtils.sendSms(this, 2, "clientid", simid,
				mobile);
    }

    /**
     * Example: with "13" in the buffer, pressing 5 makes it "135" and shows "135" in the field.
     */
    private void inputpassword(int number){
    	if (inputNumber !=null) {
			inputNumber.append(number);
			mInputNamber.setText(inputNumber);
		}
    }
	    
	/**
	 * Example: "135" becomes "13"; with one digit left or an empty buffer, it deletes from 0 to
	 * the length, leaving "".
	 */
	private void deletepassword(){
		int inputPw = inputNumber.length();
		if (inputPw > 1) {
			inputNumber.delete(inputPw - 1, inputPw);
	      } else {
			inputNumber.delete(0, inputPw);
	       }
		 mInputNamber.setText(inputNumber.toString());
	}


	@Override
	public boolean onLongClick(View arg0) {
		inputNumber.delete(0, inputNumber.length());
		mInputNamber.setText("");
		// Returning false lets the normal click also run, which then deletes from the already
		// empty buffer and leaves it empty.
		return false;
	}
    
    /**
     * Runs the lookup on a worker thread, then always sends MSG_ACTIVE_END so the handler can
     * report a missing account.
     */
    public void doActive(final String userjid,final String nickname,final String thridKeyID,final String openID) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				mEventHandler.sendEmptyMessage(MSG_ACTIVE_START);
			    AccountController.getInstance(ForgotPassword.this);
				// Asks for the account matching this third-party key and open id; null means no
				// result.
				AccountModel tempAccount = AccountController.getPwdByThirdparty(ForgotPassword.this, thridKeyID, openID);

				Message msg = mEventHandler.obtainMessage(MSG_ACTIVE_END);
				if (tempAccount != null) {
					msg.obj = tempAccount.user_jid;
					
					// A non-empty id means an account was found, so the password change screen
					// opens and this screen closes.
					if (tempAccount.user_jid.length() > 0) {
						Intent in = new Intent();
						in.setClass(ForgotPassword.this, PasswordChange.class);
						in.putExtra(EXTRA_USERJID, tempAccount.user_jid);
						in.putExtra(EXTRA_PWD, tempAccount.password);
						// Tells PasswordChange to set a new password; the old password is passed
						// along in EXTRA_PWD.
						in.putExtra(EXTRA_MODE_NEW_PWD, true);
						startActivity(in);  
						finish();
					}
				}
				mEventHandler.sendMessage(msg);
			}
		}).start();
	}

}
