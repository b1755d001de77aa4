/*
 * Shows and edits the signed-in account's profile screen: avatar, nickname, gender, birthday,
 * signature, bean balance, membership level, bound mobile and password state. onCreate loads the
 * account model through the shared AccountController, opens a Gotye API for the user's jid, builds
 * the rows in getView and wires each row to a dialog or to a child activity started for a result.
 * Profile edits go through saveAccountInfo on a worker thread, and the outcome comes back as
 * MSG_UPDATE_INFO to MyHandler on the main thread. Phone binding sends an SMS, then waits for a
 * broadcast caught by MyBroadcastReceiver, guarded by a 60-second CallTimeCount. Avatar changes
 * run through camera or gallery, then crop, then a Gotye upload whose result arrives in
 * onModifyUser.
 */
package com.eldevan.lele.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.account.AppConstants;
import com.eldevan.account.EditMember;
import com.eldevan.account.LoadingDialog;
import com.eldevan.account.LoginDialog;
import com.eldevan.account.MemberDetails;
import com.eldevan.account.PasswordChange;
import com.eldevan.account.RuyidouActivity;
import com.eldevan.account.mms.MessageSender;
import com.eldevan.account.mms.MmsUtils;
import com.eldevan.account.tool.LocalSharedPreference;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountColumnDef;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.datetimepicker.DateCommonDialog;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.widget.SetModeSelectDialog;
import com.gotye.api.Gotye;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeLoginListener;
import com.gotye.api.GotyeUserListener;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

/**
 * Listens to Gotye user callbacks for the avatar upload result and to SetModeSelectDialog for the
 * mode/state row; onLogin is also implemented here to re-upload a registration avatar.
 */
