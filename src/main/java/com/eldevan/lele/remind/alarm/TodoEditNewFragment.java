/*
 * Runs the screen that creates or edits one to-do reminder. onCreate reads the account and the
 * sizing values, and onCreateView loads or builds the Alarm kept in mOriginalAlarm. findViews then
 * sizes the widgets and wires listeners that change that same Alarm in place: the title, the
 * completion checkbox, the alert time picked in a date dialog, and sub-items typed into the
 * content box and added on Enter. Nothing is stored until saveTodoAlarm is called from outside. It
 * turns the sub-items into JSON, sends the alarm to the recipients in mOldUserJidList and
 * mNameList, and finishes the host activity. The recipient list is replaced either by the
 * RemindShareView callback or by the member picker result in onActivityResult.
 */
package com.eldevan.lele.remind.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.SearchEditText;
import com.eldevan.common.widget.datetimepicker.DateCommonDialog;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.qinjia_im.activity.StartGroupChatActivity;
import com.eldevan.lele.remind.adapter.ShareUserObjectAdpter;
import com.eldevan.lele.remind.adapter.TodoListDetailsAdapter;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.widget.RemindShareView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTextChangedListener so that its afterTextChanged can limit the sub-item input box
 * to 12 characters.
 */
public class TodoEditNewFragment extends Fragment implements SearchEditText.OnTextChangedListener {
    private static final String TAG = "TodoEditNew";
    private Context mContext = null;
    /**
     * Request code for the member picker started from the share view; onActivityResult ignores
     * every other code.
     */
    private static final int REQUEST_OBJECT = 3;
    private LinearLayout mTitleEditLy, mAddTodoConLy, mAddTodoTimeLy;
    private CheckBox mTitleEditCbx;
    private SearchEditText mTitleEdit, mAddTodoContent;
    private TextView mAddTodoTime, mDelTodoTime;
    private ImageView mTodoTimeIcon;
    private ListView mContentListView;
    private RemindShareView mCommonShareView;
    /**
     * Empty for a new to-do and replaced by the parsed description when editing; the adapter is
     * built on this list.
     */
    private List<Todo> mListTodo = new ArrayList<Todo>();
    private TodoListDetailsAdapter mAdapter;

    /**
     * Nickname string returned by the member picker and passed unchanged to sendAlarmMessage; it
     * stays null until a picker result arrives.
     */
    private String mNameList;
    /**
     * Recipient jids for the alarm; findViews seeds it with the current user's jid before any
     * picker result replaces it.
     */
    private List<String> mOldUserJidList = new ArrayList<String>();
    private AccountModel mAccountModel;

