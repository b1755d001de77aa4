/*
 * Shows the signed-in account's reminder alarms in two lists, tomorrow and later, both read from
 * the local alarm database. onCreate picks a font size from the stored mode, sets up the title bar
 * and both lists, then loads the data. Tapping an item opens either the alarm detail screen or the
 * to-do editor; for a shared alarm, it first updates the alarm's share state and saves it. The add
 * button and the empty-state text both open the new-reminder editor. When a child screen returns
 * "NewRemindAlarm" true, the lists reload and isNewRemind is set; that flag goes back to this
 * screen's caller when it closes.
 */
package com.eldevan.lele.remind.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.AllEditNewActivity;
import com.eldevan.lele.remind.adapter.RemindsAdapter;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 明天 将来 提醒主页面
 */
public class FutureRemindListActivity extends BaseActivity {
	private String TAG = "RecordFragment";
	private HappyTopBarView mTitle;
	private ListView mTomorrowListView;
	private ListView mFutureListView;
	private Context mContext;
	private AccountModel mAccountModel;
	/**
	 * initAlarmListData replaces these lists. The item click handlers index into them by position,
	 * so they must stay the same lists the adapters display.
	 */
	private List<Alarm> mTomorrowDatas = new ArrayList<Alarm>();
	private List<Alarm> mFutureDatas = new ArrayList<Alarm>();
	public static final int MSG_REFRESH_LIST = 1;
	private TextView mEmptyRemind;
	/**
	 * The handler is bound to the main looper, so a MSG_REFRESH_LIST message reloads the lists on
	 * the UI thread no matter where it was sent from.
	 */
	public MyHandler mHandler = new MyHandler(Looper.getMainLooper());
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;
	private RemindsAdapter myListAdapterForTomorrow;
	private RemindsAdapter myListAdapterForFuture;
	private int mHintGeneralSize;
	private TextView mRemindForTomorrowTv;
	private TextView mRemindForFutureTv;
	private HeightManager.LELE_MODE mLeleMode;
	/**
	 * Returned to the caller as "NewRemindAlarm" on both exit paths. Once any child result reports
	 * true, it stays true.
	 */
	private boolean isNewRemind = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.future_remind_list_activity);
		mContext = this;
		mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
		mHeightManager = TheApplication.mHeightManager;
		mFontManager = TheApplication.mFontManager;
		
		// Young mode maps to Children and every other value maps to Parent. The mode sets the
		// title text size and is also passed to both adapters.
		int defalutMode = StorageUtils.getDefaultMode(mContext);
		if(defalutMode == StorageUtils.MODE_YOUNG){
			mLeleMode = HeightManager.LELE_MODE.Children;
		}else{
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mHintGeneralSize = mFontManager.getLeleListTitleSize(mLeleMode);
		
		initTitleBar();
		mRemindForTomorrowTv = (TextView) findViewById(R.id.textview_remindForTomorrow);
		mRemindForTomorrowTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintGeneralSize);
		
		mRemindForFutureTv = (TextView) findViewById(R.id.textview_remindForFuture);
		mRemindForFutureTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintGeneralSize);
		mEmptyRemind = (TextView) findViewById(R.id.remind_empty_textview);
		mEmptyRemind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentRemind = new Intent(mContext, AllEditNewActivity.class);
				intentRemind.putExtra("extras_show_who", AllEditNewActivity.EXTRAS_SHOW_REMIND);
				// Request code 5 is handled in onActivityResult together with code 6, so creating
				// a reminder and viewing one trigger the same reload rule.
				startActivityForResult(intentRemind, 5);
			}
		});
		mEmptyRemind.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintGeneralSize);
		initListView();
		// initListView must run first, because initAlarmListData sets adapters on the list views
		// it looks up.
		initAlarmListData();
	}

	private void initTitleBar() {
		mTitle = (HappyTopBarView) findViewById(R.id.remind_list_title);
		mTitle.setLeftTextViewVisible(true);
		mTitle.setLeftText(R.string.tomorrow_and_future);
		mTitle.setRightAddRelaVisible(true);
		mTitle.setRightConfirmBtnVisible(false);
		mTitle.setRightSearchRelaVisible(false);
		
		mTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			@Override
			public void onLeftImageClickListener() {
				// This does the same as onBackPressed: both close with RESULT_OK and the
				// accumulated isNewRemind flag.
				Intent intent = new Intent();
				intent.putExtra("NewRemindAlarm", isNewRemind);
				setResult(Activity.RESULT_OK, intent);
				FutureRemindListActivity.this.finish();
			}
		});
		
		mTitle.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {
			@Override
			public void onRightAddClickListener() {
				Intent intentRemind = new Intent(mContext, AllEditNewActivity.class);
				intentRemind.putExtra("extras_show_who", AllEditNewActivity.EXTRAS_SHOW_REMIND);
				startActivityForResult(intentRemind, 5);
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("NewRemindAlarm", isNewRemind);
		setResult(Activity.RESULT_OK, intent);
		super.onBackPressed();
	}
	
	private void initListView() {
		mTomorrowListView = (ListView) findViewById(R.id.alarm_listview_tomorrow);
		mFutureListView = (ListView) findViewById(R.id.alarm_listview_future);

		mTomorrowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Alarm alarm = mTomorrowDatas.get(position);
				intentActivity(alarm);
			}
		});

		mFutureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Alarm alarm = mFutureDatas.get(position);
				intentActivity(alarm);
			}
		});
	}
	
    private void intentActivity(Alarm alarm) {
        Intent intent = new Intent();
        // Alarms of the clock type open the read-only detail screen. Every other type opens the
        // editor in to-do mode.
        if (alarm.type == AlarmUtil.ALARM_TYPE_CLOCK) {
            intent.setClass(mContext, RemindDetail.class);
        } else {
            intent.setClass(mContext, AllEditNewActivity.class);
            intent.putExtra("extras_show_who", AllEditNewActivity.EXTRAS_SHOW_TODO);
        }
        // An alarm with shareStatus 2 or 3 is reset to 1, marked isRemind, and saved before the
        // screen opens. Only status 2 sends a feedback message first.
        if (alarm.shareStatus == 2
                || alarm.shareStatus == 3) {
            if (alarm.shareStatus == 2) {
                RemoteAlarmManager.sendAlarmMessageFeedback(alarm);
            }
            alarm.shareStatus = 1;
            alarm.isRemind = true;
            AlarmDBHelper.setAlarm(mContext, alarm);
        }
        // The child screen receives only the id and loads the alarm itself. That is why the
        // database write above must happen before this call.
        intent.putExtra("alarm_id", alarm.id);
        startActivityForResult(intent, 6);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("///////////////onResum", "------------------");
	}
	
	private void initAlarmListData() {
		// The same query runs twice, with 2 selecting the tomorrow list and 3 selecting the later
		// list.
		mTomorrowDatas = AlarmDBHelper.getAlarmByRemind(mContext, mAccountModel.user_jid, 2, 250);
		mFutureDatas = AlarmDBHelper.getAlarmByRemind(mContext, mAccountModel.user_jid, 3, 250);
		// The empty hint is shown only when both lists are null or empty.
		if ((mTomorrowDatas != null && mTomorrowDatas.size() > 0) || (mFutureDatas != null && mFutureDatas.size() > 0)) {
			mEmptyRemind.setVisibility(View.GONE);
		} else {
			mEmptyRemind.setVisibility(View.VISIBLE);
		}

		// The first load creates the adapters. Later reloads pass the new list to the existing
		// adapter through updateListData, so each ListView keeps its adapter.
		if (null == myListAdapterForTomorrow) {
			myListAdapterForTomorrow = new RemindsAdapter(mContext, mTomorrowDatas, false, mLeleMode);
			mTomorrowListView.setAdapter(myListAdapterForTomorrow);
		} else {
			myListAdapterForTomorrow.updateListData(mTomorrowDatas);
		}
		// Each section's header and list are hidden or shown together, depending on whether that
		// section has any alarms.
		if(mTomorrowDatas.size() <= 0){
			mTomorrowListView.setVisibility(View.GONE);
			mRemindForTomorrowTv.setVisibility(View.GONE);
		}else{
			mTomorrowListView.setVisibility(View.VISIBLE);
			mRemindForTomorrowTv.setVisibility(View.VISIBLE);
		}
		if (null == myListAdapterForFuture) {
			myListAdapterForFuture = new RemindsAdapter(mContext, mFutureDatas, false, mLeleMode);
			mFutureListView.setAdapter(myListAdapterForFuture);
		} else {
			myListAdapterForFuture.updateListData(mFutureDatas);
		}
		if(mFutureDatas.size() <= 0){
			mFutureListView.setVisibility(View.GONE);
			mRemindForFutureTv.setVisibility(View.GONE);
		}else{
			mFutureListView.setVisibility(View.VISIBLE);
			mRemindForFutureTv.setVisibility(View.VISIBLE);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5:
		case 6:
			// Both request codes share this path. Only a true "NewRemindAlarm" flag reloads the
			// lists, so a cancelled or unchanged child screen leaves them as they are.
			if (resultCode == Activity.RESULT_OK && data != null) {
				if(data.getBooleanExtra("NewRemindAlarm", false)){
					isNewRemind = true;
					initAlarmListData();
				}
			}
			break;
		default:
			break;
		}
	}

	public class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_LIST:
				initAlarmListData();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
