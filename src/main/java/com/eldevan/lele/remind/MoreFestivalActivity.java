/*
 * Lists the important relatives and the festival alarms of the signed-in account, and lets the
 * user toggle each festival. onCreate fetches the account, and initView sets up the adapter before
 * refreshListView starts a worker thread. That thread reads both lists from AlarmDBHelper and
 * assigns priorities with TimeUtil.getBirthdayDays. It then hands off to EventHandler on the main
 * looper, which sorts the festivals with RecordFragment.DaySort and pushes both lists into the
 * adapter. Leaving by the back key or the title's left image returns RESULT_OK with
 * NewFestvalAlarm set to true.
 */
package com.eldevan.lele.remind;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.adapter.AttentFestivalAdapter;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.widget.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MoreFestivalActivity extends BaseActivity {

	private AttentFestivalAdapter mAttentFestivalAdapter;
	/**
	 * The handler is bound to the main looper so that adapter updates requested by the loader
	 * thread run on the UI thread.
	 */
	private EventHandler mEventHandler = new EventHandler(Looper.getMainLooper());
	private AccountController mAccountController;
	private AccountModel mAccountModel;
	private Context mContext;
	//关注的人的列表
	private List<Alarm>  mPersonList;
	//新的节日列表
	private List<Alarm>	mNewFestivalList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_festival);
		mContext = this;
		mAccountController = TheApplication.mAccountController;
		// If this returns null, loadFestivalList does nothing and the list stays empty.
		mAccountModel = mAccountController.getAccountInfo(mContext, false);
		initTitle();
		initView();
	}

	private void initTitle(){
		HappyTopBarView title = (HappyTopBarView) findViewById(R.id.title_more_festival);
		title.setLeftTextVisible(true);
		title.setRightAddRelaVisible(false);
		title.setRightSearchRelaVisible(false);
		title.setLeftText(R.string.wo_attention);
		title.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			@Override
			public void onLeftImageClickListener() {
				Intent intent = new Intent();
				intent.putExtra("NewFestvalAlarm",true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The back key is consumed here so the caller gets the NewFestvalAlarm extra, the same as
		// from the left-image handler.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.putExtra("NewFestvalAlarm",true);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void initView(){
		TextView attentFestival = (TextView) findViewById(R.id.textview_select_attent_festival);
		MyListView mAttentFestivalListView = (MyListView) findViewById(R.id.listview_attent_festival);
		
		HeightManager.LELE_MODE leleMode;
		if(StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG){
			leleMode = HeightManager.LELE_MODE.Children;
		} else {
			leleMode = HeightManager.LELE_MODE.Parent;
		}
		attentFestival.setTextSize(TypedValue.COMPLEX_UNIT_PX, TheApplication.mFontManager.getLeleListTitleSize(leleMode));

		mAttentFestivalAdapter = new AttentFestivalAdapter(mContext, leleMode);
		mAttentFestivalListView.setAdapter(mAttentFestivalAdapter);
		mAttentFestivalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the tapped item's isComplete flag, writes the alarm back through
				// AlarmDBHelper, then redraws the list; the write happens on the UI thread.
				boolean isComplete = mAttentFestivalAdapter.getItem(position).isComplete;
				mAttentFestivalAdapter.getItem(position).isComplete = !isComplete;
				AlarmDBHelper.saveAlarm(mContext, mAttentFestivalAdapter.getItem(position));
				mAttentFestivalAdapter.notifyDataSetChanged();
			}
		});
		refreshListView();
	}

	private void refreshListView(){
		// Loading runs off the UI thread because it queries the database; the results come back
		// through mEventHandler.
		Thread loadAlarmThread = new Thread(new Runnable() {
			@Override
			public void run() {
				loadFestivalList();
			}
		});
		loadAlarmThread.start();
	}

	/**
	 * Both list fields are assigned on the worker thread before the message is sent, so the
	 * handler reads them only after they are filled.
	 */
	public void loadFestivalList(){
		if (mAccountModel != null) {
			Calendar calendar	= Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int[]	mToday	= new int[3];
			//获取当前年月日
			mToday[0] = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so March becomes 3. The alarm month fields below get
			// the same +1, so both date arrays use the same base.
			mToday[1] = calendar.get(Calendar.MONTH) + 1;
			mToday[2] = calendar.get(Calendar.DAY_OF_MONTH);
			//获取重要的人的列表
			mPersonList = AlarmDBHelper.getImportantRelative(mContext, true);
			for(Alarm info:mPersonList){
				// Relatives with alertTime 0 keep their stored priority; only the others are
				// recomputed.
				if(info.alertTime!=0){
					int[]	xtoday = new int[3];
					xtoday[0] = info.year;
					xtoday[1] = info.month + 1;
					xtoday[2] = info.day;
					// The priority is the second element of the getBirthdayDays result, computed
					// with each alarm's lunar flag.
					info.priority	= TimeUtil.getBirthdayDays(mToday, xtoday, info.isLunarCalendar)[1];
				}
			}
			//获取新的节日列表
			List<Alarm>	festivalList = AlarmDBHelper.getAlarmByType(mContext,
					mAccountModel.user_jid, 100);
			mNewFestivalList = new ArrayList<>();
			for(Alarm info:festivalList){
				int[] elements = new int[3];
				elements[0] = info.year;
				elements[1] = info.month + 1;
				elements[2] = info.day;
				info.priority = TimeUtil.getBirthdayDays(mToday,elements,info.isLunarCalendar)[1];
				mNewFestivalList.add(info);
			}
			// The message is sent only when an account exists, so without one the handler never
			// fills the adapter.
			mEventHandler.sendEmptyMessage(CONFIRE_DELETED);
		}
	}

	/**
	 * 异步处理类
	 */
	@SuppressLint("HandlerLeak")
	private class EventHandler extends Handler{

		public EventHandler(Looper myLooper){
			super(myLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			    case CONFIRE_DELETED:
				    RecordFragment.DaySort mSort = new RecordFragment.DaySort();
                    // Only the festival list is sorted; the relatives keep the order returned by
                    // the database.
                    Collections.sort(mNewFestivalList, mSort);
                    mAttentFestivalAdapter.updateData(mPersonList, mNewFestivalList);
				break;
			}
		}
	}
	//刷新数据的消息
	private static final int CONFIRE_DELETED = 3;
}