    private HeightManager.LELE_MODE mLeleMode;
    private int mTypedValue;
    private int mItemHeight, mIconHeight, mItemTitleSize;
    /**
     * Comes from the "alarm_id" intent extra; -1 means a new to-do, and initAlarmData and
     * findViews both branch on that value.
     */
    private int mId;
    private HeightManager mHeightManager;
    private FontManagerImpl mFontManager;
    /**
     * The one Alarm that every listener edits in place and that saveTodoAlarm sends; it is null
     * when nothing could be loaded.
     */
    private Alarm mOriginalAlarm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
        // Young mode selects the Children sizes and any other mode selects Parent; the mode drives
        // row height, font size and the checkbox drawable.
        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        mHeightManager = TheApplication.mHeightManager;
        mFontManager = TheApplication.mFontManager;
        // The sizes from HeightManager and FontManagerImpl are used as raw pixels, so setTextSize
        // is given COMPLEX_UNIT_PX.
        mTypedValue = TypedValue.COMPLEX_UNIT_PX;
        mItemHeight = (int) mHeightManager.getLeleMsgListHeight(mLeleMode);
        mIconHeight = mHeightManager.getLeleViewHeight70();
        mItemTitleSize = mFontManager.getLeleListTitleSize(mLeleMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_todo_edit, null);
        // mId must be read before initAlarmData, because that method decides from it whether to
        // build or load the alarm.
        mId = ((Activity) mContext).getIntent().getIntExtra("alarm_id", -1);
        initAlarmData();
        // Without an alarm the fragment shows a failure toast and finishes the activity, and it
        // skips findViews so no listener is wired to a null alarm.
        if (mOriginalAlarm == null) {
            RuyiToast.show(mContext, R.string.create_failed);
            ((Activity) mContext).finish();
            return view;
        }
        findViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initAlarmData() {
        Alarm alarm;
        Log.d(TAG, "In SetAlarm, alarm id = " + mId);
        // A new to-do has the current user as creator and responder, and alertTime -1 means no
        // reminder is set; the delete-time button and findViews rely on the same marker.
        if (mId == -1) {
            alarm = new Alarm();
            alarm.response = mAccountModel.user_jid;
            alarm.creator = mAccountModel.user_jid;
            alarm.type = AlarmUtil.ALARM_TYPE_TODO;
            alarm.alertTime = -1;
        } else {
            alarm = AlarmDBHelper.getAlarm(mContext, mId);
        }
        mOriginalAlarm = alarm;
    }
    private void findViews(View view) {
        mTitleEditLy = (LinearLayout) view.findViewById(R.id.todo_add_title_edit_ly);
        mTitleEditCbx = (CheckBox) view.findViewById(R.id.todo_add_title_check_box);
        int checkbg = R.drawable.ruyicommon_checkbox_selector;
        // Parent mode uses the larger checkbox drawable.
        if (mLeleMode == HeightManager.LELE_MODE.Parent) {
            checkbg = R.drawable.ruyicommon_big_checkbox_selector;
        }
        mTitleEditCbx.setButtonDrawable(checkbg);
        mTitleEdit = (SearchEditText) view.findViewById(R.id.todo_add_title_edit);
        mTitleEditLy.getLayoutParams().height = mItemHeight;
        // The edit box is 80% of the row height; for example, a 100 px row gives an 80 px box.
        mTitleEdit.setSearchEditTextHeiht((int) (mItemHeight * 0.8), true);
        mTitleEdit.setEditTextSize(mItemTitleSize);
        mTitleEdit.setHint(R.string.string_add_todo_hint);
        mTitleEdit.setRightBackground(R.drawable.search_edit_delete_small_black_selector);
        // 8 is the value of View.GONE.
        mTitleEdit.setLeftBackgroundVisibility(8);
        // The title gets the initial focus and the sub-item box gives it up further down.
        mTitleEdit.getFocus();
        mTitleEdit.setEditTextColor(mContext.getResources().getColor(R.color.black));
        mTitleEdit.setOnAfterTextChangedListener(new SearchEditText.OnTextChangedListener() {
            @Override
            public void beforeTextChanged(CharSequence s) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mAddTodoTimeLy = (LinearLayout) view.findViewById(R.id.todo_add_remind_set_ly);
        mAddTodoTimeLy.getLayoutParams().height = mItemHeight;
        mTodoTimeIcon = (ImageView) view.findViewById(R.id.todo_add_remind_set_icon);
        mTodoTimeIcon.getLayoutParams().width = mIconHeight;
        mTodoTimeIcon.getLayoutParams().height = mIconHeight;
        mAddTodoTime = (TextView) view.findViewById(R.id.todo_add_remind_set);
        mAddTodoTime.setTextSize(mTypedValue, mItemTitleSize);
        mDelTodoTime = (TextView) view.findViewById(R.id.todo_delete_remind);
        // The delete-time label is drawn 6 px larger than the title text.
        mDelTodoTime.setTextSize(mTypedValue, mItemTitleSize + 6);

        mDelTodoTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Putting alertTime back to -1 clears the reminder; the label returns to the "add
                // reminder" text and the delete button hides.
                mOriginalAlarm.alertTime = -1;
                mAddTodoTime.setText(R.string.string_add_remind);
                mDelTodoTime.setVisibility(View.GONE);
            }
        });
        mContentListView = (ListView) view.findViewById(R.id.todo_listview);

        mAddTodoConLy = (LinearLayout) view.findViewById(R.id.todo_add_content_edit_ly);
        mAddTodoConLy.getLayoutParams().height = mItemHeight;
        mAddTodoContent = (SearchEditText) view.findViewById(R.id.todo_add_content_edit);
        mAddTodoContent.setSearchEditTextHeiht((int) (mItemHeight * 0.8), true);
        mAddTodoContent.setEditTextSize(mItemTitleSize);
        mAddTodoContent.setRightBackground(R.drawable.search_edit_delete_small_black_selector);
        mAddTodoContent.setHint(R.string.string_add_son_todo_hint);
        mAddTodoContent.setLeftBackgroundVisibility(8);
        mAddTodoContent.removeFocus();
        mAddTodoContent.setEditTextColor(mContext.getResources().getColor(R.color.black));
        mAddTodoContent.setOnAfterTextChangedListener(this);

