/*
 * Shows one reminder alarm, passed in as the "extra_alarm_model" Intent extra, and lets the user
 * edit, accept or ignore, re-mode or delete it. onCreate reads the young or parent display mode,
 * the sizes for it and the alarm, and picks which calendar panel to hide; initView binds and sizes
 * the views, then refreshMainUI fills the solar and lunar "next occurrence" panels from
 * alarm.alertTime. Date edits, accept/ignore toggles and mode changes write the same in-memory
 * Alarm back through AlarmDBHelper. After a date edit, mIsRefreshBack makes leaving return the
 * modified alarm through setResult with ALARM_OPERATE, while deletion returns ALARM_DELETE and
 * finishes at once.
 */
package com.eldevan.lele.remind;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.utils.CalendarLunar;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.HappyTopBarView.OnLeftImageClickListener;
import com.eldevan.common.widget.HappyTopBarView.OnRightAddClickListener;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.LeleDialog.OnDialogBottomClickListener;
import com.eldevan.common.widget.datetimepicker.DateCommonDialog;
import com.eldevan.common.widget.datetimepicker.LunarSolar;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.contacts.ContactInfoActivity.BirthdayView;
import com.eldevan.lele.contacts.ContactInfoActivity;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.remind.util.Util;
import com.eldevan.lele.widget.RemindModeItem;

import java.util.Calendar;

