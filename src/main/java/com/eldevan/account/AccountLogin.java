/*
 * Runs a login screen that offers password login, one-tap device registration and QQ
 * authorization, and then routes the user onward. Each login flow shows a progress dialog, does
 * its network work on a background thread, and posts its outcome as a message to one shared
 * handler on the screen's looper. That handler saves the returned id, may start a messaging
 * service, picks the next screen, and closes this one with RESULT_OK. The package name decides,
 * through getIsDuoJi, whether the service starts and which screen follows, and the mode stored in
 * StorageUtils sets sizes for buttons, text and icons.
 */
package com.eldevan.account;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.QQAuthResponse;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.DeviceInfoUtil;
import com.eldevan.common.tool.MyMD5;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.HappyTopBarView.OnLeftImageClickListener;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.SearchEditText;

/**
 * Implements the click listener for every tappable view and the text listener for both input
 * fields, so one instance handles all user input.
 */
public class AccountLogin extends BaseActivity implements View.OnClickListener, SearchEditText.OnTextChangedListener {
    private String TAG = "AccountLogin";

    /**
     * Intent extra keys read in onCreate; both default to false when the extra is absent.
     */
    public static final String IS_ENTER_FROM_MODELSELECT = "isEnterFromModelSelect";
    public static final String IS_MODELSELECT = "isModelSelect";

    private Context mContext;

    // status
    final int C_ACTIVE_START = 2;
    /**
     * Message codes for the shared handler: start shows the progress dialog, and end carries a
     * third-party or one-tap result in arg1, arg2 and obj.
     */
    final int C_ACTIVE_END = 3;

    /**
     * Codes the password flow sends; they have no payload, and SUCCESS reads the account from
     * mUserId.
     */
    final int FAILURE = 0;
    final int SUCCESS = 1;

    /**
     * Selectors passed to checkUsingState; they are not sent as handler messages.
     */
    private final int WEI_XIN = 0;
    private final int QQ = 1;
    private final int SINA_WEI_BO = 2;

    /**
     * Created on the first QQ tap and kept, so later taps reuse the same instance and handler.
     */
    private ThirdPartyUtils mThirdParty = null;
    private TextView mAgreeText;
    private HeightManager mHeightManager;
    private FontManagerImpl mFontManager;
    private AccountController mAccountCtrl = null;

    // UI
    private RelativeLayout mAgreeProtocolLayout;
    private TextView mQuickLogin, mOtherLogin;
    private TextView mOneKeyLogin;
    private TextView mAccountLogin;
    private TextView mLossPwd;

    private ImageButton mThridWeixinImgBtn, mThridQQImgBtn, mThridSinaImgBtn;
    private RelativeLayout weixinLayout, sinaLayout, mThridQQLayout;
    private CheckBox mAgreeCheck;
    private SearchEditText mAccount, mPassword;
    private TextView thridInfo;
    /**
     * Built on the first start message and reused, so its text is whatever message held at that
     * moment.
     */
    private LoginDialog mLoginDialog;

    /**
     * Dialog text set by the password and one-tap flows before they send C_ACTIVE_START; doActive
     * leaves it unchanged.
     */
    private String message = "";
    /**
     * Whether each third-party app is installed, read once in onCreate; only used to pick icon
     * drawables.
     */
    private boolean mQQUseState, mWeiXinUseState, mSinaUseState;

    private int mButtonHeight, mFontSize, mFontSizeHint;
    private LELE_MODE mLeleMode;
    private HappyTopBarView mHappyTopBar;
    /**
     * Holds the success toast so onDestroy can cancel it after the screen has finished.
     */
    private Toast mToast;
    private boolean isEnterFromModelSelect = false;
    private boolean isModelSelect = false;
    /**
     * Account typed for password login, saved by the worker thread so the SUCCESS branch can pass
     * it to the service.
     */
    private String mUserId = "";
    /**
     * Side of each third-party icon button, 1.5 times the mode's icon height; an icon height of 60
     * gives 90.
     */
    private int mIconHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext must be set before the checkUsingState calls below, because they read the
        // package manager through it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_select_login_mode_activity);
        mContext = this;
        isEnterFromModelSelect = getIntent().getBooleanExtra(IS_ENTER_FROM_MODELSELECT, false);
        isModelSelect = getIntent().getBooleanExtra(IS_MODELSELECT, false);

