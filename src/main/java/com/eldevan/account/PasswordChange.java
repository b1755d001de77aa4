/*
 * Lets the user either confirm the current password and then set a new one, or set a new one
 * straight away, sending the hash from MyMD5.getMD5 of the typed text to the server. onCreate
 * picks the mode: mCanSetPwd is true when the SET_PW extra is set or the account has no password
 * and its IMEI matches this device. Otherwise the first button press compares the input's hash
 * with the stored password and, on a match, switches the same screen into new-password mode. In
 * that mode onClick shows a progress dialog through mEventHandler, and startThread calls
 * AccountController.changePwd on a worker thread, which posts MSG_SUCCESS or MSG_FAILURE back to
 * mEventHandler.
 */
package com.eldevan.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountColumnDef;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.DeviceInfoUtil;
import com.eldevan.common.tool.MyMD5;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;

public class PasswordChange extends Activity implements View.OnClickListener {

	/**
	 * Message codes for mEventHandler: MSG_ACTIVE_START shows the progress dialog, while
	 * MSG_SUCCESS and MSG_FAILURE hide it and report the outcome.
	 */
	private static final int MSG_FAILURE = 1;
	private static final int MSG_SUCCESS = 2;
	private static final int MSG_ACTIVE_START = 3;
	/**
	 * View ids assigned in initview with setId, so onClick can switch on these small constants
	 * instead of the layout ids.
	 */
	private static final int ID_NEXT = 1;
	private static final int HINT_PWD = 2;
	private static final int LOSS_PWD = 3;
	private final static String TAG = "AccountChpwd";

	/** Title bar */
	private TopBarView mTitleLayoutView;
	/** 新密码输入框 */
	private EditText mEditPwd;
	/** 忘记密码 */
	private TextView mLossPwdTextView;
	/** 显示密码 */
	private TextView hint_pwd;
	/** 下一步按钮 */
	private TextView mNextTextView;
	/**
	 * Toggled by hintShow: true means the next tap masks the password, false means the next tap
	 * reveals it.
	 */
	private boolean HINT_SHOW = true;
	Context mContext;

	/*
	 * mCanSetPwd 为 true 时直接设置新密码；为 false 时先校验旧密码
	 */
	private boolean mCanSetPwd = false;
	/**
	 * Filled from the pwd and userjid extras, but replaced with the stored account's values before
	 * startThread whenever getAccountInfo returns a model.
	 */
	private String extraPwd = null;
	private String extraUserJid = null;
	private LoginDialog mLoginDialog;
	private int mFontSize = 0;
	private HeightManager.LELE_MODE mLeleMode;
	private int mFontSizeHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		mContext = this;

		if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mFontSize = FontManagerImpl.getInstance(this).getLeleButtonSize(mLeleMode);

		mFontSizeHint = FontManagerImpl.getInstance(this).getLeleListHintSize(mLeleMode);

		initTitleLayout();
		initview();
		Intent in = getIntent();
		extraPwd = in.getStringExtra("pwd");
		extraUserJid = in.getStringExtra("userjid");

		// Either this flag or a password-less account registered to this device's IMEI skips the
		// old-password check.
		boolean isSetPwd = in.getBooleanExtra("SET_PW", false);

		AccountModel model = AccountController.getInstance(this).getAccountInfo(this, false);
		if (!model.hasPassword() && model.getImei().equals(DeviceInfoUtil.getImei(this))) {
			mCanSetPwd = true;

		}

		if (isSetPwd) {
			mCanSetPwd = true;
		}

		// Relabels the screen for entering a new password; otherwise it keeps the current-password
		// title set in initTitleLayout.
		if (mCanSetPwd) {
			mTitleLayoutView.setTitle(R.string.privacy_set_password);
			mEditPwd.setHint(R.string.please_input_new_password);
			mNextTextView.setText(R.string.save);
		}

