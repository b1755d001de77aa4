/*
 * Edits a clock-type alarm and then saves it or sends it to other users. onCreate sizes every row
 * from the role-based metrics. It then either builds a new alarm from the current time or loads
 * one by the "alarm_id" extra, and fills the row texts from it. The field alarm is the single
 * record that the static dialog helpers, sendAlarm and saveAlarm all read and change; each dialog
 * preselects from its current values, and each dialog's listener receives the activity. saveAlarm
 * stores alarm, adding it when its id is -1 and updating it otherwise. onActivityResult takes
 * edited notes and a chosen group of users, and onInputChanged keeps the top bar's right button
 * enabled only while the input has text.
 */
package com.eldevan.lele.remind.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.AppEdition;
import com.eldevan.common.account.AccountHelper;
import com.eldevan.common.account.AccountPrefs;
import com.eldevan.common.account.UserAccount;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.LayoutMetrics;
import com.eldevan.common.ui.TextMetrics;
import com.eldevan.common.ui.UserRole;
import com.eldevan.common.widget.EditTextChangeListener;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.ListSelectDialog;
import com.eldevan.common.widget.SearchEditText;
import com.eldevan.common.widget.TimePickDialog;
import com.eldevan.common.widget.ToastHelper;
import com.eldevan.common.widget.datetimepicker.DateTimePicker;
import com.eldevan.lele.R;
import com.eldevan.lele.chat.MessageConverter;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.group.GroupChatManager;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.remind.util.FuncUtil;
import com.gotye.api.b_2;
import com.gotye.api.bean.GotyeTextMessage;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class RemindEditNew extends BaseActivity implements EditTextChangeListener
{

    // Sends the alarm as a ';'-separated text message to every selected user;
    // the own user only gets the alarm saved locally.
    static void sendAlarm(RemindEditNew activity, List list)
    {
        // The text is built once, from the alarm's state on entry, before the loop changes id,
        // advance, creator and response, so every recipient gets the same text.
        Alarm alarm = activity.alarm;
        // Only the minutes are zero-padded: 5 becomes "05;" and 12 stays "12;", while the hour and
        // the date fields are written as plain numbers.
        String minutePart = new StringBuilder().append(alarm.minutes > 9 ? (Object)Integer.valueOf(alarm.minutes) : (Object)("0" + alarm.minutes))
                .append(";").toString();
        // The text holds ten fields in this order: year, month, day, hour, minutes, alertTime,
        // advance, cycle, title and creator, joined by nine ';'. Only the title goes through
        // RemoteAlarmManager.escapeField, and creator ends the text with no trailing separator.
        String text = new StringBuffer().append(new StringBuilder(String.valueOf(alarm.year)).append(";").toString())
                .append(new StringBuilder(String.valueOf(alarm.month)).append(";").toString())
                .append(new StringBuilder(String.valueOf(alarm.day)).append(";").toString())
                .append(new StringBuilder(String.valueOf(alarm.hour)).append(";").toString()).append(minutePart)
                .append(new StringBuilder(String.valueOf(alarm.alertTime)).append(";").toString())
                .append(new StringBuilder(String.valueOf(alarm.advance)).append(";").toString())
                .append(new StringBuilder(String.valueOf(alarm.cycle)).append(";").toString())
                .append(new StringBuilder(RemoteAlarmManager.escapeField(String.valueOf(alarm.title))).append(";").toString()).append(alarm.creator).toString();
        // One timestamp serves every message in the loop, and it is stored multiplied by 1000 as
        // each recipient's last message time.
        long currentTime = TimeUtil.getCurrentTime();
        // The own alarm is saved from these entry values, whatever the remote copies changed.
        int ownId = alarm.id;
        int ownAdvance = alarm.advance;
        String ownCreator = alarm.creator;
        String ownResponse = alarm.response;
        // Each pass calls saveAlarm, which also shows a toast. For the own user plus two others,
        // that is three saves and three toasts, and each of the two remote passes adds a new
        // record.
        for(int index = 0; index < list.size(); index++)
        {
            GotyeUser user = (GotyeUser)list.get(index);
            // Restoring the entry values matters when the own user comes after a remote user. That
            // earlier pass left id and advance at -1 and changed creator and response, so without
            // the restore the own alarm would be added as a new record with reminding off.
            if(user.equals(activity.selfUser))
            {
                activity.alarm.id = ownId;
                activity.alarm.advance = ownAdvance;
                activity.alarm.creator = ownCreator;
                activity.alarm.response = ownResponse;
                activity.saveAlarm();
            } else
            {
                // Each message gets a fresh random id, so copies sent to different users never
                // share one.
                String messageId = UUID.randomUUID().toString();
                GotyeTextMessage message = new GotyeTextMessage(messageId, currentTime, user, activity.selfUser);
                message.setText(text);
                // Marks the message with the bytes of "remote_alarm", alongside the ';' text.
                message.setExtraData("remote_alarm".getBytes());
                // A local copy is stored through MessageProvider before the message is handed to
                // messageManager for sending.
                MessageProvider.insertMessage(activity, MessageConverter.toLocalMessage(activity, message, activity.selfUser, 2));
                activity.messageManager.sendMessageToTarget(message);
                AccountPrefs.setLastMessageTime(activity, user.getUsername(), String.valueOf(1000L * currentTime));
                // An id of -1 makes saveAlarm add a new record instead of overwriting the own
                // alarm, and an advance of -1 makes it set isRemind to false. Each recipient
                // therefore gets a local record with reminding off whose response is that
                // recipient's username.
                activity.alarm.id = -1;
                activity.alarm.advance = -1;
                activity.alarm.isRemind = false;
                // Creator and target stay set on the shared alarm after this pass, and later
                // remote iterations start from them.
                activity.alarm.creator = activity.currentAccount.userId;
                activity.alarm.response = user.getUsername();
                activity.saveAlarm();
            }
        }
    }

    /**
     * Shows the new-alarm tip with hour and minute passed through twoDigitalFormat. It then
     * derives isRemind from advance (-1 turns it off, any other value turns it on), so an isRemind
     * set by a caller is overwritten here. Finally it adds the alarm when its id is -1 and updates
     * it otherwise.
     */
    final void saveAlarm()
    {
        Alarm alarm = this.alarm;
        String tip = String.format(getString(R.string.newAlarmTip), FuncUtil.twoDigitalFormat(alarm.hour),
                FuncUtil.twoDigitalFormat(alarm.minutes));
        ToastHelper.showText(this.context, tip);
        if(alarm.advance == -1)
            alarm.isRemind = false;
        else
            alarm.isRemind = true;
        if(alarm.id == -1)
            AlarmDBHelper.addAlarm(this, alarm, true);
        else
            AlarmDBHelper.setAlarm(this, alarm);
    }

    /**
     * Preselects remindType, which onCreate derives from alarm.advance through
     * getAdvanceValueposition; the listener receives both the activity and this dialog.
     */
    static void showAdvanceDialog(RemindEditNew activity)
    {
        ListSelectDialog dialog = new ListSelectDialog(activity.context);
        dialog.setTitleText(R.string.remind_set);
        dialog.setItems(AlarmUtil.getFestivalReminds(activity.getResources()), activity.remindType, true);
        dialog.setOnItemSelectedListener(new AdvanceSelectedListener(activity, dialog));
    }

    /**
     * Lists cycleNames with the clamped cycle preselected, so a cycle of 5 opens with index 3
     * chosen.
     */
    static void showCycleDialog(RemindEditNew activity)
    {
        ListSelectDialog dialog = new ListSelectDialog(activity.context);
        dialog.setTitleText(R.string.remind_cycle_set);
        // repeat values above 3 are all shown on the last entry
        int selected = activity.alarm.cycle <= 3 ? activity.alarm.cycle : 3;
        dialog.setItems(activity.cycleNames, selected, true);
        dialog.setOnItemSelectedListener(new CycleSelectedListener(activity, dialog));
    }

    static void showRingTimeDialog(RemindEditNew activity)
    {
        // With three presets and a duration equal to the second one, the loop stops at 1. A
        // duration matching none ends with selected equal to 3. That index is then used in
        // ringTimeNames, so the names are read in step with ringTimeValues.
        int length = activity.ringTimeValues.length;
        int selected = 0;
        // a ring time that matches no preset value selects the entry after the presets
        while(true)
        {
            if(selected >= activity.ringTimeValues.length)
            {
                selected = length;
                break;
            }
            if(activity.alarm.duration == activity.ringTimeValues[selected])
                break;
            selected++;
        }
        ListSelectDialog dialog = new ListSelectDialog(activity.context);
        dialog.setTitleText(R.string.ring_time_set);
        dialog.setItems(activity.ringTimeNames, selected, true);
        dialog.setOnItemSelectedListener(new RingTimeSelectedListener(activity, dialog));
    }

    /**
     * Unlike showCycleDialog, this passes alarm.cycle as the selected index without clamping it.
     * The adapter's checked days come from the same cycle, decoded by getWeekDayCycle in int-array
     * mode, and the confirm listener reads them back from the adapter.
     */
    static void showWeekDayDialog(RemindEditNew activity)
    {
        ListSelectDialog dialog = new ListSelectDialog(activity.context);
        WeekDayAdapter adapter = new WeekDayAdapter(activity);
        dialog.setTitleText(R.string.remind_cycle_set);
        dialog.setItems(activity.weekCycleNames, activity.alarm.cycle, true);
        dialog.setConfirmText(R.string.OK);
        dialog.setOnItemSelectedListener(new WeekDaySelectedListener(activity, adapter, dialog));
        dialog.setAdapter(adapter, false);
        adapter.setCheckedDays((int[])AlarmUtil.getWeekDayCycle(activity.context, activity.alarm.cycle, AlarmUtil.WEEK_CYCLE_INT_ARRAY));
        dialog.setOnConfirmListener(new WeekDayConfirmListener(activity, adapter));
    }

    /**
     * Opens a TimePickDialog for a custom ring time, hiding the year, month, day and hour fields
     * before the picker is shown. The listener keeps the dialog so it can read the chosen value.
     */
    static void showCustomRingTimeDialog(RemindEditNew activity)
    {
        TimePickDialog dialog = new TimePickDialog(activity.context);
        dialog.setTitleText(R.string.ring_time_custom_set);
        dialog.hideYear();
        dialog.hideMonth();
        dialog.hideDay();
        dialog.hideHour();
        dialog.showPicker();
        dialog.setOnTimeSetListener(new CustomRingTimeListener(activity, dialog));
    }

    @Override
    public final void onInputChanged(Editable editable)
    {
        boolean hasText;
        if(inputEdit.getInputText().length() > 0)
            hasText = true;
        else
            hasText = false;
        topBar.setRightButtonEnabled(hasText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Request 1 with result 11 brings back edited notes under "editNotes". The notes replace
        // the input, and a toast is shown only when they differ from the current text.
        if(requestCode == 1)
        {
            if(resultCode == 11)
            {
                String notes = intent.getExtras().getString("editNotes");
                if(!notes.equals(inputEdit.getInputText().toString()))
                {
                    inputEdit.setInputText(notes);
                    ToastHelper.showText(context, getString(R.string.noteChangedSaveTip));
                }
            }
        } else
        if(requestCode == 2 && resultCode == 2 && intent != null)
        {
            // Request 2 with result 2 returns the chosen group as two ';'-joined strings, one of
            // IMEIs and one of nicknames; only the IMEIs are split into users.
            String imeiText = intent.getStringExtra("createGroupImei");
            String nicknameText = intent.getStringExtra("createGroupNickname");
            String imeis[] = imeiText.split(";");
            nicknameText.split(";");
            if(imeis != null && imeis.length != 0)
            {
                // A new selection replaces the previous one: both lists are rebuilt with one
                // GotyeUser per IMEI. For example, "a;b" yields two users, and a repeated IMEI is
                // added twice.
                selectedUserImeis.clear();
                groupUsers = new ArrayList<>();
                int count = imeis.length;
                for(int index = 0; index < count; index++)
                {
                    String imei = imeis[index];
                    GotyeUser user = new GotyeUser(imei);
                    groupUsers.add(user);
                    selectedUserImeis.add(imei);
                }

                // The nickname string is shown as received, with its ';' separators.
                objectText.setText(nicknameText);
                return;
            }
        }
    }

    /**
     * HIDE_NOT_ALWAYS leaves a keyboard the user forced open.
     */
    public final void hideKeyboard()
    {
        ((InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_remind_edit);
        // context must be set first, because the helpers below and the later dialogs use it.
        context = this;
        messageManager = GroupChatManager.getApi();
        currentAccount = AccountHelper.getInstance(context).getAccount(context, false);
        // selfUser wraps the own userId, and sendAlarm compares each recipient against it.
        selfUser = new GotyeUser(currentAccount.userId);
        // The edition picks the role, and every size below is taken for that role.
        if(AppEdition.getEdition(context) == AppEdition.CHILDREN)
            userRole = UserRole.Children;
        else
            userRole = UserRole.Parent;
        layoutMetrics = LayoutMetrics.getInstance(context);
        textMetrics = TextMetrics.getInstance(context);
        // Every setTextSize call below takes its size in pixels.
        textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
        itemHeight = (int)layoutMetrics.getItemHeight(userRole);
        iconSize = layoutMetrics.getIconSize(userRole);
        textSize = textMetrics.getTextSize(userRole);
        hintTextSize = textMetrics.getHintTextSize(userRole);
        horizontalPadding = layoutMetrics.getHorizontalPadding(userRole);
        topBar = (HappyTopBarView)findViewById(R.id.remind_title);
        topBar.setDefaultStyle();
        topBar.setTitleText(R.string.remind);
        topBar.showLeftButton();
        topBar.setRightButtonVisible(true);
        topBar.setRightButtonIcon(R.drawable.icon_remind_new);
        topBar.hideRightText();
        topBar.setOnLeftClickListener(new RemindLeftClickListener(this));
        topBar.setOnRightClickListener(new RemindRightClickListener(this));
        // The save button starts disabled; onInputChanged enables it once the input has text.
        topBar.setRightButtonEnabled(false);
        inputLayout = (LinearLayout)findViewById(R.id.input_remind_ctn_ly);
        inputLayout.getLayoutParams().height = itemHeight;
        inputLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        inputEdit = (SearchEditText)findViewById(R.id.input_remind_ctn);
        // The input takes 80% of the row height, so a 100 px row gives an 80 px input.
        inputEdit.setInputHeight((int)(0.8D * (double)itemHeight), true);
        inputEdit.setHintText(R.string.please_input_remind_content);
        inputEdit.setDeleteIcon(R.drawable.search_edit_delete_black_selector);
        inputEdit.hideSearchIcon();
        inputEdit.setInputTextSize(textSize);
        inputEdit.setInputTextColor(0xff000000);
        inputEdit.setTextChangeListener(this);
        objectLayout = (RelativeLayout)findViewById(R.id.remind_object_ry);
        objectLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        objectLayout.getLayoutParams().height = itemHeight;
        objectHintText = (TextView)findViewById(R.id.remind_object_hint);
        objectHintText.setTextSize(textSizeUnit, textSize);
        objectText = (TextView)findViewById(R.id.remind_object);
        objectText.setTextSize(textSizeUnit, textSize);
        objectIcon = (ImageView)findViewById(R.id.remind_object_icon);
        objectIcon.getLayoutParams().width = iconSize;
        objectIcon.getLayoutParams().height = iconSize;
        objectLayout.setOnClickListener(new RemindObjectClickListener(this));
        timeSetLayout = (LinearLayout)findViewById(R.id.remind_time_set_ly);
        timeSetLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        timeSetLayout.getLayoutParams().height = itemHeight;
        timeSetText = (TextView)findViewById(R.id.remind_time_set);
        timeSetText.setTextSize(textSizeUnit, textSize);
        timeSetIcon = (ImageView)findViewById(R.id.remind_time_set_icon);
        timeSetIcon.getLayoutParams().width = iconSize;
        timeSetIcon.getLayoutParams().height = iconSize;
        timeSetLayout.setOnClickListener(new RemindTimeClickListener(this));
        advanceLayout = (LinearLayout)findViewById(R.id.remind_advance_ly);
        advanceLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        advanceLayout.getLayoutParams().height = itemHeight;
        advanceDayText = (TextView)findViewById(R.id.remind_advanced_day);
        advanceDayText.setTextSize(textSizeUnit, textSize);
        advanceIcon = (ImageView)findViewById(R.id.remind_advanced_icon);
        advanceIcon.getLayoutParams().width = iconSize;
        advanceIcon.getLayoutParams().height = iconSize;
        advanceLayout.setOnClickListener(new RemindAdvanceClickListener(this));
        repeatLayout = (LinearLayout)findViewById(R.id.remind_repeat_set_ly);
        repeatLayout.getLayoutParams().height = itemHeight;
        repeatLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        repeatText = (TextView)findViewById(R.id.remind_repeat_set);
        repeatText.setTextSize(textSizeUnit, textSize);
        repeatIcon = (ImageView)findViewById(R.id.remind_repeat_icon);
        repeatIcon.getLayoutParams().width = iconSize;
        repeatIcon.getLayoutParams().height = iconSize;
        repeatLayout.setOnClickListener(new RemindRepeatClickListener(this));
        ringTimeLayout = (LinearLayout)findViewById(R.id.remind_ring_time_set_ly);
        ringTimeLayout.getLayoutParams().height = itemHeight;
        ringTimeLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        ringTimeText = (TextView)findViewById(R.id.remind_ring_time_text);
        ringTimeText.setTextSize(textSizeUnit, textSize);
        ringTimeIcon = (ImageView)findViewById(R.id.remind_ring_time_icon);
        ringTimeIcon.getLayoutParams().width = iconSize;
        ringTimeIcon.getLayoutParams().height = iconSize;
        ringTimeLayout.setOnClickListener(new RemindRingTimeClickListener(this));
        // An alarm_id of -1, which is also the value when the extra is missing, means a new alarm.
        alarmId = getIntent().getIntExtra("alarm_id", -1);
        Log.d("RemindEditNew", (new StringBuilder("In SetAlarm, alarm id = ")).append(alarmId).toString());
        Alarm currentAlarm;
        if(alarmId == -1)
        {
            currentAlarm = new Alarm();
            currentAlarm.id = -1;
            // A new alarm reminds by default and is both created by and aimed at the current user.
            // It has no repeat, a duration of 30, and alertTime and createTime both equal to now.
            currentAlarm.type = AlarmUtil.ALARM_TYPE_CLOCK;
            currentAlarm.isRemind = true;
            currentAlarm.response = currentAccount.userId;
            currentAlarm.creator = currentAccount.userId;
            currentAlarm.synchroState = Alarm.NO_SYNCHRO;
            currentAlarm.cycle = 0;
            currentAlarm.alertTime = System.currentTimeMillis();
            currentAlarm.createTime = currentAlarm.alertTime;
            currentAlarm.duration = 30;
            // Calendar field numbers 1, 2, 5, 11 and 12 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY
            // and MINUTE. The month is stored 0-based, as Calendar gives it.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            currentAlarm.year = calendar.get(1);
            currentAlarm.month = calendar.get(2);
            currentAlarm.day = calendar.get(5);
            currentAlarm.hour = calendar.get(11);
            currentAlarm.minutes = calendar.get(12);
        } else
        {
            currentAlarm = AlarmDBHelper.getAlarm(this, alarmId);
        }
        alarm = currentAlarm;
        // A null alarm comes from getAlarm for a loaded id. In that case the activity finishes
        // with the rows left unfilled and the name arrays still null.
        if(alarm == null)
        {
            ToastHelper.showTextRes(this, R.string.create_failed);
            finish();
        } else
        {
            cycleNames = getResources().getStringArray(R.array.remind_cycle);
            weekCycleNames = getResources().getStringArray(R.array.remind_week_day_cycle);
            ringTimeNames = getResources().getStringArray(R.array.remind_ring_time);
            ringTimeValues = getResources().getIntArray(R.array.remind_ring_time_value);
            if(alarm != null && alarm.title != null)
                inputEdit.setInputText(alarm.title);
            // remindType replaces the default 6 and indexes the festival remind names shown in the
            // advance row.
            remindType = AlarmUtil.getAdvanceValueposition(getResources(), alarm.advance);
            advanceDayText.setText(AlarmUtil.getFestivalReminds(getResources())[remindType]);
            timeSetText.setText(alarm.getDateTimeString(context));
            String repeatName = (String)AlarmUtil.getWeekDayCycle(context, alarm.cycle, AlarmUtil.WEEK_CYCLE_STRING);
            repeatText.setText(repeatName);
            // A zero duration leaves the ring time row without text.
            if(alarm.duration != 0)
            {
                TextView ringText = ringTimeText;
                Alarm shownAlarm = alarm;
                ringText.setText(getString(R.string.how_second, alarm.duration));
            }
        }
    }

    /**
     * Used by sendAlarm to send each remote alarm message.
     */
    b_2 messageManager;
    /**
     * Set by onActivityResult from the chosen group's IMEIs.
     */
    List<GotyeUser> groupUsers;
    GotyeUser selfUser;
    DateTimePicker timePicker;
    Context context = null;
    private UserRole userRole;
    private TextMetrics textMetrics;
    LayoutMetrics layoutMetrics;
    private int textSizeUnit;
    private int itemHeight;
    int textSize;
    private int hintTextSize;
    private int iconSize;
    private int horizontalPadding;
    private HappyTopBarView topBar;
    private int alarmId;
    Alarm alarm;
    private LinearLayout inputLayout;
    SearchEditText inputEdit;
    private LinearLayout advanceLayout;
    TextView advanceDayText;
    private ImageView advanceIcon;
    private RelativeLayout objectLayout;
    private TextView objectText;
    private TextView objectHintText;
    private ImageView objectIcon;
    private LinearLayout timeSetLayout;
    private ImageView timeSetIcon;
    TextView timeSetText;
    private LinearLayout repeatLayout;
    TextView repeatText;
    private ImageView repeatIcon;
    private LinearLayout ringTimeLayout;
    TextView ringTimeText;
    private ImageView ringTimeIcon;
    UserAccount currentAccount;
    String cycleNames[] = null;
    String weekCycleNames[] = null;
    String ringTimeNames[] = null;
    /**
     * Read in parallel with ringTimeNames by index, as showRingTimeDialog uses them.
     */
    int ringTimeValues[] = null;
    /**
     * The index preselected in the advance dialog; onCreate overwrites the default 6 once an alarm
     * is available.
     */
    int remindType = 6;
    List<String> selectedUserImeis = new ArrayList<>();
}