        mCommonShareView = (RemindShareView) view.findViewById(R.id.common_share_remind);
        mOldUserJidList.add(mAccountModel.user_jid);
        mCommonShareView.setOnUpdateShareMemberData(new RemindShareView.OnUpdateShareMemberData() {
            
            @Override
            public void onUpdateShareMember(List<String> oldUserJidList) {
                // Keeps the list object the share view passes rather than a copy, so the clear and
                // add calls in onActivityResult work on that same object.
                mOldUserJidList = oldUserJidList;
            }
            
            @Override
            public void onActivityRequest() {
                Intent intent = new Intent(mContext, StartGroupChatActivity.class);
                intent.putExtra("whetherCreateGroupChat", false);
                intent.putExtra("extra_is_have_own", true);
                intent.putExtra("group_member", (Serializable) mOldUserJidList);
                // Started from the fragment, so the picker's result comes back to this fragment's
                // onActivityResult under REQUEST_OBJECT.
                startActivityForResult(intent, REQUEST_OBJECT);
            }
        });
        
        // When editing, the form is filled from the stored alarm. The description is parsed into
        // sub-items, the same JSON array of checked/content objects that saveTodoAlarm writes.
        if (mId != -1) {
            mTitleEditCbx.setChecked(mOriginalAlarm.isComplete);
            mTitleEdit.setEditText(mOriginalAlarm.title);

            // An alertTime of -1 hides the delete button; any other value shows the formatted time
            // and the button.
            if (mOriginalAlarm.alertTime == -1) {
                mDelTodoTime.setVisibility(View.GONE);
            } else {
                mAddTodoTime.setText(mOriginalAlarm.getTodoDateTimeString(mContext));
                mDelTodoTime.setVisibility(View.VISIBLE);
            }
            String contents = mOriginalAlarm.description;
            mListTodo = AlarmUtil.getTodoListForJson(contents);
        }
        // The adapter shares mListTodo: Enter adds items through addTodo, and saveTodoAlarm reads
        // them back with getTodoList.
        mAdapter = new TodoListDetailsAdapter(mContext, mListTodo, mLeleMode);
        mContentListView.setAdapter(mAdapter);

        mAddTodoTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens at the current alertTime. On confirm it copies the chosen
                // milliseconds and the calendar fields, including the lunar flag, into the alarm,
                // and only then formats the label from the alarm.
                final DateCommonDialog mDateDialog = new DateCommonDialog(mContext, mOriginalAlarm.alertTime, false);
                mDateDialog.setOnConfirmListener(new DateCommonDialog.OnConfirmListener() {
                    @Override
                    public void confirmListener(long millisecond) {
                        mOriginalAlarm.alertTime = millisecond;
                        mOriginalAlarm.year = mDateDialog.getYear();
                        mOriginalAlarm.month = mDateDialog.getMonth();
                        mOriginalAlarm.day = mDateDialog.getDay();
                        mOriginalAlarm.hour = mDateDialog.getHour();
                        mOriginalAlarm.minutes = mDateDialog.getMinute();
                        mOriginalAlarm.isLunarCalendar = mDateDialog.getIsLunar();
                        mAddTodoTime.setText(mOriginalAlarm.getTodoDateTimeString(mContext));
                        mDelTodoTime.setVisibility(View.VISIBLE);
                        mDateDialog.hiddenDialog();
                    }
                });
            }
        });

        // Replaces the listener set earlier with this fragment, but still delegates to its
        // afterTextChanged, so the 12-character limit stays in force.
        mAddTodoContent.setOnAfterTextChangedListener(new SearchEditText.OnTextChangedListener() {
            @Override
            public void beforeTextChanged(CharSequence s) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                TodoEditNewFragment.this.afterTextChanged(s);
            }
        });

        mAddTodoContent.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled, and returning true consumes the key so the box
                // does not process it again.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            // Delete is handled by hand. The text is trimmed, ';' becomes a
                            // full-width comma, and the last character is dropped; for example, "
                            // ab; " becomes "ab;", then "ab，", then "ab". The key is consumed even
                            // when the box is empty.
                            String text = mAddTodoContent.getEditText().toString().trim().replace(';', '，');
                            if (text != null && text.length() > 0) {
                                text = text.substring(0, text.length() - 1);
                                mAddTodoContent.setEditText(text);
                            }

                            return true;
                        case KeyEvent.KEYCODE_ENTER:
                            String texts = mAddTodoContent.getEditText().toString().trim().replace(';', '，').trim();
                            if (texts.length() > 0) {
                                Todo todo = new Todo();
                                todo.setmChecked(false);
                                todo.setmContent(texts);
                                mAdapter.addTodo(todo);
                            }
                            mContentListView.clearFocus();
                            mContentListView.setSelection(mContentListView.getCount() - 1);
                            mAddTodoContent.setEditText("");
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Returns true only when the title is not blank and an account is present; in every other case
     * it shows a toast and changes nothing.
     */
    public boolean saveTodoAlarm() {
        boolean saved = false;
        // ';' becomes a full-width comma, just as it does in the sub-items.
        String todoTitle = mTitleEdit.getEditText().toString().trim().replace(';', '，');
        if (null != todoTitle && todoTitle.length() > 0) {
            CommonUtil.hideSoftInput(mContext, mTitleEdit.getWindowToken());
            CommonUtil.hideSoftInput(mContext, mAddTodoContent.getWindowToken());

            JSONArray jsonMembers = null;
            // The sub-items become an array such as [{"checked":false,"content":"milk"}]; an item
            // whose put throws is logged and left out.
            if (null != mAdapter && mAdapter.getCount() > 0) {
                List<Todo> saveList = mAdapter.getTodoList();
                jsonMembers = new JSONArray();
                for (Todo todo : saveList) {
                    JSONObject member = new JSONObject();
                    try {
                        member.put("checked", todo.ismChecked());
                        member.put("content", todo.getmContent());
                    } catch (JSONException e) {
                        Log.e(TAG, "error todo:" + e);
                        continue;
                    }
                    jsonMembers.put(member);
                }
            }

            mOriginalAlarm.title = todoTitle;
            // The description is only overwritten when at least one item exists, so saving with no
            // items keeps the stored description.
            if (null != jsonMembers && jsonMembers.length() > 0) {
                mOriginalAlarm.description = jsonMembers.toString();
            }
            mOriginalAlarm.isComplete = mTitleEditCbx.isChecked();
            // createTime is set to now on every save, edits included.
            mOriginalAlarm.createTime = System.currentTimeMillis();
            
            if (null != mAccountModel) {
                RemoteAlarmManager.sendAlarmMessage(mContext, mOriginalAlarm, mOldUserJidList, mNameList,mAccountModel);

                Intent intent = new Intent();
                intent.putExtra("NewTodoAlarm", true);
                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                ((Activity) mContext).finish();
                saved = true;
            } else {
                RuyiToast.show(mContext, R.string.please_check_is_login);
            }
        } else {
            RuyiToast.show(mContext, R.string.string_remind_title_no_null);
        }
        return saved;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OBJECT) {
            // Only result code 2 with non-null data is used.
            if (resultCode == 2) {
                if (data != null) {
                    String members = data.getStringExtra("createGroupImei");
                    mNameList = data.getStringExtra("createGroupNickname");
                    List<BindshipModel> mBindList = (List<BindshipModel>) data.getSerializableExtra("extra_obj_list");
                    // The picker returns ids joined by ';', and they replace the recipient list;
                    // for example, "a;b" gives [a, b].
                    String[] imeis = members.split(";");
                    if (null != imeis && imeis.length != 0) {
                        if (mOldUserJidList != null && mOldUserJidList.size() > 0) {
                            mOldUserJidList.clear();
                        }
                        for (String imei : imeis) {
                            mOldUserJidList.add(imei);
                        }
                        // The share view is refreshed only when the picker returned bind models;
                        // the current user's own bind entries are added to them first.
                        if (null != mBindList && mBindList.size() > 0) {
                            mBindList.addAll(ShareUserObjectAdpter.getIsMySelfBindList(null, true, mContext));
                            mCommonShareView.updateListData(mOldUserJidList, mBindList);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // When the trimmed text is longer than 12 characters, the box keeps the first 12
        // characters of the untrimmed text and a toast explains the limit; for example, 13 letters
        // are cut to 12.
        if (s.toString().trim().length() > 12) {
            mAddTodoContent.setEditText(s.subSequence(0, 12).toString());
            RuyiToast.show(mContext, R.string.input_12_char);
        }
    }
}
