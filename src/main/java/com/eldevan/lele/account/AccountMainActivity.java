/*
 * Login screen with phone and password login plus WeChat and QQ login. A phone login runs
 * loginServer on a worker thread. A WeChat result arrives as a sticky EventBus event, and a QQ
 * result arrives as a message to mHandler; both feed startThirdLoginThread. Each worker thread
 * reports through mHandler on the main looper: first LOGIN_START to show the progress dialog, then
 * LOGIN_END or THIRD_LOGIN_END to hide it and act on the result. Success goes through loginDone. A
 * third-party account with no mobile number is sent to RegisterActivity to bind one.
 */
package com.eldevan.lele.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.account.AppConstants;
import com.eldevan.account.LoginDialog;
import com.eldevan.account.ThirdPartyUtils;
import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.QQAuthResponse;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.DeviceInfoUtil;
import com.eldevan.common.tool.MyMD5;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.Event;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.parent.ParentMainActivity;
import com.eldevan.lele.qinjia_im.GotyeService;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 登录注册入口: 手机号+密码登录, 注册, 找回密码, 微信/QQ 登录
 */
public class AccountMainActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	/**
	 * Chosen in onCreate from the stored default mode and used only to pick mFontSize for the
	 * login dialog.
	 */
	private HeightManager.LELE_MODE mLeleMode;
	private FontManagerImpl mFontManager;
	private int mFontSize;
	private AccountController mAccountController;

	private HappyTopBarView mHappyTopBar;
	private EditText mPhoneNumberEdt;
	private EditText mPasswordEdt;
	private TextView mLoginTv;
	private TextView mRegisterTv;
	private TextView mForgetPwdTv;
	private View mWeixinLoginView;
	private View mQQLoginView;
	/**
	 * Created lazily by the first LOGIN_START and then reused. onKeyDown and onDestroy check it
	 * for null because no login may have started.
	 */
	private LoginDialog mLoginDialog;
	/**
	 * Created on the first QQ click and kept. mHandler is passed as its callback target, which is
	 * where MSG_QQ_AUTH comes from.
	 */
	private ThirdPartyUtils mThirdParty;

	private String mPhoneNumber;
	/**
	 * Set on the calling thread before each third-party login, so THIRD_LOGIN_END can hand the
	 * nickname to RegisterActivity when a mobile number must be bound.
	 */
	private String mThirdNickname;

	/**
	 * These are message codes for mHandler. They are switch labels beside
	 * ThirdPartyUtils.MSG_QQ_AUTH, so all four values must differ or the class will not compile.
	 */
	private final int LOGIN_START = 0;
	private final int LOGIN_END = 1;
	private final int THIRD_LOGIN_END = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_main);
		mContext = this;
		// MODE_OLDER selects the Parent popup size; any other stored mode selects Children.
		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_OLDER) {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Children;
		}
		mFontManager = TheApplication.mFontManager;
		mFontSize = mFontManager.getLelePopuPSize(mLeleMode);
		mAccountController = TheApplication.mAccountController;
		initTitleLayout();
		initView();
		// Sticky registration delivers a ThridLogin event that was posted before this call as soon
		// as registration happens. onDestroy unregisters.
		EventBus.getDefault().registerSticky(this);
	}

	private void initTitleLayout() {
		mHappyTopBar = (HappyTopBarView) findViewById(R.id.account_main_topbar);
		mHappyTopBar.setLeftText(R.string.login_title);
		mHappyTopBar.setTitleBackground(R.color.white);
		mHappyTopBar.setLeftTextColor(getResources().getColor(R.color.black));
		mHappyTopBar.setLeftIconBackground(R.drawable.happy_title_back_normal);
		mHappyTopBar.setleftLineViesible(false);
		mHappyTopBar.setRightAddRelaVisible(false);
		mHappyTopBar.setRightSearchRelaVisible(false);
		mHappyTopBar.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
	}

	private void initView() {
		mPhoneNumberEdt = (EditText) findViewById(R.id.edittext_login_phonenumber);
		mPasswordEdt = (EditText) findViewById(R.id.edittext_login_password);
		mLoginTv = (TextView) findViewById(R.id.textview_login);
		mRegisterTv = (TextView) findViewById(R.id.textview_to_register);
		mForgetPwdTv = (TextView) findViewById(R.id.textview_forget_password);
		mWeixinLoginView = findViewById(R.id.weixinLayout);
		mQQLoginView = findViewById(R.id.qq_layout);

		// A mobile number passed in the intent pre-fills the phone field; without the extra, the
		// field stays as the layout leaves it.
		String mobile = getIntent().getStringExtra(ActionExtrasDef.EXTRA_MOBILE);
		if (mobile != null) {
			mPhoneNumberEdt.setText(mobile);
		}
		mLoginTv.setOnClickListener(this);
		mRegisterTv.setOnClickListener(this);
		mForgetPwdTv.setOnClickListener(this);
		mWeixinLoginView.setOnClickListener(this);
		mQQLoginView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read on every click, so login and forget-password both use the current trimmed field
		// text.
		mPhoneNumber = mPhoneNumberEdt.getText().toString().trim();
		switch (v.getId()) {
		case R.id.textview_login: {
			String password = mPasswordEdt.getText().toString().trim();
			// Checks run in order and stop at the first failure: empty phone, empty password
			// (after trimming), then no network. Only when all three pass does the login thread
			// start.
			if (mPhoneNumber.length() < 1) {
				RuyiToast.show(mContext, R.string.string_input_phonenumber);
			} else if (password.length() < 1) {
				RuyiToast.show(mContext, R.string.privacy_change_pwd_hint);
			} else if (!HttpUtilities.isNetworkConnected(getApplicationContext())) {
				RuyiToast.show(mContext, R.string.network_error);
			} else {
				startLoginThread(mPhoneNumber, password);
			}
			break;
		}
		case R.id.textview_to_register: {
			Intent intent = new Intent(mContext, RegisterActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.textview_forget_password: {
			// Reset needs a number accepted by isMobile before leaving this screen. Otherwise the
			// toast is shown and the method returns without navigating.
			if (!ResetPwdActivity.isMobile(mPhoneNumber)) {
				RuyiToast.show(mContext, R.string.string_input_phonenumber);
				return;
			}
			Intent intent = new Intent(mContext, VerifyCodeActivity.class);
			intent.putExtra(ActionExtrasDef.EXTRA_TYPE, ActionExtrasDef.TYPE_RESETPWD);
			intent.putExtra(ActionExtrasDef.EXTRA_MOBILE, mPhoneNumber);
			startActivity(intent);
			break;
		}
		case R.id.weixinLayout: {
			// A false return from sendReq is reported with the weixin_not_installed toast. A
			// successful authorization does not come back here; it arrives later through
			// onEventMainThread.
			IWXAPI api = WXAPIFactory.createWXAPI(mContext, AppConstants.WX_APP_ID);
			api.registerApp(AppConstants.WX_APP_ID);
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = getPackageName();
			if (!api.sendReq(req)) {
				RuyiToast.show(mContext, R.string.weixin_not_installed);
			}
			break;
		}
		case R.id.qq_layout: {
			if (mThirdParty == null) {
				mThirdParty = new ThirdPartyUtils();
				mThirdParty.init(this, mHandler);
			}
			mThirdParty.activeByQQ();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 微信授权结束后由 WXEntryActivity 发出(粘性事件); 退出登录时发出 mLogin 为 false 的事件
	 */
	public void onEventMainThread(Event.ThridLogin event) {
		// Removing the sticky event stops it from being delivered again at the next sticky
		// registration. Only events with mLogin true start a login.
		EventBus.getDefault().removeStickyEvent(event);
		if (event.mLogin) {
			startThirdLoginThread(event.mNickName, event.mThridKeyID, event.mOpenID);
		}
	}

	/**
	 * Runs on the main looper, so worker threads post here and all dialog, toast and navigation
	 * work happens on the main thread. One thread's messages are handled in send order, so
	 * LOGIN_START creates the dialog before that thread's LOGIN_END or THIRD_LOGIN_END hides it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_START:
				if (mLoginDialog == null) {
					mLoginDialog = new LoginDialog(mContext, mFontSize,
							getString(R.string.duoji_account_login));
				}
				mLoginDialog.showDialog();
				break;
			case LOGIN_END: {
				mLoginDialog.hiddenDialog();
				// obj is the boxed int returned by loginServer.
				int state = (Integer) msg.obj;
				// -1: 登录成功
				if (state == AccountController.STATE_SUCCESS) {
					loginDone();
				} else {
					RuyiToast.show(mContext, getString(R.string.login_fail));
				}
				break;
			}
			case THIRD_LOGIN_END: {
				mLoginDialog.hiddenDialog();
				AccountModel model = (AccountModel) msg.obj;
				// There are three outcomes: a null model means failure, a model without a mobile
				// number goes to binding, and a model with a mobile number finishes the login.
				if (model == null) {
					RuyiToast.show(mContext, getString(R.string.login_fail));
				} else if (!model.hasMobile()) {
					// 第三方帐号先绑定手机号
					startLeLeServcie(mContext, model.user_jid);
					Intent intent = new Intent(mContext, RegisterActivity.class);
					intent.putExtra(ActionExtrasDef.EXTRA_IS_BIND_ACCOUNT, true);
					intent.putExtra(ActionExtrasDef.EXTRA_USER_JID, model.user_jid);
					intent.putExtra(ActionExtrasDef.EXTRA_NAME, mThirdNickname);
					startActivity(intent);
					finish();
				} else {
					loginDone();
				}
				break;
			}
			case ThirdPartyUtils.MSG_QQ_AUTH: {
				QQAuthResponse res = (QQAuthResponse) msg.obj;
				// A QQ authorization reuses the third-party path, with THIRD_TYPE_QQ as the key id
				// and the QQ openID.
				startThirdLoginThread(res.nickname, ActionExtrasDef.THIRD_TYPE_QQ, res.openID);
				break;
			}
			default:
				break;
			}
		}
	};

	private void startLoginThread(final String userId, final String password) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(LOGIN_START);
				String clientId = new LocalSharedPreference(mContext).getGetuiClientId();
				// Only the MD5 hash of the password is sent, together with the stored push client
				// id.
				int state = mAccountController.loginServer(mContext, userId,
						MyMD5.getMD5(password), clientId);
				Message msg = mHandler.obtainMessage(LOGIN_END, state);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private void startThirdLoginThread(final String nickname, final String thirdKeyID,
			final String openID) {
		mThirdNickname = nickname;
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(LOGIN_START);
				String imei = DeviceInfoUtil.getImei(mContext);
				String mac = DeviceInfoUtil.getMacAddress(mContext);
				String clientId = new LocalSharedPreference(mContext).getGetuiClientId();
				AccountModel model = AccountController.activeByThirdparty(mContext, nickname,
						thirdKeyID, openID, imei, mac, clientId, "YOUR_APP_KEY");
				if (model != null) {
					int state;
					// When user_type is 11, the thread logs in with the jid and password that
					// activation returned. Any other type creates the account in the local
					// database instead.
					if (model.user_type == 11) {// 老用户登录
						state = mAccountController.loginServer(mContext, model.user_jid,
								model.password, clientId);
					} else {// 新用户
						state = mAccountController.createAccountInLocalDB(mContext, model);
					}
					// Any non-success state turns the model into null, so the handler shows the
					// generic failure toast. For example, if activation succeeds but loginServer
					// fails, THIRD_LOGIN_END carries null.
					if (state != AccountController.STATE_SUCCESS) {
						model = null;
					}
				}
				Message msg = mHandler.obtainMessage(THIRD_LOGIN_END, model);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 登录成功: 启动聊天服务; 从别的界面来的回到那里, 否则进入主界面
	 */
	private void loginDone() {
		TheApplication.isUpdateBitmap = true;
		AccountModel model = mAccountController.getAccountInfo(mContext, false);
		startLeLeServcie(mContext, model.user_jid);
		RuyiToast.show(mContext, getString(R.string.login_success));
		// When this activity is the task root, nothing lies beneath it, so the main screen for the
		// stored mode is opened: MODE_YOUNG opens YoungMainActivity, and any other mode opens
		// ParentMainActivity.
		if (isTaskRoot()) {
			Intent intent = new Intent();
			if (TheApplication.mSharedPreference.getMode() == ChildSharedPreference.MODE_YOUNG) {
				intent.setClass(mContext, YoungMainActivity.class);
			} else {
				intent.setClass(mContext, ParentMainActivity.class);
			}
			startActivity(intent);
		}
		// RESULT_OK tells a caller that started this screen for a result that login succeeded.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 以 userId 登录聊天服务
	 */
	public static void startLeLeServcie(Context context, String userId) {
		// Logs in to the chat service by user name alone, with an empty password and
		// EXTRA_NEED_PWD set to false.
		Intent intent_login = new Intent(context, GotyeService.class);
		intent_login.setAction(AppConstants.ACTION_LOGIN);
		intent_login.putExtra(AppConstants.EXTRA_USERNAME, userId);
		intent_login.putExtra(AppConstants.EXTRA_USERPSD, "");
		intent_login.putExtra(AppConstants.EXTRA_NEED_PWD, false);
		context.startService(intent_login);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super while the login dialog is showing keeps Back from
		// going through the activity's default handling during a login.
		if (mLoginDialog != null && mLoginDialog.isShow() && keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops further ThridLogin delivery to this instance. The dialog is hidden
		// in case a login is still in progress.
		EventBus.getDefault().unregister(this);
		if (mLoginDialog != null) {
			mLoginDialog.hiddenDialog();
		}
		super.onDestroy();
	}
}