public class MemberCenter extends BaseActivity implements
		GotyeUserListener, GotyeLoginListener, SetModeSelectDialog.OnDialogItemClickListener {
	public static String UPDATE_AVATAR = "update_avatar";
	private static final String TAG = "AccMCenter";

	/**
	 * Request codes for child activities. Each stays distinct from CHOOSE_CROP and CROP_PICTURE,
	 * because onActivityResult sends any code it does not match by name to its last branch, which
	 * handles the two crop codes.
	 */
	private static final int REQUEST_CODE_RUYI_DOU = 1;
	private static final int REQUEST_CODE_EDIT_NICKNAME = 2;
	private static final int REQUEST_CODE_CHOOSE_ICON = 3;
	private static final int REQUEST_CODE_MEMBER_DETAIL = 4;
	private static final int REQUEST_CODE_EDIT_SIGNATURE = 5;

	/**
	 * Message codes read by MyHandler.handleMessage; worker threads, the receiver and the timer
	 * all post to the same handler, so each value must stay unique.
	 */
	private static final int MSG_BIND_START = 0;
	private static final int MSG_BIND_SUCCESS = 1;
	private static final int MSG_ACTIVE_END = 2;
	private static final int MSG_ACTIVE_START = 3;
	private static final int UNBIND_SUCCESS = 4;
	private static final int UNBIND_FAIL = 5;
	private static final int MSG_BIND_FAIL = 6;
	private static final int NET_EXCEPETION = 7;
	private static final int MSG_BIND_REFUSE = 8;
	private static final int MSG_UPDATE_INFO = 9;

	// 用于确定生日信息
	public static final String THE_END_OF_Y = "Y";
	/**
	 * Suffix appended to the eight-digit birthday string by the confirm listener in getView: Y
	 * marks a solar date, N a lunar one.
	 */
	public static final String THE_END_OF_N = "N";

	/**
	 * Avatar pipeline codes: CHOOSE_CROP returns the captured or picked picture, which is then
	 * passed to the crop activity under CROP_PICTURE.
	 */
	private static final int CHOOSE_CROP = 12;
	private static final int CROP_PICTURE = 13;

	private HeightManager mHeightManager;
	private int mHeight;
	private int mWedit16, mHeight26, mIconHeight;
	private int mFontSize;
	/**
	 * Holds the cropped avatar from the crop result until onModifyUser saves and shows it;
	 * recycled() frees it and sets the field to null.
	 */
	private  Bitmap mUserIconBitmap;
	protected RelativeLayout mAvatarLayout, mNicknameLayout, mFamilyLayout,
			mGenderLayout, mRuyiJidLayout, mMobileLayout, mQuitLayout,
			mPasswordLayout, mSignatureLayout,mBirthdayLayout,mRuyiDouLayout,mRuyiMemberLayout;
	protected TextView mAccountLabel,mSafeLabel;
	private TextView mAvatarLabel, mNicknameLabel, mNickname, mGenderLabel,
			mGender,mBirthdayLabel,mBirthday, mRuyiJid, mRuyiJidLabel, mRuyiMemberLabel,mPasswordLabel,mSignatureLabel,
			mMobile, mMobileLabel,mPassword,mSignature,mOutInfo,mMemberLevel,mFamilyTitle;
	private ImageView mAvatar,mArrayRight;
	private TextView mTitle,mValue;
	
	protected HappyTopBarView mTitleLayoutView;
	public static final int AGE_18_TO_50 = 38687;
	public static final int AGE_THAN_50 = 38691;
	public static final int AGE_LESS_18 = 38686;
	/**
	 * 帐号信息model
	 */
	private AccountModel accountModel = null;
	/**
	 * 判断是乐乐还是如意
	 */
	private boolean mIsLele = false;
	/**
	 * 判断是否从通用修改调整型
	 */
	private boolean isEnterFromModelSelect = false;
        /**
         * 上传头像时的 loading dialog
         */
	private LoadingDialog mLoadingDialog;
	/**
	 * GOTYE 用户
	 */
	private GotyeUser mLoginUser;
	/**
	 * 添加监听GOTYE
	 */
	private GotyeAPI mGotyeAPI;

	 /**
         * 帐号中心的dialog
         */
	private LeleDialog mChooseIconDialog;
	/**
	 * Waiting dialog that MyHandler hides on update, bind and timeout results.
	 */
	private LoginDialog mWaitingDialog;
	private LeleDialog mWarningDialog,mQuitDialog,mGenderDialog;
	private DateCommonDialog mDateDialog;

	/**
	 * Local preferences read for the gender, the occasion text and the register-icon flag.
	 */
	private LocalSharedPreference mLocalSharedPreference;
	/**
	 * Second copy of the account, loaded with getAccountInfo(this, false); only its user_jid is
	 * used, for the Gotye API and the avatar reload in onLogin.
	 */
	private AccountModel mAccountModel;
	private AccountController mAccountCtrl;
	private Boolean isModify = false ;
        /**
         * Stays -1 while no birthday could be parsed and is passed to DateCommonDialog as its
         * starting time.
         */
        private long millis = -1;//生日对应的时间（毫秒）
        /**
                       * 绑定手机的计时器
         */
        private CallTimeCount mCallTimer = null;
        
        /**
         * Created in onCreate after getView; worker threads, the receiver, the timer and the
         * gender dialog post to it, so it must exist before any of them can run.
         */
        private Handler mHandler = null;
        
        /**
         * 监听是否收到短信的广播
         */
		private MyBroadcastReceiver mOnekeyReceiver = null;
		/**
         * 接受一键登陆的广播
         */
        public static class MyBroadcastReceiver extends BroadcastReceiver
        {
        	/**
        	 * Weak reference so a pending broadcast does not keep a finished activity alive; once
        	 * the activity is collected, the broadcast is dropped.
        	 */
        	private WeakReference<MemberCenter> mRef = null;
    		public MyBroadcastReceiver(MemberCenter outer) {
    			mRef = new WeakReference<MemberCenter>(outer);
    		}
            @Override
            public void onReceive(Context context, Intent intent)
            {
                intent.getAction();
                MemberCenter outer = mRef.get();
                if (outer != null) {
                    // 50: 绑定成功, 52: 绑定被拒绝, 其他: 绑定失败
                    int type = intent.getIntExtra("type", 51);
                    // A missing type extra reads as 51, so it falls through to the failure branch.
                    if (type == 50) {
                        String mobile = intent.getStringExtra("mobile");
                        // The bound number is written into the model before the message is queued,
                        // so updateMobile in the MSG_BIND_SUCCESS case already sees it.
                        outer.accountModel.mobile = mobile;
                        Message msg = outer.mHandler.obtainMessage(MSG_BIND_SUCCESS);
                        msg.obj = mobile;
                        outer.mHandler.sendMessage(msg);
                    } else if (type == 52) {
                        outer.mHandler.sendEmptyMessage(MSG_BIND_REFUSE);
                    } else {
                    	outer.mHandler.sendEmptyMessage(MSG_BIND_FAIL);
                    }
                }
            }
        }
       
    /**
     * Static class holding the activity weakly, so queued messages do not keep a destroyed
     * activity alive; messages handled after collection are ignored.
     */
    private static class MyHandler extends Handler{
    	private WeakReference<MemberCenter> mRef = null;
    	public MyHandler(MemberCenter outer) {
			mRef = new WeakReference<MemberCenter>(outer);
		}
    	@Override
    	public void handleMessage(Message msg) {
    		MemberCenter outer = mRef.get();
    		if (outer != null) {
                switch (msg.what) {
                    case MSG_UPDATE_INFO:
                        // arg1 carries the state returned by AccountController.setAccountInfo in
                        // saveAccountInfo.
                        if (msg.arg1 == AccountController.STATE_FAIL) {
                            outer.hideWaitingDialog();
                            RuyiToast.show(outer, R.string.updata_info_fail);
                        } else if (msg.arg1 == AccountController.STATE_SESSION_TIMEOUT) {
                            outer.hideWaitingDialog();
                            RuyiToast.show(outer, R.string.session_timeout);
                            outer.mAccountCtrl.launchLogin();
                            outer.finish();
                        } else if (msg.arg1 == AccountController.STATE_SUCCESS) {
                            outer.hideWaitingDialog();
                        }
                        break;
                    case MSG_BIND_SUCCESS:
                        // Stops the 60-second timer so its onFinish cannot report a network error
                        // after the bind has already succeeded.
                        if (outer.mCallTimer != null) {
                            outer.mCallTimer.cancel();
                        }
                        outer.updateMobile();
                        outer.hideWaitingDialog();
                        break;
                    case MSG_ACTIVE_END:
                        // An arg1 of -4 selects the 'already exists' text; any other value uses
                        // the general bind failure text.
                        if (msg.arg1 == -4) {
                            RuyiToast.show(outer, R.string.bind_fail_exist);
                        } else {
                            RuyiToast.show(outer, R.string.bind_fail);
                        }
                        break;
                    case MSG_BIND_REFUSE:
                    	if (outer.mCallTimer != null) {
                            outer.mCallTimer.cancel();
                        }
                    	outer.hideWaitingDialog();
                    	RuyiToast.show(outer, R.string.bind_phone_refuse);
                        break;
                    case UNBIND_SUCCESS:
                        RuyiToast.show(outer, R.string.unbind_success);
                        // Clears the number locally, stores the empty value in the mobile column,
                        // then redraws the mobile row.
                        outer.accountModel.mobile = "";
                        outer.mAccountCtrl.updateDataByC(outer, outer.accountModel.mobile, AccountColumnDef.C_ACCOUNT_MOBILE);
                        outer.updateMobile();
                        break;
                    case UNBIND_FAIL:
                        RuyiToast.show(outer, R.string.unbind_fail);
                        break;
                    case MSG_BIND_FAIL:
                    	if (outer.mCallTimer != null) {
                            outer.mCallTimer.cancel();
                        }
                        outer.hideWaitingDialog();
                    	RuyiToast.show(outer, R.string.bind_phone_fail);
                    	break;
                    case NET_EXCEPETION:
                    	outer.hideWaitingDialog();
                    	RuyiToast.show(outer, R.string.net_exception);
                    	break;
                }
            }
    	}
    };
        
	/**
	 * Mode-change row texts; mTextState is filled by updatePersonInfo.
	 */
	private TextView mTextChangState,mTextState;
	public RelativeLayout mChangeLayout;
	/**
	 * Size set chosen in onCreate from the default mode; row height, font size and icon height all
	 * depend on it.
	 */
	private HeightManager.LELE_MODE mLeleMode;
	SetModeSelectDialog mDialog;
	FontManagerImpl mFontMgr;
	private int dou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ruyi_member_center);
		// 监听从哪个界面进入
		isEnterFromModelSelect =  getIntent().getBooleanExtra(
					"isEnterFromModelSelect", false);
		mLocalSharedPreference = new LocalSharedPreference(this);
		mHeightManager = TheApplication.mHeightManager;
		mAccountCtrl = TheApplication.mAccountController;
		// Null here means there is no signed-in account: a toast is shown and the screen closes
		// without building any views.
		accountModel = mAccountCtrl.getAccountInfo(this, true);
		if (accountModel == null) {
			RuyiToast.show(this, R.string.login_first);
			finish();
		} else {
			mAccountModel = mAccountCtrl.getAccountInfo(this, false);
			// Gotye API bound to the user's jid; if it cannot be made, the screen closes as well.
			mGotyeAPI = Gotye.getInstance().makeGotyeAPIForUser(mAccountModel.user_jid);
			mDialog = new SetModeSelectDialog(this, 1);
			if (null == mGotyeAPI) {
				RuyiToast.show(this, R.string.login_first);
				finish();
			} else {
				mLoginUser = new GotyeUser(mAccountModel.user_jid);
				// 添加账户监听
				mGotyeAPI.addUserListener(this);
				// gotye 未在线时重新登录
				if (!mGotyeAPI.isOnline()) {
					mGotyeAPI.login(null);
				}
				initTitleLayout();
				// The Lele build is detected by package name; in it, getView hides the mobile,
				// password, quit and member rows.
				mIsLele = "com.eldevan.lele".equals(this.getPackageName());
				// Young mode selects the Children size set and any other mode the Parent set.
				int currentMode = StorageUtils.getDefaultMode(this);
				if (currentMode == StorageUtils.MODE_YOUNG) {
					mLeleMode = HeightManager.LELE_MODE.Children;
				} else {
					mLeleMode = HeightManager.LELE_MODE.Parent;
				}
				mHeight = (int) mHeightManager.getLeleMsgListHeight(mLeleMode);
				mHeight26 = mHeightManager.getLeleViewHeight26();
				mWedit16 = mHeightManager.getLeleViewWidth16();
				mFontSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
				mIconHeight = mHeightManager.getLeleIconHeight(mLeleMode);
				// Bean amount at creation; the member-details row later passes the difference
				// between the current amount and this one.
				dou = accountModel.dou_amount;
				getView();
	            mHandler = new MyHandler(this); //通知收到短信号码，更新绑定界面
	            LocalSharedPreference lsp = new LocalSharedPreference(this);
	            // The reminder appears only when the account lacks a password or a mobile, and
	            // only once, because the flag is set right after, whether or not the user acts on
	            // it.
	            if (!lsp.getIsUserLearnedSecureWarning()
	                    && (!accountModel.hasPassword() || !accountModel.hasMobile())) {
	                warningDialog();
	                lsp.setIsUserLearnedSecureWarning(true);
	            }
				Log.d(TAG, "MemberCenter oncreate");
				// updateAvatar chooses the file by the register-icon flag and the jid, not by the
				// icon value passed here.
				updateAvatar(accountModel.icon);
			}
		}
	}


	/**
	 * Finds every row view, sizes rows and texts from the values computed in onCreate, fills them
	 * from accountModel and attaches click handlers. mHeight, mFontSize, mWedit16 and mHeight26
	 * must be set before it runs.
	 */
	private void getView() {
		mAvatarLayout = (RelativeLayout) findViewById(R.id.avatar_layout);
		mAvatarLabel = (TextView) findViewById(R.id.avatar_label);
		mAvatar = (ImageView) findViewById(R.id.avatar);
		mNicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
		mNicknameLabel = (TextView) findViewById(R.id.nickname_label);
		mNickname = (TextView) findViewById(R.id.nickname);
		mBirthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
		mBirthdayLabel = (TextView) findViewById(R.id.birthday_label);
		mBirthday = (TextView) findViewById(R.id.birthday);
		
		mGenderLayout = (RelativeLayout) findViewById(R.id.gender_layout);
		mGenderLabel = (TextView) findViewById(R.id.gender_label);
		mGender = (TextView) findViewById(R.id.gender);
		
		mRuyiMemberLayout = (RelativeLayout) findViewById(R.id.ruyi_member);
		mRuyiMemberLabel = (TextView) findViewById(R.id.ruyi_member_label);
		mMemberLevel=(TextView) findViewById(R.id.member_level);
		//个性签名
		mSignatureLayout= (RelativeLayout) findViewById(R.id.signature_layout);
		// The signature row starts hidden, and nothing in this class shows it again.
		mSignatureLayout.setVisibility(View.GONE);
		mSignatureLabel= (TextView) findViewById(R.id.signature_label);
		mSignature= (TextView) findViewById(R.id.signature);
		
		//如意豆
		mRuyiDouLayout = (RelativeLayout) findViewById(R.id.ruyidoulayout);
		mTitle = (TextView) findViewById(R.id.title);
		mValue = (TextView) findViewById(R.id.value);
		//家庭概念
		mFamilyLayout=(RelativeLayout) findViewById(R.id.familylayout);
		mFamilyTitle=(TextView) findViewById(R.id.family_title);
		mMobileLayout = (RelativeLayout) findViewById(R.id.mobile_layout);
		mMobileLabel = (TextView) findViewById(R.id.mobile_label);
		mMobile = (TextView) findViewById(R.id.mobile);
		mRuyiJidLayout = (RelativeLayout) findViewById(R.id.ruyi_jid_layout);
		mRuyiJidLabel = (TextView) findViewById(R.id.ruyi_jid_label);
		mRuyiJid = (TextView) findViewById(R.id.ruyi_jid);
		mPasswordLayout = (RelativeLayout) findViewById(R.id.password_layout);
		mPasswordLabel = (TextView) findViewById(R.id.password_label);
		mPassword = (TextView) findViewById(R.id.password);
		mQuitLayout = (RelativeLayout) findViewById(R.id.quit_layout);
		mOutInfo=(TextView) findViewById(R.id.outInfo);
		mSafeLabel=(TextView) findViewById(R.id.safe_label);
		mAccountLabel=(TextView) findViewById(R.id.account_label);
		mChangeLayout=(RelativeLayout) findViewById(R.id.change_state);
		mTextChangState=(TextView) findViewById(R.id.text_chang_state);
		mTextState=(TextView) findViewById(R.id.text_state);
		mArrayRight=(ImageView) findViewById(R.id.array_right);
		
		updatePersonInfo();
		if (mIsLele) {
			mMobileLayout.setVisibility(View.GONE);
			mPasswordLayout.setVisibility(View.GONE);
			mQuitLayout.setVisibility(View.GONE);
			mRuyiMemberLayout.setVisibility(View.GONE);
		}
		// The avatar row is 1.5 rows tall and the avatar image is a 1.2-row square; with mHeight
		// 100 that gives a 150 px row and a 120 px image.
		mAvatarLayout.getLayoutParams().height = (int)(1.5*mHeight);
		mNicknameLayout.getLayoutParams().height = mHeight;
		mGenderLayout.getLayoutParams().height = mHeight;
		mRuyiMemberLayout.getLayoutParams().height = mHeight;
		mSignatureLayout.getLayoutParams().height= mHeight;
		mRuyiDouLayout.getLayoutParams().height = mHeight;
		mBirthdayLayout.getLayoutParams().height = mHeight;
		mFamilyLayout.getLayoutParams().height= mHeight;
		mMobileLayout.getLayoutParams().height = mHeight;
		mRuyiJidLayout.getLayoutParams().height = mHeight;
		mPasswordLayout.getLayoutParams().height = mHeight;
		mQuitLayout.getLayoutParams().height = mHeight;
		mChangeLayout.getLayoutParams().height = mHeight;
		
		// Sets the right arrow to mWedit16 by mHeight26 pixels.
		RelativeLayout.LayoutParams prams=(RelativeLayout.LayoutParams) mArrayRight.getLayoutParams();
		prams.width=(int) mWedit16;
		prams.height=(int) mHeight26;
		
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) mAvatar.getLayoutParams();
		params.height= (int)(1.2*mHeight);
		params.width= (int)(1.2*mHeight);
		
		//设置通用字体的大小
		mAccountLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float)(mFontSize*0.8)));
		// Both section headings (this one and the one above) use 0.8 of the list font; with
		// mFontSize 40 that is 32 px. Every other text uses mFontSize in pixels.
		mSafeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float)(mFontSize*0.8)));
		mAvatarLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mNicknameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mBirthdayLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mGenderLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mRuyiMemberLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mMobileLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mRuyiJidLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mSignatureLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mTextChangState.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mPasswordLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mOutInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mFamilyTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mNickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mBirthday.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mGender.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mMemberLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mSignature.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mMobile.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mRuyiJid.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mTextState.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
              // The confirm listener below saves eight digits plus a Y or N suffix, nine
              // characters. Only lengths 1 to 9 are parsed; null, empty or longer values show 'not
              // set' and leave millis at -1.
              String birthday = accountModel.birthday;
        int birthdayLength = 0;
        	if(birthday != null)
        		birthdayLength = birthday.length();
        
        if (birthday != null && birthdayLength > 0 &&  birthdayLength < 10) { 
       	 
        	// getBirthdayCal returns the display string for mode 0 and, cast to Long, the time in
        	// millis for mode 1.
        	String birthdayStr = (String) TimeUtil.getBirthdayCal(this,
                    birthday, 0);
            mBirthday.setText(birthdayStr);
            millis = (Long) TimeUtil.getBirthdayCal(this, birthday,
                    1);
        } else {
            mBirthday.setText(R.string.not_set);
        }
        mBirthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// A new dialog is built on each click, starting at millis, which is -1 when no
            	// birthday is known.
            	mDateDialog = new DateCommonDialog(MemberCenter.this, millis,
                        true);
                mDateDialog.setOnConfirmListener(new DateCommonDialog.OnConfirmListener() {
                    @Override
                    public void confirmListener(long milli) {
                        // Future dates are refused with a toast, and the dialog stays open.
                        if (milli > System.currentTimeMillis()) {
                            RuyiToast.show(MemberCenter.this, R.string.please_choice_today_before);
                        } else {
                            millis = milli;
                            int[] choiceDate = mDateDialog.getChoiceDate();
                            boolean isLunar = mDateDialog.getIsLunar();
                            mDateDialog.hiddenDialog();
                            
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(millis);

                            String date = "";
                            int year = cal.get(Calendar.YEAR);
                            int month = cal.get(Calendar.MONTH);
                            int day = cal.get(Calendar.DAY_OF_MONTH);
                            // The saved string is year, then month and day, each padded to two
                            // digits when 9 or less. Calendar.MONTH counts from zero, so a time on
                            // 5 March 1990 yields 1990, 02 and 05, giving 19900205 before the
                            // suffix.
                            date = year
                                    + (month > 9 ? String.valueOf(month) : "0" + month)
                                    + (day > 9 ? String.valueOf(day) : "0" + day);
                            
                            // The shown text uses the dialog's chosen fields; for lunar dates the
                            // month and day are 1-based indexes into the LunarMonths and LunarDays
                            // arrays. The saved string still comes from millis.
                            if (isLunar) {
                            	String[] monthsArray = getResources().getStringArray(
                                        R.array.LunarMonths);
                                String[] daysArray = getResources().getStringArray(
                                        R.array.LunarDays);
                                mBirthday.setText(getString(R.string.lunar_user_birthday,
                                		choiceDate[0], monthsArray[choiceDate[1] - 1], daysArray[choiceDate[2] - 1]));
                                date += MemberCenter.THE_END_OF_N;
                            } else {
                            	mBirthday.setText(getString(R.string.solar_user_birthday,
                            			choiceDate[0], choiceDate[1], choiceDate[2]));
                                date += MemberCenter.THE_END_OF_Y;
                            }
                            // Only the birthday is sent; -1 and null leave the other fields
                            // unchanged in the model.
                            saveAccountInfo(-1, -1, null, null, date);
                        }
                    }
                });
            }
        });

        	mChangeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.setOnDialogItemClickListener(MemberCenter.this);
              	mDialog.showDialog();
				// Refreshes the state text right away; onDialogItemClick refreshes it again after
				// a choice is made.
				updatePersonInfo();
			}
		});
		
		mAvatarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooseIconDialog();
			}
		});
		mNicknameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MemberCenter.this, EditMember.class);
				// purpose 1 is used for the nickname row and 2 for the signature row; in both
				// cases onActivityResult reads the result from the realname extra.
				intent.putExtra("purpose", 1);
				startActivityForResult(intent, REQUEST_CODE_EDIT_NICKNAME);
			}
		});
		setNickNameAndGender();
		mGenderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectGenderDialog();

			}
		});
		// The bean row and its divider are shown only outside the Lele package.
		if(!mIsLele){
			mRuyiDouLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.ruyidou_dividor).setVisibility(View.VISIBLE);
		}
		
		mRuyiDouLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent ruyiDouIntent = new Intent();
				ruyiDouIntent.setClass(MemberCenter.this, RuyidouActivity.class);
				startActivityForResult(ruyiDouIntent, REQUEST_CODE_RUYI_DOU);
			}
		});
		mValue.setText(String.valueOf(accountModel.dou_amount)); // 如意豆
		mRuyiMemberLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent memberDetailsIntent = new Intent();
				memberDetailsIntent.setClass(MemberCenter.this, MemberDetails.class);
				// Passes the bean change since onCreate: with 120 at creation and 150 now, it
				// sends 30.
				memberDetailsIntent.putExtra("dou", accountModel.dou_amount - dou);
				startActivityForResult(memberDetailsIntent, REQUEST_CODE_MEMBER_DETAIL);
			}
		});

		update_state();
		if (null!=accountModel.signature) {
			mSignature.setText(accountModel.signature); // 个性签名
		}
		
		mSignatureLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MemberCenter.this, EditMember.class);
				intent.putExtra("purpose", 2);
				startActivityForResult(intent, REQUEST_CODE_EDIT_SIGNATURE);
				
			}
		});
		
		// Binding and unbinding share one listener; doBindOrUnBindPhone decides between them from
		// the stored mobile.
		mMobileLayout.setOnClickListener(mBindPhoneClickListener);
		updateMobile();
		mRuyiJid.setText(accountModel.user_jid);
		mPasswordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MemberCenter.this, PasswordChange.class);
				startActivity(intent);
				
			}
		});
		mQuitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quitAccountDialog();
			}

		});
	}
	/**
	 * 获取个人信息
	 */
	private void updatePersonInfo() {
		// Builds the state text from the locally stored gender (1 is male, any other value
		// female), followed directly by the occasion text with no separator.
		StringBuffer strb = new StringBuffer();
		if (mLocalSharedPreference.getMyGender() == 1) {
			strb.append(getString(R.string.text_male));
		} else {
			strb.append(getString(R.string.text_female));
		}
		strb.append(mLocalSharedPreference.getMyOccation());
		mTextState.setText(strb);
	}

	/**
	 * Builds the gender dialog once and reuses it. The preselected item is 1 when gender is 0 and
	 * 0 otherwise, matching the option-to-value mapping below.
	 */
	private void selectGenderDialog() {
		if (mGenderDialog != null) {
			mGenderDialog.dialogShow();
		} else {
			mGenderDialog = new LeleDialog(this);
			mGenderDialog.setDialogHeadTitle(R.string.sex);
			mGenderDialog.setDialogBodyList(R.array.person,accountModel.gender == 0 ?1:0);
			mGenderDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {

				@Override
				public void dialogBodyListItemClickListener(int position) {
					// Without a network connection nothing is saved, yet the dialog still closes.
					if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
						// 选项 0 为男(1)，选项 1 为女(0)，相等时说明选择了另一性别
						if (accountModel.gender == position) {
							int gender = -1;
							if (position == 0) {
								gender = 1;
								mGender.setText(R.string.man);
							} else {
								gender = 0;
								mGender.setText(R.string.woman);
							}
							// Passes an empty nickname, which saveAccountInfo does not copy into
							// the model because it checks for a length above zero.
							saveAccountInfo(-1, gender, "", null,null);
						}
					}
					// Hides the dialog 300 ms after any tap, whether or not a change was saved.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mGenderDialog.dialogHide();
						}
					}, 300);
                                     }
			});
		}

	}
	/**
	 * Maps membership levels 0 to 3 to the common, platinum, gold and diamond texts; any other
	 * value leaves the previous text in place.
	 */
	private void update_state() {
		switch (accountModel.memberShipLev) {
		case 0:
			mMemberLevel.setText(R.string.common_member);
			break;
		case 1:
			mMemberLevel.setText(R.string.platinum_member);
			break;
		case 2:
			mMemberLevel.setText(R.string.gold_member);
			break;
		case 3:
			mMemberLevel.setText(R.string.diamond_member);
			break;
		}
	}

	/**
	 * A null or empty nickname shows the 'not set' text; gender 0 shows woman and every other
	 * value shows man.
	 */
	private void setNickNameAndGender() {
		if (accountModel.nickname != null && accountModel.nickname.length() > 0) {
			mNickname.setText(accountModel.nickname); // 昵称
		}else{
			mNickname.setText(R.string.not_set_nickname); 
		}
		if (accountModel.gender == 0) {
			mGender.setText(R.string.woman);
		} else {
			mGender.setText(R.string.man);
		}
	}

	/**
	 * Without a password the row shows a warning icon, bounded to 20 dp, at the left, plus 'not
	 * set'; otherwise it shows the modify text with no icon.
	 */
	private void updatePassword() {
		if (!accountModel.hasPassword()) {
			Drawable dr = getResources().getDrawable(R.drawable.icon_warming);
			int dimen = (int) getResources().getDimension(R.dimen.size_20dp);
			dr.setBounds(0, 0, dimen, dimen);
			mPassword.setCompoundDrawables(dr, null, null, null);
			mPassword.setText(R.string.not_set);
		} else {
			mPassword.setText("("+getString(R.string.ruyi_start_Password)+")"+getString(R.string.Modify));
			mPassword.setCompoundDrawables(null, null, null, null);
		}
	}

	private void updateMobile() {
		if (accountModel.hasMobile()) {
			// Shows the first five characters followed by six asterisks, so 12345678901 becomes
			// 12345******; substring needs at least five characters.
			mMobile.setText(accountModel.mobile.substring(0, 5) + "******");
			mMobile.setCompoundDrawables(null, null, null, null);
		} else {
			Drawable dr = getResources().getDrawable(R.drawable.icon_warming);
			int dimen = (int) getResources().getDimension(R.dimen.size_20dp);
			dr.setBounds(0, 0, dimen, dimen);
			mMobile.setCompoundDrawables(dr, null, null, null);
			mMobile.setText(R.string.not_set);
		}
	}

	/**
	 * Hides the search and add buttons in the top bar; its back arrow simply finishes the screen.
	 */
	private void initTitleLayout() {
		mTitleLayoutView = (HappyTopBarView) findViewById(R.id.center_titleView);
		mTitleLayoutView.setRightSearchRelaVisible(false);
		mTitleLayoutView.setRightAddRelaVisible(false);
		mTitleLayoutView.setLeftText(R.string.geren_center_title);
		mTitleLayoutView
				.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
					@Override
					public void onLeftImageClickListener() {
						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		// Reloads the model every time the screen returns, so the password row reflects changes
		// made in PasswordChange.
		accountModel = mAccountCtrl.getAccountInfo(this, false);
		updatePassword();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 销毁广播
		registerOnekeyLoginReceiver(false);
		// Cancelling keeps the timer's onFinish from posting after the screen is gone.
		if (mCallTimer != null) {
			mCallTimer.cancel();
		}
		if (mGotyeAPI != null) {
			// Removes this activity from Gotye listeners so no callback reaches a destroyed
			// screen.
			mGotyeAPI.removeAllUserListener();
		}
		if (mUserIconBitmap != null && !mUserIconBitmap.isRecycled()) {
			mUserIconBitmap.recycle();
		}
		if (mDialog != null) {
			mDialog.hiddenDialog();
		}
		if (mChooseIconDialog!=null) {
			mChooseIconDialog.dialogHide();
		}
		if(mLoadingDialog!=null){
			mLoadingDialog.hiddenDialog();
		}
                      if(mDateDialog != null){
                               mDateDialog.hiddenDialog();
                      }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri = null;
		// The model is reloaded before any branch, so the bean amount and member level shown below
		// come from fresh data.
		accountModel = mAccountCtrl.getAccountInfo(this, true);
		if (requestCode == REQUEST_CODE_MEMBER_DETAIL) {
			if (resultCode == RESULT_OK) {
				mValue.setText(String.valueOf(accountModel.dou_amount));
				update_state();
			}
		} else if (requestCode == REQUEST_CODE_RUYI_DOU) {
			mValue.setText(String.valueOf(accountModel.dou_amount));
			update_state();
		} else if (!HttpUtilities.isNetworkConnected(getApplicationContext())) {
			RuyiToast.show(getApplicationContext(), R.string.updata_info_fail);
		} else if (requestCode == REQUEST_CODE_EDIT_NICKNAME) {
			if (resultCode == RESULT_OK && data != null) {
				String newName = data.getStringExtra("realname");
				if (newName != null) {
					mNickname.setText(newName);
					saveAccountInfo(-1, -1, newName, null, null);
				}
			}
		} else if (requestCode==REQUEST_CODE_EDIT_SIGNATURE ) {
			if (resultCode == RESULT_OK && data != null) {
				String newName = data.getStringExtra("realname");
				if (newName != null) {
					mSignature.setText(newName);
					saveAccountInfo(-1, -1, null, newName, null);
				}
			}
		} else if (requestCode == REQUEST_CODE_CHOOSE_ICON) {
			if (data != null) {
				// A missing index reads as -1; the icon is saved only when it differs from the
				// current one.
				int index = data.getIntExtra("index", -1);
				if (index != accountModel.icon) {
					updateAvatar(index);
					saveAccountInfo(index, -1, null, null, null);
				}
			}
		}else{
			// Crop requests land here, and super.onActivityResult is called only from this branch.
			if (resultCode == RESULT_OK) {
	            switch (requestCode) {
	                case CHOOSE_CROP:
	                    if (data != null) {
	                        // A gallery pick returns a Uri in data. The camera, given
	                        // EXTRA_OUTPUT, may return no data, in which case the usericon.jpg
	                        // file it was told to write is used.
	                        uri = data.getData();
	                    } else {
	                        uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "usericon.jpg"));
	                    }
	                    // Requests a 128 by 128 crop, whose result returns under CROP_PICTURE.
	                    cropImage(uri, 128, 128, CROP_PICTURE);
	                    break;
	                case CROP_PICTURE:
		    			if(mLoadingDialog == null){
		    				mLoadingDialog=new LoadingDialog(this, mFontSize, getString(R.string.are_uploading_picture));
		    			}
		    			// The loading dialog stays up until onModifyUser hides it.
		    			mLoadingDialog.showDialog();
	                    Uri photoUri = data.getData();
	                    // Frees the previous bitmap before a new one replaces it.
	                    recycled();
	                    if (photoUri != null) {
	                    	// First tries the file behind the returned Uri; if that yields
	                    	// nothing, it falls back to the bitmap in the data extra, which
	                    	// cropImage requested with return-data.
	                    	mUserIconBitmap = BitmapFactory.decodeFile(photoUri.getPath());
	                    }
	                    if (mUserIconBitmap == null) {
	                        Bundle extra = data.getExtras();
	                        if (extra != null) {
	                        	mUserIconBitmap = (Bitmap) extra.get("data");
	                            TheApplication.isUpdateBitmap = true;
	                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
	                            if (mUserIconBitmap != null) {
	                            	mUserIconBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	                            }
	                        }
	                    }
                        /*设置头像*/
	                    if (mUserIconBitmap != null) {
	                        // The upload is asynchronous; both success and failure arrive in
	                        // onModifyUser.
	                        mGotyeAPI.modifyUserInfo(mLoginUser, mUserIconBitmap);
	                    }
	                    break;
	            }

	        }
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void updateAvatar(int icon) {
		// With the register-icon flag set, the avatar is read from the registration icon file;
		// otherwise it is read from a file named by the user's jid.
		if (mLocalSharedPreference.getRegisterIconState()) {
			BitmapUtil.getBitMapFromSdCard(this, mAvatar,
					AppConstants.REGISTER_ICON_FILENAME, 2);
		} else {
			BitmapUtil.getBitMapFromSdCard(this, mAvatar, accountModel.user_jid, 2);
		}
	}

	/**
	 * 更改个人信息
	 * 
	 * @param iconId
	 * @param gender
	 * @param nickname
	 * @param signature
	 * @param birthday
	 */
	private void saveAccountInfo(final int iconId, final int gender,
			final String nickname,final String signature,final String birthday) {
		// The server call runs off the main thread, and results come back through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(MSG_BIND_START);
				int newGender = gender;
				int newIconIndex = iconId;
				// The current mobile is always sent along; -1 for icon and gender and null for the
				// strings mark fields the caller is not changing.
				int state = mAccountCtrl.setAccountInfo(MemberCenter.this, accountModel.user_jid,
						nickname, newIconIndex, accountModel.mobile, newGender,signature,birthday);
				if (state == AccountController.STATE_SUCCESS) {
					// Copies the new values into the model on the main thread. This runnable is
					// queued before MSG_UPDATE_INFO below, so the model is already updated when
					// the handler processes the result.
					mHandler.post(new Runnable() {
					@Override
					public void run() {
					if (iconId != -1) {
						accountModel.icon = iconId;
					}
					if (gender != -1) {
						accountModel.gender = gender;
					}
					if (nickname != null && nickname.length() > 0) {
						accountModel.nickname = nickname;
					}
					if (signature!=null && signature.length()>0) {
						accountModel.signature=signature;
					}
					if (birthday != null && birthday.length() > 0) {
                                              accountModel.birthday = birthday;
					}
					}
					});
				}
				// Sent for every outcome; MyHandler hides the waiting dialog and shows the
				// matching toast or starts the login flow.
				Message msg = mHandler.obtainMessage(MSG_UPDATE_INFO);
				msg.arg1 = state;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 退出当前帐号操作
	 */
	private void quitAccountDialog() {
		// Built once and reused on later taps.
		if (mQuitDialog != null) {
			mQuitDialog.dialogShow();
		} else {
			mQuitDialog = new LeleDialog(this);
			mQuitDialog.setDialogHeadTitle(R.string.menu_options);
			mQuitDialog.setDialogBodyMessage(R.string.quit_current_account);
			mQuitDialog.setDialogBottomTitle(R.string.dialog_yes);
	         mQuitDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
	 			
	 			@Override
	 			public void dialogBottomClickListener() {
	 				// Logs out first. If the account screen in this package cannot be started, the
	 				// exception branch opens the login selector in another package instead.
	 				mAccountCtrl.logout(MemberCenter.this);
	 				try {
	 					Intent intent=new Intent();
						intent.setClassName(MemberCenter.this, "com.eldevan.lele.account.AccountMainActivity");
						startActivity(intent);
					} catch (Exception e) {
						Intent intent = new Intent();
						intent.setClassName("com.yaoo.qlauncher", "com.eldevan.account.MainSelectLogin");
						startActivity(intent);
					}
	 				finish();
	 			}
	 		});
        	
		}
	}
	/**
	 * True registers one receiver for the bind result action, only if none is registered yet;
	 * false unregisters it and clears the field. A repeated call of either kind therefore does
	 * nothing.
	 */
	private void registerOnekeyLoginReceiver(boolean doReg)
    {
        Log.d(TAG, "reg one kye=" + doReg);
        
        if (doReg)
        {
            if (mOnekeyReceiver == null)
            {
                mOnekeyReceiver = new MyBroadcastReceiver(this);
                IntentFilter intentFilter = new IntentFilter("action.bind.phone.result");
                registerReceiver(mOnekeyReceiver, intentFilter);
            }
        }
        else
        {
            if (mOnekeyReceiver != null)
            {
                this.unregisterReceiver(mOnekeyReceiver);
                mOnekeyReceiver = null;
            }
        }
    }
	private View.OnClickListener mBindPhoneClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	 doBindOrUnBindPhone();
        }
    };
      /**
       * Wait limit for a bind result, 60 seconds, counted by CallTimeCount in one-second ticks.
       */
      private static final int CALL_TIMER_TIME = 60 * 1000;
    private void doBindOrUnBindPhone()
    {
        // Offers unbinding when a mobile is stored and one-key binding otherwise; without a
        // network connection it only shows a toast.
        if (!HttpUtilities.isNetworkConnected(getApplicationContext())) {
            RuyiToast.show(this, getString(R.string.no_network));
        } else {
            LeleDialog leleDialog = new LeleDialog(this);
            if (accountModel.mobile != null && accountModel.mobile.length() > 0) {
                leleDialog.setDialogHeadTitle(R.string.menu_options);
                leleDialog.setDialogBodyMessage(R.string.unbind_operation);
                leleDialog.setDialogBottomTitle(R.string.dialog_yes);
                leleDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener()
                {
                    @Override
                    public void dialogBottomClickListener()
                    {
                        new Thread()
                        {
                            public void run()
                            {
                                // Runs on a worker thread; only STATE_SUCCESS counts as unbound,
                                // and every other state reports failure.
                                if (mAccountCtrl.unBindPhone(MemberCenter.this, accountModel.user_jid,accountModel.mobile) == AccountController.STATE_SUCCESS)
                                    mHandler.sendEmptyMessage(UNBIND_SUCCESS);
                                else
                                {
                                    mHandler.sendEmptyMessage(UNBIND_FAIL);
                                }
                            }
                        }.start();
                    }
                });
            }
            else
            {
                leleDialog.setDialogHeadTitle(R.string.bind_phone);
                leleDialog.setDialogBodyMessage(R.string.bind_phone_msg);
                leleDialog.setDialogBottomTitle(R.string.onekeybind);
                leleDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener()
                {
                    @Override
                    public void dialogBottomClickListener()
                    {
                        sendSmsToBindPhone(accountModel.user_jid);
                    }
                });
            }
        }
    }
    private void sendSmsToBindPhone(String userjid)
    {
        Log.d(TAG, "send sms to bind/reBind");
        // A readable SIM card is required; without one only a toast is shown.
        if (MessageSender.readSIMCard(this))
        {
        	mHandler.sendEmptyMessage(MSG_BIND_START);
            // The receiver is registered before the SMS goes out so the result broadcast cannot be
            // missed.
            registerOnekeyLoginReceiver(true);
            // Stays -1 when no SIM list is returned; otherwise the first SIM's id is used.
            int simid = -1;
            List<MessageSender.SimInfo> simInfoList = MessageSender.getSimList(this);
            if (simInfoList != null && simInfoList.size() > 0) {
                MessageSender.SimInfo simInfo = simInfoList.get(0);
               simid = simInfo.simId;
            }
            
            MmsUtils.sendSms(this, 3, "clientid", simid, userjid);
            // If no broadcast arrives within 60 seconds, onFinish reports a network error.
            mCallTimer = new CallTimeCount(CALL_TIMER_TIME, 1000);
            mCallTimer.start();
        } else {
            RuyiToast.show(this, R.string.sms_fail_with_no_sim2);
        }
    }
     
      
    private void warningDialog()
    {
        // Called from onCreate when the reminder is due; its button hides the dialog and starts
        // the bind or unbind flow.
        if (mWarningDialog != null)
        {
            mWarningDialog.dialogShow();
        }
        else
        {
            mWarningDialog = new LeleDialog(this);
            mWarningDialog.setDialogHeadTitle(R.string.remind);
            mWarningDialog.setDialogBodyMessage(R.string.please_set_pwd_and_mobile);
            mWarningDialog.setDialogBottomTitle(R.string.already_know);
            mWarningDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener()
            {
                @Override
                public void dialogBottomClickListener()
                {
                	mWarningDialog.dialogHide();
                    doBindOrUnBindPhone();
                }
            });
        }
    }

         //显示对话框
    private void showWaitingDialog(String text)
    {
        // The text is used only when the dialog is first built; later calls reuse the dialog with
        // its first text.
        if (mWaitingDialog != null)
        {
            mWaitingDialog.showDialog();
        }
        else
        {
            mWaitingDialog = new LoginDialog(this, mFontSize,text);
            mWaitingDialog.showDialog();
        }
    }

     //隐藏对话框
    private void hideWaitingDialog()
    {
        if (mWaitingDialog != null)
        {
            mWaitingDialog.hiddenDialog();
        }
    }
    
    /**
     * 返回时若从模式选择进入，则打开 YoungMainActivity
     */
    @Override
    public void onBackPressed() {
    	// After the normal back handling, returns to YoungMainActivity when the screen was opened
    	// from mode selection.
    	super.onBackPressed();
    	if (isEnterFromModelSelect) {
    		Intent intent = new Intent();
	    	intent.setClassName("com.eldevan.lele", "com.eldevan.lele.YoungMainActivity");
	    	startActivity(intent);
		}
    	finish();
    }

	@Override
	public void onGagged(String appKey, String username, GotyeUser user,
			boolean gagged, GotyeRoom room, long time) {
		
	}

	@Override
	public void onGetUser(String appKey, String username, GotyeUser user, int errorCode) {
		
	}

	@Override
	public void onModifyUser(String appKey, String username, GotyeUser user, int errorCode) {
		// Receives the result of the upload started from CROP_PICTURE or onLogin; errorCode 0
		// means success.
		if (mLoadingDialog!=null) {
			mLoadingDialog.hiddenDialog();
		}
		LocalSharedPreference lsp = new LocalSharedPreference(MemberCenter.this);

		// An upload of the registration icon clears the flag; on success it saves and shows the
		// bitmap and returns without the 'changed' toast.
		if(lsp.getRegisterIconState()){
			lsp.saveRegisterIconState(false);
			if (errorCode == 0) {
				BitmapUtil.saveFile(mUserIconBitmap, accountModel.user_jid);
				mAvatar.setImageBitmap(mUserIconBitmap);
			 	return;
		     }
		}
        // 更改头像
        if (errorCode == 0) {
			// The bitmap is saved under the user's jid, the same file updateAvatar reads when the
			// register-icon flag is clear.
			RuyiToast.show(this, getString(R.string.head_changed_succeed));
			isModify = true;
			mAvatar.setImageBitmap(mUserIconBitmap);
		       BitmapUtil.saveFile(mUserIconBitmap, accountModel.user_jid);
		} else {
			// On failure the bitmap is freed. When Gotye is offline the user is asked to retry and
			// a new login starts; otherwise the error code is appended to the failure toast.
			recycled();
			if (!mGotyeAPI.isOnline()) {
				RuyiToast.show(this, getString(R.string.try_again_later));
				mGotyeAPI.login(null);
				return;
			} else {
				RuyiToast.show(this, getString(R.string.head_Modify_failure) + errorCode);
				return;
			}
		}
	}
	/**
	 * Recycles the avatar bitmap and clears the field; a bitmap that is already recycled is left
	 * alone, field included.
	 */
	private void recycled() {
		if (mUserIconBitmap != null && !mUserIconBitmap.isRecycled()) {
			mUserIconBitmap.recycle();
			mUserIconBitmap = null;
		}
	}
	@Override
	public void onReport(String appKey, String username, GotyeUser user, int errorCode) {
		
	}
                /**
                 * 更改头像
                 */
	private void showChooseIconDialog() {
		// Item 0 opens the camera, writing to usericon.jpg on external storage; any other item
		// opens the gallery. Both return under CHOOSE_CROP.
		if (mChooseIconDialog!=null) {
			mChooseIconDialog.dialogShow();
		}else{
			mChooseIconDialog = new LeleDialog(this);
			mChooseIconDialog.setDialogHeadTitle(R.string.choose_icon_title);
			mChooseIconDialog.setDialogBodyList(R.array.changiconway);
			mChooseIconDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {
				
				@Override
				public void dialogBodyListItemClickListener(int position) {
					if (position == 0) {
						Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "usericon.jpg"));
						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(openCameraIntent, CHOOSE_CROP);
					} else {
						Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
						openAlbumIntent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(openAlbumIntent, CHOOSE_CROP);
					}
					mChooseIconDialog.dialogHide();
                                    }
			});
		}
	}
	/**
	 * Asks the crop activity for a 1:1 crop scaled to outputX by outputY as JPEG, with face
	 * detection off and the bitmap returned in the result's data extra, under requestCode.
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
	
	/**
	 * Inner, non-static timer so it can reach mHandler; only its finish has an effect, and ticks
	 * do nothing.
	 */
	class CallTimeCount extends CountDownTimer
    {

        public CallTimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 计时器正常结束时触发
         */
        @Override
        public void onFinish() {
			// Timeout: sends NET_EXCEPETION, which hides the waiting dialog and shows a network
			// error.
			if (mHandler != null) {
				mHandler.sendEmptyMessage(NET_EXCEPETION);
			}
		}

        /**
         * 计时过程触发
         * @param millisUntilFinished毫秒
         */
        @Override
        public void onTick(long millisUntilFinished)
        {
        }
    }
	@Override
	public void onLogin(String appKey, String username, int code) {
		LocalSharedPreference lsp = new LocalSharedPreference(this);
		// With the register-icon flag set, it reloads the stored avatar into mAvatar, then reads
		// that view's background and uploads it to Gotye, so onModifyUser can save and show the
		// result.
		if(lsp.getRegisterIconState()){
			BitmapUtil.getBitMapFromSdCard(this, mAvatar,
					mAccountModel.user_jid, 2);
			Drawable drawable = mAvatar.getBackground();
			BitmapDrawable bd = (BitmapDrawable) drawable;//转换成BitmapDrawable
			if (bd != null) {
				// The copy kept here is separate from the bitmap the view's background holds.
				mUserIconBitmap = bd.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
				mGotyeAPI.modifyUserInfo(mLoginUser,	bd.getBitmap());//上传gotye头像
			}
		}
	}
	@Override
	public void onLogout(String appKey, String username, int code) {
		
	}

	@Override
	public void onDialogItemClick() {
		// Refreshes the state text after a choice in SetModeSelectDialog.
		updatePersonInfo();
	}

	@Override
	public void onSexSatateReset(int sexState) {
		// Saves only the gender; the empty nickname is not copied into the model.
		saveAccountInfo(-1, sexState, "", null,null);
	}

}
