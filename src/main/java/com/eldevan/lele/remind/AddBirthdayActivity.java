/*
 * Lets a logged-in user create or edit a birthday reminder and store it as an Alarm. onCreate
 * reads the launch extras and builds the form. refresh() then fills the name, relation, date and
 * avatar from a stored alarm or a picked contact. Clicks on the form rows open contact, relation,
 * date and reminder-lead pickers, and their answers come back through onActivityResult or dialog
 * listeners into shared fields. The done button's listener checks those fields, writes the alarm,
 * deletes the old one when editing, and may sync the contact's relation on a worker thread that
 * reports back through EventHandler.
 */
package com.eldevan.lele.remind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.account.LoginDialog;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.datetimepicker.DateCommonDialog;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.relationship.RelationshipModel;
import com.eldevan.lele.relationship.SetRelationActivity;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.remind.util.Util;
import com.eldevan.lele.widget.SettingItemView;

/**
 * 添加生日界面
 */

public class AddBirthdayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 获取通讯录来源于好友
     */
    public static final int RESULT_TYPE_FRIEND_CONTANT = 1;

    /**
     * 获取通讯录来源于手动添加
     */
    public static final int RESULT_TYPE_HAND_CONTANT = 2;

    /**
     * 获取通讯录来源于手机联系人
     */
    public static final int RESULT_TYPE_PHONE_CONTANT = 3;

    /**
     * Request code for a contact pick whose RESULT_OK answer carries a BindshipModel under
     * "choice_one_contacts".
     */
    public static final int REQUEST_CODE_CONTACT = 32;

    public static final int RESULT_CODE_RELATION = 31;

    /**
     * ChooseContactActivity的REQUEST_CODE
     */
    public static final int REQUEST_CODE_FRIEND_CONTACT = 102;

    /**
     * ChooseContactActivity的RESULT_CODE_FRIEND_CONTACT
     */
    public static final int RESULT_CODE_FRIEND_CONTACT = 103;

    /**
     * ChooseContactActivity的RESULT_CODE_HAND_CONTACT
     */
    public static final int RESULT_CODE_HAND_CONTACT = 104;

    /**
     * ChooseContactActivity的RESULT_CODE_PHONE_CONTANT
     */
    public static final int RESULT_CODE_PHONE_CONTANT = 105;

    /**
     * Declared for the relation picker, but onClick launches SetRelationActivity with
     * RESULT_CODE_SET_RELATION instead, and onActivityResult matches on that value.
     */
    public static final int REQUEST_CODE_SET_RELATION = 106;

    /**
     * 启动SetRelationActivity所用的CODE
     */
    public static final int RESULT_CODE_SET_RELATION = 107;

    public static final int RESULT_CODE_BIRTHDAY = 33;

    /**
     * 对应显示表格中的title,phoneNumber
     */
    private int mResultType = RESULT_TYPE_FRIEND_CONTANT;

    /**
     * Relation id chosen for the birthday person; -1 means none yet, and saving is refused while
     * it stays -1.
     */
    private int mRelation = -1;

    /**
     * 添加生日界面顶部
     */
    private HappyTopBarView mTitleBar;

    /**
     * 加载selfindicator图片
     */
    private ImageView mImageViewContactIcon;

    /**
     * Contact picked as the birthday person. When it is null, the saved alarm names the current
     * user as the response.
     */
    private BindshipModel mBindshipmodel;

    private String mContactName;

    private String mContactNumber;

    /**
     * Birthday as epoch milliseconds. -1 means unset, but initView replaces it with the current
     * time before the first refresh.
     */
    private long mBirthdayMillis = -1;

    /**
     * Set from the date dialog on confirm; it picks the lunar or solar label and is stored in the
     * alarm.
     */
    private boolean mIsLunar = false;

    private SettingItemView mBirthdayTitle;

    private SettingItemView mBirthdayRelation;

    private SettingItemView mBirthdayDate;

    private SettingItemView mBirthdayRemind;

    private EditText mEdittextTitle;

    private Context mContext;

    private AccountController mAccountCtrl;

    private AccountModel mAccountModel;

    /**
     * Pixel text size taken from the date row's title, reused for the name EditText and the login
     * dialog.
     */
    private int mFontSize;

    // 提醒的时间
    private int mAdvanceTime = 6;

    /**
     * Launch type from the "choose_contact_type" extra, -1 when absent. Only 0 and 101 get a save
     * handler in initTitle.
     */
    private int mType;

    /**
     * Id of an alarm being edited, from the "alarm_id" extra. Any value above 0 switches refresh
     * and save into edit behaviour.
     */
    private int mAlarmID;

    private Alarm mAlarmModel;

    private LoginDialog mLoginDialog;

    public static final int MSG_ADDBIRTHDAY_START = 0;

    public static final int MSG_ADDBIRTHDAY_END = 1;

    /**
     * Bound to the main looper so the worker thread in onChangeRelationshipIndicator can hide the
     * login dialog on the UI thread.
     */
    private EventHandler mEventHandler = new EventHandler(Looper.getMainLooper());

    private HeightManager.LELE_MODE mLeleMode;

    /**
     * Date and reminder dialogs are created on the first click and reused afterwards, so they keep
     * their last selection.
     */
    private DateCommonDialog mDateCommonDialog = null;

    private LeleDialog mRemindSetDialog = null;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_birthday);
        mContext = this;

        // Young mode maps to the Children layout size and every other mode to Parent. The mode
        // feeds the icon height in initView.
        if (StorageUtils.MODE_YOUNG == StorageUtils.getDefaultMode(mContext)) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        mAccountCtrl = TheApplication.mAccountController;
        mAccountModel = mAccountCtrl.getAccountInfo(mContext, false);
		// Without an account the activity finishes before initView, so no view fields or listeners
		// are set up.
		if (null == mAccountModel) {
            RuyiToast.show(this, R.string.please_login);
			finish();
		}
        else {
            Intent intent = getIntent();
            mType = intent.getIntExtra("choose_contact_type", -1);
            mAlarmID = intent.getIntExtra("alarm_id", -1);
            initView();
		}
	}

    /**
     * 初始化控件
     */
    private void initView() {
        initTitle();
        mImageViewContactIcon = (ImageView) findViewById(R.id.imageview_person_icon);
        mEdittextTitle = (EditText) findViewById(R.id.edittext_title);
        mBirthdayTitle = (SettingItemView) findViewById(R.id.setting_title);
        mBirthdayRelation = (SettingItemView) findViewById(R.id.setting_relation);
        mBirthdayDate = (SettingItemView) findViewById(R.id.setting_birthday_date);
        mBirthdayRemind = (SettingItemView) findViewById(R.id.setting_birthday_remind);
        // The font size is read from a rendered child view, so this must run after setContentView
        // and the findViewById calls above.
        mFontSize = (int) ((TextView) mBirthdayDate
                .getItemViewChildView(SettingItemView.ChildIndex.CHILD_TITLE)).getTextSize();

        int height = (int) (TheApplication.mHeightManager.getLeleMsgListHeight(mLeleMode));
        LinearLayout.LayoutParams personIcon = (LinearLayout.LayoutParams) mImageViewContactIcon
                .getLayoutParams();
        // The avatar is made square at 1.5 times the message-list row height; a 100 px row gives a
        // 150 x 150 px icon.
        personIcon.width = (int) (height * 1.5);
        personIcon.height = (int) (height * 1.5);

        mEdittextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        mBirthdayTitle.setItemViewTitle(R.string.name);
        mBirthdayRelation.setItemViewTitle(R.string.remark_ship);
        mBirthdayDate.setItemViewTitle(R.string.time);
        mBirthdayRemind.setItemViewTitle(R.string.remind);

        mBirthdayTitle.setItemViewHint(R.string.add_shouxing);
        mBirthdayDate.setItemViewHint(R.string.option_date);
        // mAdvanceTime is an index into the reminder labels, and the save path uses the same index
        // into getFestivalRemindValues, so both arrays must stay aligned.
        mBirthdayRemind
                .setItemViewHint(AlarmUtil.getFestivalReminds(getResources())[mAdvanceTime]);

        mBirthdayRemind.setOnClickListener(this);
        mBirthdayDate.setOnClickListener(this);
        mBirthdayTitle.setOnClickListener(this);
        mBirthdayMillis = System.currentTimeMillis();
        refresh();
    }

    /**
     * 刷新页面数据
     */
    private void refresh() {
        // When editing, the relation comes from the stored alarm and the relation row gets no
        // click listener, so it cannot be changed; a new birthday gets the listener and a prompt
        // hint.
        if (mAlarmID > 0) {
            mAlarmModel = AlarmDBHelper.getAlarm(this, mAlarmID);
            mRelation = mAlarmModel.responseRelative;
            mBirthdayRelation.setItemViewHint(Util.getRelation(mContext, mRelation));
        } else {
            mBirthdayRelation.setOnClickListener(this);
            mBirthdayRelation.setItemViewHint(R.string.label_relation);
        }

        if (null != mBindshipmodel) {
            // A picked contact's relation only overrides mRelation for a new birthday; when
            // editing, the stored alarm's relation wins.
            if (mAlarmID <= 0) {
                mRelation = mBindshipmodel.getRelationShip();
                mBirthdayRelation.setItemViewHint(Util.getRelation(mContext, mRelation));
            }
            BitmapUtil.getBitMapFromSdCard(mContext,
                    mImageViewContactIcon,
                    mBindshipmodel.userJid,
                    2);
            mBirthdayTitle.setItemViewHint(mBindshipmodel.getDisplayName());
            mBirthdayMillis = mBindshipmodel.getBirthdayMillis();
            // A contact with no known birthday (-1) falls back to today's date.
            if (mBirthdayMillis == -1) {
                mBirthdayMillis = System.currentTimeMillis();
            }
        }
        // 仅对毫秒时间戳长度的值显示日期
        if (mBirthdayMillis != 0
                && String.valueOf(mBirthdayMillis).length() <= 13) {
            // Index 0 of the returned pair is the solar label; the date dialog uses index 1 for
            // lunar.
            mBirthdayDate.setItemViewHint(BindshipModel.getSolarAndLunarBirthday(mContext,
                    mBirthdayMillis)[0]);
        }
    }

    /**
     * 初始化顶部
     */
    private void initTitle() {
        mTitleBar = (HappyTopBarView) findViewById(R.id.happytitle);
        mTitleBar.setRightAddRelaVisible(true);
        mTitleBar.setRightSearchRelaVisible(false);
        mTitleBar.setRightAddBackground(R.drawable.icon_done);
        mTitleBar.setLeftText(getString(R.string.add_birthday_title));
        // Case 0 has no break and falls into case 101, so both types install the same save
        // listener. Any other mType leaves the done button without a handler.
        switch (mType) {
        case 0:// 添加生日

        case 101:
            mTitleBar.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {

                @Override
                public void onRightAddClickListener() {
                    // Checked first, before any contact data, so a missing relation is reported
                    // even when the name is also missing.
                    if (mBirthdayMillis == -1 || mRelation == -1) {
                        RuyiToast.show(mContext, R.string.please_option_realtion);
                        return;
                    }
                    switch (mResultType) {
                    // Friend source: name and number come only from the picked contact, and the
                    // number becomes "" when mobile is null.
                    case RESULT_TYPE_FRIEND_CONTANT:
                        mContactNumber = "";
                        mContactName = "";
                        if (mBindshipmodel == null) {
                            RuyiToast.show(mContext, R.string.please_write_name);
                            return;
                        }
                        mContactName = mBindshipmodel.getDisplayName();
                        mContactNumber = mBindshipmodel.mobile == null ? "" : mBindshipmodel.mobile;
                        break;
                    // Manual source: the typed name is used with no number, and an empty field
                    // stops the save.
                    case RESULT_TYPE_HAND_CONTANT:
                        mContactName = mEdittextTitle.getText().toString();
                        mContactNumber = "";
                        if (mContactName == null || mContactName.length() <= 0) {
                            RuyiToast.show(mContext, R.string.please_write_name);
                            return;
                        }
                        break;
                    // Phone source: name and number were set in onActivityResult, and both must be
                    // non-empty.
                    case RESULT_TYPE_PHONE_CONTANT:
                        if (mContactName == null || mContactNumber == null
                                || mContactName.length() <= 0 || mContactNumber.length() <= 0) {
                            RuyiToast.show(mContext, R.string.please_write_name);
                            return;
                        }
                        break;
                    }
                    if (mAlarmModel == null) {
                        mAlarmModel = new Alarm();
                    }
                    // The alarm is always inserted as a new row. When editing, the old row is
                    // deleted after the insert rather than updated in place.
                    mAlarmModel.id = -1;
                    // For type 101 the title is not overwritten, so a loaded alarm keeps its
                    // stored title.
                    if (mType != 101) {
                        mAlarmModel.title = mContactName;
                    }
                    mAlarmModel.advance = AlarmUtil
                            .getFestivalRemindValues(getResources())[mAdvanceTime];
                    mAlarmModel.createTime = System.currentTimeMillis();
                    mAlarmModel.creator = mAccountModel.user_jid;
                    mAlarmModel.setAlertTime(mBirthdayMillis);
                    mAlarmModel.responseRelative = mRelation;
                    if (mBindshipmodel != null) {
                        mAlarmModel.response = mBindshipmodel.getUserJid();
                        mAlarmModel.iconPath = AccountController
                                .getAccountAvatar(mBindshipmodel.iconResLocal)
                                + "";
                        // Gender 0 maps to responseSex 0 and any other gender to 1. With no
                        // contact, the user's own jid and sex 1 are stored.
                        if (mBindshipmodel.gender == 0) {
                            mAlarmModel.responseSex = 0;
                        }
                        else {
                            mAlarmModel.responseSex = 1;
                        }
                        // The relation is pushed to the contact's account on a background thread,
                        // while the activity finishes right away.
                        onChangeRelationshipIndicator(mBindshipmodel, mRelation);
                    }
                    else {
                        mAlarmModel.response = mAccountModel.user_jid;
                        mAlarmModel.responseSex = 1;
                    }
                    mAlarmModel.type = mType;
                    mAlarmModel.responsePhone = mContactNumber;
                    mAlarmModel.isLunarCalendar = mIsLunar;
                    // Birthdays are saved as repeating (cycle 1) with reminding switched on.
                    mAlarmModel.cycle = 1;
                    mAlarmModel.isRemind = true;
                    AlarmDBHelper.addAlarm(mContext, mAlarmModel, true);
                    if (mAlarmID > 0) {
                        AlarmDBHelper.deleteAlarm(mContext, mAlarmID, 0, mEventHandler);
                    }
                    // The result code tells the caller which flow finished: 101 for type-101
                    // launches, 111 for all others.
                    if (mType == 101) {
                        AddBirthdayActivity.this.setResult(101);
                        finish();
                    } else {
                        AddBirthdayActivity.this.setResult(111);
                        finish();
                    }

                }
            });
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 更改生日indicator和relationship
     * 
     * @param bindmodelship
     * @param targetRelationship
     */
    private void onChangeRelationshipIndicator(final BindshipModel bindmodelship,
            final int targetRelationship) {
        // The account call runs off the UI thread. MSG_ADDBIRTHDAY_END is sent whatever the
        // returned state, so the login dialog is hidden on failure too.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                /**
                 * 修改relationship
                 */
                int state = mAccountCtrl.setStarTagOrRelationship(mContext,
                        mAccountModel.sessionId, mAccountModel.user_jid, bindmodelship.userJid,
                        bindmodelship.positive, -1,
                        targetRelationship);
                // Only state 1 counts as success. Then the in-memory model and the local AccountDB
                // row get the new relation; otherwise neither is changed.
                if (state == 1) {
                    bindmodelship.setRelationShip(targetRelationship);
                    AccountDB.updateBindshipOfStar(mContext, bindmodelship.userJid, -1,
                            bindmodelship.getRelationShip());
                }
                mEventHandler.sendEmptyMessage(MSG_ADDBIRTHDAY_END);

            }
        });
        t.start();

    }

    /**
     * 返回内容
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_CODE_CONTACT:
            switch (resultCode) {
            case RESULT_OK:
                // This branch handles only RESULT_OK; other result codes for this request are
                // ignored.
                mBindshipmodel = (BindshipModel) data
                        .getSerializableExtra("choice_one_contacts");
                refresh();
                break;
            }
            break;
        case REQUEST_CODE_FRIEND_CONTACT:
            switch (resultCode) {
            case RESULT_CODE_FRIEND_CONTACT:
                mBindshipmodel = (BindshipModel) data
                        .getSerializableExtra("extra_bindshipmodel_target");
                // The result type is set before refresh, so the name row is made visible again
                // before refresh fills its hint.
                setResultType(RESULT_TYPE_FRIEND_CONTANT);
                refresh();
                break;
            case RESULT_CODE_HAND_CONTACT:
                // Manual entry drops any earlier contact, so setResultType shows the default
                // avatar and the save path uses the user's own jid.
                setResultType(RESULT_TYPE_HAND_CONTANT);
                mBindshipmodel = null;
                break;
            case RESULT_CODE_PHONE_CONTANT:
                mBindshipmodel = (BindshipModel) data
                        .getSerializableExtra("extra_bindshipmodel_target");
                setResultType(RESULT_TYPE_PHONE_CONTANT);
                // A phone contact may come back as a BindshipModel or only as raw name and number
                // extras. In the second case only the name hint changes and refresh is not called.
                if (mBindshipmodel != null) {
                    mContactName = mBindshipmodel.getDisplayName();
                    mContactNumber = mBindshipmodel.mobile == null ? "" : mBindshipmodel.mobile;
                    refresh();
                } else {
                    mContactName = data.getStringExtra("extra_contact_name");
                    mContactNumber = data.getStringExtra("extra_contact_number");
                    mBirthdayTitle.setItemViewHint(mContactName);
                }
                break;
            }
            break;
        // Matches the code onClick passes when it starts SetRelationActivity. The picked
        // relation's id and name replace the current ones.
        case RESULT_CODE_SET_RELATION:
            if (data != null) {
                RelationshipModel one = (RelationshipModel) data
                        .getParcelableExtra("relationship");
                if (one != null) {
                    Log.e("yy11gg", "--addbirthday-one.mName===" + one.mName);
                    mRelation = one.mId;
                    mBirthdayRelation.setItemViewHint(one.mName);
                }
            }
            break;
        }
    }

    /**
     * Swaps between the tappable name row and the free-text EditText, showing the EditText only
     * for manual entry. When no contact is held, the avatar goes back to the default picture.
     */
    public void setResultType(int resultTye) {
        this.mResultType = resultTye;
        if (mResultType == RESULT_TYPE_HAND_CONTANT) {
            mBirthdayTitle.setVisibility(View.GONE);
            mEdittextTitle.setVisibility(View.VISIBLE);
        } else {
            mBirthdayTitle.setVisibility(View.VISIBLE);
            mEdittextTitle.setVisibility(View.GONE);
        }
        if (mBindshipmodel == null) {
            mImageViewContactIcon.setImageResource(R.drawable.avatar_pic_default);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setting_title:
            // The current launch type is passed on, and the answer returns under
            // REQUEST_CODE_FRIEND_CONTACT with one of three result codes.
            Intent i1 = new Intent(mContext, ChooseContactActivity.class);
            i1.putExtra("choose_contact_type", mType);
            startActivityForResult(i1, REQUEST_CODE_FRIEND_CONTACT);
            break;
        case R.id.setting_relation:
            Intent intent = new Intent(mContext, SetRelationActivity.class);
            startActivityForResult(intent, RESULT_CODE_SET_RELATION);
            break;
        case R.id.setting_birthday_date: {
            if (null != mDateCommonDialog) {
                mDateCommonDialog.showDialog();
            } else {
                // The first dialog opens on mBirthdayMillis unless it is -1, in which case the
                // one-argument constructor is used.
                if (mBirthdayMillis == -1) {
                    mDateCommonDialog = new DateCommonDialog(mContext, false);
                } else {
                    mDateCommonDialog = new DateCommonDialog(mContext, mBirthdayMillis, false);
                }
                mDateCommonDialog.setOnConfirmListener(new DateCommonDialog.OnConfirmListener() {

                    @Override
                    public void confirmListener(long value) {
                        // The confirmed value replaces the birthday, and the lunar flag is read
                        // from the dialog at the same moment so both stay in step.
                        mBirthdayMillis = value;
                        mIsLunar = mDateCommonDialog.getIsLunar();
                        if (mIsLunar) {
                            mBirthdayDate.setItemViewHint(BindshipModel.getSolarAndLunarBirthday(
                                    mContext, mBirthdayMillis)[1]);
                        } else {
                            mBirthdayDate.setItemViewHint(BindshipModel.getSolarAndLunarBirthday(
                                    mContext, mBirthdayMillis)[0]);
                        }
                    }
                });
            }

            break;
        }
        case R.id.setting_birthday_remind: {
            if (null != mRemindSetDialog) {
                mRemindSetDialog.dialogShow();
            } else {
                mRemindSetDialog = new LeleDialog(mContext);
                mRemindSetDialog.setDialogHeadTitle(R.string.remind_set);
                // The list opens with the current lead index selected. A click stores the
                // position, updates the row hint and hides the dialog.
                mRemindSetDialog.setDialogBodyList(
                        AlarmUtil.getFestivalReminds(getResources()), mAdvanceTime, true);
                mRemindSetDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {

                    @Override
                    public void dialogBodyListItemClickListener(int postion) {
                        mAdvanceTime = postion;
                        mBirthdayRemind.setItemViewHint(AlarmUtil
                                .getFestivalReminds(getResources())[mAdvanceTime]);
                        mRemindSetDialog.dialogHide();
                    }
                });

            }
        }
            break;
        default:
            break;
        }
    }

    /**
     * Runs on the main looper. START shows the login dialog, or creates it on first use; END hides
     * it if it exists.
     */
    private class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_ADDBIRTHDAY_START:
                if (mLoginDialog != null) {
                    mLoginDialog.showDialog();
                } else {
                    mLoginDialog = new LoginDialog(mContext, mFontSize,
                            getString(R.string.add_birthday));
                }
                break;
            case MSG_ADDBIRTHDAY_END:
                if (mLoginDialog != null) {
                    mLoginDialog.hiddenDialog();
                }
                break;
            }
        }
    }
}