        // Any stored mode other than MODE_OLDER, including an unset one, falls back to the
        // children layout sizes.
        if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_OLDER) {
            mLeleMode = LELE_MODE.Parent; // 中老年
        } else {
            mLeleMode = LELE_MODE.Children; // 儿童
        }

        mHeightManager = HeightManager.getInstance(getApplicationContext());
        mFontManager = FontManagerImpl.getInstance(getApplicationContext());
        mButtonHeight = (int) mHeightManager.getLeleBottomHeight(mLeleMode);
        mFontSize = mFontManager.getLeleButtonSize(mLeleMode);
        mFontSizeHint = mFontManager.getLeleListHintSize(mLeleMode);
        mIconHeight = (int) (1.5 * mHeightManager.getLeleIconHeight(mLeleMode));

        mAccountCtrl = AccountController.getInstance(getApplicationContext());

        // These must run before initView, which picks each icon's drawable from these flags.
        mWeiXinUseState = checkUsingState(WEI_XIN);
        mQQUseState = checkUsingState(QQ);
        mSinaUseState = checkUsingState(SINA_WEI_BO);

        initTitleLayout();
        initView();
    }

    /**
     * Does nothing unless getIsDuoJi is true; then it starts the messaging service with the user
     * id, an empty password and the extra_need_pwd flag set to false.
     */
    private void startLeLeServcie(String userId) {
        if (getIsDuoJi()) {
            Intent intent_login = new Intent();
            intent_login.setClassName(getPackageName(), "com.eldevan.lele.qinjia_im.GotyeService");
            intent_login.setAction("com.gotye.action_login");
            intent_login.putExtra("extra_username", userId);
            intent_login.putExtra("extra_userpsd", "");
            intent_login.putExtra("extra_need_pwd", false);
            startService(intent_login);
        }
    }

    /**
     * Chooses the next screen after a login. Outside the main package it always opens the member
     * centre. Inside it, a user who has no mobile and has not seen the security warning is
     * returned to the caller when isModelSelect is set, and otherwise sent to the member centre. A
     * user with a mobile, or who has seen the warning, goes to the main activity.
     */
    private void startLele() {
        if (!getIsDuoJi()) {
            WelcomeMember.startMemberCenter(this, false);
        } else {
            AccountModel model = AccountController.getInstance(getApplicationContext()).getAccountInfo(this, false);
            // Any exception inside this block, including one from a null model, is caught and
            // dropped, so no screen is started.
            try {
                Intent intent = new Intent();
                LocalSharedPreference lsp = new LocalSharedPreference(this);
                if (isModelSelect && !model.hasMobile() && !lsp.getIsUserLearnedSecureWarning()) {
                    this.setResult(RESULT_OK);
                    finish();
                } else if (model.hasMobile() || lsp.getIsUserLearnedSecureWarning()) {
                    intent.setClassName("com.eldevan.lele", "com.eldevan.lele.YoungMainActivity");
                    startActivity(intent);
                } else {
                    WelcomeMember.startMemberCenter(this, isEnterFromModelSelect);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Binds the views, sizes them for the chosen mode, wires listeners, and picks grey icons for
     * third-party apps that are not installed.
     */
    private void initView() {
        mAgreeProtocolLayout = (RelativeLayout) findViewById(R.id.agree_protocol_layout);
        mQuickLogin = (TextView) findViewById(R.id.member_quick_login_label);
        mOneKeyLogin = (TextView) findViewById(R.id.member_onekey_login);
        mOtherLogin = (TextView) findViewById(R.id.member_other_login_label);
        mAccount = (SearchEditText) findViewById(R.id.account_number);
        mPassword = (SearchEditText) findViewById(R.id.account_password);
        mAccountLogin = (TextView) findViewById(R.id.account_login);
        mLossPwd = (TextView) findViewById(R.id.member_loss_pwd);
        mAgreeText = (TextView) findViewById(R.id.agreeText);
        mAgreeCheck = (CheckBox) findViewById(R.id.agreecheck);
        thridInfo = (TextView) findViewById(R.id.thridInfo);
        weixinLayout = (RelativeLayout) findViewById(R.id.weixinLayout);
        sinaLayout = (RelativeLayout) findViewById(R.id.sinaLayout);
        mThridQQLayout = (RelativeLayout) findViewById(R.id.qq_layout);

        mThridWeixinImgBtn = (ImageButton) findViewById(R.id.weixinImgBtn);
        // Width and height are written into the existing layout params, which are applied at the
        // next layout pass.
        mThridWeixinImgBtn.getLayoutParams().width = mIconHeight;
        mThridWeixinImgBtn.getLayoutParams().height = mIconHeight;
        mThridQQImgBtn = (ImageButton) findViewById(R.id.qqImgBtn);
        mThridQQImgBtn.getLayoutParams().width = mIconHeight;
        mThridQQImgBtn.getLayoutParams().height = mIconHeight;
        mThridSinaImgBtn = (ImageButton) findViewById(R.id.sinaImgBtn);
        mThridSinaImgBtn.getLayoutParams().width = mIconHeight;
        mThridSinaImgBtn.getLayoutParams().height = mIconHeight;

        mAccount.setHint(R.string.member_ruyi_phone_number);
        mAccount.setLeftText(R.string.ruyi_account_label);
        mAccount.setLeftTextColor(Color.BLACK);
        mAccount.setEditTextSize(mFontSize);
        mAccount.setEditTextSize(mFontSize);
        mAccount.setEditTextColor(Color.BLACK);
        mAccount.setSearchLayoutBackground(R.drawable.edit_bg_select);
        // Each field is 80% of the mode's button height; a button height of 100 gives 80.
        mAccount.setSearchEditTextHeiht((int) (mButtonHeight * 0.8), true);
        mAccount.setEditInputType(InputType.TYPE_CLASS_NUMBER);
        mAccount.setOnAfterTextChangedListener(this);

        mPassword.setHint(R.string.ruyi_password);
        mPassword.setLeftText(R.string.ruyi_password);
        mPassword.setLeftTextColor(Color.BLACK);
        mPassword.setEditTextSize(mFontSize);
        mPassword.setEditTextColor(Color.BLACK);
        mPassword.setSearchLayoutBackground(R.drawable.edit_bg_select);
        mPassword.setSearchEditTextHeiht((int) (mButtonHeight * 0.8), true);
        // The account field accepts digits only, and the password field masks its text.
        mPassword.setEditInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPassword.setOnAfterTextChangedListener(this);

        mOneKeyLogin.getLayoutParams().height = mButtonHeight;
        mOneKeyLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mAccountLogin.getLayoutParams().height = mButtonHeight;
        mAccountLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mQuickLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizeHint);
        mOtherLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizeHint);
        mAgreeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getLeleListHintSize(LELE_MODE.Children));
        thridInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizeHint);

        // Starts disabled; afterTextChanged enables it once both fields hold valid input.
        mAccountLogin.setEnabled(false);

        mOneKeyLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mLossPwd.setOnClickListener(this);
        mAgreeProtocolLayout.setOnClickListener(this);

        // The selector drawables are used only when the app is installed; the plain grey drawable
        // marks one that is absent. Either way the click listeners below are attached.
        int icon = R.drawable.weixin_icon_selector;
        if(!mWeiXinUseState) {
            icon = R.drawable.icon_third_wechat_n;
        }
        mThridWeixinImgBtn.setBackgroundResource(icon);

        icon = R.drawable.qq_icon_selector;
        if(!mQQUseState) {
            icon = R.drawable.icon_third_qq_n;
        }
        mThridQQImgBtn.setBackgroundResource(icon);

        icon = R.drawable.sina_icon_selector;
        if(!mSinaUseState) {
            icon = R.drawable.icon_third_sina_n;
        }
        mThridSinaImgBtn.setBackgroundResource(icon);

        mThridQQLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        mThridQQImgBtn.setOnClickListener(this);
        mThridWeixinImgBtn.setOnClickListener(this);
        mThridSinaImgBtn.setOnClickListener(this);
    }

    /**
     * The back icon calls backActitity and then finishes, so it behaves like the system back key.
     */
    private void initTitleLayout() {
        mHappyTopBar = (HappyTopBarView) findViewById(R.id.member_topbar);
        mHappyTopBar.setLeftText(R.string.member_account_login);
        mHappyTopBar.setTitleBackground(R.color.white);
        mHappyTopBar.setLeftTextColor(getResources().getColor(R.color.black));
        mHappyTopBar.setLeftIconBackground(R.drawable.happy_title_back_normal);

        mHappyTopBar.setleftLineViesible(false);
        mHappyTopBar.setRightAddRelaVisible(false);
        mHappyTopBar.setRightSearchRelaVisible(false);

        mHappyTopBar.setOnLeftImageClickListener(new OnLeftImageClickListener() {
            @Override
            public void onLeftImageClickListener() {
                backActitity();
                finish();
            }
        });
    }

    // 当前第三方登陆是否可用
    public boolean checkUsingState(int who) {
        boolean installed = false;
        switch (who) {
        case WEI_XIN:
            try {
                installed = mContext.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES) != null;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            break;
        case QQ:
            try {
                installed = mContext.getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_ACTIVITIES) != null;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            break;
        case SINA_WEI_BO:
            try {
                installed = mContext.getPackageManager().getPackageInfo("com.sina.weibo", PackageManager.GET_ACTIVITIES) != null;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            break;
        }
        return installed;
    }

    @Override
    public void onBackPressed() {
        // Runs before super, so the main activity is started before this screen is popped.
        backActitity();
        super.onBackPressed();
    }

    /**
     * Only when this screen is the task root inside the main package does it start the main
     * activity and finish, so the task is not left empty. In every other case it does nothing.
     */
    private void backActitity() {
        boolean isResult = isTaskRoot();
        String packageName = getPackageName();
        if (isResult && packageName.equals("com.eldevan.lele")) {
            Intent intent = new Intent();
            intent.setClassName(packageName, "com.eldevan.lele.YoungMainActivity");
            startActivity(intent);
            finish();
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
        // Cancels the success toast that was shown just before finish.
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the progress dialog is showing, a back key returns false without calling super, so
        // the superclass handling that leads to onBackPressed is skipped.
        if (mLoginDialog != null && mLoginDialog.isShow()) {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes a third-party login on a worker thread. The server either recognises the account or
     * creates one. If the result has user_type 11 the client logs in with the returned
     * credentials; otherwise it stores the new account locally. The outcome then goes to the
     * handler as C_ACTIVE_END.
     */
    public void doActive(final String nickname, final String thridKeyID, final String openID) {
        new Thread(new Runnable() {
            public void run() {
                String imei = DeviceInfoUtil.getImei(AccountLogin.this);
                String mac = DeviceInfoUtil.getMacAddress(AccountLogin.this);
                // Posted through the handler so the dialog is shown on the handler's thread, not
                // on this worker thread.
                mEventHandler.sendEmptyMessage(C_ACTIVE_START);
                // create/login
                LocalSharedPreference lsp = new LocalSharedPreference(AccountLogin.this);
                String clientid = lsp.getGetuiClientId();
                AccountModel model = AccountController.activeByThirdparty(AccountLogin.this, nickname, thridKeyID, openID, imei, mac,
                        clientid, "YOUR_APP_KEY");
                Message msg = mEventHandler.obtainMessage(C_ACTIVE_END);
                // When the model is null, msg.obj stays null, and the handler's C_ACTIVE_END
                // branch shows the login failure toast.
                if (model != null) {
                    if (model.user_type == 11) {// login
                        mAccountCtrl.loginServer(AccountLogin.this, model.user_jid, model.password, clientid);
                    } else {// reg
                        mAccountCtrl.createAccountInLocalDB(AccountLogin.this, model);
                    }
                    msg.arg1 = model.user_type;
                    msg.arg2 = model.dou_amount;
                    msg.obj = String.valueOf(model.user_jid);
                } else {
                    Log.e(TAG, "activeByThirdparty, server didn't create acc");
                }
                mEventHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Password login needs the agreement box ticked first, then a network connection; either
        // check failing shows a toast and starts no thread.
        if (v.getId() == R.id.account_login) {
            if (mAgreeCheck.isChecked()) {
                if (!HttpUtilities.isNetworkConnected(AccountLogin.this)) {
                    RuyiToast.show(AccountLogin.this, R.string.no_network);
                } else {
                    startThread();
                }
            } else {
                RuyiToast.show(AccountLogin.this, R.string.user_agreement);
            }
        } else if (v.getId() == R.id.member_onekey_login) {
            if (mAgreeCheck.isChecked()) {
                // registerAccount checks the network itself, so only the agreement is checked
                // here.
                registerAccount();
            } else {
                RuyiToast.show(AccountLogin.this, R.string.user_agreement);
            }
        } else if (v.getId() == R.id.member_loss_pwd) {
            Intent intent = new Intent(AccountLogin.this, ForgotPassword.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.agree_protocol_layout) {
            // Opens the agreement page in a browser; if no activity can handle the intent, a toast
            // asks for a browser to be installed.
            try {
                Uri uri = Uri.parse(URLConfig.URL_AGREEMENTURI);
                Intent protocol = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(protocol);
            } catch (ActivityNotFoundException e) {
                RuyiToast.show(AccountLogin.this, R.string.install_browser);
            }
        } else if (v.getId() == R.id.qq_layout || v.getId() == R.id.qqImgBtn) {
            // The QQ result comes back later as MSG_QQ_AUTH on mEventHandler, which is why the
            // helper is given the handler.
            if (mThirdParty == null) {
                mThirdParty = new ThirdPartyUtils();
                mThirdParty.init(this, mEventHandler);
            }
            boolean isConnected = HttpUtilities.isNetworkConnected(getApplicationContext());
            if (isConnected) {
                mThirdParty.activeByQQ();
            } else {
                RuyiToast.show(AccountLogin.this, getString(R.string.no_network));
            }
        } else if (v.getId() == R.id.sinaLayout || v.getId() == R.id.sinaImgBtn || v.getId() == R.id.weixinLayout || v.getId() == R.id.weixinImgBtn) {
            // WeChat and Weibo taps only show a notice; no login is attempted for them.
            RuyiToast.show(AccountLogin.this, "即将开通支持");
        }
    }

    /**
     * Runs password login on a worker thread and sends the password as an MD5 hash. Only a return
     * of -1 counts as success, and every other value, -2 included, sends FAILURE.
     */
    private void startThread() {
        new Thread(new Runnable() {
            public void run() {
                message = getString(R.string.duoji_account_login);
                mEventHandler.sendEmptyMessage(C_ACTIVE_START);
                LocalSharedPreference lsp = new LocalSharedPreference(AccountLogin.this);
                String clientId = lsp.getGetuiClientId();
                mUserId = mAccount.getEditText();
                String user_password = mPassword.getEditText();
                // mUserId is written here, before SUCCESS is posted, so the SUCCESS branch sees
                // the account that was just used.
                int Thrstate = AccountController.getInstance(getApplicationContext()).loginServer(AccountLogin.this, mUserId, MyMD5.getMD5(user_password), clientId);
                if(Thrstate == -1) {
                    mEventHandler.sendEmptyMessage(SUCCESS);
                } else if(Thrstate == -2) {
                    mEventHandler.sendEmptyMessage(FAILURE);
                } else {
                    mEventHandler.sendEmptyMessage(FAILURE);
                }
            }
        }).start();
    }

    /**
     * One-tap login that needs no typed credentials. The device's IMEI, or its MAC address when
     * the IMEI is null, identifies the device to the server. The dialog is shown from the calling
     * thread, and the request then runs on a worker thread.
     */
    private void registerAccount() {
        if(!HttpUtilities.isNetworkConnected(getApplicationContext())) {
            RuyiToast.show(AccountLogin.this, R.string.no_network);
        } else {
            message = getString(R.string.ing_onekey_login);
            mEventHandler.sendEmptyMessage(C_ACTIVE_START);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String imei = DeviceInfoUtil.getImei(AccountLogin.this);
                    String mac = DeviceInfoUtil.getMacAddress(AccountLogin.this);
                    if(imei == null) imei = mac;
                    LocalSharedPreference lsp = new LocalSharedPreference(AccountLogin.this);
                    String clientid = lsp.getGetuiClientId();
                    AccountModel tempModel = mAccountCtrl.regOrLogin2ServerWithoutMobile(AccountLogin.this, imei, mac, clientid, "YOUR_APP_KEY");
                    Message msg = mEventHandler.obtainMessage(C_ACTIVE_END);
                    if (tempModel == null) {
                        mEventHandler.sendMessage(msg);
                    } else {
                        // For user_type 11 the short-circuit skips the local save. For any other
                        // type the message is filled only when createAccountInLocalDB returns -1;
                        // otherwise obj stays null and the handler reports failure. For example,
                        // type 10 with a result of -1 carries its bean count in arg2.
                        if (tempModel.user_type == 11 || mAccountCtrl.createAccountInLocalDB(AccountLogin.this, tempModel) == -1) {
                            msg.arg1 = tempModel.user_type;
                            msg.arg2 = tempModel.dou_amount;
                            msg.obj = tempModel.user_jid;
                            mEventHandler.sendMessage(msg);
                        } else {
                            mEventHandler.sendMessage(msg);
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mAccount.getEditText().length() <= 0) {
            mAccountLogin.setEnabled(false);
        } else if (mPassword.getEditText().length() < 4) {
            mAccountLogin.setEnabled(false);
        } else {
            mAccountLogin.setEnabled(true);
        }
    }

    /**
     * Bound at construction to the looper of the thread that builds the activity, so messages from
     * the worker threads are handled there, where views may be touched.
     */
    private MyEventHandler mEventHandler = new MyEventHandler(Looper.myLooper());
    private class MyEventHandler extends Handler {
        public MyEventHandler(Looper lopper) {
            super(lopper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case C_ACTIVE_START:
                if (mLoginDialog == null){
                    mLoginDialog = new LoginDialog(AccountLogin.this, mFontSize, message);
                }
                mLoginDialog.showDialog();
                break;
            case C_ACTIVE_END:
                // A null or empty user_jid in obj means the server flow failed, so only the
                // failure toast is shown.
                mLoginDialog.hiddenDialog();
                String user_jid = (String) msg.obj;

                if (user_jid == null || user_jid.length() <= 0) {
                    RuyiToast.show(AccountLogin.this, getString(R.string.login_fail));

                } else {
                    // 写ruyi id到本地
                    LocalSharedPreference lsp = new LocalSharedPreference(AccountLogin.this);
                    // The id is saved before any next screen is started, so that screen can read
                    // it.
                    lsp.saveRuyiId(user_jid);
                    startLeLeServcie(user_jid);
                    Intent intent = new Intent();

                    // arg1 is the account type and arg2 the bean count; type 10 with, say, 50
                    // beans opens the welcome page with "dou" set to 50, but only outside the main
                    // package.
                    if (msg.arg1 == 10 && msg.arg2 > 0) {
                        if(!getIsDuoJi()) {
                            //跳转到欢迎页面
                            intent.putExtra("dou", msg.arg2);
                            intent.setClass(AccountLogin.this, WelcomeMember.class);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                Log.e("Account", "login failed." + intent);
                            }
                        } else {
                            startLele();
                        }
                    } else {
                        startLele();
                    }
                    // Both branches end the same way: the caller gets RESULT_OK and this screen
                    // finishes.
                    AccountLogin.this.setResult(RESULT_OK);
                    finish();
                    mToast = RuyiToast.show(AccountLogin.this, AccountLogin.this.getString(R.string.login_success));
                }
                mLoginDialog.hiddenDialog();
                break;

            case FAILURE:
                RuyiToast.show(AccountLogin.this, getString(R.string.login_fail));
                mLoginDialog.hiddenDialog();
                break;
            case SUCCESS:
                // 请求多吉登录
                startLeLeServcie(mUserId);
                startLele();
                mToast = RuyiToast.show(AccountLogin.this, getString(R.string.login_success));
                setResult(RESULT_OK);
                finish();
                mLoginDialog.hiddenDialog();
                break;

            case ThirdPartyUtils.MSG_QQ_AUTH:
                // QQ authorization finished
                QQAuthResponse res = (QQAuthResponse) msg.obj;
                // The literal "QQ" is passed as the third-party key id together with the nickname
                // and open id from the authorization.
                doActive(res.nickname, "QQ", res.openID);
                break;
            default:
                break;
            }
        }

    }

    /**
     * True only when the app's package name is exactly com.eldevan.lele; this switches the service
     * start and the next-screen routing.
     */
    private boolean getIsDuoJi() {
        return getPackageName().equals("com.eldevan.lele");
    }
}