public class AlarmDetailActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Result extra key telling the calling screen what happened here; its value is ALARM_DELETE or
     * ALARM_MODIFY, and it is sent with ContactInfoActivity.RESULT_CODE_ALARM_DETAIL.
     */
    public static final String ALARM_OPERATE = "alarm_operate";
    public static final int ALARM_DELETE = 0x00;
    public static final int ALARM_MODIFY = 0x01;

    /**
     * Values of mHiddenNextFestivalView: HIDDEN_NOTE keeps both panels visible (birthday alarms),
     * HIDDEN_SOLAR_CALENDAR shows only the lunar panel, HIDDEN_LUNAR_CALENDAR shows only the solar
     * panel.
     */
    public static final int HIDDEN_NOTE = 0x00;
    public static final int HIDDEN_SOLAR_CALENDAR = 0x01;
    public static final int HIDDEN_LUNAR_CALENDAR = 0x02;
    private Context mContext;
    // 星期名称
    private String[] mWeek;
    // 大字体字号大小，小字体字号大小
    private int mFontSize, mFontHintSize;
    // 按钮高度，列表的每项高度
    private int mButtonHeight, mHeight;
    // 选择日期
    private DateCommonDialog mDateCommonDialog;
    // 隐藏什么日历,是否刷新UI界面
    private int mHiddenNextFestivalView = HIDDEN_NOTE;
    /**
     * Becomes true only after a date is confirmed and saved in the date dialog; while true, the
     * title bar's left icon and the back key both return the modified alarm to the caller.
     */
    private boolean mIsRefreshBack = false;
    // 礼品区域
    private RelativeLayout mGiftRelative;
    // 礼物背景
    private ImageView mGiftImageView;
    // 接受/忽略提醒
    private TextView mRemindDetailsAccept;
    // 公历
    private View mSolarView;
    // 阴历
    private View mLunarView;
    // 公历
    private BirthdayView mSolarBirthday;
    // 阴历
    private BirthdayView mLunarBirthday;
    // 提醒模式
    private LinearLayout mRemindType;
    /**
     * Views of the remind mode row; their icons are sized to the large font in initView.
     */
    private TextView mMsgRemindName;
    private ImageView mMsgRemindIcon;
    private TextView mAdvanceRemindName;
    private ImageView mAdvanceRemindIcon;
    /**
     * Remind mode dialog, built on the first call to setRemindModeDialog and reused afterwards, so
     * its checkmarks and listeners persist between openings.
     */
    private Dialog mRemindMode;
    // 字体管理类
    private FontManagerImpl mFontManagerImpl;
    // 高度管理类
    private HeightManager mHeightManager;

    /**
     * The alarm on screen; every handler edits this one object in place before saving it, and it
     * is set to null after a delete.
     */
    private Alarm mAlarmModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail);
        // Young mode maps to the Children sizes and any other mode to Parent; every height and
        // font size read below depends on this choice.
        LELE_MODE mLeleMode;
        if (StorageUtils.getDefaultMode(AlarmDetailActivity.this) == StorageUtils.MODE_YOUNG)
            mLeleMode = LELE_MODE.Children;
        else
            mLeleMode = LELE_MODE.Parent;
        mFontManagerImpl = TheApplication.mFontManager;
        mHeightManager = TheApplication.mHeightManager;
        // The extra is dereferenced without a check a few lines below, so the caller must always
        // supply it.
        mAlarmModel = getIntent().getParcelableExtra("extra_alarm_model");
        mContext = this;
        mHeight = (int) mHeightManager.getLeleMsgListHeight(mLeleMode);
        mFontSize = mFontManagerImpl.getLeleTitleSize(mLeleMode);
        mFontHintSize = mFontManagerImpl.getLeleListHintSize(mLeleMode);
        mButtonHeight = (int) mHeightManager.getLeleBottomHeight(mLeleMode);
        mWeek = getResources().getStringArray(R.array.Week);
        // Birthday alarms show both panels; any other alarm shows only the panel of its own
        // calendar. onClick repeats this exact choice after a date edit, so the two must be
        // changed together.
        if (mAlarmModel.type == AlarmUtil.ALARM_TYPE_BIRTHDAY || mAlarmModel.type == AlarmUtil.ALARM_TYPE_RELATIVE_BIRTHDAY) {
            mHiddenNextFestivalView = HIDDEN_NOTE;
        } else if (mAlarmModel.isLunarCalendar)
            mHiddenNextFestivalView = HIDDEN_SOLAR_CALENDAR;
        else
            mHiddenNextFestivalView = HIDDEN_LUNAR_CALENDAR;
        // 初始化控件
        initView();
    }

    /**
     * Binds every view, applies the mode-dependent sizes, wires the click listeners, then draws
     * the panels once with the stored alert time.
     */
    private void initView() {
        // 初始化标题栏
        initTitle();
        mGiftRelative = (RelativeLayout) findViewById(R.id.relative_gift);
        mGiftImageView = (ImageView) findViewById(R.id.imageview_gift_picture);
        mGiftImageView.setBackgroundDrawable(BitmapUtil.createRsToDrawable(
                mContext, R.drawable.pic_notice_bg));
        // 公历阴历界面
        mSolarView = findViewById(R.id.solar_view);
        mLunarView = findViewById(R.id.lunar_view);
        mRemindType = (LinearLayout) findViewById(R.id.linear_option_remind_mode);
        mMsgRemindIcon = (ImageView) findViewById(R.id.imageview_msg_remind_icon);
        mMsgRemindName = (TextView) findViewById(R.id.textview_msg_remind_name);
        View linear1 = findViewById(R.id.linear_1);
        mAdvanceRemindIcon = (ImageView) findViewById(R.id.imageview__advance_icon);
        mAdvanceRemindName = (TextView) findViewById(R.id.textview__advance_name);
        // Gift area takes 103/429 of the screen height; for a 1716 px screen that is 1716 * 103 /
        // 429 = 412 px.
        mGiftRelative.getLayoutParams().height = (int) (1.0 * TheApplication.mHeightManager
                .getScreenHeight() * 103 / 429);
        // Each calendar panel is two list rows tall.
        mSolarView.getLayoutParams().height = mHeight * 2;
        mLunarView.getLayoutParams().height = mHeight * 2;
        // 公历
        mSolarBirthday = new BirthdayView();
        // 阴历
        mLunarBirthday = new BirthdayView();
        // 阳历
        mSolarBirthday.intervalLabel = (TextView) mSolarView
                .findViewById(R.id.textview_intveral_nextbirthday_label);
        mSolarBirthday.editBirthday = (LinearLayout) mSolarView
                .findViewById(R.id.linear_next_birthday);
        mSolarBirthday.nextBirthdayDate = (TextView) mSolarView
                .findViewById(R.id.textview_next_birthday_date);
        mSolarBirthday.nextBirthdayWeek = (TextView) mSolarView
                .findViewById(R.id.textview_next_birthday_week);
        mSolarBirthday.diffBirthday = (ImageView) mSolarView
                .findViewById(R.id.imageview_next_birthday_edit);
        mSolarBirthday.nextBirthdayNumber = (TextView) mSolarView
                .findViewById(R.id.textview__next_birthdayday);
        // 阴历
        mLunarBirthday.intervalLabel = (TextView) mLunarView
                .findViewById(R.id.textview_intveral_nextbirthday_label);
        mLunarBirthday.editBirthday = (LinearLayout) mLunarView
                .findViewById(R.id.linear_next_birthday);
        mLunarBirthday.nextBirthdayDate = (TextView) mLunarView
                .findViewById(R.id.textview_next_birthday_date);
        mLunarBirthday.nextBirthdayWeek = (TextView) mLunarView
                .findViewById(R.id.textview_next_birthday_week);
        mLunarBirthday.diffBirthday = (ImageView) mLunarView
                .findViewById(R.id.imageview_next_birthday_edit);
        mLunarBirthday.nextBirthdayNumber = (TextView) mLunarView
                .findViewById(R.id.textview__next_birthdayday);
        mSolarBirthday.intervalLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mFontSize);
        mSolarBirthday.nextBirthdayDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mFontSize);
        mSolarBirthday.nextBirthdayWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mFontSize);
        mSolarBirthday.nextBirthdayNumber.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, mFontHintSize);
        // The solar edit icon's LayoutParams object is resized to a square of the large font and
        // then handed to the lunar icon, so both icons share one params object.
        LinearLayout.LayoutParams deitBirthdayParam = (LinearLayout.LayoutParams) mSolarBirthday.diffBirthday
                .getLayoutParams();
        deitBirthdayParam.width = mFontSize;
        deitBirthdayParam.height = mFontSize;
        mLunarBirthday.diffBirthday.setLayoutParams(deitBirthdayParam);
        mLunarBirthday.intervalLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mFontSize);
        mLunarBirthday.nextBirthdayDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mFontSize);
        mLunarBirthday.nextBirthdayWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mFontSize);
        mLunarBirthday.nextBirthdayNumber.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, mFontHintSize);
        // 监听下一个生日时间
        mSolarBirthday.editBirthday.setOnClickListener(this);
        // Both panels carry the same view id because they come from the same layout, so a single
        // case in onClick handles either one.
        mLunarBirthday.editBirthday.setOnClickListener(this);
        // 设置提醒模式
        mRemindType.setOnClickListener(this);
        mRemindType.getLayoutParams().height = mButtonHeight;
        mMsgRemindName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        LinearLayout.LayoutParams msgRemindIconParams = (LinearLayout.LayoutParams) mMsgRemindIcon
                .getLayoutParams();
        msgRemindIconParams.width = mFontSize;
        msgRemindIconParams.height = mFontSize;
        mAdvanceRemindName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        // The advance icon reuses the message icon's params object, making both icons the same
        // square size.
        mAdvanceRemindIcon.setLayoutParams(msgRemindIconParams);
        linear1.getLayoutParams().height = mButtonHeight / 2;
        mRemindDetailsAccept = (TextView) findViewById(R.id.remind_details_accept);
        mRemindDetailsAccept.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Toggles the shared status: 1 becomes 3 with the clock reminder on, 2 or 3 become
                // 1 with it off, and any other value stays as it is but is still saved. The result
                // is set without finishing, so a later setResult overrides it.
                if (mAlarmModel.shareStatus == 1) {
                    mAlarmModel.shareStatus = 3;
                    mAlarmModel.isRemind = true;
                    mRemindDetailsAccept.setText(R.string.accept);
                } else if (mAlarmModel.shareStatus == 3 || mAlarmModel.shareStatus == 2) {
                    mAlarmModel.shareStatus = 1;
                    mAlarmModel.isRemind = false;
                    mRemindDetailsAccept.setText(R.string.neglect);
                }
                AlarmDBHelper.saveAlarm(mContext, mAlarmModel);
                Intent intent = new Intent();
                intent.putExtra("NewRemindAlarm", true);
                setResult(ContactInfoActivity.RESULT_CODE_ALARM_DETAIL, intent);
            }
        });
        // The accept/ignore button only appears while shareStatus lies between 1 and 4 inclusive.
        if (mAlarmModel.shareStatus < 1 || mAlarmModel.shareStatus > 4) {
            mRemindDetailsAccept.setVisibility(View.GONE);
        }
        refreshMainUI(mSolarBirthday, mLunarBirthday, mAlarmModel.alertTime);
    }

    /**
     * Computes the next solar occurrence of birthdayTime and fills the solar panel, then converts
     * the same date to lunar, finds its next lunar occurrence, converts that back to solar and
     * fills the lunar panel; it ends by choosing visibility from mHiddenNextFestivalView.
     */
    private void refreshMainUI(BirthdayView solarBirthday,
            BirthdayView lunarBirthday, long birthdayTime) {
        // 现在的时间，公历阴历下一个生日的时间
        String intervalString;
        Calendar c = Calendar.getInstance();
        int[] solarDate = new int[3];
        // 当前的时间值
        c.setTimeInMillis(System.currentTimeMillis());
        solarDate[0] = c.get(Calendar.YEAR);
        solarDate[1] = c.get(Calendar.MONTH) + 1;
        solarDate[2] = c.get(Calendar.DAY_OF_MONTH);
        // 设置公历的时间
        c.setTimeInMillis(birthdayTime);
        int solarYear = c.get(Calendar.YEAR);
        // Kept 0-based: tempDate gets it plus one, while CalendarLunar.setDateInfo below receives
        // it unchanged.
        int solarMonth = c.get(Calendar.MONTH);
        int solarDay = c.get(Calendar.DAY_OF_MONTH);
        int[] tempDate = new int[3];
        tempDate[0] = solarYear;
        tempDate[1] = solarMonth + 1;
        tempDate[2] = solarDay;
        // 公历下一个生日距离
        int[] intTemp = TimeUtil.getBirthdayDays(solarDate, tempDate, false);
        String nextAge = String.valueOf(intTemp[0]);
        // From here c holds the next solar occurrence, which supplies the weekday and the date
        // text.
        c.add(Calendar.YEAR, intTemp[0]);

        int begin, end;
        if (mHiddenNextFestivalView == HIDDEN_NOTE) {
            // Bounds of the red span depend on the string resources' layout. For a birthday it
            // starts after the age digits plus three characters and covers two, so age "30" gives
            // 5..7. For a festival it starts at index 2 and covers the title, so a 3-character
            // title gives 2..5.
            begin = nextAge.length() + 3;
            end = begin + 2;
            // 下一个生日
            intervalString = getString(R.string.solar_interval_nextbirth,
                    nextAge);
        } else {
            begin = 2;
            end = begin + mAlarmModel.title.length();
            // 下一个节日
            intervalString = getString(R.string.interval_festival,
                    mAlarmModel.title);
        }
        SpannableStringBuilder nextBirthSpan = Util
                .getSpecialTextView(mContext, intervalString,
                        new int[] { begin }, new int[] { end },
                        new float[] { 1.0f },
                        new int[] { R.color.common_color_red });
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so the Week array must start with Sunday
        // for this index to match.
        String week = mWeek[c.get(Calendar.DAY_OF_WEEK) - 1];
        // 距离生日还有：x天
        // 下一个生日还有多少天
        String mDistanceBirthDay = getString(R.string.distance_next_birthdays,
                intTemp[1]);

        // The whole days-left text is drawn in red at 2.5 times the size.
        SpannableStringBuilder nextBirthDaySpan = Util.getSpecialTextView(
                mContext, mDistanceBirthDay, new int[] { 0 },
                new int[] { mDistanceBirthDay.length() },
                new float[] { 2.5f }, new int[] { R.color.common_color_red });
        // 公历和农历生日
        String[] solarNextBirthdayTime = BindshipModel
                .getSolarAndLunarBirthday(AlarmDetailActivity.this,
                        c.getTimeInMillis());
        solarBirthday.intervalLabel.setText(nextBirthSpan);
        solarBirthday.nextBirthdayWeek.setText(week);
        solarBirthday.nextBirthdayNumber.setText(nextBirthDaySpan);
        solarBirthday.nextBirthdayDate.setText(solarNextBirthdayTime[0]);
        // 下一个生日的农历时间
        CalendarLunar calLunar = CalendarLunar
                .getInstance(getApplicationContext());
        // Converts the alarm's original solar date, not the next occurrence, to a lunar date;
        // getBirthdayDays is then called with the lunar flag.
        calLunar.setDateInfo(solarYear, solarMonth, solarDay);
        int[] lunarDate = calLunar.getLunarDate();
        intTemp = TimeUtil.getBirthdayDays(solarDate, lunarDate, true);
        // Adds the computed years to the lunar year and converts back to solar; the result is read
        // as a 1-based month, hence the minus one in c.set.
        lunarDate = LunarSolar.lunarToSolar(lunarDate[0] + intTemp[0],
                lunarDate[1], lunarDate[2], false);
        c.set(lunarDate[0], lunarDate[1] - 1, lunarDate[2]);
        nextAge = String.valueOf(intTemp[0]);
        if (mHiddenNextFestivalView == HIDDEN_NOTE) {
            begin = nextAge.length() + 3;
            end = begin + 2;
            // 下一个生日
            intervalString = getString(R.string.lunar_interval_nextbirth,
                    nextAge);
        } else {
            begin = 2;
            end = begin + mAlarmModel.title.length();
            // 下一个节日
            intervalString = getString(R.string.interval_festival,
                    mAlarmModel.title);
        }
        nextBirthSpan = Util
                .getSpecialTextView(mContext, intervalString,
                        new int[] { begin }, new int[] { end },
                        new float[] { 1.0f },
                        new int[] { R.color.common_color_red });
        week = mWeek[c.get(Calendar.DAY_OF_WEEK) - 1];
        // 下一个生日还有多少天
        mDistanceBirthDay = getString(R.string.distance_next_birthday,
                intTemp[1]);
        // Unlike the solar text, the enlarged red range stops one character before the end of the
        // string.
        nextBirthDaySpan = Util
                .getSpecialTextView(mContext, mDistanceBirthDay,
                        new int[] { 0 },
                        new int[] { mDistanceBirthDay.length() - 1 },
                        new float[] { 2.5f },
                        new int[] { R.color.common_color_red });

        solarNextBirthdayTime = BindshipModel.getSolarAndLunarBirthday(
                AlarmDetailActivity.this, c.getTimeInMillis());
        // 农历生日
        lunarBirthday.intervalLabel.setText(nextBirthSpan);
        // The lunar panel has no weekday and shows its date as "lunar(solar)" from the same pair
        // of strings.
        lunarBirthday.nextBirthdayWeek.setVisibility(View.GONE);
        lunarBirthday.nextBirthdayNumber.setText(nextBirthDaySpan);
        lunarBirthday.nextBirthdayDate.setText(solarNextBirthdayTime[1] + "("
                + solarNextBirthdayTime[0] + ")");

        // 是否编辑
        switch (mHiddenNextFestivalView) {
        case HIDDEN_SOLAR_CALENDAR:
            mSolarView.setVisibility(View.GONE);
            mLunarView.setVisibility(View.VISIBLE);
            solarBirthday.diffBirthday.setVisibility(View.GONE);
            lunarBirthday.diffBirthday.setVisibility(View.VISIBLE);
            break;
        case HIDDEN_LUNAR_CALENDAR:
            mLunarView.setVisibility(View.GONE);
            mSolarView.setVisibility(View.VISIBLE);
            solarBirthday.diffBirthday.setVisibility(View.VISIBLE);
            lunarBirthday.diffBirthday.setVisibility(View.GONE);
            break;
        default:
            mSolarView.setVisibility(View.VISIBLE);
            mLunarView.setVisibility(View.VISIBLE);
            solarBirthday.diffBirthday.setVisibility(View.VISIBLE);
            lunarBirthday.diffBirthday.setVisibility(View.GONE);
            break;
        }
        // Festival alarms never show an edit icon, and initTitle hides their delete button as
        // well.
        if (mAlarmModel.type == AlarmUtil.ALARM_TYPE_FESTIVAL) {
            solarBirthday.diffBirthday.setVisibility(View.GONE);
            lunarBirthday.diffBirthday.setVisibility(View.GONE);
        }
    }

    /**
     * 点击左图标，生日删除的标题
     */
    private void initTitle() {
        // Sets up the title text, the back icon, and the delete icon for every type except
        // festivals.
        final HappyTopBarView titleBar = (HappyTopBarView) this
                .findViewById(R.id.happytitle);
        titleBar.setLeftText(R.string.remind_detail);
        titleBar.setRightSearchRelaVisible(false);
        titleBar.setOnLeftImageClickListener(new OnLeftImageClickListener() {

            @Override
            public void onLeftImageClickListener() {
                // Without a date edit no result is set here, so the caller gets whatever was set
                // earlier, such as the accept toggle's result, or the platform default.
                if (mIsRefreshBack) {
                    Intent result = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra_alarm_model", mAlarmModel);
                    result.putExtras(bundle);
                    result.putExtra(ALARM_OPERATE, ALARM_MODIFY);
                    setResult(ContactInfoActivity.RESULT_CODE_ALARM_DETAIL, result);
                }
                finish();
            }
        });
        if (mAlarmModel.type == AlarmUtil.ALARM_TYPE_FESTIVAL) {
            titleBar.setRightAddRelaVisible(false);
        } else {
            titleBar.setRightAddRelaVisible(true);
            titleBar.setRightAddBackground(R.drawable.icon_tital_delete_black);
            titleBar.setOnRightAddClickListener(new OnRightAddClickListener() {
                public void onRightAddClickListener() {
                    // Passes the alarm's database id to the delete flow.
                    initDeleteAlarmDialog(mContext, mAlarmModel.id);
                }
            });
        }
    }

    /**
     * 执行删除操作
     */
    private void initDeleteAlarmDialog(final Context mContext, final int id) {
        // The parameter mContext shadows the field of the same name; on OK the alarm is deleted
        // through AlarmDBHelper, the dialog hides, and the activity finishes with ALARM_DELETE and
        // no alarm extra.
        final LeleDialog mDeleteDialog = new LeleDialog(mContext);
        mDeleteDialog.setDialogHeadTitle(R.string.delete);
        mDeleteDialog.setDialogBodyMessage(R.string.deleteAlarm);
        mDeleteDialog.setDialogBottomTitle(R.string.OK);
        mDeleteDialog.setOnDialogBottomClickListener(new OnDialogBottomClickListener() {
            @Override
            public void dialogBottomClickListener() {
                // 删除提醒
                AlarmDBHelper.deleteAlarm(mContext, id, 0L, mEventHandler);
                mDeleteDialog.dialogHide();
                mAlarmModel = null;
                Intent result = new Intent();
                result.putExtra(ALARM_OPERATE, ALARM_DELETE);
                setResult(ContactInfoActivity.RESULT_CODE_ALARM_DETAIL, result);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled specially only after a date edit, returning the alarm with ALARM_MODIFY;
        // otherwise default back behaviour applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsRefreshBack) {
            Intent result = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_alarm_model", mAlarmModel);
            result.putExtras(bundle);
            result.putExtra(ALARM_OPERATE, ALARM_MODIFY);
            setResult(ContactInfoActivity.RESULT_CODE_ALARM_DETAIL, result);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Given to AlarmDBHelper.deleteAlarm; handleMessage has an empty body, so messages sent to it
     * have no effect here.
     */
    private Handler mEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    @Override
    public void onClick(View v) {
        // Routes clicks from the remind mode row and from either calendar panel's edit area.
        switch (v.getId()) {
        case R.id.linear_option_remind_mode: // 模式设置
            setRemindModeDialog();
            break;
        case R.id.linear_next_birthday: // 编辑下一次生日时间
            // The date dialog is created once, seeded with the alertTime current at that moment,
            // and reused on later clicks.
            if (mDateCommonDialog != null) {
                mDateCommonDialog.showDialog();
            } else {
                mDateCommonDialog = new DateCommonDialog(mContext,
                        mAlarmModel.alertTime, false);
                mDateCommonDialog
                        .setOnConfirmListener(new DateCommonDialog.OnConfirmListener() {
                            @Override
                            public void confirmListener(long chooseTime) {
                                // Stores the chosen time and the dialog's lunar flag, recomputes
                                // the hidden panel by the same rule as onCreate, saves, flags the
                                // change for the caller and redraws both panels.
                                mAlarmModel.alertTime = chooseTime;
                                mAlarmModel.isLunarCalendar = mDateCommonDialog
                                        .getIsLunar();
                                if (mAlarmModel.type == AlarmUtil.ALARM_TYPE_BIRTHDAY
                                        || mAlarmModel.type == AlarmUtil.ALARM_TYPE_RELATIVE_BIRTHDAY) {
                                    mHiddenNextFestivalView = HIDDEN_NOTE;
                                } else if (mAlarmModel.isLunarCalendar)
                                    mHiddenNextFestivalView = HIDDEN_SOLAR_CALENDAR;
                                else
                                    mHiddenNextFestivalView = HIDDEN_LUNAR_CALENDAR;
                                AlarmDBHelper.saveAlarm(mContext, mAlarmModel);
                                mIsRefreshBack = true;
                                refreshMainUI(mSolarBirthday, mLunarBirthday,
                                        mAlarmModel.alertTime);
                            }
                        });
            }
            break;
        }
    }

    /*
     * 提醒方式 设为可编辑状态
     */
    public void setRemindModeDialog() {
        // When the dialog already exists, a call closes it if showing and opens it otherwise.
        if (mRemindMode != null) {
            if (mRemindMode.isShowing())
                mRemindMode.dismiss();
            else
                mRemindMode.show();
        } else {
            // First call: builds the dialog, sizes its texts to the large font and binds the
            // toggles and the advance grid to the alarm.
            final String advances[] = mContext.getResources().getStringArray(
                    R.array.advance_day);
            mRemindMode = new Dialog(mContext, R.style.MyDialog);
            mRemindMode.show();
            Window window = mRemindMode.getWindow();
            window.setContentView(R.layout.dialog_remind_mode_layout);
            LayoutParams params = window.getAttributes();
            // Dialog width is 95% of the screen, for example 1026 px on a 1080 px screen.
            params.width = (int) (HeightManager.getInstance(mContext)
                    .getScreenWidth() * 0.95);
            window.setGravity(Gravity.CENTER);
            TextView remindMode = (TextView) window
                    .findViewById(R.id.textview_remind_mode);
            final RemindModeItem msgMode = (RemindModeItem) window
                    .findViewById(R.id.remind_mode_msg);
            final RemindModeItem clockMode = (RemindModeItem) window
                    .findViewById(R.id.remind_mode_clock);
            TextView mRemindDay = (TextView) window
                    .findViewById(R.id.textview_remind_day);
            GridView mAdvanceDay = (GridView) window
                    .findViewById(R.id.gridview_advance_day);
            TextView mConfirm = (TextView) window
                    .findViewById(R.id.textview_confirm);
            remindMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
            msgMode.setTextViewNameSize(mFontSize);
            clockMode.setTextViewNameSize(mFontSize);
            mRemindDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
            mConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
            mConfirm.getLayoutParams().height = mHeight;

            msgMode.setTextViewNameText(R.string.msg_remind_nine);
            // Checkmarks start from the alarm's flags, and each click flips the flag on the model;
            // nothing is written until Confirm.
            msgMode.toggleChecked(mAlarmModel.isMessageRemind);
            clockMode.setTextViewNameText(R.string.clock_remind_ten);
            clockMode.toggleChecked(mAlarmModel.isRemind);

            msgMode.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    mAlarmModel.isMessageRemind = !mAlarmModel.isMessageRemind;
                    msgMode.toggleChecked(mAlarmModel.isMessageRemind);
                }
            });
            clockMode.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    mAlarmModel.isRemind = !mAlarmModel.isRemind;
                    clockMode.toggleChecked(mAlarmModel.isRemind);
                }
            });
            // Each row is a fresh RemindModeItem labelled from the advance_day array; convertView
            // is not reused.
            mAdvanceDay.setAdapter(new BaseAdapter() {

                @Override
                public View getView(int position, View convertView,
                        ViewGroup parent) {
                    RemindModeItem advanceItem = new RemindModeItem(mContext,
                            null);
                    advanceItem.setTextViewNameSize(mFontSize);
                    advanceItem.setTextViewNameText(getItem(position));
                    return advanceItem;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public String getItem(int position) {
                    return advances[position];
                }

                @Override
                public int getCount() {
                    return advances.length;
                }
            });

            mAdvanceDay.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // advance_day_values must line up with advance_day: the clicked position picks
                    // the value at the same index, so the third label stores the third value.
                    mAlarmModel.advance = mContext.getResources().getIntArray(
                            R.array.advance_day_values)[position];
                }
            });
            mConfirm.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Writes the model through AlarmUtil's setAlarm path and closes the dialog.
                    // mIsRefreshBack is not set here, so leaving afterwards sends ALARM_MODIFY
                    // only if the date was also edited.
                    AlarmDBHelper.setAlarm(mContext, mAlarmModel);
                    mRemindMode.dismiss();
                }
            });
        }
    }

}
