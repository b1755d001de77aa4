package com.eldevan.lele.remind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.Event;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.contacts.ContactInfoActivity;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.relationship.SetRelativeDialog;
import com.eldevan.lele.remind.adapter.FestivalAdapter;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.alarm.RemoteAlarmManager;
import com.eldevan.lele.remind.alarm.TodoListActivity;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.remind.util.Util;
import com.eldevan.lele.widget.MyListView;
import com.eldevan.lele.widget.SettingItemView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = "RecordFragment";

    /**
     * Request and result codes used with the screens started from the list. The plain request
     * codes 1, 4 and 6 passed in onClick are matched directly in onActivityResult.
     */
    public static final int REQUEST_CODE_RELATION = 30;
    public static final int REQUEST_CODE_ALARM_TYPE = 10;
    public static final int REQUEST_CODE_ADD_BIRTHDAY = 100;
    public static final int RESULT_CODE_ADD_BIRTHDAY = 101;
    public static final int REQUEST_CODE_CONTACT_DETAIL = 112;
    public static final int RESULT_CODE_CONTACT_DETAIL = 113;

    /**
     * These values equal the literals "extra_alarm_model" and "choose_contact_type" put into
     * intents below, so the receiving screens read the same extras.
     */
    public static final String EXTRA_ALAMR_MODEL = "extra_alarm_model";
    public static final String CHOOSE_CONTACT_TYPE = "choose_contact_type";

    private Context mContext;
    private View mView;
    private SettingItemView mSettingItemRemind, mSettingItemTodo;

    private MyListView mListViewFutureFestival;
    private RelativeLayout mFestivalHintRl;
    private FestivalAdapter myListAdapterForFuture;

    private FontManagerImpl mFontManager;
    private HeightManager.LELE_MODE mLeleMode;
    private HeightManager mHeightManager;

    /**
     * Today as {year, 1-based month, day}. It is set by getChinaFestival and, when the cached
     * festivals are reused, by loadFestivalList itself.
     */
    private int[] mToday;
    /**
     * mNewFestivalList is rebuilt by loadFestivalList and sorted and shown by the handler.
     * mTodoList and mRemindList are filled on the loading thread and read by the handler.
     */
    private List<Alarm> mNewFestivalList = null;
    private List<Alarm> mTodoList = null;
    private List<Alarm> mRemindList = null;

    /**
     * Row heights and side padding from HeightManager. They are read once in onCreate and applied
     * in onCreateView.
     */
    private int mHeight110, mHeight144, mPadding;

    public static final int MSG_REFRESH_REMIND_LIST = 0X0001;
    public static final int MSG_REFRESH_TODO_LIST = 0X0002;
    public static final int MSG_REFRESH_FESTIVAL_LIST = 0X0003;
    /**
     * Bound to the main looper, so handleMessage can touch views even when the message comes from
     * the thread started by refreshRecordUI.
     */
    public RefreshHandler mHandler = new RefreshHandler(Looper.getMainLooper());

    /**
     * mPersonList holds the important relatives that go to the adapter along with the sorted list.
     * mFestivalList caches the built-in festivals across reloads while logged in.
     */
    private List<Alarm> mPersonList;
    private List<Alarm> mFestivalList;
    private boolean mOnlyShowFestival = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used for resources, database calls and intents. onCreate already reads it, so it must be
        // set at attach time.
        this.mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Young mode maps to the Children sizes, and any other stored mode maps to Parent.
        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG)
            mLeleMode = HeightManager.LELE_MODE.Children;
        else
            mLeleMode = HeightManager.LELE_MODE.Parent;
        mHeightManager = TheApplication.mHeightManager;
        mFontManager = TheApplication.mFontManager;

        mHeight110 = mHeightManager.getLeleViewHeight110();
        mHeight144 = mHeightManager.getLeleViewHeight144();
        mPadding = mHeightManager.getLeleLeftMargin(mLeleMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.record_fragment, null);
        // Sticky registration delivers the last posted event at once. It is paired with unregister
        // in onDestroyView.
        EventBus.getDefault().registerSticky(this);

        mSettingItemRemind = (SettingItemView) mView.findViewById(R.id.settingitem_remind);
        mSettingItemRemind.setItemViewTitle(R.string.remind);
        mSettingItemRemind.setItemViewTitleColor(mContext.getResources().getColor(R.color.common_color_black2_text));
        mSettingItemRemind.setItemViewHintColor(mContext.getResources().getColor(R.color.common_color_graydk1_text));
        mSettingItemRemind.setOnClickListener(this);
        // Both summary rows get the 144 height. The festival header below gets the 110 height as
        // its minimum, plus side padding for the mode.
        mSettingItemRemind.getLayoutParams().height = mHeight144;

        mSettingItemTodo = (SettingItemView) mView.findViewById(R.id.settingitem_todo);
        mSettingItemTodo.setItemViewTitle(R.string.todo);
        mSettingItemTodo.setItemViewTitleColor(mContext.getResources().getColor(R.color.common_color_black2_text));
        mSettingItemTodo.setItemViewHintColor(mContext.getResources().getColor(R.color.common_color_graydk1_text));
        mSettingItemTodo.setOnClickListener(this);
        mSettingItemTodo.getLayoutParams().height = mHeight144;

        mFestivalHintRl = (RelativeLayout) mView.findViewById(R.id.rl_hint_title_festival);
        mFestivalHintRl.setPadding(mPadding, 0, mPadding, 0);
        mFestivalHintRl.setMinimumHeight(mHeight110);

        mListViewFutureFestival = (MyListView) mView.findViewById(R.id.listview_futureFestival);
        mListViewFutureFestival.setFocusable(false);
        TextView remindForFutureTv = (TextView) mView.findViewById(R.id.textview_futureFestival);
        remindForFutureTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getLeleTitleBottomSize(mLeleMode));
        TextView moreFestivalTextView = (TextView) mView.findViewById(R.id.textview_festival_more);
        moreFestivalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getLeleTitleBottomSize(mLeleMode));
        moreFestivalTextView.setOnClickListener(this);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before refreshRecordUI runs, because the handler's festival case
        // only pushes data when the adapter is not null.
        initListView();
        refreshRecordUI();
    }

    private void initListView() {
        Log.e("RecordFragment", "***initListView");
        myListAdapterForFuture = new FestivalAdapter(mContext, mLeleMode);
        mListViewFutureFestival.setAdapter(myListAdapterForFuture);
        mListViewFutureFestival.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View convertView, int position, long rowId) {
                // A logged-out user may open only built-in festival items. Tapping any other type
                // sends them to the login screen.
                final Alarm alarm = myListAdapterForFuture.getItem(position);
                if (!checkAccountLogin() && alarm.type != AlarmUtil.ALARM_TYPE_FESTIVAL) {
                    Intent intentlogin = new Intent(mContext, AccountMainActivity.class);
                    startActivity(intentlogin);
                } else {
                    if (alarm.type == AlarmUtil.ALARM_TYPE_FESTIVAL) {
                        // A festival opens its detail only when a stored alarm with a matching
                        // label is found, meaning the id is above zero. Otherwise the tap does
                        // nothing.
                        int id = (int) AlarmDBHelper.searchAlarmByLabel(mContext, alarm);
                        if (id > 0) {
                            Intent alarmDetail = new Intent(mContext, AlarmDetailActivity.class);
                            Bundle data = new Bundle();
                            data.putParcelable("extra_alarm_model", alarm);
                            alarmDetail.putExtras(data);
                            startActivityForResult(alarmDetail, ContactInfoActivity.REQUEST_CODE_ALARM_DETAIL);
                        }
                    } else if (alarm.type == AlarmUtil.ALARM_TYPE_RELATIVE_BIRTHDAY || (alarm.type == AlarmUtil.ALARM_TYPE_BIRTHDAY_CLOUD && alarm.shareStatus == 6)) {
                        // An alertTime of 0 or -1 opens AddBirthdayActivity for this alarm id with
                        // contact type 101. Any other alertTime opens the contact page.
                        if (alarm.alertTime == 0 || alarm.alertTime == -1) {
                            Intent intent = new Intent(mContext, AddBirthdayActivity.class);
                            intent.putExtra("alarm_id", alarm.id);
                            intent.putExtra("choose_contact_type", 101);
                            startActivityForResult(intent, REQUEST_CODE_ADD_BIRTHDAY);
                        } else {
                            Intent contactDetialInent = new Intent(mContext, ContactInfoActivity.class);
                            Bundle data = new Bundle();
                            data.putParcelable("extra_alarm_model", alarm);
                            String userJid = alarm.response;
                            // response is used as a user jid. The bindship record is attached only
                            // when that jid is non-empty and not "000000".
                            if (userJid != null && userJid.length() > 0 && !userJid.equals("000000")) {
                                BindshipModel bind = AccountDB.getBindshipModelByUserJid(mContext, userJid);
                                data.putSerializable("msgModel", bind);
                            }
                            contactDetialInent.putExtras(data);
                            startActivityForResult(contactDetialInent, REQUEST_CODE_CONTACT_DETAIL);
                        }
                    } else if (alarm.type == AlarmUtil.ALARM_TYPE_BIRTHDAY_CLOUD && alarm.shareStatus == 7) {
                        showBirthdayCloudDialog(alarm);
                    } else {
                        Intent alarmDetail = new Intent(mContext, AlarmDetailActivity.class);
                        Bundle data = new Bundle();
                        // Items with shareStatus 2 or 3 are saved as status 1 with isRemind set,
                        // and the list is reloaded before the detail opens. Only status 2 sends a
                        // feedback message first. Other statuses open the detail directly.
                        if (alarm.shareStatus == 2 || alarm.shareStatus == 3) {
                            if (alarm.shareStatus == 2) {
                                RemoteAlarmManager.sendAlarmMessageFeedback(alarm);
                            }
                            alarm.shareStatus = 1;
                            alarm.isRemind = true;
                            AlarmDBHelper.setAlarm(mContext, alarm);
                            loadFestivalList();
                        }
                        data.putParcelable("extra_alarm_model", alarm);
                        alarmDetail.putExtras(data);
                        startActivityForResult(alarmDetail, ContactInfoActivity.REQUEST_CODE_ALARM_DETAIL);
                    }
                }
            }
        });
    }

    /**
     * Lets the user pick a relation for a cloud birthday. On selection, the chosen sex and
     * relation position are stored, the alarm is saved as status 6 with reminders on, and the
     * festival list is reloaded on the calling thread.
     */
    private void showBirthdayCloudDialog(final Alarm alarm) {
        SetRelativeDialog dialog = new SetRelativeDialog(mContext, alarm.title);
        dialog.setOnSelected(new SetRelativeDialog.OnSelected() {
            @Override
            public void onSelected(String selectedString, int peoplePosition, int sex) {
                alarm.responseSex = sex;
                alarm.responseRelative = peoplePosition;
                alarm.isRemind = true;
                alarm.shareStatus = 6;
                AlarmDBHelper.setAlarm(mContext, alarm);
                loadFestivalList();
            }
        });
    }

    /**
     * Runs all three loads off the main thread. Each load messages mHandler, so views are updated
     * only on the main looper.
     */
    public void refreshRecordUI() {
        new Thread() {
            public void run() {
                super.run();
                initAlarmListData();
            }
        }.start();
    }

    public void initAlarmListData() {
        loadRemindList();
        loadTodoList();
        loadFestivalList();
    }

    /**
     * Synchronized on the fragment, the same lock the handler's festival case takes, so the list
     * is never sorted while it is being cleared and refilled. Callers in click handlers, the
     * dialog and activity results run this on the main thread.
     */
    public synchronized void loadFestivalList() {
        AccountModel accountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
        // When logged out, the list holds only the built-in festivals and mPersonList is emptied.
        if (accountModel == null) {
            mPersonList = new ArrayList<Alarm>();
            mNewFestivalList = new ArrayList<Alarm>();
            // getChinaFestival sets mToday as a side effect, so it must run before the loop below
            // reads mToday.
            mNewFestivalList.addAll(getChinaFestival());
            for (Alarm alarm : mNewFestivalList) {
                int[] date = new int[3];
                date[0] = alarm.year;
                // alarm.month is shifted by one to match mToday's 1-based month. The priority is
                // the second element returned by getBirthdayDays and later serves as the sort key.
                date[1] = alarm.month + 1;
                date[2] = alarm.day;
                alarm.priority = TimeUtil.getBirthdayDays(mToday, date, alarm.isLunarCalendar)[1];
            }
        } else {
            // Attention alarms for this account come first, and the built-in festivals are
            // appended after them.
            List<Alarm> listForFestival = AlarmDBHelper.getAttentionAlarm(mContext, accountModel.user_jid);
            // The built-in festivals are fetched once and then reused. On this path mToday is
            // recomputed here, since the fetch that normally sets it is skipped.
            if (mFestivalList != null && mFestivalList.size() > 0) {
                Calendar calendar = Calendar.getInstance();
                mToday = new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
                listForFestival.addAll(mFestivalList);
            } else {
                mFestivalList = getChinaFestival();
                listForFestival.addAll(mFestivalList);
            }
            mPersonList = AlarmDBHelper.getImportantRelative(mContext, false);
            for (Alarm alarm : mPersonList) {
                // Relatives with alertTime 0 keep whatever priority they already had. The others
                // get one computed against today.
                if (alarm.alertTime != 0) {
                    int[] date = new int[3];
                    date[0] = alarm.year;
                    date[1] = alarm.month + 1;
                    date[2] = alarm.day;
                    alarm.priority = TimeUtil.getBirthdayDays(mToday, date, alarm.isLunarCalendar)[1];
                }
            }
            // The existing list object is cleared and refilled rather than replaced.
            if (mNewFestivalList == null)
                mNewFestivalList = new ArrayList<Alarm>();
            else
                mNewFestivalList.clear();

            for (Alarm alarm : listForFestival) {
                int[] date = new int[3];
                date[0] = alarm.year;
                date[1] = alarm.month + 1;
                date[2] = alarm.day;
                alarm.priority = TimeUtil.getBirthdayDays(mToday, date, alarm.isLunarCalendar)[1];
                mNewFestivalList.add(alarm);
            }
        }
        // Cloud birthdays are inserted at the front without recomputing their priority. Because
        // the handler's sort is stable, they stay ahead only of items with an equal priority.
        List<Alarm> birthdayCloud = AlarmDBHelper.getBirthdayCloud(mContext);
        if (birthdayCloud != null && birthdayCloud.size() > 0)
            mNewFestivalList.addAll(0, birthdayCloud);

        // Sorting and the adapter update happen later, on the main looper.
        mHandler.sendEmptyMessage(MSG_REFRESH_FESTIVAL_LIST);
    }

    public void loadTodoList() {
        AccountModel accountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
        if (accountModel == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The row is null once the view has been destroyed, so the posted update is
                    // then skipped.
                    if (mSettingItemTodo == null) return;
                    setSettingItemViewTitleSpan(mSettingItemTodo, R.string.un_finish_todos, String.valueOf(0));
                    mSettingItemTodo.setItemViewHint(R.string.you_no_todo_click_create);
                }
            });
        } else {
            mTodoList = AlarmDBHelper.getAlarmByRemind(mContext, accountModel.user_jid, 6, 300);
            mHandler.sendEmptyMessage(MSG_REFRESH_TODO_LIST);
        }
    }

    public void loadRemindList() {
        AccountModel accountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
        // Same pattern as loadTodoList, but reminds are read with the arguments 5 and 250.
        if (accountModel == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSettingItemRemind == null) return;
                    setSettingItemViewTitleSpan(mSettingItemRemind, R.string.reminds, String.valueOf(0));
                    mSettingItemRemind.setItemViewHint(R.string.you_no_remind_click_create);
                }
            });
        } else {
            mRemindList = AlarmDBHelper.getAlarmByRemind(mContext, accountModel.user_jid, 5, 250);
            mHandler.sendEmptyMessage(MSG_REFRESH_REMIND_LIST);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Delivered on the main thread. A clock-type event reloads only the remind row, and any other
     * type reruns the full background refresh.
     */
    public void onEventMainThread(Event.RemindShareEvent event) {
        if (event.type == AlarmUtil.ALARM_TYPE_CLOCK) loadRemindList();
        else refreshRecordUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mSettingItemRemind = null;
        mSettingItemTodo = null;
        myListAdapterForFuture = null;
    }

    public boolean isShowFestival() {
        return mOnlyShowFestival;
    }

    public void showFestival(boolean isChoice) {
        if (isAdded()) {
            int visibility = isChoice ? View.GONE : View.VISIBLE;
            mOnlyShowFestival = isChoice;
            mSettingItemTodo.setVisibility(visibility);
        }
    }

    /**
     * Also stores today in mToday with a 1-based month: Calendar's month index 2 is stored as 3.
     */
    private List<Alarm> getChinaFestival() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        mToday = new int[]{year, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
        return TheApplication.getImportanceFestival(mContext);
    }

    public class RefreshHandler extends Handler {

        public RefreshHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_REMIND_LIST:
                    // The row is looked up again if onDestroyView cleared it.
                    if (mSettingItemRemind == null) mSettingItemRemind = (SettingItemView) mView.findViewById(R.id.settingitem_remind);
                    // The title shows the remind count, and the hint is the title of the first
                    // remind in list order.
                    if (mRemindList != null && mRemindList.size() > 0) {
                        setSettingItemViewTitleSpan(mSettingItemRemind, R.string.reminds, String.valueOf(mRemindList.size()));
                        Alarm fristAlarm = mRemindList.get(0);
                        String label = fristAlarm.title;
                        mSettingItemRemind.setItemViewHint(label);
                    } else {
                        setSettingItemViewTitleSpan(mSettingItemRemind, R.string.reminds, String.valueOf(0));
                        mSettingItemRemind.setItemViewHint(R.string.you_no_remind_click_create);
                    }
                    break;
                case MSG_REFRESH_TODO_LIST:
                    if (mSettingItemTodo == null) mSettingItemTodo = (SettingItemView) mView.findViewById(R.id.settingitem_todo);
                    if (mTodoList != null && mTodoList.size() > 0) {
                        int size = 0;
                        for (Alarm alarm : mTodoList) {
                            if (!alarm.isComplete) {
                                size++;
                                mSettingItemTodo.setItemViewHint(alarm.title);
                            }
                        }
                        setSettingItemViewTitleSpan(mSettingItemTodo, R.string.un_finish_todos, String.valueOf(size));
                        if (size == 0)
                            mSettingItemTodo.setItemViewHint(R.string.todo_finish_click_to_view);
                    } else {
                        setSettingItemViewTitleSpan(mSettingItemTodo, R.string.un_finish_todos, String.valueOf(0));
                        mSettingItemTodo.setItemViewHint(R.string.you_no_todo_click_create);
                    }
                    break;
                case MSG_REFRESH_FESTIVAL_LIST:
                    // Holds the fragment lock shared with loadFestivalList while sorting and
                    // handing the lists to the adapter.
                    synchronized (RecordFragment.this) {
                        DaySort daySort = new DaySort();
                        Collections.sort(mNewFestivalList, daySort);
                        if (myListAdapterForFuture != null)
                            myListAdapterForFuture.updateData(mPersonList, mNewFestivalList);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settingitem_remind:
                if (!checkAccountLogin()) {
                    Intent intentlogin = new Intent(mContext, AccountMainActivity.class);
                    startActivity(intentlogin);
                } else {
                    // Request code 6 returns to case 6 in onActivityResult, which reloads reminds.
                    startActivityForResult(new Intent(mContext, RemindActivity.class), 6);
                }
                break;
            case R.id.settingitem_todo:
                if (!checkAccountLogin()) {
                    Intent intent = new Intent(mContext, AccountMainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, TodoListActivity.class);
                    startActivityForResult(intent, 4);
                }
                break;
            case R.id.textview_festival_more:
                Intent moreFestivalIntent = new Intent();
                moreFestivalIntent.setClass(mContext, MoreFestivalActivity.class);
                // Request code 1 returns to case 1, which reloads the festival list when a new
                // festival alarm is reported.
                startActivityForResult(moreFestivalIntent, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cases 1, 4 and 6 reload only when data is present, the result is OK, and the flag extra
        // is true.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        boolean isNewFestval = data.getBooleanExtra("NewFestvalAlarm", false);
                        if (isNewFestval) loadFestivalList();
                    }
                }
                break;
            case 4:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        boolean isNewTodo = data.getBooleanExtra("NewTodoAlarm", false);
                        if (isNewTodo) {
                            loadRemindList();
                            loadTodoList();
                        }
                    }
                }
                break;
            case 6:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        boolean isNewRemind = data.getBooleanExtra("NewRemindAlarm", false);
                        if (isNewRemind) {
                            loadRemindList();
                        }
                    }
                }
                break;
            // The first two cases have no break, so a result for either request is also compared
            // against the later result codes before reaching the break.
            case REQUEST_CODE_ADD_BIRTHDAY:
                if (RESULT_CODE_ADD_BIRTHDAY == resultCode) {
                    loadFestivalList();
                }
            case REQUEST_CODE_CONTACT_DETAIL:
                if (RESULT_CODE_CONTACT_DETAIL == resultCode) {
                    loadFestivalList();
                }
            case ContactInfoActivity.REQUEST_CODE_ALARM_DETAIL:
                if (ContactInfoActivity.RESULT_CODE_ALARM_DETAIL == resultCode) {
                    loadFestivalList();
                }
                break;
        }
    }

    private boolean checkAccountLogin() {
        // Logged in means the account controller returns a non-null account.
        return TheApplication.mAccountController.getAccountInfo(mContext, false) != null;
    }

    private void setSettingItemViewTitleSpan(SettingItemView setting, int titleID, String size) {
        // The red span runs from offset 5 to 5 plus the count's length, for example 5 to 7 for
        // "12". The string resources must therefore place the count at offset 5.
        SpannableStringBuilder titleSpan = Util.getSpecialTextView(mContext, mContext.getString(titleID, size), new int[]{5}, new int[]{5 + size.length()}, new float[]{1.0f}, new int[]{R.color.common_color_red});
        setting.setItemViewTitle(titleSpan);
    }

    /**
     * Orders by ascending priority, with ties returning 0 so Collections.sort keeps their order.
     * Example: priorities 3, 10, 3 sort to 3, 3, 10.
     */
    public static class DaySort implements Comparator<Alarm> {
        @Override
        public int compare(Alarm lhs, Alarm rhs) {
            return lhs.priority > rhs.priority ? 1 : (lhs.priority < rhs.priority ? -1 : 0);
        }
    }
}
