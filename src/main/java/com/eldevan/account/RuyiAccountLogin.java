/*
 * Runs a login screen whose on-screen digit keypad works in two stages: digits first append to the
 * account field, and after the next button is pressed they fill a four-digit PIN shown across four
 * boxes. SET_PW picks which stage the keypad, the delete key and the top-bar cancel act on, and
 * the inputs list holds the PIN digits that ed1–ed4 mirror. With four digits and a connected
 * network, startThread logs in on a worker thread and reports START, SUCCESS or FAILURE to
 * handler. The handler updates the views on the main thread and, on success, starts a login
 * service, opens the member center and finishes with RESULT_OK.
 */
package com.eldevan.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.MyMD5;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.CommonWaittingView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class RuyiAccountLogin extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener {

	private static final String TAG = "AccountChpwd";

	private TopBarView mTitleLayoutView;

	private RelativeLayout pwd_hint_layout;
	private TextView loss_pwd;
	private TextView hint_pwd;
	private RelativeLayout layout_pwd;
	private RelativeLayout layout_account;
	private ImageView nextLayout;
	private EditText ed1;
	private EditText ed2;
	private EditText ed3;
	private EditText ed4;
	private EditText et_ruyi_id;

	/**
	 * PIN digits entered so far, one single-character string each; inputpassword stops adding at
	 * four, and onLongClick and onDestroy clear it.
	 */
	private List<String> inputs = new ArrayList<String>();

	/**
	 * Toggled by hintShow; while true, the next tap on hint_pwd masks the four boxes.
	 */
	private boolean HINT_SHOW = true;
	/**
	 * False while the account is being typed and true while the PIN is being typed; the next
	 * button sets it and the cancel button clears it.
	 */
	private boolean SET_PW = false;
	boolean SWITCH = true;
	String displayPwd = "";

	/**
	 * Ids given to views at runtime through setId in initview so that onClick can switch on these
	 * constants; each digit button's id equals the digit it enters.
	 */
	private static final int COVER_BTN_0 = 0;
	private static final int COVER_BTN_1 = 1;
	private static final int COVER_BTN_2 = 2;
	private static final int COVER_BTN_3 = 3;
	private static final int COVER_BTN_4 = 4;
	private static final int COVER_BTN_5 = 5;
	private static final int COVER_BTN_6 = 6;
	private static final int COVER_BTN_7 = 7;
	private static final int COVER_BTN_8 = 8;
	private static final int COVER_BTN_9 = 9;
	private static final int COVER_BTN_DEL = 10;
	private static final int COVER_BTN_NULL = 11;
	private static final int LOSS_PWD = 12;
	private static final int HINT_PWD = 13;
	private static final int IMG_LAYOUT = 14;

	Context mContext;
	private TextView mInfo;

	private CommonWaittingView mLoadingLayout;

	private ImageView mCoverBtn0;
	private ImageView mCoverBtn1;
	private ImageView mCoverBtn2;
	private ImageView mCoverBtn3;
	private ImageView mCoverBtn4;
	private ImageView mCoverBtn5;
	private ImageView mCoverBtn6;
	private ImageView mCoverBtn7;
	private ImageView mCoverBtn8;
	private ImageView mCoverBtn9;

	private ImageView mCoverBtndel;
	private ImageView mCoverBtnnull;

	/**
	 * Message codes the login thread sends to handler.
	 */
	static final int FAILURE = 0;
	static final int SUCCESS = 1;
	static final int START = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ruyi_account_login);
		mContext = this;
		initTitleLayout();
		initview();
	}

	private void initTitleLayout() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.ruyi_login_titleView);
		mTitleLayoutView.setOptionLayoutVisible(false);
		mTitleLayoutView.setTitle(R.string.login_title);
		mTitleLayoutView.setTitleSize();

		mTitleLayoutView
				.setOnCancelListener(new TopBarView.OnCancelClickListener() {

					@Override
					public void onCancelClickListener() {
						// In the PIN stage, cancel goes back to the account stage instead of
						// closing; inputs and the boxes keep their digits, so returning shows them
						// again.
						if (SET_PW) {
							SET_PW = false;
							loss_pwd.setVisibility(View.INVISIBLE);
							hint_pwd.setVisibility(View.INVISIBLE);
							layout_pwd.setVisibility(View.GONE);
							layout_account.setVisibility(View.VISIBLE);
							mInfo.setText(R.string.next);
						} else {
							finish();
						}
					}
				});

	}

	/**
	 * Looks up the views, replaces the ids of the keypad and action views with the constants
	 * above, and registers this activity as their click listener.
	 */
	public void initview() {
		et_ruyi_id = (EditText) findViewById(R.id.et_ruyi_id);
		pwd_hint_layout = (RelativeLayout) findViewById(R.id.pwd_hint_layout);

		layout_pwd = (RelativeLayout) findViewById(R.id.layout_pwd);
		layout_account = (RelativeLayout) findViewById(R.id.layout_account);

		mLoadingLayout = (CommonWaittingView) findViewById(R.id.ruyiaccountlogin_waitingView);
		mLoadingLayout.setVisibility(View.GONE);
		// ed
		ed1 = (EditText) findViewById(R.id.ed1);
		ed2 = (EditText) findViewById(R.id.ed2);
		ed3 = (EditText) findViewById(R.id.ed3);
		ed4 = (EditText) findViewById(R.id.ed4);
		// tv
		loss_pwd = (TextView) findViewById(R.id.loss_pwd);
		// After setId, findViewById(R.id.loss_pwd) no longer finds this view, so later code must
		// use the field.
		loss_pwd.setId(LOSS_PWD);
		hint_pwd = (TextView) findViewById(R.id.hint_pwd);
		hint_pwd.setId(HINT_PWD);
		nextLayout = (ImageView) findViewById(R.id.img_Layout);
		nextLayout.setId(IMG_LAYOUT);

		mInfo = (TextView) findViewById(R.id.bt_info);

		nextLayout.setOnClickListener(this);
		loss_pwd.setOnClickListener(this);
		hint_pwd.setOnClickListener(this);
		mCoverBtn0 = (ImageView) findViewById(R.id.cover_btn_0);
		mCoverBtn0.setId(COVER_BTN_0);

		mCoverBtn1 = (ImageView) findViewById(R.id.cover_btn_1);
		mCoverBtn1.setId(COVER_BTN_1);

		mCoverBtn2 = (ImageView) findViewById(R.id.cover_btn_2);
		mCoverBtn2.setId(COVER_BTN_2);

		mCoverBtn3 = (ImageView) findViewById(R.id.cover_btn_3);
		mCoverBtn3.setId(COVER_BTN_3);

		mCoverBtn4 = (ImageView) findViewById(R.id.cover_btn_4);
		mCoverBtn4.setId(COVER_BTN_4);

		mCoverBtn5 = (ImageView) findViewById(R.id.cover_btn_5);
		mCoverBtn5.setId(COVER_BTN_5);

		mCoverBtn6 = (ImageView) findViewById(R.id.cover_btn_6);
		mCoverBtn6.setId(COVER_BTN_6);

		mCoverBtn7 = (ImageView) findViewById(R.id.cover_btn_7);
		mCoverBtn7.setId(COVER_BTN_7);

		mCoverBtn8 = (ImageView) findViewById(R.id.cover_btn_8);
		mCoverBtn8.setId(COVER_BTN_8);

		mCoverBtn9 = (ImageView) findViewById(R.id.cover_btn_9);
		mCoverBtn9.setId(COVER_BTN_9);

		mCoverBtndel = (ImageView) findViewById(R.id.cover_btn_del);
		mCoverBtndel.setId(COVER_BTN_DEL);

		mCoverBtnnull = (ImageView) findViewById(R.id.cover_btn_null);
		mCoverBtnnull.setId(COVER_BTN_NULL);

		// The delete key also takes a long press, which clears the whole PIN through onLongClick.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (inputs != null) {
			inputs.clear();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the runtime ids; COVER_BTN_NULL reaches default and does nothing.
		switch (v.getId()) {
		case COVER_BTN_0:
			inputpassword(0);
			break;
		case COVER_BTN_1:
			inputpassword(1);
			break;
		case COVER_BTN_2:
			inputpassword(2);
			break;
		case COVER_BTN_3:
			inputpassword(3);
			break;
		case COVER_BTN_4:
			inputpassword(4);
			break;
		case COVER_BTN_5:
			inputpassword(5);
			break;
		case COVER_BTN_6:
			inputpassword(6);
			break;
		case COVER_BTN_7:
			inputpassword(7);
			break;
		case COVER_BTN_8:
			inputpassword(8);
			break;
		case COVER_BTN_9:
			inputpassword(9);
			break;
		// The same delete key trims the account text in the first stage and the last PIN digit in
		// the second.
		case COVER_BTN_DEL:
			if (!SET_PW) {
				deletAccount();
			} else {
				deletepassword();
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
		// An empty account blocks both stages. The first press switches to the PIN stage, and a
		// later press logs in only with exactly four digits. One to three digits do nothing, and
		// zero digits show a "password cannot be empty" toast.
		case IMG_LAYOUT:
			if (et_ruyi_id.getText().toString().length() <= 0) {
				RuyiToast.show(RuyiAccountLogin.this, "帐户不能为空");
				break;
			}
			if (!SET_PW) {
				SET_PW = true;
				loss_pwd.setVisibility(View.VISIBLE);
				hint_pwd.setVisibility(View.VISIBLE);
				layout_pwd.setVisibility(View.VISIBLE);
				layout_account.setVisibility(View.GONE);
				mInfo.setText(R.string.save);
			} else {
				int size = inputs.size();
				if (size == 4) {
					if (HttpUtilities
							.isNetworkConnected(getApplicationContext())) {
						// 开始登陆
						startThread(size);
					} else {
						RuyiToast.show(this, R.string.no_network);
					}
				} else if (size == 0) {
					RuyiToast.show(RuyiAccountLogin.this, "密码不能为空");
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Swaps the four boxes between masked dots and plain digits and changes the label text; the
	 * first tap masks, since HINT_SHOW starts true.
	 */
	private void hintShow() {
		if (HINT_SHOW) {
			PasswordTransformationMethod method = PasswordTransformationMethod
					.getInstance();
			ed1.setTransformationMethod(method);
			ed2.setTransformationMethod(method);
			ed3.setTransformationMethod(method);
			ed4.setTransformationMethod(method);
			hint_pwd.setText(R.string.accountLogin_pwd_show);
			HINT_SHOW = false;
		} else {
			HideReturnsTransformationMethod m = HideReturnsTransformationMethod
					.getInstance();
			ed1.setTransformationMethod(m);
			ed2.setTransformationMethod(m);
			ed3.setTransformationMethod(m);
			ed4.setTransformationMethod(m);
			hint_pwd.setText(R.string.hint_pwd);
			HINT_SHOW = true;
		}

	}

	/**
	 * 删除
	 */
	private void deletAccount() {
		// Removes the last character of the account text; an empty field is left as it is.
		String ed = et_ruyi_id.getText().toString();
		if (ed.length() > 0) {
			String e = ed.substring(0, ed.length() - 1);
			et_ruyi_id.setText(e);
		}
	}

	// 删除
	private void deletepassword() {
		// Removes the last digit, then redraws from the new count. For example, with digits 1,2,3,
		// removal leaves [1,2]: ed2 is rewritten with "2" and ed3 and ed4 are cleared. A count of
		// 0 clears every box, which also covers deleting when nothing is entered.
		int inputPw = inputs.size();
		if (inputPw > 0) {
			inputs.remove(inputPw - 1);
		}
		int currentid = inputs.size();
		switch (currentid) {

		case 0:
			ed1.setText("");
			ed2.setText("");
			ed3.setText("");
			ed4.setText("");
			break;
		case 1:
			ed1.setText(inputs.get(currentid - 1).toString());
			ed2.setText("");
			ed3.setText("");
			ed4.setText("");

			break;

		case 2:
			ed2.setText(inputs.get(currentid - 1).toString());
			ed3.setText("");
			ed4.setText("");
			break;

		case 3:
			ed3.setText(inputs.get(currentid - 1).toString());
			ed4.setText("");
			break;

		default:
			break;
		}
	}

	/**
	 * 输入
	 * 
	 * @param number
	 */
	private void inputpassword(int number) {

		// In the account stage the digit is appended to the account text with no length limit; in
		// the PIN stage a fifth or later digit is ignored.
		if (!SET_PW) {
			et_ruyi_id.append(number + "");
		} else {

			if (inputs != null) {
				if (inputs.size() >= 4) {
					return;
				}
				inputs.add(number + "");
			}

			// Only the box for the newly added digit is written; for example, a third digit 7
			// makes the size 3, so ed3 shows "7".
			int potion = inputs.size();

			switch (potion) {
			case 0:
				ed1.setText("");
				ed2.setText("");
				ed3.setText("");
				ed4.setText("");
				break;
			case 1:
				ed1.setText(inputs.get(potion - 1).toString());
				break;

			case 2:
				ed2.setText(inputs.get(potion - 1).toString());
				break;

			case 3:
				ed3.setText(inputs.get(potion - 1).toString());
				break;

			case 4:
				ed4.setText(inputs.get(potion - 1).toString());
				break;

			default:
				break;
			}
		}
	}

	private void startThread(final int size) {
		// Copies inputs so that keypad edits on the main thread cannot change the digits being
		// sent while the worker runs.
		final List<String> pin = new ArrayList<String>(inputs);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on the worker thread; START makes handler show the loading view on the main
				// thread.
				handler.sendEmptyMessage(START);
				Log.d(TAG, "pwd");
				int Thrstate = -1;
				// Joins the digits, for example ["1","9","0","5"] into "1905", whose MD5 is sent
				// to loginServer with the account text and the client id stored in
				// LocalSharedPreference.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < size; i++) {
					sb.append(pin.get(i));
				}
				LocalSharedPreference lsp = new LocalSharedPreference(
						RuyiAccountLogin.this);
				String clientId = lsp.getGetuiClientId();

				String user_jid = et_ruyi_id.getText().toString();

				Thrstate = AccountController.getInstance(RuyiAccountLogin.this)
						.loginServer(mContext, user_jid,
								MyMD5.getMD5(sb.toString()), clientId);

				// A loginServer result of -1 counts as success; -2 and every other value send
				// FAILURE.
				if (Thrstate == -1) {
					handler.sendEmptyMessage(SUCCESS);
				} else if (Thrstate == -2) {
					handler.sendEmptyMessage(FAILURE);
				} else {
					handler.sendEmptyMessage(FAILURE);
				}
			}
		});
		thread.start();
	}

	@Override
	public boolean onLongClick(View arg0) {
		// Clears every PIN digit and box. Returning false leaves the event unconsumed, so the
		// delete key's click still runs afterwards.
		if (inputs != null) {
			inputs.clear();
		}
		ed1.setText("");
		ed2.setText("");
		ed3.setText("");
		ed4.setText("");
		return false;
	}

	/**
	 * Built during activity construction on the main thread, so the no-argument Handler binds to
	 * the main looper and handleMessage may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case START:
				mLoadingLayout.setVisibility(View.VISIBLE);
				break;
			// Reads the stored account. If one exists, it starts a service in this package with a
			// login action, that account's user_jid, an empty password and extra_need_pwd false.
			// It then always hides the loading view, opens the member center, shows the success
			// toast and finishes with RESULT_OK.
			case SUCCESS:
				AccountModel model = AccountController.getInstance(
						RuyiAccountLogin.this).getAccountInfo(
						RuyiAccountLogin.this, false);
				if (model != null) {// 登录成功后登录格特
					Intent intent_login = new Intent();
					intent_login
							.setClassName(getPackageName(),
									"com.eldevan.lele.qinjia_im.GotyeService");
					intent_login.setAction("com.gotye.action_login");
					intent_login.putExtra("extra_username",
							model.user_jid);
					intent_login.putExtra("extra_userpsd", "");
					intent_login.putExtra("extra_need_pwd",
							false);
					startService(intent_login);
				}
				mLoadingLayout.setVisibility(View.GONE);
				WelcomeMember.startMemberCenter(RuyiAccountLogin.this, false);
				RuyiToast.show(RuyiAccountLogin.this,
						getString(R.string.login_success));
				setResult(RESULT_OK);
				finish();
				break;
			// Hides the loading view and shows the failure toast; the entered digits stay, so the
			// user can edit them and press again.
			case FAILURE:
				mLoadingLayout.setVisibility(View.GONE);
				RuyiToast.show(mContext, getString(R.string.login_fail));
				break;
			default:
				break;
			}

		}
	};
}
