package com.eldevan.lele.remind.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.AllEditNewActivity;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;

import java.util.ArrayList;
import java.util.List;

public class TodoListFragment extends Fragment {
    private String TAG = "RecordFragment";

    private Context mContext;
    private LinearLayout mTodoLy;
    private LinearLayout mTodoFinishLy;
    private ListView mListView;
    private ListView mListViewFinish;

    /**
     * These two lists are the same objects the adapters hold, so initAlarmListData clears and
     * refills them in place instead of replacing them.
     */
    private List<Alarm> mList = new ArrayList<Alarm>();

    private List<Alarm> mListFinish = new ArrayList<Alarm>();
    private TodoListAdapter mAdapter;

    private TodoListAdapter mAdapterFinish;

    private TextView mTitleFinish;
    private TextView mTitleNotFinish;

    /**
     * Keeps its value across reloads, so the finished section stays open or collapsed as the user
     * left it.
     */
    private boolean isTodoFinishShow = true;

    private TextView mEmptyTodo;
    private HeightManager.LELE_MODE mLeleMode;
    private AccountModel accountModel;

    // 个性化
    private FontManagerImpl mFontManager;
    private int mTypedValue;
    private int mHintSize;

    private UpdataTitleUnFinishCount mUpdataTitleUnFinishCount;
    public interface UpdataTitleUnFinishCount{
    	public void updataUnFinishCount(int count);
    }
    /**
     * Bound to the main looper, so its callbacks may touch views. It goes to both adapters and to
     * deleteAlarm, which report back through it.
     */
    public MyHandler mHandler = new MyHandler(Looper.getMainLooper());
    public boolean mIsNewTodo=false;

