/*
 * Presents a login chooser that puts every login path behind an agreement checkbox. The one-key
 * path checks the network, then a worker thread registers the device with the server and either
 * logs in or creates a local account. It reports back through mEventHandler as a C_ACTIVE_START
 * and C_ACTIVE_END pair. The handler stores the jid, opens a welcome or member screen, starts a
 * login service and finishes with RESULT_OK. The other path opens a separate login activity for
 * result. mBtnClick and the enabled state of ruyi_login_layout are shared between these paths to
 * block repeat taps while a request runs.
 */
package com.eldevan.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.account.mms.MessageSender;
import com.eldevan.account.mms.MmsUtils;
import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.DeviceInfoUtil;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.CommonWaittingView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;

import java.util.List;

public class MainSelectLogin extends BaseActivity implements View.OnClickListener{
	private String TAG = "AccountSelectLogin";
	
	private ThirdPartyUtils mThirdParty = null;
	/**
	 * Set when a one-key login starts and cleared by C_ACTIVE_END or a network failure; while
	 * true, further one-key taps return at once.
	 */
	private boolean mBtnClick = false;
	private TopBarView mTitleLayoutView;
	private CheckBox  mAgreementCheckBox;
	private CommonWaittingView mLoadingLayout;
	/**
	 * Message what codes for mEventHandler: START shows the waiting view, and END hides it and
	 * carries the login outcome.
	 */
	final  int C_ACTIVE_START  = 2;
	final int  C_ACTIVE_END    = 3;
	private LinearLayout onekeylogin;
	private RelativeLayout ruyi_login_layout;
	private TextView onekeyTextVew;
	private LinearLayout mThridQQLayout;
	private RelativeLayout mAgreementlayout;
	private ImageButton   mThridQQImgBtn;
	/**
	 * Request code for the account-login activity; onActivityResult reacts to no other code.
	 */
	private final int REQUEST_CODE_RUYI_LOGIN = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main);
		initTitleLayout();
		getView();
		// Must be set before any tap, since both the result callback and the worker thread call
		// the controller.
		mAccountCtrl = AccountController.getInstance(this);
		// The one-key layout and its label share mLoginClick, so tapping either starts the same
		// registration.
		onekeylogin.setOnClickListener(mLoginClick);
		onekeyTextVew.setOnClickListener(mLoginClick);
		mAgreementlayout.setOnClickListener(this);
		ruyi_login_layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Without the agreement ticked only a toast is shown; the activity is started for
				// result so onActivityResult can close this screen once login succeeds.
				if (!mAgreementCheckBox.isChecked()) {
					RuyiToast.show(MainSelectLogin.this, R.string.user_agreement);
				}else{
					Intent intentWifi = new Intent();
					intentWifi.setClass(MainSelectLogin.this, RuyiAccountLogin.class);
					startActivityForResult(intentWifi,REQUEST_CODE_RUYI_LOGIN);
				}				
			}
		});
	}
	
	private void getView(){
		mAgreementCheckBox = (CheckBox)findViewById(R.id.agreecheck);	
		mLoadingLayout = (CommonWaittingView)findViewById(R.id.login_waitingView);
		// Stays hidden until a START message arrives.
		mLoadingLayout.setVisibility(View.GONE);	
		onekeylogin = (LinearLayout)findViewById(R.id.onekeyloginLayout);
		ruyi_login_layout = (RelativeLayout) findViewById(R.id.ruyi_login_layout);
		onekeyTextVew = (TextView)findViewById(R.id.oneKeyLoginText);
		mAgreementlayout = (RelativeLayout)findViewById(R.id.agreementlayout);
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	private void initTitleLayout(){
		mTitleLayoutView = (TopBarView)findViewById(R.id.login_titleView);
		mTitleLayoutView.setOptionLayoutVisible(false);
		mTitleLayoutView.setTitle(R.string.selectlogin_title);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener(){
			@Override
			public void onCancelClickListener() {
				finish();
			}	
		});		
		mTitleLayoutView.updateBackgroundResource(R.drawable.cover_pressed);
	}
	@Override
	protected void onPause(){
		super.onPause();
	}
	@Override
	protected void onDestroy(){	
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// resultCode is not consulted; the controller's stored login state alone decides whether
		// this screen returns RESULT_OK to its caller and closes.
		if (requestCode == REQUEST_CODE_RUYI_LOGIN) {
			boolean isLogin = mAccountCtrl.isLogin(this);
			if(isLogin){
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	/**
	 * Registered only on the agreement row, whose branch opens the agreement URL in whatever app
	 * handles ACTION_VIEW.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.agreementlayout) {		
			Uri uri = Uri.parse(URLConfig.URL_AGREEMENTURI);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}else if(!mAgreementCheckBox.isChecked()){
			RuyiToast.show(this, R.string.user_agreement);
			return;
		}else{
			v.getId();
		}
	}
	private View.OnClickListener mLoginClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!mAgreementCheckBox.isChecked()) {
				RuyiToast.show(MainSelectLogin.this, R.string.user_agreement);
			}else{			
				if (mBtnClick ) { //防止连续点击  
					return;
				}
				mBtnClick = true;
		        setWhetherClick(false);    //设置是否可以点击			
				registerAccount();	
			}
		}
	};
	/**
	 * Toggles only the account-login row; the one-key views stay enabled and rely on mBtnClick
	 * instead.
	 */
	private void setWhetherClick(Boolean clickstate){
		ruyi_login_layout.setEnabled(clickstate);
	}
	
	private AccountController mAccountCtrl = null;

	/**
	 * Runs on the main thread; a missing network undoes the click lock here because no END message
	 * will come to do it.
	 */
	private void registerAccount(){
		//判断网络是否连接
		if (!HttpUtilities.isNetworkConnected(getApplicationContext())) {
			RuyiToast.show(this, R.string.no_network);
			mBtnClick = false;
			setWhetherClick(true);
			return;
		}
		// START is queued before the thread starts, so the waiting view is shown ahead of the END
		// message.
		mEventHandler.sendEmptyMessage(C_ACTIVE_START);
		new Thread(new Runnable(){
			public void run() {
				String imei = DeviceInfoUtil.getImei(MainSelectLogin.this);
				String mac = DeviceInfoUtil.getMacAddress(MainSelectLogin.this);
				// When no IMEI can be read, the MAC address is sent in both device id arguments.
				if (imei == null) {
					imei = mac;
				}
				LocalSharedPreference lsp = new LocalSharedPreference(MainSelectLogin.this);
				String clientid = lsp.getGetuiClientId();
				AccountModel tempModel = mAccountCtrl.regImei2ServerWithNoMobile(MainSelectLogin.this,imei,mac,clientid,"Wn3etWyRkTAzjl4dNqblc4");
				// The END message is obtained up front so every exit below posts exactly one; it
				// carries no jid unless the last branch fills it, and the handler reads that as
				// failure.
				Message msg = mEventHandler.obtainMessage(C_ACTIVE_END);
				if(tempModel == null) {
					mEventHandler.sendMessage(msg);
					return ;
				}	
				// Here -1 from loginServer or createAccountInLocalDB is the only value that lets
				// the flow continue; any other value posts END empty. Type 11 logs into the server
				// account, and other types store the returned model locally.
				int state = 0;
				if(tempModel.user_type == 11){
					state = mAccountCtrl.loginServer(MainSelectLogin.this,tempModel.user_jid,tempModel.password,clientid);
					if(state != -1){
						mEventHandler.sendMessage(msg);
						return;
					}
				}else{
					state = mAccountCtrl.createAccountInLocalDB(MainSelectLogin.this,tempModel);
					if(state != -1){
						mEventHandler.sendMessage(msg);
						return;
					}
				}
				// Example: user_type 10 with dou_amount 500 makes the handler open WelcomeMember
				// with dou 500; type 11 goes to the member center instead.
				msg.arg1 = tempModel.user_type;
				msg.arg2 = tempModel.dou_amount;
				msg.obj = tempModel.user_jid;
				mEventHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * SMS login: it needs a readable SIM and a non-empty client id and sends through the first
	 * listed SIM, or -1 when none is listed. On either failure it restores the click lock and
	 * shows a toast.
	 */
	private void sendSmsToLogin(){
		Log.d(TAG,"send sms to login/reg");
        if(MessageSender.readSIMCard(this)){
        	LocalSharedPreference lsp = new LocalSharedPreference(MainSelectLogin.this);
			String clientid = lsp.getGetuiClientId();
			if (clientid.length() > 0) {
				mEventHandler.sendEmptyMessage(C_ACTIVE_START);
				int simid = -1;
				List<MessageSender.SimInfo> simInfoList = MessageSender.getSimList(this);
				if (simInfoList != null && simInfoList.size() > 0) {
					simid = simInfoList.get(0).simId;
				}
				MmsUtils.sendSms(this, 1, clientid, simid, "");
			}else {
				setWhetherClick(true);
				mBtnClick = false;
				RuyiToast.show(this, R.string.the_one_code_fail);
			}
        }else{
        	setWhetherClick(true);
			mBtnClick = false;
            RuyiToast.show(this, R.string.login_fail_with_no_sim);
        }
	}
	

	/**
	 * Built during field initialisation on the thread creating the activity, so messages posted
	 * from the worker are handled where views may be touched.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(Looper.myLooper());
	
	private class MyEventHandler extends Handler{
		public MyEventHandler(Looper lopper) {
			super(lopper);
		}
		@Override
		public void handleMessage(Message msg) {	
			switch(msg.what){
			case C_ACTIVE_START:
				mLoadingLayout.setVisibility(View.VISIBLE);
				mLoadingLayout.setMessageText(R.string.ing_onekey_login);
				mLoadingLayout.setFocusable(true);
				break;
			case C_ACTIVE_END:
				// Cleared on every END, success or failure, so a later tap can start again.
				mBtnClick = false;
				mLoadingLayout.setVisibility(View.GONE);   
				String user_jid = (String)msg.obj;
				// A null or empty jid covers both a null model and any login or local-create state
				// other than -1.
				if(user_jid == null || user_jid.length() <= 0){
					setWhetherClick(true);
					RuyiToast.show(MainSelectLogin.this, getString(R.string.login_fail));
				}else{
					LocalSharedPreference lsp = new LocalSharedPreference(MainSelectLogin.this);
					lsp.saveRuyiId(user_jid);
					Log.d(TAG,"AccountSelectLogin:user_jid="+user_jid);
					Intent intent = new Intent();
					// Only user_type 10 with a positive dou amount gets the welcome screen with
					// that amount; every other case opens the member center.
					if(msg.arg1 == 10 && msg.arg2 > 0){
						intent.putExtra("dou", msg.arg2);
						intent.setClass(MainSelectLogin.this, WelcomeMember.class);
						startActivity(intent);
					}else{
						WelcomeMember.startMemberCenter(MainSelectLogin.this,false);
					}
					Intent intent_login = new Intent();
					// The jid is handed to the service, named by class string, with an empty
					// password.
					intent_login.setClassName(getPackageName(), "com.eldevan.lele.qinjia_im.GotyeService");
					intent_login.setAction("com.gotye.action_login");
					intent_login.putExtra("extra_username", user_jid);
					intent_login.putExtra("extra_userpsd", "");
					intent_login.putExtra("extra_need_pwd", false);
					startService(intent_login);
					// The caller receives RESULT_OK; finish() only schedules the close, so the
					// toast and log below still run.
					setResult(RESULT_OK);
					
					finish();
					
					RuyiToast.show(MainSelectLogin.this, getString(R.string.login_success));
					Log.d(TAG, "欢迎，登陆成功！");
					setResult(RESULT_OK);					
				}
				break;
			}
		}
	}
}
