package com.eldevan.lele.remind.alarm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.AppEdition;
import com.eldevan.common.account.AccountHelper;
import com.eldevan.common.account.UserAccount;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.LayoutMetrics;
import com.eldevan.common.ui.TextMetrics;
import com.eldevan.common.ui.UserRole;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.SearchEditText;
import com.eldevan.common.widget.ToastHelper;
import com.eldevan.lele.R;
import com.eldevan.lele.remind.adapter.SubTodoAdapter;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.remind.util.FuncUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TodoEditNew extends BaseActivity
{

    public TodoEditNew()
    {
        context = null;
        subTodos = new ArrayList<>();
    }

    /**
     * Copies the editor state into the alarm and stores it. A time of -1 turns reminding off and
     * sets the advance to -1. Any other time turns reminding on with no advance.
     */
    static void saveTodo(TodoEditNew activity, JSONArray array)
    {
        Alarm alarm = activity.alarm;
        // alarmId decides between adding and updating: -1 from the intent adds a new record.
        alarm.id = activity.alarmId;
        // a time of -1 means the todo has no reminder
        if(alarm.alertTime != -1L)
        {
            alarm.isRemind = true;
            alarm.advance = 0;
        } else
        {
            alarm.isRemind = false;
            alarm.advance = -1;
        }
        // The sharing status is reset to 0 on every save.
        alarm.shareStatus = 0;
        alarm.isComplete = activity.finishCheckBox.isChecked();
        Log.d("TodoEditNew", "alarm.isComplete=" + alarm.isComplete);
        if(array != null && array.length() > 0)
            alarm.description = array.toString();
        // The title is trimmed, so "  milk " is saved as "milk".
        alarm.title = activity.titleEdit.getInputText().toString().trim();
        // createTime is set to now on every save, edits included.
        alarm.createTime = System.currentTimeMillis();
        if(alarm.id == -1)
            AlarmDBHelper.addAlarm(activity, alarm, true);
        else
            AlarmDBHelper.setAlarm(activity, alarm);
    }

    /**
     * Hides the keyboard for both fields, since either may hold focus.
     */
    public final void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_todo_edit);
        context = this;
        currentAccount = AccountHelper.getInstance(context).getAccount(context, false);
        if(AppEdition.getEdition(context) == AppEdition.CHILDREN)
            userRole = UserRole.Children;
        else
            userRole = UserRole.Parent;
        layoutMetrics = LayoutMetrics.getInstance(context);
        textMetrics = TextMetrics.getInstance(context);
        textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
        itemHeight = (int)layoutMetrics.getItemHeight(userRole);
        iconSize = layoutMetrics.getIconSize(userRole);
        textSize = textMetrics.getTextSize(userRole);
        hintTextSize = textMetrics.getHintTextSize(userRole);
        alarmId = getIntent().getIntExtra("alarm_id", -1);
        Log.d("TodoEditNew", (new StringBuilder("In SetAlarm, alarm id = ")).append(alarmId).toString());
        Alarm currentAlarm;
        if(alarmId == -1)
        {
            currentAlarm = new Alarm();
            currentAlarm.alertTime = -1L;
            currentAlarm.type = AlarmUtil.ALARM_TYPE_TODO;
            currentAlarm.synchroState = Alarm.NO_SYNCHRO;
            currentAlarm.response = currentAccount.userId;
            currentAlarm.creator = currentAccount.userId;
            currentAlarm.cycle = 0;
            currentAlarm.advance = 0;
            currentAlarm.isLunarCalendar = false;
            currentAlarm.title = null;
            currentAlarm.shareStatus = 0;
            currentAlarm.isComplete = false;
            currentAlarm.duration = 1;
            currentAlarm.isRemind = false;
        } else
        {
            currentAlarm = AlarmDBHelper.getAlarm(this, alarmId);
        }
        alarm = currentAlarm;
        // When getAlarm returns null, the activity finishes before any view is bound.
        if(alarm == null)
        {
            ToastHelper.showTextRes(this, R.string.create_failed);
            finish();
        } else
        {
            topBar = (HappyTopBarView)findViewById(R.id.todo_edit_title);
            topBar.setDefaultStyle();
            topBar.setTitleText(R.string.todo);
            topBar.showLeftButton();
            topBar.setRightButtonVisible(true);
            topBar.setRightButtonIcon(R.drawable.icon_remind_new);
            topBar.hideRightText();
            topBar.setOnLeftClickListener(new TodoLeftClickListener(this));
            topBar.setOnRightClickListener(new TodoRightClickListener(this));
            titleEditLayout = (LinearLayout)findViewById(R.id.todo_add_title_edit_ly);
            finishCheckBox = (CheckBox)findViewById(R.id.todo_add_title_check_box);
            int checkboxRes;
            // The parent role gets the big checkbox drawable.
            if(userRole == UserRole.Parent)
                checkboxRes = R.drawable.ruyicommon_big_checkbox_selector;
            else
                checkboxRes = R.drawable.ruyicommon_checkbox_selector;
            finishCheckBox.setButtonDrawable(checkboxRes);
            titleEdit = (SearchEditText)findViewById(R.id.todo_add_title_edit);
            titleEditLayout.getLayoutParams().height = itemHeight;
            // Both edit fields take 80% of the row height, so a 100 px row gives 80 px.
            titleEdit.setInputHeight((int)(0.80000000000000004D * (double)itemHeight), true);
            titleEdit.setInputTextSize(textSize);
            titleEdit.setHintText(R.string.string_add_todo_hint);
            titleEdit.setDeleteIcon(R.drawable.search_edit_delete_black_selector);
            titleEdit.hideSearchIcon();
            titleEdit.useTitleStyle();
            titleEdit.setInputTextColor(context.getResources().getColor(R.color.black));
            titleEdit.setTextChangeListener(new TodoTitleChangeListener(this));
            remindSetLayout = (LinearLayout)findViewById(R.id.todo_add_remind_set_ly);
            remindSetLayout.getLayoutParams().height = itemHeight;
            remindIcon = (ImageView)findViewById(R.id.todo_add_remind_set_icon);
            remindIcon.getLayoutParams().width = iconSize;
            remindIcon.getLayoutParams().height = iconSize;
            remindText = (TextView)findViewById(R.id.todo_add_remind_set);
            remindText.setTextSize(textSizeUnit, textSize);
            deleteRemindText = (TextView)findViewById(R.id.todo_delete_remind);
            // The delete label is 6 px larger than the other text.
            deleteRemindText.setTextSize(textSizeUnit, textSize + 6);
            deleteRemindText.setOnClickListener(new DeleteRemindClickListener(this));
            todoList = (ListView)findViewById(R.id.todo_listview);
            contentLayout = (LinearLayout)findViewById(R.id.todo_add_content_edit_ly);
            contentLayout.getLayoutParams().height = itemHeight;
            contentEdit = (SearchEditText)findViewById(R.id.todo_add_content_edit);
            contentEdit.setInputHeight((int)(0.80000000000000004D * (double)itemHeight), true);
            contentEdit.setInputTextSize(textSize);
            contentEdit.setDeleteIcon(R.drawable.search_edit_delete_black_selector);
            contentEdit.setHintText(R.string.string_add_son_todo_hint);
            contentEdit.hideSearchIcon();
            contentEdit.useContentStyle();
            contentEdit.setInputTextColor(context.getResources().getColor(R.color.black));
            if(alarmId != -1)
            {
                finishCheckBox.setChecked(alarm.isComplete);
                titleEdit.setInputText(alarm.title);
                if(alarm.alertTime == -1L)
                {
                    // The delete-reminder label shows only when a reminder time is set.
                    deleteRemindText.setVisibility(View.GONE);
                } else
                {
                    // Month is stored 0-based, so 1 is added; it is unpadded. Hour and minute go through
                    // twoDigitalFormat.
                    StringBuilder stringbuilder = new StringBuilder();
                    // For example, a solar-calendar alarm with month 0, day 7, hour 9 and minute 5
                    // shows the year, 1 and 7 with their separator strings, then two spaces, then
                    // 09:05.
                    stringbuilder.append(alarm.year);
                    stringbuilder.append("\u5E74");
                    stringbuilder.append(alarm.month + 1);
                    stringbuilder.append("\u6708");
                    stringbuilder.append(alarm.day);
                    stringbuilder.append("\u65E5 ");
                    String lunarTag;
                    // A lunar date gets a bracketed tag before the time; otherwise only two spaces
                    // separate the date from the time.
                    if(alarm.isLunarCalendar)
                        lunarTag = "[\u519C\u5386]  ";
                    else
                        lunarTag = "  ";
                    stringbuilder.append(lunarTag);
                    stringbuilder.append(FuncUtil.twoDigitalFormat(alarm.hour));
                    stringbuilder.append(":");
                    stringbuilder.append(FuncUtil.twoDigitalFormat(alarm.minutes));
                    remindText.setText(stringbuilder.toString());
                    deleteRemindText.setVisibility(View.VISIBLE);
                }
                subTodos = AlarmUtil.getTodoListForJson(alarm.description);
            }
            todoAdapter = new SubTodoAdapter(context, subTodos, userRole);
            todoList.setAdapter(todoAdapter);
            remindText.setOnClickListener(new TodoRemindClickListener(this));
            contentEdit.setTextChangeListener(new SubTodoChangeListener(this));
            // contentEdit gets both a text change listener and a key listener, and each of them
            // holds the activity.
            contentEdit.setOnKeyListener(new SubTodoKeyListener(this));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    Context context;
    private UserRole userRole;
    private TextMetrics textMetrics;
    private LayoutMetrics layoutMetrics;
    private int textSizeUnit;
    private int itemHeight;
    private int textSize;
    private int hintTextSize;
    private int iconSize;
    private HappyTopBarView topBar;
    /**
     * Copied into alarm.id by saveTodo, so it decides between adding and updating.
     */
    int alarmId;
    Alarm alarm;
    private LinearLayout titleEditLayout;
    CheckBox finishCheckBox;
    SearchEditText titleEdit;
    private LinearLayout remindSetLayout;
    private ImageView remindIcon;
    TextView remindText;
    TextView deleteRemindText;
    ListView todoList;
    SubTodoAdapter todoAdapter;
    SearchEditText contentEdit;
    private LinearLayout contentLayout;
    private UserAccount currentAccount;
    private List<Todo> subTodos;
}
