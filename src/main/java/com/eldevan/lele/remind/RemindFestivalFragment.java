/*
 * Builds the list of important festivals and the user's own reminders, then shows it sorted in a
 * list whose row taps open a details screen. onAttach stores the context, and onCreate picks the
 * children or parent mode and the title font size from it. onCreateView reads the account and then
 * calls loadFestivalList, which needs that account. loadFestivalList merges the user's stored
 * alarms with the festival list, works out each entry's day gap from today, and sorts the result
 * into mNewFestivalList, which the adapter and the click handler both read.
 */
package com.eldevan.lele.remind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.adapter.FestivalAdapter;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.alarm.FestvalDetails;
import com.eldevan.lele.remind.alarm.RemoteAlarmManager;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.widget.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class RemindFestivalFragment extends Fragment {
	private Context mContext;
	/**
	 * Holds the application's important festivals after the first load, so later loads reuse it
	 * instead of fetching and appending them again.
	 */
	private List<Alarm> mFestivalList = new ArrayList<Alarm>();
    private int mFontSize;
    private HeightManager.LELE_MODE mLeleMode;
    private AccountController mAccountController;
	private AccountModel mAccountModel;
	/**
	 * Rebuilt on every load and indexed directly by list click positions.
	 */
	private List<Alarm> mNewFestivalList;

    /**
     * Today's date as {year, 1-based month, day}; it is set only in getChinaFestival, which the
     * first load always reaches because mFestivalList starts empty.
     */
    private int[] mToday;
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The young storage mode maps to the children layout; every other mode uses the parent
        // layout.
        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
        	mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
        	mLeleMode = HeightManager.LELE_MODE.Parent;
        }

		// 初始化字体大小
		mFontSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.fragment_festival, null);
		
		mAccountController = TheApplication.mAccountController;
		// The account is read here because loadFestivalList stops early with a login toast when it
		// is null.
		mAccountModel = mAccountController.getAccountInfo(mContext, false);
		
		TextView importanceFestivalText = (TextView)ret.findViewById(R.id.text_importance_festival);
		importanceFestivalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		MyListView importanceFestivalListView = (MyListView)ret.findViewById(R.id.listview_importance_festival);
		importanceFestivalListView.setFocusable(false);
		
		final FestivalAdapter myListAdapterForFuture = new FestivalAdapter(mContext, mLeleMode);
		importanceFestivalListView.setAdapter(myListAdapterForFuture);
		loadFestivalList();
		myListAdapterForFuture.updateData(null, mNewFestivalList);
		
		// 点击事件
		importanceFestivalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes mNewFestivalList, so the adapter has to show that list in the same
				// order.
				Alarm alarm = mNewFestivalList.get(position);
				// Rows of the festival type ignore taps; every other alarm opens the details
				// screen with its id.
				if (alarm.type != AlarmUtil.ALARM_TYPE_FESTIVAL) {
					Intent intent = new Intent(mContext, FestvalDetails.class);
					intent.putExtra("alarm_id", alarm.id);
					// A shared alarm in status 2 or 3 is switched to status 1 with reminding on
					// and saved before the screen opens; only status 2 also sends a feedback
					// message.
					if (alarm.shareStatus == 2 
							|| alarm.shareStatus == 3) {
						if (alarm.shareStatus == 2) {
							RemoteAlarmManager.sendAlarmMessageFeedback(alarm);
						}
						alarm.shareStatus = 1;
						alarm.isRemind = true;
						AlarmDBHelper.setAlarm(mContext, alarm);
						
						// The list is reloaded so the changed status is part of the rebuilt list.
						loadFestivalList();
					}
					startActivityForResult(intent, 2);
				}
			}

		});
		
		return ret;
	}
	
	@Override
	public void onDestroyView() {
		// 切换Fragment会调用此消息
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void loadFestivalList() {
		if (mAccountModel == null) {
			RuyiToast.show(mContext, R.string.please_login);
			return;
		}

		// Starts from the stored type-100 alarms of the logged-in user, matched by user_jid.
		List<Alarm> festivals = AlarmDBHelper.getAlarmByType(mContext,
				mAccountModel.user_jid, 100);

		// On the first call the cache is empty, so getChinaFestival fills it and also sets mToday
		// before the loop below uses it.
		if (mFestivalList != null && mFestivalList.size() > 0) {
			festivals.addAll(mFestivalList);
		} else {
			festivals.addAll(getChinaFestival());
		}
		
		mNewFestivalList = new ArrayList<Alarm>();
		
		for (Alarm alarm : festivals) {

			// Alarm months are 0-based, but TimeUtil gets a 1-based month, so January (0) is
			// passed as 1.
			int[] compDay = { alarm.year, alarm.month+1, alarm.day };
			int[] difDays = TimeUtil.getBirthdayDays(mToday, compDay,
					alarm.isLunarCalendar);
			// Index 1 of the result is written into the alarm itself, so the cached festival
			// objects are overwritten on every reload.
			alarm.priority = difDays[1];
			mNewFestivalList.add(alarm);

		}
		RecordFragment.DaySort sort = new RecordFragment.DaySort();
		Collections.sort(mNewFestivalList, sort);
	}

	/**
	 * Sets mToday from the current clock, then appends the application's important festivals to
	 * the cache and returns the cache itself.
	 */
	private List<Alarm> getChinaFestival() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		int year = cal.get(Calendar.YEAR);
		mToday = new int[]{year, 
						cal.get(Calendar.MONTH)+1,
						cal.get(Calendar.DAY_OF_MONTH)};
		mFestivalList.addAll(TheApplication.getImportanceFestival(mContext));
		return mFestivalList;
	}
	
}
