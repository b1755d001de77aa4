/*
 * Runs the phone-number sign-up screen and, when started with the bind-account extra, a variant
 * that links an existing account to a phone number using an SMS code. Button clicks validate the
 * form and start worker threads that call SmsRegistrationUtils or AccountController, and each
 * thread reports back to mHandler, which runs on the main looper and updates views, dialogs and
 * navigation. Asking for an SMS code starts a 60-second GetCodeTimer that labels and disables the
 * code buttons until it ends or the request fails. A successful verification or binding, or a code
 * request that reports the number as occupied, leads into startLoginThread; a successful login
 * starts the service, opens the main screen for the stored mode and finishes this activity.
 * Tapping the avatar picks an image through the camera or gallery, crops it and shows it.
 */
package com.eldevan.lele.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.account.AppConstants;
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
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.LeleEditDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.Event;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.network.SmsRegistrationUtils;
import com.eldevan.lele.parent.ParentMainActivity;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "RegisterActivity";
	private EditText mUserNameEdt;
	private EditText mPhoneNumberEdt;
	private EditText mVCodeEdt;
	private TextView mPhoneNumberTv;
	private TextView mUserNameTv;
	private TextView mPasswordTv;
	private RelativeLayout mUserNameLayout;
	private RelativeLayout mPhonenumberLayout;
	private RelativeLayout mRegisterPasswordLayout;
	private RelativeLayout mAuthcodeLayout;
	private EditText mPasswordEdt;
	private TextView mInputAuthCodeTv;
	private EditText mPhoneNumberCodeTv;
	private TextView mRegisterTv;
	private Context mContext;
	/**
	 * Set from EXTRA_IS_BIND_ACCOUNT in onCreate before initTitle and initView read it; true
	 * switches the screen to binding, where the password field collects the SMS code instead of a
	 * password.
	 */
	private boolean isBindAccount = false;
	/**
	 * Jid of the account being bound, taken from the intent; bindAccount sends it, and in bind
	 * mode it is also the login name.
	 */
	private String mUserjid;
	private String mPhoneNumber;
	/**
	 * Text of the password field. In bind mode that field takes the SMS code, so this holds the
	 * code, which bindAccount sends as typed; in register mode verifyCode and startLoginThread
	 * send its MD5 instead.
	 */
	private String mPassword;
	private String mUserName;
	private TextView mTextviewRegisterHint;
	private LeleDialog mChooseIconDialog;

	/**
	 * Only assigned here in this class; a successful VERIFY_CODE result logs in only while it
	 * equals TYPE_REGISTER.
	 */
	private int mFeatureType = ActionExtrasDef.TYPE_REGISTER;
	/**
	 * Parent when the stored default mode is MODE_OLDER, otherwise Children; it selects which font
	 * sizes onCreate fetches.
	 */
	private HeightManager.LELE_MODE mLeleMode;
	private AccountController mAccountController;
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;
	private int mFontSize;
	private int mFontSize46;
	private int mHeight20;
	private LoginDialog mLoginDialog;
	private int mFontSizeHint;
	private int mFontDescSize;
	/**
	 * Unit passed to every setTextSize call here, so the font sizes from FontManagerImpl are
	 * applied as raw pixels.
	 */
	private int mTypeView;
	private LeleEditDialog mSendMessageDialog;
	private ImageView mUserIconImg;
	/**
	 * Cropped avatar; recycled before a new one is loaded and again in onDestroy.
	 */
	private Bitmap mUserIconBitmap;
	private static final int REQUEST_CODE_CHOOSE_ICON = 3;
	private RelativeLayout mUserIconRl;
	/**
	 * Request code shared by the camera and the gallery pick; its result is passed on to the
	 * cropper.
	 */
	private static final int CHOOSE_CROP = 12;
	/**
	 * Request code for the crop activity, whose result becomes the avatar.
	 */
	private static final int CROP_PICTURE = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_register);
		mContext = this;
		mUserjid = getIntent().getStringExtra(ActionExtrasDef.EXTRA_USER_JID);
		mLeleMode = StorageUtils.getDefaultMode(this) == StorageUtils.MODE_OLDER ? HeightManager.LELE_MODE.Parent
				: HeightManager.LELE_MODE.Children;
		mAccountController = TheApplication.mAccountController;
		mHeightManager = TheApplication.mHeightManager;
		mFontManager = TheApplication.mFontManager;
		mFontSize = mFontManager.getLelePopuPSize(mLeleMode);
		mFontSize46 = mFontManager
				.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false);
		mHeight20 = mHeightManager.getLeleViewHeight20();
		mFontSizeHint = mFontManager.getLeleTitleBottomSize(mLeleMode);
		mFontDescSize = mFontManager.getLeleBottomSize(mLeleMode);
		mTypeView = TypedValue.COMPLEX_UNIT_PX;
		// Read after the layout is set but before initTitle and initView, since both branch on it.
		isBindAccount = getIntent().getBooleanExtra(
				ActionExtrasDef.EXTRA_IS_BIND_ACCOUNT, false);
		initTitle();
		initView();
	}

	private void initView() {
		// Pixel sizes from HeightManager set the avatar square and the widths and paddings used
		// below.
		int iconHeight = mHeightManager.getLeleViewHeight300();
		mHeightManager.getLeleViewHeight144();
		int mWedth640 = mHeightManager.getLeleViewWidth640();
		int padding60 = mHeightManager.getLeleViewWidth60();
		mHeightManager.getLeleViewWidth340();
		mUserNameLayout = (RelativeLayout) findViewById(R.id.rl_register_username);// 注册用户名布局
		mUserIconRl = (RelativeLayout) findViewById(R.id.rl_register_icon);

		// Avatar row padding uses the 20-unit height on top and the 150-unit height at the bottom.
		mUserIconRl.setPadding(0, mHeightManager.getLeleViewHeight20(), 0,
				mHeightManager.getLeleViewHeight150());
		mUserIconImg = (ImageView) findViewById(R.id.icon_register);
		RelativeLayout.LayoutParams userIconLp = (RelativeLayout.LayoutParams) mUserIconImg
				.getLayoutParams();
		// The avatar is a square whose side is the 300-unit height.
		userIconLp.height = iconHeight;
		userIconLp.width = iconHeight;
		mUserIconImg.setLayoutParams(userIconLp);
		mUserIconImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showChooseIconDialog();
			}
		});
		int graycolor = mContext.getResources().getColor(
				R.color.common_color_graydk1_text);
		int blackcolor = mContext.getResources().getColor(
				R.color.common_color_black2_text);
		mUserNameTv = (TextView) findViewById(R.id.textview_register_username);// 用户名字
		mUserNameTv.setTextSize(mTypeView, mFontSize);
		mUserNameEdt = (EditText) findViewById(R.id.edittext_register_username);// 输入用户名
		mUserNameEdt.setHintTextColor(graycolor);// 字体的颜色
		mUserNameEdt.setTextSize(mTypeView, mFontSizeHint);// 输入字体大小
		mPhonenumberLayout = (RelativeLayout) findViewById(R.id.rl_register_phonenumber);// 注册电话号码布局
		LinearLayout.LayoutParams paramsPhonenumberLayout = (LinearLayout.LayoutParams) mPhonenumberLayout
				.getLayoutParams();
		// Margins are multiples of the 20-unit height; if getLeleViewHeight20 returned 30 px, the
		// phone row would sit 90 px below the item above it, and the code and password rows 60 px
		// below theirs.
		paramsPhonenumberLayout.topMargin = 3 * mHeight20;// 上距离
		mAuthcodeLayout = (RelativeLayout) findViewById(R.id.rl_register_auth_code);
		LinearLayout.LayoutParams paramsmAuthcodeLayout = (LinearLayout.LayoutParams) mAuthcodeLayout
				.getLayoutParams();
		paramsmAuthcodeLayout.topMargin = 2 * mHeight20;
		mRegisterPasswordLayout = (RelativeLayout) findViewById(R.id.rl_register_password);
		LinearLayout.LayoutParams paramsmRegisterPasswor = (LinearLayout.LayoutParams) mRegisterPasswordLayout
				.getLayoutParams();
		paramsmRegisterPasswor.topMargin = 2 * mHeight20;
		// Although this is an EditText, it acts as the get-code button beside the phone field; its
		// click handler below starts the SMS request.
		mPhoneNumberCodeTv = (EditText) findViewById(R.id.textview_input_auth_code1);
		RelativeLayout.LayoutParams parmasCodeTv = (RelativeLayout.LayoutParams) mPhoneNumberCodeTv
				.getLayoutParams();
		parmasCodeTv.rightMargin = 2 * mHeight20;
		mPhoneNumberCodeTv.setTextSize(mTypeView, mFontSize46);

		// Field where the SMS code is typed in register mode; its trimmed text is what verifyCode
		// sends.
		mVCodeEdt = (EditText) findViewById(R.id.edittext_register_phonenumber1);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVCodeEdt
				.getLayoutParams();
		params.width = mWedth640;
		params.leftMargin = 2 * mHeight20;
		mVCodeEdt.setHintTextColor(graycolor);
		mVCodeEdt.setTextColor(blackcolor);
		mVCodeEdt.setTextSize(mTypeView, mFontSizeHint);

		mPhoneNumberEdt = (EditText) findViewById(R.id.edittext_register_phonenumber);
		RelativeLayout.LayoutParams parmasPhoneNumber = (RelativeLayout.LayoutParams) mPhoneNumberEdt
				.getLayoutParams();
		parmasPhoneNumber.rightMargin = 2 * mHeight20;
		parmasPhoneNumber.leftMargin = 2 * mHeight20;
		mPhoneNumberEdt.setHintTextColor(graycolor);
		mPhoneNumberEdt.setTextColor(blackcolor);
		mPhoneNumberEdt.setTextSize(mTypeView, mFontSizeHint);

		mPasswordTv = (TextView) findViewById(R.id.textview_register_password);// 密码字样
		mPasswordTv.setTextSize(mTypeView, mFontSize);
		mPasswordEdt = (EditText) findViewById(R.id.edittext_register_password);// 输入密码
		RelativeLayout.LayoutParams parmasPasswordEdt = (RelativeLayout.LayoutParams) mPasswordEdt
				.getLayoutParams();
		parmasPasswordEdt.rightMargin = 2 * mHeight20;
		parmasPasswordEdt.leftMargin = 2 * mHeight20;
		mPasswordEdt.setHintTextColor(graycolor);
		mPasswordEdt.setTextSize(mTypeView, mFontSizeHint);

		mInputAuthCodeTv = (TextView) findViewById(R.id.textview_input_auth_code);// 获取验证码
		mRegisterTv = (TextView) findViewById(R.id.textview_register);// 注册按钮
		mRegisterTv.setTextSize(mTypeView, mFontSize);
		LinearLayout.LayoutParams registerLp = (LinearLayout.LayoutParams) mRegisterTv
				.getLayoutParams();// 适配高度
		// Register button height and margins: 20-unit multiples at the sides, the 80-unit height
		// above and the 60-unit width below.
		registerLp.height = mHeightManager.getLeleViewHeight128();
		registerLp.setMargins(2 * mHeight20,
				mHeightManager.getLeleViewHeight80(), 2 * mHeight20, padding60);
		mTextviewRegisterHint = (TextView) findViewById(R.id.textview_register_hint);
		mTextviewRegisterHint.setTextSize(mTypeView, mFontDescSize);

		// Bind mode hides the name and avatar rows, shows both code buttons and turns the password
		// field into a numeric SMS-code field, so mPassword later carries the code. The name from
		// EXTRA_NAME is still written into the hidden name field.
		if (isBindAccount) {
			mUserNameLayout.setVisibility(View.GONE);// 是否显示用户名
			mUserIconRl.setVisibility(View.GONE);
			mInputAuthCodeTv.setVisibility(View.VISIBLE);
			mPhoneNumberCodeTv.setVisibility(View.VISIBLE);
			mPasswordTv.setText(R.string.string_auth_code);
			mPasswordEdt.setHint(R.string.string_please_input_auth_code);
			mPasswordEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
			mUserName = getIntent().getStringExtra(ActionExtrasDef.EXTRA_NAME);
			mRegisterTv.setText(R.string.OK);
			mTextviewRegisterHint
					.setText(getString(R.string.string_register_third_party));
			if (mUserName != null && mUserName.length() > 0) {
				mUserNameEdt.setText(mUserName);
			}
		} else {
			// Register mode also hides the avatar and name rows, so the name sent to verifyCode is
			// whatever the hidden field holds; only the code button beside the phone field is
			// shown.
			mInputAuthCodeTv.setVisibility(View.GONE);
			mPhoneNumberCodeTv.setVisibility(View.VISIBLE);
			mUserIconRl.setVisibility(View.GONE);
			mUserNameLayout.setVisibility(View.GONE);
		}

		// Reads all three fields before validating, so the thread started by getCode sees current
		// values. This check uses isPhoneNumberValid, while the submit button uses isMobile.
		mPhoneNumberCodeTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mUserName = mUserNameEdt.getText().toString().trim();
				mPhoneNumber = mPhoneNumberEdt.getText().toString().trim();
				mPassword = mPasswordEdt.getText().toString();
				if (mPhoneNumber == null || mPhoneNumber.length() < 1
						|| !ResetPwdActivity.isPhoneNumberValid(mPhoneNumber)) {
					RuyiToast.show(mContext,
							R.string.string_input_phonenumber);
					return;
				}
				getCode();
			}
		});

		// Submit needs a phone number that passes ResetPwdActivity.isMobile and a non-empty
		// password field. The toast for an empty field names the SMS code in bind mode and the
		// password otherwise. Bind mode then binds with the field's code; register mode verifies
		// the code from mVCodeEdt.
		mRegisterTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String mAuthCode = mVCodeEdt.getText().toString().trim();
				mUserName = mUserNameEdt.getText().toString().trim();
				mPhoneNumber = mPhoneNumberEdt.getText().toString().trim();
				mPassword = mPasswordEdt.getText().toString().trim();
				if (mPhoneNumber == null || mPhoneNumber.length() < 1
						|| !ResetPwdActivity.isMobile(mPhoneNumber)) {
					RuyiToast.show(mContext,
							R.string.string_input_phonenumber);
					return;
				}
				if (mPassword == null || mPassword.length() < 1) {
					String message = isBindAccount ? getString(R.string.string_please_input_auth_code)
							: getString(R.string.privacy_change_pwd_hint);
					RuyiToast.show(mContext, message);
					return;
				}
				if (isBindAccount) {
					bindAccount();
				} else {
					verifyCode(mAuthCode);
				}
			}
		});
	}

	/**
	 * Receives results from the worker threads; it is bound to the main looper, so every view,
	 * dialog and navigation change below runs on the UI thread. message.what selects one of the
	 * five codes declared after this field.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message message) {
			switch (message.what) {
			case GET_CODE: {
				// arg1 holds the result of SmsRegistrationUtils.getCode.
				int state = message.arg1;
				// Failure stops the countdown early and re-enables both code buttons so the user
				// can ask again.
				if (state == SmsRegistrationUtils.GET_CODE_RESULT_FAILED) {
					mGetCodeTimer.cancel();
					mInputAuthCodeTv.setText(R.string.get_code_failed);
					mInputAuthCodeTv.setEnabled(true);
					mPhoneNumberCodeTv.setText(R.string.get_code_failed);
					mPhoneNumberCodeTv.setEnabled(true);
					return;
				}

				// On success the timer keeps running, so the buttons stay disabled until onFinish.
				if (state == SmsRegistrationUtils.GET_CODE_RESULT_SUCESS) {
					return;
				}

				// An occupied number goes straight to startLoginThread. The countdown stops, but
				// the buttons are not re-enabled.
				if (state == SmsRegistrationUtils.GET_CODE_RESULT_OCCUPIED) {
					mGetCodeTimer.cancel();
					startLoginThread();
					return;
				}

				if (state == SmsRegistrationUtils.GET_CODE_RESULT_NOTREGISTER) {

					return;
				}
			}

				break;

			case VERIFY_CODE: {
				// verifyCode and bindAccount each queue VERIFY_START before VERIFY_CODE on the
				// same handler, so the dialog exists here and is hidden for every result.
				mLoginDialog.hiddenDialog();
				// arg1 carries the result of either verifyCode or getBindMobileAccount; both are
				// matched against the VERIFY_CODE_RESULT constants.
				int stateVerfiy = message.arg1;
				Log.e(TAG, "stateVerfiy=" + stateVerfiy);
				if (stateVerfiy == SmsRegistrationUtils.VERIFY_CODE_RESULT_FAILED) {

					RuyiToast.show(mContext,
							R.string.string_verify_code_result_failed);
					return;
				}

				if (stateVerfiy == SmsRegistrationUtils.VERIFY_CODE_RESULT_SUCESS) {

					// Success leads to login only for the register feature type, which is the only
					// value mFeatureType takes in this class.
					if (mFeatureType == ActionExtrasDef.TYPE_REGISTER) {
						startLoginThread();
					}
					return;
				}

				if (stateVerfiy == SmsRegistrationUtils.VERIFY_CODE_RESULT_INPUT_FAIL) {
					RuyiToast.show(mContext,
							R.string.string_verify_code_result_input_fail);
					return;
				}

				if (stateVerfiy == SmsRegistrationUtils.VERIFY_CODE_RESULT_NO_CODE) {
					RuyiToast.show(mContext,
							R.string.string_verify_code_result_no_code);
					return;
				}

				if (stateVerfiy == SmsRegistrationUtils.VERIFY_CODE_RESULT_INVALID) {
					RuyiToast.show(mContext,
							R.string.string_verify_code_result_invalid);
					return;
				}
			}
				break;
			case VERIFY_START: {
				// Built on first use and reused on later verifications.
				if (mLoginDialog == null) {
					mLoginDialog = new LoginDialog(mContext,
							mFontSize,
							mContext.getString(R.string.register_verfiy_ing));
				}
				mLoginDialog.showDialog();
			}
				break;
			case LOGIN_START: {
				// Always replaced with a new dialog carrying the login text, so the verification
				// dialog is never reused for login.
				if (mLoginDialog != null) {
					mLoginDialog = null;
				}
				if (mLoginDialog == null) {
					mLoginDialog = new LoginDialog(mContext,
							mFontSize, getString(R.string.duoji_account_login));
				}
				mLoginDialog.showDialog();
			}
				break;
			case LOGIN_END: {
				// startLoginThread queues LOGIN_START first, so mLoginDialog is set when this
				// runs.
				mLoginDialog.hiddenDialog();
				// obj is the Integer boxed by startLoginThread.
				int loginResult = (Integer) message.obj;
				if (loginResult == AccountController.STATE_SUCCESS) {
					// On success, flags are saved, then the stored account info supplies the jid
					// used to start the service, the main screen for the current mode opens and
					// this screen closes.
					TheApplication.isUpdateBitmap = true;
					LocalSharedPreference lsp = new LocalSharedPreference(
							mContext);
					lsp.saveRegisterIconState(true);
					AccountModel model = mAccountController.getAccountInfo(
							mContext, false);
					AccountMainActivity.startLeLeServcie(mContext,
							model.user_jid);
					startLele();
					RegisterActivity.this.finish();
				} else {
					RuyiToast.show(mContext,
							getString(R.string.login_fail));
				}
				break;
			}
			}
		}

		// Opens YoungMainActivity unless the stored mode is MODE_OLD, otherwise
		// ParentMainActivity, and posts the finish event for the other main screen on EventBus.
		private void startLele() {
			int mode = TheApplication.mSharedPreference.getMode();
			Intent intent = new Intent();
			if (mode != ChildSharedPreference.MODE_OLD) {
				intent.setClass(mContext, YoungMainActivity.class);
				EventBus.getDefault().post(new Event.finishParentMainEvent());
			} else {
				intent.setClass(mContext, ParentMainActivity.class);
				EventBus.getDefault().post(new Event.finishYoungMainEvent());
			}
			startActivity(intent);
		}

	};

	/**
	 * Message codes for mHandler: verifyCode and bindAccount send VERIFY_START then VERIFY_CODE,
	 * startLoginThread sends LOGIN_START then LOGIN_END, and getCode sends only GET_CODE.
	 */
	private final int GET_CODE = 0;
	private final int VERIFY_CODE = 1;
	private final int VERIFY_START = 2;
	private final int LOGIN_START = 3;
	private final int LOGIN_END = 4;

	private void verifyCode(final String code) {
		// Checked on the UI thread, so a missing connection stops here before the progress dialog
		// appears.
		if (!HttpUtilities.isNetworkConnected(getApplicationContext())) {
			RuyiToast.show(mContext,
					mContext.getString(R.string.network_error));
			return;
		}

		new Thread(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(VERIFY_START);
				// The device id falls back to the MAC address when the IMEI is null or empty.
				String imei = DeviceInfoUtil.getImei(mContext);
				if (imei == null || imei.length() < 1) {
					imei = DeviceInfoUtil.getMacAddress(mContext);
				}

				// The password is sent as its MD5 digest, together with the code typed in
				// mVCodeEdt.
				int result = SmsRegistrationUtils.verifyCode(mContext,
						mPhoneNumber, mUserName, imei, MyMD5.getMD5(mPassword),
						code);
				Message message = new Message();
				message.arg1 = result;
				message.what = VERIFY_CODE;
				mHandler.sendMessage(message);
			}
		}).start();

	}

	private GetCodeTimer mGetCodeTimer = null;

	private void getCode() {
		// Runs 60 seconds in 1-second steps. Every call makes a new timer, and both code buttons
		// stay disabled until a failure result or onFinish re-enables them.
		mGetCodeTimer = new GetCodeTimer(60 * 1000, 1000);
		mGetCodeTimer.start();
		mInputAuthCodeTv.setEnabled(false);
		mPhoneNumberCodeTv.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {
				String imei = DeviceInfoUtil.getImei(mContext);
				if (imei == null || imei.length() < 1) {
					imei = DeviceInfoUtil.getMacAddress(mContext);
				}
				// Always requests with GET_CODE_TYPE_BIND, in both register and bind modes.
				int result = SmsRegistrationUtils.getCode(mContext,
						mPhoneNumber, imei,
						SmsRegistrationUtils.GET_CODE_TYPE_BIND);
				Message message = new Message();
				message.arg1 = result;
				message.what = GET_CODE;
				mHandler.sendMessage(message);
			}
		}).start();
	}

	private final int GET_CODE_TIME_ALL = 60;
	private final int GET_CODE_TIME_SPACING = 1000;

	/**
	 * Shows the SMS wait on both code buttons; started and cancelled from the UI thread.
	 */
	class GetCodeTimer extends CountDownTimer {
		public GetCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When time runs out, both buttons show the failed-code label and become clickable
			// again for another request.
			mInputAuthCodeTv.setText(R.string.get_code_failed);
			mInputAuthCodeTv.setEnabled(true);
			mPhoneNumberCodeTv.setText(R.string.get_code_failed);
			mPhoneNumberCodeTv.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, by integer division: 59,400 ms gives 59. A value of 0 is
			// skipped, leaving the previous label until onFinish replaces it.
			int coundDown = (int) (millisUntilFinished / 1000);
			if (coundDown != 0) {
				mInputAuthCodeTv.setText(String.format(
						getString(R.string.get_code_timer_info), coundDown));
				mPhoneNumberCodeTv.setText(String.format(
						getString(R.string.get_code_timer_info), coundDown));
			}
		}
	}

	/**
	 * Binding has no network pre-check. It reuses VERIFY_START and VERIFY_CODE, so the handler
	 * treats the bind result like a verification.
	 */
	private void bindAccount() {
		new Thread(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(VERIFY_START);
				String imei = DeviceInfoUtil.getImei(mContext);
				if (imei == null || imei.length() < 1) {
					imei = DeviceInfoUtil.getMacAddress(mContext);
				}

				// mPassword here is the SMS code typed into the password field, sent as typed
				// along with the jid and phone number.
				int result = SmsRegistrationUtils.getBindMobileAccount(
						mContext, mUserjid, mPhoneNumber, mPassword, imei);
				Message message = new Message();
				message.arg1 = result;
				message.what = VERIFY_CODE;
				mHandler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Called after a successful verification or binding, or after an occupied-number result.
	 */
	private void startLoginThread() {
		new Thread(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(LOGIN_START);
				LocalSharedPreference lsp = new LocalSharedPreference(mContext);
				// Client id stored in LocalSharedPreference is sent with the login request.
				String clientId = lsp.getGetuiClientId();
				// Bind mode logs in with the jid and the password stored in the current account
				// info. Register mode uses the phone number and the MD5 of the typed password,
				// matching what verifyCode sent.
				int Thrstate = isBindAccount ? mAccountController.loginServer(mContext,
						mUserjid, mAccountController.getAccountInfo(mContext, false).password, clientId)
						: mAccountController.loginServer(mContext,
						mPhoneNumber, MyMD5.getMD5(mPassword), clientId);
				Message message = new Message();
				// Boxed into obj rather than arg1; LOGIN_END unboxes it.
				message.obj = Thrstate;
				message.what = LOGIN_END;
				mHandler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Builds a confirmation dialog showing the entered number. Confirming requests a code if the
	 * network is up and shows a toast otherwise, hiding the dialog either way.
	 */
	private void showLeleDialog() {
		mSendMessageDialog = new LeleEditDialog(mContext);
		mSendMessageDialog.setDialogHeadTitle(R.string.please_sure_phone_number);
		mSendMessageDialog.setDialogHeadTitleTextColor(getResources().getColor(
				R.color.common_color_black2_text));

		mSendMessageDialog
				.setDialogBodyMessage(R.string.string_will_send_sms_auth_code_this_phone_number);
		mSendMessageDialog.setDialogBodyMessageTextcolor(getResources()
				.getColor(R.color.common_color_graydk1_text));
		mSendMessageDialog.setDialogBodyMessageTextSize(mFontSizeHint);

		mSendMessageDialog.setDialogBodyHintMessage(mPhoneNumber);
		mSendMessageDialog.setDialogBodyHintMessageTextcolor(getResources()
				.getColor(R.color.common_color_black2_text));
		mSendMessageDialog.setDialogBodyHintMessageTextSize(mFontManager
				.getNewsHintSize());

		mSendMessageDialog.setDialogConfirmText(R.string.sure);
		mSendMessageDialog.setDialoggCancelText(R.string.cancel);

		mSendMessageDialog
				.setOnConfirmClickListener(new LeleEditDialog.OnConfirmClickListener() {

					@Override
					public void dialogConfirmClickListener() {
						if (HttpUtilities
								.isNetworkConnected(getApplicationContext())) {
							getCode();
						} else {
							RuyiToast.show(
									mContext,
									mContext.getString(R.string.network_error));
						}
						mSendMessageDialog.dialogHide();
					}
				});
	}

	/**
	 * The title depends on isBindAccount, so onCreate sets that flag before calling this; the back
	 * icon in the bar finishes the activity.
	 */
	private void initTitle() {
		GiftTitleBarView giftTitleBar = (GiftTitleBarView) findViewById(R.id.register_topbar);
		String title = getString(R.string.register_title);
		if (isBindAccount) {
			title = getString(R.string.string_user_info_confirm);
		}

		giftTitleBar.setTitleBackground(R.color.white, true);
		giftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		giftTitleBar.setTitleMidText(title);
		giftTitleBar.setTitleMidTextColor(getResources()
				.getColor(R.color.black));
		giftTitleBar.setTitleOperationShow(false);

		giftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
			}

			@Override
			public void onTitleBackClickListener() {
				RegisterActivity.this.finish();
			}
		});
	}

	public void onClick(View v) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * When this activity is the task root and the package matches, opens YoungMainActivity by
	 * class name before finishing.
	 */
	private void backActitity() {
		boolean isResult = isTaskRoot();
		String packageName = getPackageName();
		if (isResult) {
			if (packageName.equals("com.eldevan.lele")) {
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
		super.onDestroy();
		// Cancelling the timer stops ticks from writing to the views of a destroyed activity.
		if (mGetCodeTimer != null) {
			mGetCodeTimer.cancel();
		}
		// Frees the avatar bitmap, then hides any dialog that was created.
		recycled();
		if (mSendMessageDialog != null) {
			mSendMessageDialog.dialogHide();
		}
		if (mChooseIconDialog != null) {
			mChooseIconDialog.dialogHide();
		}
		if (mLoginDialog != null) {
			mLoginDialog.hiddenDialog();
		}
	}

	private void recycled() {
		// Recycles at most once and clears the field, so later null checks in onActivityResult see
		// no bitmap.
		if (mUserIconBitmap != null && !mUserIconBitmap.isRecycled()) {
			mUserIconBitmap.recycle();
			mUserIconBitmap = null;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Cancelled or failed picks are ignored, while the superclass still receives every result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_CROP: {
				Uri uri = null;
				// When no intent comes back, as can happen with the camera, which was told where
				// to write, the same icon file path is rebuilt here.
				if (data != null) {
					uri = data.getData();
				} else {
					uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(),
							AppConstants.REGISTER_ICON_FILENAME + ".png"));
				}
				// Crops to a 500 by 500 square and expects the result under CROP_PICTURE.
				cropImage(uri, 500, 500, CROP_PICTURE);
			}
				break;

			case CROP_PICTURE:
				Uri photoUri = data.getData();
				// The old avatar is recycled before the new one is loaded.
				recycled();

				if (photoUri != null) {
					// First tries the file path of the returned URI; if that yields no bitmap, the
					// cropper's inline "data" extra, requested through return-data, is used
					// instead.
					mUserIconBitmap = BitmapFactory.decodeFile(photoUri
							.getPath());
				}

				if (mUserIconBitmap == null) {
					Bundle extra = data.getExtras();

					if (extra != null) {
						mUserIconBitmap = (Bitmap) extra.get("data");

						ByteArrayOutputStream stream = new ByteArrayOutputStream();

						mUserIconBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								stream);
					}
				}

				if (mUserIconBitmap != null) {

					// The avatar is applied as the view's background, not its image source.
					mUserIconImg.setBackgroundDrawable(new BitmapDrawable(
							mUserIconBitmap));
				}

				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	private void showChooseIconDialog() {

		// Once built, the dialog is reused.
		if (mChooseIconDialog != null) {

			mChooseIconDialog.dialogShow();

		} else {

			mChooseIconDialog = new LeleDialog(this);
			mChooseIconDialog.setDialogHeadTitle(R.string.choose_icon_title);
			mChooseIconDialog.setDialogBodyList(R.array.changiconway);
			mChooseIconDialog
					.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {

						@Override
						public void dialogBodyListItemClickListener(int position) {

							// Item 0 opens the camera, writing to the shared icon file; any other
							// item opens the gallery. Both return under CHOOSE_CROP.
							if (position == 0) {

								Intent openCameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								Uri imageUri = Uri.fromFile(new File(
										Environment
												.getExternalStorageDirectory(),
										AppConstants.REGISTER_ICON_FILENAME
												+ ".png"));
								openCameraIntent.putExtra(
										MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(openCameraIntent,
										CHOOSE_CROP);

							} else {

								Intent openAlbumIntent = new Intent(
										Intent.ACTION_GET_CONTENT);
								openAlbumIntent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(openAlbumIntent,
										CHOOSE_CROP);

							}

							mChooseIconDialog.dialogHide();
						}
					});

		}
	}

	/**
	 * Sends the crop action for a 1:1 selection scaled to outputX by outputY pixels in JPEG, with
	 * no face detection and the bitmap returned in the result extras; the result arrives in
	 * onActivityResult under requestCode.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}
}
