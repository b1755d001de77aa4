/*
 * Runs a password screen with two steps: checking the current password, then submitting a new one.
 * Both the check and the submission use the MD5 hash of the typed text. onCreate sizes the views
 * for the current mode and decides whether the check step can be skipped. onClick either compares
 * the hash with the stored account hash or, in the second step, starts a worker thread that calls
 * AccountController.changePwd. The worker reports back through mEventHandler, which shows or hides
 * the progress dialog and toasts the result. mCanSetPwd is the shared flag that says which step a
 * tap on the next button performs.
 */
package com.eldevan.lele.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.account.ForgotPassword;
import com.eldevan.account.LoginDialog;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountColumnDef;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.DeviceInfoUtil;
import com.eldevan.common.tool.MyMD5;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.SearchEditText;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

public class PasswordChange extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "AccountChpwd";

	private TextView mLossPwdTextView;
	private static final int ID_NEXT = 1;
	private static final int HINT_PWD = 2;
	private static final int LOSS_PWD = 3;
	private TextView hint_pwd;
	private boolean HINT_SHOW = true;
	Context mContext;
	private HappyTopBarView mTitleLayoutView;
	private SearchEditText mEditPwd;
	private LinearLayout mPwdLy;
	private int mFontSize, mFontSizeHint;
	private int mItemHeight;
	private TextView mNextTextView;
	private LoginDialog mLoginDialog;
	private HeightManager.LELE_MODE mLeleMode;

	/**
	 * False while the screen is in the verify-current-password step; once true, the next tap
	 * submits the typed text as the new password. It is set either in onCreate or after a
	 * successful check in onClick, and nothing resets it to false.
	 */
	private boolean mCanSetPwd = false;
	private static final int MSG_FAILURE = 1;
	private static final int MSG_SUCCESS = 2;
	private static final int MSG_ACTIVE_START = 3;
	/**
	 * Filled from the launching intent, but onClick replaces both with the stored account's values
	 * before submitting whenever an account model exists.
	 */
	private String extraPwd = null;
	private String extraUserJid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		mContext = this;

		// The young/parent storage mode picks the Children or Parent size set, so font sizes and
		// row height follow the active mode.
		final int currMode = StorageUtils.getDefaultMode(PasswordChange.this);
		if (currMode == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mFontSize = TheApplication.mFontManager.getLeleButtonSize(mLeleMode);
		mFontSizeHint = TheApplication.mFontManager
				.getLeleListHintSize(mLeleMode);
		mItemHeight = (int) TheApplication.mHeightManager
				.getLeleMsgListHeight(mLeleMode);
		initTitleLayout();
		initview();

		// 调用方可通过Intent传入JID和密码
		Intent in = this.getIntent();
		extraPwd = in.getStringExtra("pwd");
		extraUserJid = in.getStringExtra("userjid");
		// A true SET_PW extra skips the check step, but only when an account model exists, because
		// this whole block sits inside the null check.
		boolean isSetPwd = in.getBooleanExtra("SET_PW", false);
		AccountModel model = TheApplication.mAccountController.getAccountInfo(
				this, false);
		if (model != null) {
			// An account that has no password and whose stored IMEI equals this device's IMEI may
			// set a password directly, without entering an old one.
			if (!model.hasPassword()
					&& model.getImei().equals(
							DeviceInfoUtil.getImei(PasswordChange.this))) {
				mCanSetPwd = true;
			}
			if (isSetPwd)
				mCanSetPwd = true;
			if (mCanSetPwd) {
				mTitleLayoutView.setLeftText(R.string.privacy_set_password);
				mEditPwd.setHint(R.string.please_input_new_password);
				mNextTextView.setText(R.string.save);
			}
			// 隐藏“忘记密码”入口
			mLossPwdTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleLayout() {
		mTitleLayoutView = (HappyTopBarView) findViewById(R.id.changePassword_titleView);
		mTitleLayoutView.setRightSearchRelaVisible(false);
		mTitleLayoutView.setRightAddRelaVisible(false);
		mTitleLayoutView.setLeftText(R.string.current_pwd);
		mTitleLayoutView
				.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
					@Override
					public void onLeftImageClickListener() {
						finish();
					}
				});
	}

	public void initview() {
		mEditPwd = (SearchEditText) findViewById(R.id.edit_pwd);
		mLossPwdTextView = (TextView) findViewById(R.id.loss_pwd);
		mPwdLy = (LinearLayout) findViewById(R.id.layout_pwd);
		hint_pwd = (TextView) findViewById(R.id.hint_pwd);
		mNextTextView = (TextView) findViewById(R.id.public_bttton);
		mPwdLy.getLayoutParams().height = mItemHeight;
		mEditPwd.setSearchEditTextHeiht((int) (mItemHeight * 0.9), false);
		mEditPwd.setEditTextSize(mFontSize);
		mEditPwd.setHint(R.string.privacy_current_pwd_hint);
		mEditPwd.setRightVisibility(View.GONE);
		mEditPwd.setLeftBackgroundVisibility(View.GONE);
		mEditPwd.getFocus();
		mEditPwd.setEditTextColor(mContext.getResources().getColor(R.color.black));
		mEditPwd.setEditInputType(0x00000081);
		mEditPwd.setOnAfterTextChangedListener(new SearchEditText.OnTextChangedListener() {
			@Override
			public void beforeTextChanged(CharSequence arg0) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The button is enabled only from four characters upward: "abc" leaves it
				// disabled, "abcd" enables it.
				mNextTextView
						.setEnabled(mEditPwd.getEditText().length() > 3 ? true
								: false);
			}
		});
		// The layout ids are replaced with the small constants that the onClick switch matches on,
		// so these setId calls must run before any click.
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
			String newPwd = mEditPwd.getEditText().toString();
			// Hashing happens before the step check, so the same hash is used both for comparison
			// with the stored value and as the new password sent to changePwd.
			newPwd = MyMD5.getMD5(newPwd);
			if (!mCanSetPwd) {
				AccountModel model = TheApplication.mAccountController
						.getAccountInfo(this, false);
				// The check rejects only when a stored hash exists and differs; with no model or a
				// null stored password, the flow moves straight to the second step.
				if (model != null && model.password != null && !model.password.equals(newPwd)) {
					RuyiToast.show(this, "旧密码不正确");
					mEditPwd.setEditText("");
					return;
				}
				// Moves to the second step: the field is cleared and the hint, title and button
				// text change to the set-password wording.
				mCanSetPwd = true;
				mEditPwd.setEditText("");
				mEditPwd.setHint(R.string.please_input_new_password);
				mTitleLayoutView.setLeftText(R.string.privacy_set_password);
				mNextTextView.setText(R.string.save);
				mLossPwdTextView.setVisibility(View.GONE);
			} else {
				if (!HttpUtilities.isNetworkConnected(getApplicationContext())) {
					RuyiToast.show(this, R.string.no_network);
					return;
				}
				// The dialog message is queued before the worker starts. The worker's result
				// therefore reaches the handler after it, so mLoginDialog is already created when
				// MSG_FAILURE or MSG_SUCCESS hides it.
				mEventHandler.sendEmptyMessage(MSG_ACTIVE_START);
				AccountModel model = TheApplication.mAccountController
						.getAccountInfo(this, false);
				if (model != null) {
					extraPwd =model.password;
					extraUserJid =model.user_jid;
				}
				// The old value passed here is the stored hash, not the text typed in the check
				// step.
				this.startThread(extraUserJid, extraPwd, newPwd);
			}

			break;
		case HINT_PWD:
			hintShow();
			break;
		case LOSS_PWD:
			Intent intent = new Intent(mContext, ForgotPassword.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void hintShow() {
		// HINT_SHOW starts true, so the first toggle masks the input and labels the button for
		// showing it; the next toggle reveals the text again.
		if (HINT_SHOW) {
			PasswordTransformationMethod method = PasswordTransformationMethod
					.getInstance();
			mEditPwd.setTransformationMethod(method);
			hint_pwd.setText(R.string.accountLogin_pwd_show);
			HINT_SHOW = false;
		} else {
			HideReturnsTransformationMethod m = HideReturnsTransformationMethod
					.getInstance();
			mEditPwd.setTransformationMethod(m);
			hint_pwd.setText(R.string.hint_pwd);
			HINT_SHOW = true;
		}
	}

	// start the thread to process the account changepwd
	private void startThread(final String userjid,final String oldPwd, final String newPwd) {
		new Thread(new Runnable() {
			public void run() {
				AccountController mAccountCtrl = TheApplication.mAccountController;
				// The changePwd call runs on the new thread, and its result is passed back only
				// through messages to mEventHandler.
				int Thrstate = mAccountCtrl.changePwd(mContext, userjid, oldPwd,
						newPwd);
				// Only 0xFFFFFFFF counts as success; every other value, 0xFFFFFFFE included, sends
				// MSG_FAILURE.
				if (Thrstate == 0xFFFFFFFF) {
					// 修改密码到DB
					AccountDB.updateDataByC(mContext, newPwd,
							AccountColumnDef.C_ACCOUNT_PWD);
					// The cached account model gets the new hash as well as the database, so a
					// later check step in this process compares against the new password.
					mAccountCtrl.getAccountInfo(PasswordChange.this, false).password = newPwd;
					mEventHandler.sendEmptyMessage(MSG_SUCCESS);
				} else if (Thrstate == 0xFFFFFFFE) {
					mEventHandler.sendEmptyMessage(MSG_FAILURE);
				} else {
					mEventHandler.sendEmptyMessage(MSG_FAILURE);
				}
			}
		}).start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * messages posted by the worker are handled there.
	 */
	private Handler mEventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_FAILURE:
				mLoginDialog.hiddenDialog();
				RuyiToast.show(mContext, getString(R.string.Modify_failure));
				break;
			case MSG_SUCCESS:
				mLoginDialog.hiddenDialog();
				RuyiToast.show(mContext, getString(R.string.Modify_success));
				// The screen closes only on success; after a failure it stays open with the second
				// step still active, so the user can retry.
				finish();
				break;
			case MSG_ACTIVE_START:
				if (mLoginDialog == null) {
					mLoginDialog = new LoginDialog(PasswordChange.this,
							mFontSize, getString(R.string.dialog_is_changing_pwd));
				}
				mLoginDialog.showDialog();
				break;
			}
		}
	};
}