		/*
		 * 隐藏忘记密码入口
		 */
		mLossPwdTextView.setVisibility(View.GONE);
	}

	private void initTitleLayout() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.changePassword_titleView);
		mTitleLayoutView.setOptionLayoutVisible(false);
		mTitleLayoutView.setTitle(R.string.current_pwd);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

			@Override
			public void onCancelClickListener() {
				PasswordChange.this.finish();
			}
		});

	}

	public void initview() {
		mEditPwd = (EditText) findViewById(R.id.edit_pwd);
		mLossPwdTextView = (TextView) findViewById(R.id.loss_pwd);
		hint_pwd = (TextView) findViewById(R.id.hint_pwd);
		mNextTextView = (TextView) findViewById(R.id.public_bttton);
		mEditPwd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		mEditPwd.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void afterTextChanged(Editable s) {
				// Evaluates to length > 3, so the button is enabled from four characters on; for
				// example, three characters leave it disabled.
				mNextTextView.setEnabled(!(mEditPwd.getText().length() > 3) == false);
			}
		});
		// After these calls the views no longer answer to their layout ids, so later code must use
		// the stored fields.
		hint_pwd.setId(HINT_PWD);
		mLossPwdTextView.setId(LOSS_PWD);
		mNextTextView.setId(ID_NEXT);
		hint_pwd.setVisibility(View.GONE);

		mNextTextView.setOnClickListener(this);
		mLossPwdTextView.setOnClickListener(this);
		hint_pwd.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case ID_NEXT:

				String newPwd = mEditPwd.getText().toString();
				// Both branches work on the hashed text: it is either compared with the stored
				// password or sent as the new one.
				newPwd = MyMD5.getMD5(newPwd);

				if (!mCanSetPwd) {
					// 判断旧密码是否正确
					AccountModel model = AccountController.getInstance(this).getAccountInfo(this,
							false);
					// A null stored password skips the comparison and moves straight to
					// new-password mode; a mismatch clears the field and stays in verify mode.
					if (model.password != null && !model.password.equals(newPwd)) {
						RuyiToast.show(this, "旧密码不正确");
						mEditPwd.setText("");
					} else {

						mCanSetPwd = true;
						mEditPwd.setText("");
						mEditPwd.setHint(R.string.please_input_new_password);
						mTitleLayoutView.setTitle(R.string.privacy_set_password);
						mNextTextView.setText(R.string.save);
						/*
						 * 隐藏忘记密码入口
						 */
						mLossPwdTextView.setVisibility(View.GONE);
					}
				} else {
					// 输入新密码

					if (!HttpUtilities.isNetworkConnected(getApplicationContext())) {

						RuyiToast.show(this, R.string.no_network);
						return;
					}
					// Posted before the worker starts, so the handler creates mLoginDialog before
					// any MSG_SUCCESS or MSG_FAILURE tries to hide it.
					mEventHandler.sendEmptyMessage(MSG_ACTIVE_START);

					AccountModel model = AccountController.getInstance(this).getAccountInfo(this,
							false);
					if (model != null) {
						// The old password passed to changePwd is the stored hash, in the same
						// form as the hashed new one.
						extraPwd = model.password;
						extraUserJid = model.user_jid;
					}
					startThread(extraUserJid, extraPwd, newPwd);
				}

				break;

			case HINT_PWD:
				hintShow();
				break;
			case LOSS_PWD: {
				Intent intent = new Intent(mContext, ForgotPassword.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			}
			default:
				break;
		}
	}

	private void hintShow() {
		if (HINT_SHOW) {

			// PasswordTransformationMethod masks the characters; HideReturnsTransformationMethod
			// in the else branch shows them as typed.
			PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
			mEditPwd.setTransformationMethod(method);
			hint_pwd.setText(R.string.accountLogin_pwd_show);
			HINT_SHOW = false;
		} else {

			HideReturnsTransformationMethod m = HideReturnsTransformationMethod.getInstance();
			mEditPwd.setTransformationMethod(m);
			hint_pwd.setText(R.string.hint_pwd);
			HINT_SHOW = true;
		}
	}

	/**
	 * Runs the server call off the main thread; the result code only selects which message goes to
	 * mEventHandler, where the UI work happens.
	 */
	private void startThread(final String userjid, final String oldPwd, final String newPwd) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				AccountController mAccountCtrl = AccountController.getInstance(mContext);
				int Thrstate = mAccountCtrl.changePwd(mContext, userjid,
						oldPwd, newPwd);

				// -1: 修改成功；-2: 密码错误
				if (Thrstate == -1) {

					// Writes the new hash to the local account table and to the cached model, so a
					// later old-password check compares against it.
					AccountDB.updateDataByC(mContext, newPwd,
							AccountColumnDef.C_ACCOUNT_PWD);

					mAccountCtrl.getAccountInfo(PasswordChange.this, false).password = newPwd;

					mEventHandler.sendEmptyMessage(MSG_SUCCESS);
				} else if (Thrstate == -2) {
					mEventHandler.sendEmptyMessage(MSG_FAILURE);
				} else {
					mEventHandler.sendEmptyMessage(MSG_FAILURE);
				}

			}
		}).start();

	}

	/**
	 * Created on the main thread with its default looper, so handleMessage runs where the dialog
	 * and toasts can be touched.
	 */
	private Handler mEventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SUCCESS:
					mLoginDialog.hiddenDialog();
					RuyiToast.show(mContext, getString(R.string.Modify_success));
					finish();
					break;
				case MSG_FAILURE:
					mLoginDialog.hiddenDialog();
					RuyiToast.show(mContext, getString(R.string.Modify_failure));
					break;
				case MSG_ACTIVE_START:
					// Built once and reused if the user submits again after a failure.
					if (mLoginDialog == null) {
						mLoginDialog = new LoginDialog(PasswordChange.this, mFontSize,
								getString(R.string.dialog_is_changing_pwd));
					}
					mLoginDialog.showDialog();
					break;
			}
		}

	};
}
