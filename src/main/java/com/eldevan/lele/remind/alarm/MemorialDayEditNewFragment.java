/*
 * Builds the screen for creating a new memorial-day alarm or editing an existing one. The host
 * activity's "alarm_id" extra decides which: -1 creates a new Alarm with defaults, and any other
 * id loads that alarm from the database, with a toast and finish if none is found. The screen lets
 * the user set the date through a date dialog, the advance reminder through a list dialog, the
 * title by typing or by picking from MemoryDayActivity, and the share members through
 * StartGroupChatActivity. All of these change mOriginalAlarm or the member list, and the host then
 * calls saveMemorialAlarm to validate, send, and finish. setType affects a new alarm only when it
 * is called before onCreateView.
 */
package com.eldevan.lele.remind.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.SearchEditText;
import com.eldevan.common.widget.datetimepicker.DateCommonDialog;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.qinjia_im.activity.StartGroupChatActivity;
import com.eldevan.lele.remind.MemoryDayActivity;
import com.eldevan.lele.remind.adapter.ShareUserObjectAdpter;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.widget.RemindShareView;
import com.eldevan.lele.widget.SettingItemView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 新建纪念日 或者查看纪念日详情界面 fragment
 */
public class MemorialDayEditNewFragment extends Fragment implements View.OnClickListener,
        SearchEditText.OnTextChangedListener {
    /**
     * This request/result pair is used with MemoryDayActivity to pick a title.
     */
    public final static int REQUEST_CODE_ALARM_TITLE = 1;
    public final static int RESULT_CODE_ALARM_TITLE = 2;
    private static final int REQUEST_SELECT_OBJECT = 5;

    private Context mContext = null;
    private int mId;
    private Alarm mOriginalAlarm;
    private SettingItemView mSettingItemSetItem;
    /**
     * The type given to a new alarm. It is read only in initAlarmData, so setType has to come
     * before onCreateView.
     */
    private int mType = 1;
    private DateCommonDialog mDateDialog;
    private RemindShareView mCommonShareView;
    private String mNameList;
    /**
     * Jids of the share members. findViews adds the current user first; later the picker result or
     * the share view callback replaces the list. Save passes it to sendAlarmMessage.
     */
    private List<String> mOldUserJidList = new ArrayList<String>();

    /**
     * An index into the festival reminder label and value arrays, not a time amount. It stays 6
     * for a new alarm; for an existing alarm it is computed from the stored advance.
     */
    private int mAdvanceRemind = 6;
    private SettingItemView mSettingItemSetAdvance;

    private AccountModel mAccountModel;
    private SearchEditText mInfoEdit;

    private HeightManager mHeightManager;
    private FontManagerImpl mFontManager;
    private int mItemHeight;
    private int mItemTitleSize;
    private HeightManager.LELE_MODE mLeleMode;
    private LinearLayout mInfoEditLy;
    private ImageView mChoiceContactsImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        int defalutMode = StorageUtils.getDefaultMode(mContext);
        if (defalutMode == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        mHeightManager = TheApplication.mHeightManager;
        mFontManager = TheApplication.mFontManager;
        mItemHeight = (int) mHeightManager.getLeleMsgListHeight(mLeleMode);
        mItemTitleSize = mFontManager.getLeleListTitleSize(mLeleMode);
        mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_memorial_day_edit, null);
        // The id comes from the host activity's intent. If the extra is missing, the result is -1
        // and a new alarm is built.
        mId = ((Activity) mContext).getIntent().getIntExtra("alarm_id", -1);
        initAlarmData();
        // Returning here skips findViews, so mInfoEdit and the other views stay null while the
        // activity finishes.
        if (mOriginalAlarm == null) {
            RuyiToast.show(mContext, R.string.create_failed);
            ((Activity) mContext).finish();
            return v;
        }
        findViews(v);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The member picker is matched on result code 2, not RESULT_OK. "createGroupImei" holds
        // ids separated by ';', so "a;b" gives two entries.
        if (requestCode == REQUEST_SELECT_OBJECT && resultCode == 2) {
            if ((data == null)) {
                return;
            }
            String members = data.getStringExtra("createGroupImei");
            mNameList = data.getStringExtra("createGroupNickname");
            List<BindshipModel> mBindList = (List<BindshipModel>) data.getSerializableExtra("extra_obj_list");
            final String[] imeis = members.split(";");
            if ((imeis == null) || (imeis.length == 0)) {
                return;
            }
            // The list is cleared before refilling, so the picked set fully replaces the earlier
            // one, including the self jid seeded in findViews. The share view is updated only when
            // a non-empty bind list came back, with the user's own bind entries appended.
            if (mOldUserJidList != null && mOldUserJidList.size() > 0) {
                mOldUserJidList.clear();
            }
            for (String ss : imeis) {
                mOldUserJidList.add(ss);
            }
            if (mBindList != null && mBindList.size() > 0) {
                mBindList.addAll(ShareUserObjectAdpter.getIsMySelfBindList(null, true, mContext));
                mCommonShareView.updateListData(mOldUserJidList, mBindList);
            }
        } else if (requestCode == REQUEST_CODE_ALARM_TITLE) {
            // The title chosen in MemoryDayActivity is written into the edit box. It becomes the
            // alarm's title only when saveMemorialAlarm reads the box.
            if (resultCode == RESULT_CODE_ALARM_TITLE) {
                String title = data.getStringExtra("alarm_name");
                if (title != null) {
                    mInfoEdit.setEditText(title);
                }
            }
        } else if (requestCode == REQUEST_CODE_ALARM_TITLE) {
            if (resultCode == RESULT_CODE_ALARM_TITLE) {
                String title = data.getStringExtra("alarm_name");
                if (title != null) {
                    mInfoEdit.setEditText(title);
                }
            }
        } else if (requestCode == REQUEST_CODE_ALARM_TITLE) {
            if (resultCode == RESULT_CODE_ALARM_TITLE) {
                String title = data.getStringExtra("alarm_name");
                mInfoEdit.setEditText(title);
            }
        }
    }

    public void setType(int type) {
        this.mType = type;
    }

    private void initAlarmData() {
        Alarm alarm;
        // A new alarm has the current user as both response and creator, no cycle, and an advance
        // of 24*60 = 1440. Save overwrites advance from index 6, so 1440 lasts only until the
        // first save.
        if (mId == -1) {
            alarm = new Alarm();
            alarm.response = mAccountModel.user_jid;
            //初始化发起人
            alarm.creator = mAccountModel.user_jid;
            alarm.type = mType;
            alarm.cycle = 0;
            alarm.advance = 24 * 60;
        } else {
            alarm = AlarmDBHelper.getAlarm(mContext, mId);
            if (alarm != null) {
                // An existing alarm's stored advance is mapped back to a list index, so both the
                // hint and the dialog start on the saved choice.
                mAdvanceRemind = AlarmUtil.getAdvanceValueposition(getResources(), alarm.advance);
            }
        }
        mOriginalAlarm = alarm;
    }

    private void findViews(View v) {
        mInfoEditLy = (LinearLayout) v.findViewById(R.id.festival_info_edit_ly);
        LinearLayout.LayoutParams clockTypeLySize = (LinearLayout.LayoutParams) mInfoEditLy.getLayoutParams();
        clockTypeLySize.height = mItemHeight;
        mInfoEditLy.setLayoutParams(clockTypeLySize);

        mSettingItemSetItem = (SettingItemView) v.findViewById(R.id.settingitem_set_time);
        mSettingItemSetAdvance = (SettingItemView) v.findViewById(R.id.settingitem_set_advance);

        mSettingItemSetItem.setItemViewTitleColor(getResources().getColor(R.color.common_color_graydk2_text));
        mSettingItemSetItem.setItemViewHintColor(getResources().getColor(R.color.common_color_graydk2_text));

        mSettingItemSetAdvance.setItemViewTitleColor(getResources().getColor(R.color.common_color_graydk2_text));
        mSettingItemSetAdvance.setItemViewHintColor(getResources().getColor(R.color.common_color_graydk2_text));

        mSettingItemSetItem.setItemViewTitle(R.string.time);
        mSettingItemSetAdvance.setItemViewTitle(R.string.new_festival_remind);

        mSettingItemSetItem.setOnClickListener(this);
        mSettingItemSetAdvance.setOnClickListener(this);

        mInfoEdit = (SearchEditText) v.findViewById(R.id.festival_info_edit);
        // The edit box is 80% of the item height, and the contact image below is sized to 40% of
        // it.
        mInfoEdit.setSearchEditTextHeiht((int) (mItemHeight * 0.8), true);
        mInfoEdit.setEditTextSize(mItemTitleSize);
        mInfoEdit.setRightBackground(R.drawable.search_edit_delete_black_selector);
        mInfoEdit.setLeftBackgroundVisibility(View.GONE);
        mInfoEdit.getFocus();
        mInfoEdit.setEditTextColor(mContext.getResources().getColor(R.color.black));
        mInfoEdit.setHint(AlarmUtil.getAlarmNotes(mContext, mOriginalAlarm.type));
        mInfoEdit.setOnAfterTextChangedListener(this);

        // The hint is looked up by mAdvanceRemind, so that index must fall within the festival
        // reminds array.
        mSettingItemSetAdvance.setItemViewHint(AlarmUtil.getFestivalReminds(getResources())[mAdvanceRemind]);
        mSettingItemSetItem.setItemViewHint(mOriginalAlarm.getDateString(mContext));

        // Only an existing alarm fills in its title. A new alarm shows the type-based hint
        // instead.
        if (mId != -1) {
            mInfoEdit.setEditText(mOriginalAlarm.title);
        }

        mChoiceContactsImage = (ImageView) v.findViewById(R.id.choice_contacts_image);
        ViewGroup.LayoutParams params = mChoiceContactsImage.getLayoutParams();
        params.height = (int) (mItemHeight * 0.4);
        params.width = (int) (mItemHeight * 0.4);
        mChoiceContactsImage.setLayoutParams(params);
        mChoiceContactsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MemoryDayActivity.class);
                intent.putExtra("choose_contact_type", mOriginalAlarm.type);
                startActivityForResult(intent, REQUEST_CODE_ALARM_TITLE);
            }
        });

        mCommonShareView = (RemindShareView) v.findViewById(R.id.common_share_remind);
        // The current user goes in first, so the member picker opens with the user already
        // included.
        mOldUserJidList.add(mAccountModel.user_jid);
        mCommonShareView.setOnUpdateShareMemberData(new RemindShareView.OnUpdateShareMemberData() {
            @Override
            public void onUpdateShareMember(List<String> oldUserJidList) {
                // The share view reports removals by handing over its own list, which replaces
                // this one.
                mOldUserJidList = oldUserJidList;
            }

            @Override
            public void onActivityRequest() {
                Intent intent = new Intent(mContext, StartGroupChatActivity.class);
                intent.putExtra("whetherCreateGroupChat", false);
                intent.putExtra("extra_is_have_own", true);
                intent.putExtra("group_member", (Serializable) mOldUserJidList);
                startActivityForResult(intent, REQUEST_SELECT_OBJECT);
            }
        });
    }

    private void showRemindSetDialog() {
        final LeleDialog mRemindSetDialog = new LeleDialog(mContext);
        mRemindSetDialog.setDialogHeadTitle(R.string.remind_set);
        // The current index is passed as the preselected row. A tap changes only the index and the
        // hint; alarm.advance is computed later, at save time.
        mRemindSetDialog.setDialogBodyList(AlarmUtil.getFestivalReminds(getResources()), mAdvanceRemind, true);
        mRemindSetDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {
            @Override
            public void dialogBodyListItemClickListener(int postion) {
                mAdvanceRemind = postion;
                mSettingItemSetAdvance.setItemViewHint(AlarmUtil.getFestivalReminds(getResources())[mAdvanceRemind]);
                mRemindSetDialog.dialogHide();
            }
        });
    }

    /**
     * Returns false, with a toast, when the title is empty or there is no account. Returns true
     * only after the alarm is sent and the host activity is given RESULT_OK with "NewFestvalAlarm"
     * and finished.
     */
    public boolean saveMemorialAlarm() {
        boolean isSave = false;
        mOriginalAlarm.title = getEditText();
        if (mOriginalAlarm.title == null || mOriginalAlarm.title.length() < 1) {
            RuyiToast.show(mContext, R.string.string_remind_title_no_null);
            return isSave;
        }

        //让软键盘收回去
        CommonUtil.hideSoftInput(mContext, mInfoEdit.getWindowToken());

        // createTime is stamped on every save, including saves of existing alarms.
        mOriginalAlarm.createTime = System.currentTimeMillis();
        //计算提醒时间
        mOriginalAlarm.advance = AlarmUtil.getFestivalRemindValues(getResources())[mAdvanceRemind];

        if (mAccountModel != null) {
            RemoteAlarmManager.sendAlarmMessage(mContext, mOriginalAlarm, mOldUserJidList, mNameList, mAccountModel);
            Intent intent = new Intent();
            intent.putExtra("NewFestvalAlarm", true);
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            ((Activity) mContext).finish();
            isSave = true;
        } else {
            RuyiToast.show(mContext, R.string.please_check_is_login);
        }
        return isSave;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settingitem_set_time:
                // The dialog is built once, starting at the alarm's current alertTime, and later
                // clicks reuse it with showDialog.
                if (mDateDialog != null) {
                    mDateDialog.showDialog();
                } else {
                    mDateDialog = new DateCommonDialog(mContext, mOriginalAlarm.alertTime, false);
                    mDateDialog.setOnConfirmListener(new DateCommonDialog.OnConfirmListener() {
                        @Override
                        public void confirmListener(long selectTime) {
                            // Confirming copies the time and the lunar flag, then splits the time
                            // into fields using the default-time-zone Calendar. The month is
                            // zero-based here, so January is 0.
                            mOriginalAlarm.alertTime = selectTime;
                            mOriginalAlarm.isLunarCalendar = mDateDialog.getIsLunar();
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(selectTime);
                            mOriginalAlarm.year = cal.get(Calendar.YEAR);
                            mOriginalAlarm.month = cal.get(Calendar.MONTH);
                            mOriginalAlarm.day = cal.get(Calendar.DAY_OF_MONTH);
                            mOriginalAlarm.hour = cal.get(Calendar.HOUR_OF_DAY);
                            mOriginalAlarm.minutes = cal.get(Calendar.MINUTE);
                            mDateDialog.hiddenDialog();
                            // The helper's array holds the solar text at index 0 and the lunar
                            // text at index 1, and the hint shows whichever matches the lunar
                            // flag.
                            String dateFormate[] = BindshipModel.getSolarAndLunarBirthday(mContext, selectTime);
                            if (mOriginalAlarm.isLunarCalendar) {
                                mSettingItemSetItem.setItemViewHint(dateFormate[1]);
                            } else {
                                mSettingItemSetItem.setItemViewHint(dateFormate[0]);
                            }
                        }
                    });
                }
                break;
            case R.id.settingitem_set_advance:
                showRemindSetDialog();
                break;
        }
    }

    private String getEditText() {
        String remindTitle = mInfoEdit.getEditText().toString();
        //去掉英文输入的分号
        remindTitle = remindTitle.replace(';', '，').trim();
        if (remindTitle == null || remindTitle.length() <= 0) {
            remindTitle = "";
        } else {
            if (remindTitle.length() > 12) {
                remindTitle = remindTitle.substring(0, 12);
                mInfoEdit.setEditText(remindTitle);
                RuyiToast.show(mContext, R.string.input_12_char);
            }
        }
        return remindTitle;
    }

    @Override
    public void beforeTextChanged(CharSequence s) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The length check uses the trimmed text, but the cut is taken from the untrimmed text. So
        // with two leading spaces and 13 letters, the trimmed length 13 triggers a cut that keeps
        // the 2 spaces and only 10 letters.
        if (editable.toString().trim().length() > 12) {
            mInfoEdit.setEditText(editable.subSequence(0, 12).toString());
            RuyiToast.show(mContext, R.string.input_12_char);
        }
    }
}
