/*
 * Shows shared alarms under two tabs, received and sent, with mIsReceive choosing which one and
 * defaulting to received. A tab click sets the flag, reloads on the calling thread and recolors
 * the tabs. onCreateView only styles the tabs, so the list stays empty until a tab click or a
 * MSG_REFRESH_LIST message. Loading sorts the alarms into today, tomorrow, future and finished
 * groups relative to local midnight. It puts a header row with a negative id before each non-empty
 * group and refills mListDatas in that order. Tapping a real alarm opens its detail screen or the
 * editor, first updating and saving its shareStatus if it is 2 or 3.
 */
package com.eldevan.lele.remind.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.AllEditNewActivity;
import com.eldevan.lele.remind.adapter.RemindsAdapter;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemindShareListFragment extends Fragment implements View.OnClickListener{
    private String TAG = "RemindShareListFragment";
	private Context mContext;
	/**
	 * Starts empty and is cleared and refilled in place on every load. It mixes header rows with
	 * real alarms, so list positions count the headers.
	 */
	private List<Alarm> mListDatas = new ArrayList<Alarm>();

	private TextView mEmptyRemind;
	private ListView mAllListView;
	private RemindsAdapter mAllAdapter;
	private TextView  mReceiveTv;
	private TextView  mSendTv;
	private ImageView mReceiveImg;
	private ImageView mSendImg;
	
	private AccountController maAccountController;
	
     private HeightManager mHeightManager;
     private FontManagerImpl mFontManager;
     private AccountModel mAccountModel;
     public static final int MSG_REFRESH_LIST = 1;
     private int mHintGeneralSize;
     private HeightManager.LELE_MODE mLeleMode;
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	      
	     mContext = getActivity();
	 }
	 @Override  
     public View onCreateView(LayoutInflater inflater, ViewGroup container,  
       Bundle savedInstanceState) {  
		  View view = inflater.inflate(R.layout.fragment_share_remind, null); 
		  mHeightManager = TheApplication.mHeightManager;
	      mFontManager = TheApplication.mFontManager;
		  maAccountController = TheApplication.mAccountController;
		  mAccountModel = maAccountController.getAccountInfo(mContext, false);    
	      if(StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG){
	    	  mLeleMode = HeightManager.LELE_MODE.Children;
	      }else {
			  mLeleMode = HeightManager.LELE_MODE.Parent;
		  }
		  mHintGeneralSize = mFontManager.getLeleListTitleSize(mLeleMode);
		  initViews(view); 
	      initListView(view);
		  // No load starts here; only the tab colors are applied, which matches the default
		  // received selection.
		  titleColor();
	      return view;  
	 }  
	 /**
	  * The first color and visibility go to the received tab and the second ones to the send tab.
	  * The visibility arguments are View.VISIBLE or View.INVISIBLE.
	  */
	 private void chocieColorAndBg(int colorUp, int colorDown, int bgUp, int bgDown) {
		 mReceiveTv.setTextColor(colorUp);
		 mSendTv.setTextColor(colorDown);
		 mReceiveImg.setVisibility(bgUp);
		 mSendImg.setVisibility(bgDown);
	 }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_share_received:
			mIsReceive = true;
			break;
		case R.id.remind_share_send:
			mIsReceive = false;
			break;	
		}
		// The load runs synchronously on the UI thread because it changes views directly.
		initAlarmListData();
		titleColor();
	}
	
	private void titleColor() {
		int receiveChoiceColor = getResources().getColor(R.color.common_color_red);
		int sendChoiceColor = getResources().getColor(R.color.common_color_graydk1_text);
		// For example, on the received tab the received text is red and its image is visible,
		// while the send text is gray and its image is INVISIBLE, which keeps its layout space.
		if(mIsReceive) {
			chocieColorAndBg(receiveChoiceColor, sendChoiceColor, View.VISIBLE, View.INVISIBLE);
		} else {
			chocieColorAndBg(sendChoiceColor, receiveChoiceColor, View.INVISIBLE, View.VISIBLE);
		}
	}
	 private void initViews(View  view){ 
		 mReceiveTv = (TextView)view.findViewById(R.id.remind_share_received);
		 mReceiveTv.setOnClickListener(this);
		 mSendTv = (TextView)view.findViewById(R.id.remind_share_send);
		 mSendTv.setOnClickListener(this);
		 mReceiveImg = (ImageView)view.findViewById(R.id.remind_share_received_bg);
		 mSendImg = (ImageView)view.findViewById(R.id.remind_share_send_bg);
		 
		 mEmptyRemind = (TextView)view.findViewById(R.id.remind_share_empty_text);
		 mEmptyRemind.setVisibility(View.GONE);
		 mEmptyRemind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intentRemind = new Intent(mContext, AllEditNewActivity.class);
					// Opens the editor on its remind section and, unlike the sent-only fragment,
					// expects no result back.
					intentRemind.putExtra("extras_show_who", AllEditNewActivity.EXTRAS_SHOW_REMIND);
					startActivity(intentRemind); 
			}
		}); 
		 mEmptyRemind.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintGeneralSize);
	 }
	 
	 private void initListView(View view){
	     mAllListView = (ListView) view.findViewById(R.id.remind_share_all_list);
	     mAllListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				 // Header rows carry ids from -2 to -6, so the id > 0 check keeps them from
				 // opening anything.
				 Alarm alarm = mListDatas.get(position);
				 if(alarm.id > 0) {
					 intentActivity(alarm);
				 }
			}
	     });
	 }
	
	 @Override
		public void onDestroyView() {
			super.onDestroyView();
			mAllAdapter = null;
			// Resetting to true makes a recreated view start on the received tab, matching the
			// field's default.
			mIsReceive = true;
			Log.d("temp", "life cycle: onDestroyView");
		}
	 private void intentActivity(Alarm alarm){
        Intent intent = new Intent();
         if(alarm.type == AlarmUtil.ALARM_TYPE_CLOCK){
        	 intent.setClass(mContext, RemindDetail.class);
         } else {
        	 intent.setClass(mContext, AllEditNewActivity.class);
        	 intent.putExtra("extras_show_who", AllEditNewActivity.EXTRAS_SHOW_TODO);
         }
        // Status 2 first sends a feedback message and then drops to 1; status 3 drops to 1 without
        // feedback. Both cases set isRemind and save the alarm before the new screen starts.
        if (alarm.shareStatus == 2 || alarm.shareStatus == 3) {
			if (alarm.shareStatus == 2) {
				RemoteAlarmManager.sendAlarmMessageFeedback(alarm);
			}
			alarm.shareStatus = 1;
			alarm.isRemind = true;
			AlarmDBHelper.setAlarm(mContext, alarm);
		}
         // The target screen receives only the id under "alarm_id", not the alarm object.
         intent.putExtra("alarm_id", alarm.id);
         startActivity(intent);
     }
      @Override  
	 public void onResume() {  
	  super.onResume();  
	  Log.i("///////////////onResum", "------------------");
	  if (mAccountModel == null){
		 }
	 }

 	private boolean mIsReceive = true;
    private void initAlarmListData() {
    	if(mAccountModel != null){
	    	 List<Alarm> allAlarmlist = AlarmDBHelper.getShareAlarm(mContext, mIsReceive, mAccountModel.user_jid);
	 		
	 		 List<Alarm> mTodayDatas = new ArrayList<Alarm>();
	 		 List<Alarm> mTomorrowDatas = new ArrayList<Alarm>();
	 		 List<Alarm> mFutureDatas = new ArrayList<Alarm>();
	 		 List<Alarm> mFinishedDatas = new ArrayList<Alarm>();
	 		 List<Alarm> mDeletedDatas = new ArrayList<Alarm>();
	 		 // Clearing the time fields gives local midnight today. With midnight at T, an
	 		 // alertTime of T + 90,000,000 (25 hours) is below T + 172,800,000, so it falls in the
	 		 // tomorrow group.
	 		 Calendar c = Calendar.getInstance();
	  		c.setTimeInMillis(System.currentTimeMillis());
	  		c.set(Calendar.HOUR_OF_DAY, 0);
	  		c.set(Calendar.MINUTE, 0);
	  		c.set(Calendar.SECOND, 0);
	        c.set(Calendar.MILLISECOND, 0);
	        // 今天
	        long today = c.getTimeInMillis();
	        long tomorrow = today + 86400000L;
	        long dayAfterTomorrow = today + 2 * 86400000L;
	         
	         for (Alarm alarm : allAlarmlist) {
	        	 // On the received tab, only alarms with isRemind set reach the today, tomorrow or
	        	 // future groups. A received alarm with isRemind false goes to finished whatever
	        	 // its time.
	        	 if(mIsReceive) {
	        		 // Alarms whose alertTime is exactly dayAfterTomorrow belong to the future
	        		 // section.
	        		 if (alarm.alertTime < today) {
                         // 已经完成的
                         mFinishedDatas.add(alarm);
                     }  else if (alarm.alertTime < tomorrow && alarm.alertTime >= today && alarm.isRemind) {
                    	 mTodayDatas.add(alarm); // 今天的
                        } else if (alarm.alertTime < dayAfterTomorrow && alarm.isRemind) {
                            mTomorrowDatas.add(alarm); // 明天的
                        } else if (alarm.alertTime >= dayAfterTomorrow && alarm.isRemind) {
                            mFutureDatas.add(alarm); // 将来的
                        }else {
                        	mFinishedDatas.add(alarm); // 已经完成的
                        }
	        	 } else {
	        		 // On the sent tab isRemind is ignored, and alarms are grouped by alertTime
	        		 // alone.
	        		 if (alarm.alertTime < today) {
	                        // 已经完成的
	                        mFinishedDatas.add(alarm);
	                    } 
	        		 else if (alarm.alertTime < tomorrow && alarm.alertTime >= today ) {
	                           mTodayDatas.add(alarm); // 今天的
	                   } 
	        		 else if(alarm.alertTime < dayAfterTomorrow) {
	                           mTomorrowDatas.add(alarm); // 明天的
	                   } 
	        		 else if(alarm.alertTime >= dayAfterTomorrow) {
	                           mFutureDatas.add(alarm); // 将来的
	                   }
	        		 else {
	                       	mFinishedDatas.add(alarm); // 已经完成的
	        		 }
	        	 }
	         }

	 		// Clearing in place keeps the same list object that the adapter was given.
	 		if(mListDatas != null && mListDatas.size()>0){
	 			 mListDatas.clear();	
	 		}
	 		
	 		// The empty text follows the raw query result, not mListDatas; this fragment never
	 		// calls setEmptyView.
	 		if (allAlarmlist != null && allAlarmlist.size() != 0) {
				 mEmptyRemind.setVisibility(View.GONE);
	 		} else {
				mEmptyRemind.setVisibility(View.VISIBLE);
	 		}
	 			// Groups are appended in a fixed order, each behind its header. For example, two
	 			// alarms today and one finished give five rows: today header, alarm, alarm,
	 			// finished header, alarm.
	 			if(mTodayDatas != null && mTodayDatas.size() > 0) {
	 				Alarm alarmToday = new Alarm();
	 				alarmToday.id = -2;
	 				alarmToday.title = "今天";
	 				mTodayDatas.add(0,alarmToday);
	 				mListDatas.addAll(mTodayDatas);
	 			}
	 			if(mTomorrowDatas != null && mTomorrowDatas.size() > 0) {
	 				Alarm alarmTomorrow = new Alarm();
	 				alarmTomorrow.id = -3;
	 				alarmTomorrow.title = "明天";
	 				mTomorrowDatas.add(0,alarmTomorrow);
	 				mListDatas.addAll(mTomorrowDatas);
	 			}
	 			if(mFutureDatas != null && mFutureDatas.size() > 0) {
	 				Alarm alarmFuture = new Alarm();
	 				alarmFuture.id = -4;
	 				alarmFuture.title = "将来提醒";
	 				mFutureDatas.add(0, alarmFuture);
	 				mListDatas.addAll(mFutureDatas);
	 			}
	 			if(mFinishedDatas != null && mFinishedDatas.size() > 0) {
	 				Alarm alarmFinished = new Alarm();
	 				alarmFinished.id = -5;
	 				alarmFinished.title = "已完成提醒";
	 				mFinishedDatas.add(0, alarmFinished);
	 				mListDatas.addAll(mFinishedDatas);
	 			}
	 			if(mDeletedDatas != null && mDeletedDatas.size() > 0) {
	 				Alarm alarmDelete = new Alarm();
	 				alarmDelete.id = -6;
	 				alarmDelete.title = "已删除";
	 				mDeletedDatas.add(0,alarmDelete);
	 				mListDatas.addAll(mTodayDatas);
	 			}
	 		// The adapter is built lazily on the first load, and rebuilt after onDestroyView
	 		// clears it, so it attaches to the current ListView.
	 		if (mAllAdapter == null) {
	 			mAllAdapter  = new RemindsAdapter(this.mContext, mListDatas, false,mLeleMode);
	 			mAllListView.setAdapter(mAllAdapter);
	 		} else {
	 			mAllAdapter.updateListData(mListDatas);
	 		}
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
    
    public  MyHandler mHandler = new MyHandler(Looper.getMainLooper());
    
    public class MyHandler extends Handler{
    	public MyHandler (Looper looper){
    		super(looper);
    	}
    	
    	@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
	            case MSG_REFRESH_LIST:
	            	// Running the load here keeps its view changes on the main thread, because
	            	// this handler is bound to the main looper.
	            	initAlarmListData();
	                break;
            }
            super.handleMessage(msg);
        }
    };
}