    public class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes other than the three below fall through to super.handleMessage only.
            switch (msg.what) {
                case AlarmUtil.MSG_DELETE_ALARM_FAIL:
                    RuyiToast.show(mContext,
                            R.string.alarmDeleteFail);
                    break;
                case AlarmUtil.MSG_DELETE_ALARM_NOT_NETWORK:
                    RuyiToast.show(mContext,
                            R.string.no_network);
                    break;
                case AlarmUtil.MSG_DELETE_ALARM_SUCCESS:
                	mIsNewTodo = true;
                    initAlarmListData();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if(mContext instanceof TodoListActivity){
        	mUpdataTitleUnFinishCount = (UpdataTitleUnFinishCount)mContext ;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapters makes the next onCreateView build fresh ones and attach them to
        // its new ListViews, instead of only refreshing adapters tied to the old views.
        mAdapter = null;
        mAdapterFinish = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View todoView = inflater.inflate(R.layout.fragment_todo, null);
        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        accountModel = TheApplication.mAccountController.getAccountInfo(mContext,
                false);
        // Returns before any listener is set or data is loaded, because initAlarmListData reads
        // accountModel.user_jid.
        if (accountModel == null) {
            ((Activity) mContext).finish();
            return todoView;
        }
        mFontManager = TheApplication.mFontManager;
        mTypedValue = TypedValue.COMPLEX_UNIT_PX;
        mHintSize = mFontManager.getLeleListTitleSize(mLeleMode);
        mEmptyTodo = (TextView) todoView.findViewById(R.id.todo_empty_textview);
        mEmptyTodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentRemind = new Intent(mContext,
                        AllEditNewActivity.class);
                intentRemind.putExtra("extras_show_who", AllEditNewActivity.EXTRAS_SHOW_TODO);
                startActivityForResult(intentRemind, 3);
            }

        });
        mEmptyTodo.setTextSize(mTypedValue, mHintSize);
        mTodoLy = (LinearLayout) todoView.findViewById(R.id.todo_fragment_layout);
        mTodoFinishLy = (LinearLayout) todoView.findViewById(R.id.todo_fragment_finish_ly);
        mListView = (ListView) todoView.findViewById(R.id.todo_fragment_list);
        mListViewFinish = (ListView) todoView.findViewById(R.id.todo_fragment_finish_list);
        mTitleFinish = (TextView) todoView.findViewById(R.id.todo_fragment_finish_title);
        mTitleNotFinish = (TextView) todoView.findViewById(R.id.todo_fragment_title);
        mTitleFinish.setTextSize(mTypedValue, mHintSize);
        mTitleNotFinish.setTextSize(mTypedValue, mHintSize);
        mTitleFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the flag, then shows or hides the finished list. The collapsed title fills
                // its first format argument with the show_todos_finish text, and the expanded
                // title uses an empty string; both include the finished count.
                if (isTodoFinishShow) {
                    isTodoFinishShow = false;
                } else {
                    isTodoFinishShow = true;
                }
                if (isTodoFinishShow) {
                    mTitleFinish.setText(getString(R.string.todos_finish, "",
                            mListFinish.size()));
                    mListViewFinish.setVisibility(View.VISIBLE);
                } else {
                    mTitleFinish.setText(getString(R.string.todos_finish,
                            getString(R.string.show_todos_finish),
                            mListFinish.size()));
                    mListViewFinish.setVisibility(View.GONE);
                }

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions come from mAdapter, so this assumes it is the adapter set on
                // mListView, which stays true while the view exists.
                Alarm alarm = mAdapter.getItem(position);
                intentActivaty(alarm, mContext);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                Alarm alarm = mAdapter.getItem(position);
                showDeleteDialog(alarm.id);
                return true;
            }
        });
        mListViewFinish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Alarm alarm = mAdapterFinish.getItem(position);
                intentActivaty(alarm, mContext);
            }
        });

        mListViewFinish.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                Alarm alarm = mAdapterFinish.getItem(position);
                showDeleteDialog(alarm.id);
                return true;
            }
        });
        initAlarmListData();
        return todoView;
    }

    @Override
    public void onResume() {
    	super.onResume();
    }

    /**
     * Rebuilds both sections from the database and can be called repeatedly: the first call
     * creates the adapters, and later calls only notify them.
     */
    public void initAlarmListData() {
        if (mList == null) {
            mList = new ArrayList<Alarm>();
        } else {
            mList.clear();
        }
        if (mListFinish == null) {
            mListFinish = new ArrayList<Alarm>();
        } else {
            mListFinish.clear();
        }
        List<Alarm> mAlarmList = AlarmDBHelper.getAlarmByRemind(mContext,
                accountModel.user_jid, 6, 300);
        // Splits the result by isComplete. For example, 3 alarms with one complete give 2
        // unfinished and 1 finished.
        for (Alarm mAlarm : mAlarmList) {
            if (mAlarm.isComplete) {
                mListFinish.add(mAlarm);
            } else {
                mList.add(mAlarm);
            }
        }
        // The empty text depends on the whole query result, so it stays hidden while either
        // section has items.
        if (mAlarmList.size() == 0) {
            mEmptyTodo.setVisibility(View.VISIBLE);
        } else {
            mEmptyTodo.setVisibility(View.GONE);
        }
        if (mAdapter != null) {
            // the adapter already holds mList, so only a refresh is needed
            mAdapter.notifyDataSetChanged();
            mTitleNotFinish.setText(getString(R.string.todos_unfinished, mAdapter.getCount()));
        } else {
            mAdapter = new TodoListAdapter(mContext, mList, mLeleMode,mHandler);
            mListView.setAdapter(mAdapter);
            mTitleNotFinish.setText(getString(R.string.todos_unfinished, mAdapter.getCount()));
        }
        // Reports the unfinished count, the same number as the unfinished title, to the host
        // activity.
        if(mUpdataTitleUnFinishCount != null){
        	int countIsUnFinish = mList == null ? 0: mList.size();
        	mUpdataTitleUnFinishCount.updataUnFinishCount(countIsUnFinish);
        }
        if (mAdapterFinish == null) {
            mAdapterFinish = new TodoListAdapter(mContext, mListFinish, mLeleMode,mHandler);
            mListViewFinish.setAdapter(mAdapterFinish);
        } else {
            mAdapterFinish.notifyDataSetChanged();
        }
        // A section whose list is empty is hidden along with its title.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mTodoLy.setVisibility(View.VISIBLE);
        } else {
            mTodoLy.setVisibility(View.GONE);
        }
        if (mAdapterFinish != null && mAdapterFinish.getCount() > 0) {
            mTodoFinishLy.setVisibility(View.VISIBLE);
            if (isTodoFinishShow) {
                mTitleFinish.setText(getString(R.string.todos_finish, "",
                        mListFinish.size()));
                mListViewFinish.setVisibility(View.VISIBLE);
            } else {
                mTitleFinish.setText(getString(R.string.todos_finish,
                        getString(R.string.show_todos_finish),
                        mListFinish.size()));
                mListViewFinish.setVisibility(View.GONE);
            }
        } else {
            mTodoFinishLy.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the editor returns RESULT_OK with a true "NewTodoAlarm" extra, and
        // that value is also stored in mIsNewTodo.
        if (requestCode == 3
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
            	mIsNewTodo = data.getBooleanExtra("NewTodoAlarm",false);
            	if(mIsNewTodo){
            		initAlarmListData();
            	}
            }
        }
    }

    private void intentActivaty(Alarm alarm, Context mContext) {
        Intent viewAlarm = new Intent(mContext, AllEditNewActivity.class);
        viewAlarm.putExtra("extras_show_who", AllEditNewActivity.EXTRAS_SHOW_TODO);
        viewAlarm.putExtra("alarm_id", alarm.id);
        // For shareStatus 2 or 3, feedback is sent only for 2. The status then becomes 1, and
        // isRemind is turned on when an alert time is set. The alarm is saved before the editor
        // opens.
        if (alarm.shareStatus == 2 || alarm.shareStatus == 3) {
            if (alarm.shareStatus == 2) {
                RemoteAlarmManager.sendAlarmMessageFeedback(alarm);
            }
            alarm.shareStatus = 1;
            if (alarm.alertTime != -1L) {
                alarm.isRemind = true;
            }
            AlarmDBHelper.setAlarm(mContext, alarm);
        }
        startActivityForResult(viewAlarm, 3);
    }

    /**
     * 删除提醒记录
     */
    private void showDeleteDialog(final int alarmId) {
        final LeleDialog mDeleteDialog = new LeleDialog(mContext);
        mDeleteDialog.setDialogHeadTitle(R.string.delete);
        mDeleteDialog.setDialogBodyMessage(R.string.delete_todo_record);
        mDeleteDialog.setDialogBottomTitle(R.string.OK);
        mDeleteDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
            @Override
            public void dialogBottomClickListener() {
                // The result comes back through mHandler, where success sets mIsNewTodo and
                // reloads both lists, and failure or no network shows a toast.
                AlarmDBHelper.deleteAlarm(mContext, alarmId, 0, mHandler);
                mIsNewTodo = true;
                mDeleteDialog.dialogHide();
            }
        });
    }
}
