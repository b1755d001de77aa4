/*
 * Shows one stored alarm, read by the "alarm_id" intent extra, with a description chosen by its
 * type, its date and time, a countdown and a reminder switch that writes straight back to the
 * database. initAlarmData must run before initTitleBar and findViews, because both read
 * mOriginalAlarm. Alarms of any type except festival get an edit button, which opens
 * FestvalEditNew for result 1, and a delete button, which opens a confirmation dialog whose
 * outcome comes back as messages to mMyHandel. A successful delete, or any return from the editor,
 * finishes this screen, passing a "NewFestvalAlarm" flag back to the caller.
 */
package com.eldevan.lele.remind.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.remind.util.FuncUtil;

public class FestvalDetails extends BaseActivity{
	private static final String Tag = "FestvalEditNew" ;
	
	private HappyTopBarView mTitleBar;
	private TextView mInfo;
	private TextView mTextRemindInfo;
	private TextView mHappenDate;
	private TextView mTextCountDown;
	private ToggleButton mRemindSwitch;
	private ImageView mImageFestivalDetails;
	private TextView mCountDown;
	private Alarm mOriginalAlarm;//原始的festval
	private String mInfoString;
	private String[] mMonthsArray;
	private String[] mDaysArray;
	private Context mContext = null;
	private int mId;
	/**
	 * Holds the last non-negative advance seen before the switch was turned off; it starts at 0,
	 * so switching on an alarm loaded with advance -1 stores advance 0.
	 */
	private int mSavedAdvance = 0;

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread and can show toasts and
	 * finish the activity.
	 */
	private MyHandel mMyHandel = new MyHandel(Looper.getMainLooper());


	public class MyHandel extends Handler{
		public MyHandel(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case AlarmUtil.MSG_DELETE_ALARM_NOT_NETWORK:
					RuyiToast.show(mContext, R.string.no_network);
					break;
				// Returns RESULT_OK with NewFestvalAlarm set to true so the calling screen can
				// tell the list changed.
				case AlarmUtil.MSG_DELETE_ALARM_SUCCESS:
					RuyiToast.show(mContext, R.string.alarmDeleteTip);
					Intent intent = new Intent();
					intent.putExtra("NewFestvalAlarm", true);
					setResult(RESULT_OK,intent);
					finish();
					break;

				case AlarmUtil.MSG_DELETE_ALARM_FAIL:
					RuyiToast.show(mContext, R.string.alarmDeleteFail);
			}
		}

	}





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_festival_details);
		mContext = this;
		initAlarmData();
		initTitleBar();
		findViews();
	}


	private void findViews() {
		mInfo = (TextView)findViewById(R.id.festival_details_info);
		// Birthday and memory-day alarms wrap the title in a formatted string; every other type
		// shows the title as entered.
		if(mOriginalAlarm.type == AlarmUtil.ALARM_TYPE_BIRTHDAY){
			mInfoString = getString(R.string.born_day, mOriginalAlarm.title);
		}else if(mOriginalAlarm.type == AlarmUtil.ALARM_TYPE_MEMORYDAY){
			mInfoString =getString(R.string.start_day, mOriginalAlarm.title) ;
		}else{//手填的title
			mInfoString = mOriginalAlarm.title ;
		}
		mInfo.setText(mInfoString);
		mHappenDate = (TextView)findViewById(R.id.festival_details_happen_date);
		mTextRemindInfo = (TextView)findViewById(R.id.festival_details_remind_info);
		mTextCountDown = (TextView)findViewById(R.id.festival_details_count_down);
		String whatDay = mOriginalAlarm.getWeekString(FestvalDetails.this);
		// The month is shown as the stored value plus one, so a stored 0 appears as 1.
		mHappenDate.setText(getString(R.string.solar_year_month_day_hour_minute, mOriginalAlarm.year, mOriginalAlarm.month + 1, mOriginalAlarm.day, whatDay, FuncUtil.twoDigitalFormat(mOriginalAlarm.hour), FuncUtil.twoDigitalFormat(mOriginalAlarm.minutes)));
		mImageFestivalDetails = (ImageView)findViewById(R.id.festival_details_img);
		// The image takes 61% of the screen height; for a 1920 px screen, 1920 * 0.61 = 1171.2 is
		// cast down to 1171.
		mImageFestivalDetails.getLayoutParams().height = (int) (TheApplication.mHeightManager.getScreenHeight() * 0.61);
		
		// This looks up the same view id as mTextCountDown, so both fields point to one view.
		mCountDown = (TextView)findViewById(R.id.festival_details_count_down);
		// The helper fills the countdown view, and its boolean result decides, together with
		// advance, the switch's starting state.
		boolean isNoExpired = AlarmUtil.setTimeDistanceColorSize(mContext,mOriginalAlarm, getResources().getColor(R.color.green), mCountDown);
		
		mRemindSwitch = (ToggleButton)findViewById(R.id.festival_details_remind_switch);
		// The switch starts on only if advance is not -1 or below and the helper returned true;
		// for example, advance 2 with a false result leaves it off. The state is set before the
		// listener is attached, so it triggers no save.
		if(mOriginalAlarm.advance > -1 && isNoExpired){
			mRemindSwitch.setChecked(true);
		}else{
			mRemindSwitch.setChecked(false);
		}
		mRemindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// This is the same object as mOriginalAlarm, so the changes below also update the
				// alarm held by this screen.
				Alarm tempAlarm = mOriginalAlarm;
				// Turning off keeps the current advance, if it is non-negative, and then stores
				// -1. Turning on restores the kept value only when advance is still -1. Each
				// change is saved at once.
				if(!isChecked){// 取消提醒
					if(tempAlarm.advance > -1){
						mSavedAdvance = tempAlarm.advance;
					}
					tempAlarm.advance = -1;
				}else if(tempAlarm.advance == -1){
					tempAlarm.advance = mSavedAdvance;
				}
				AlarmDBHelper.saveAlarm(mContext, tempAlarm);
			}
		});
		
		// The four text views share one pixel size from the font manager.
		int size = TheApplication.mFontManager.getLeleFestvalDetailsSize();
		mInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mHappenDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mTextRemindInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mTextCountDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * 初始化闹铃信息
	 */
	private void initAlarmData() {
		// alarm database related init.
		mId = getIntent().getIntExtra("alarm_id", -1);
		Log.d(Tag, "In SetAlarm, alarm id = " + mId);
		Alarm alarm;
		// When the id is missing, or no record is found, a new birthday alarm is used, so
		// mOriginalAlarm is never null after this method.
		if (mId == -1) {//不应该会出现
			alarm = new Alarm();
			alarm.type = AlarmUtil.ALARM_TYPE_BIRTHDAY;
		} else {
			alarm = AlarmDBHelper.getAlarm(this, mId);
			// Bad alarm, fall back to a new one.
			if (alarm == null) {
				alarm = new Alarm();
				alarm.type = AlarmUtil.ALARM_TYPE_BIRTHDAY;
			}
		}
		mOriginalAlarm = alarm;
	}

	private void initTitleBar() {
		mTitleBar = (HappyTopBarView) findViewById(R.id.festival_details_title);
		mTitleBar.setLeftText(getString(R.string.detalils, ""));
		mTitleBar.setTitleBackground(R.drawable.piclist_presed);
		mTitleBar.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

			@Override
			public void onLeftImageClickListener() {
				FestvalDetails.this.finish();
				
			}
		});
		// Festival alarms get neither right-hand button; every other type gets edit and delete.
		if(mOriginalAlarm.type == AlarmUtil.ALARM_TYPE_FESTIVAL){
			mTitleBar.setRightSearchRelaVisible(false);
			mTitleBar.setRightAddRelaVisible(false);
		}else{//节日
			mTitleBar.setRightSearchBackground(R.drawable.icon_edit);
			mTitleBar.setOnRightSearchClickListener(new HappyTopBarView.OnRightSearchClickListener(){
				@Override
				public void onRightSearchClickListener() {
					Intent intent = new Intent(FestvalDetails.this, FestvalEditNew.class);
					intent.putExtra("alarm_id", mOriginalAlarm.id);
					// Request code 1 is the code onActivityResult checks for.
					FestvalDetails.this.startActivityForResult(intent,1);


				}
			});
			mTitleBar.setRightAddBackground(R.drawable.icon_tital_delete);
			mTitleBar.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener(){
				@Override
				public void onRightAddClickListener() {
                     // The id passed here is mId, read from the intent, not the id field of
                     // mOriginalAlarm.
                     initDeleteAlarmDialog(mContext,mId);
				}
			});
		
		}
	}
	private void initDeleteAlarmDialog(final Context mContext, final int alarmId) {
		final LeleDialog mDeleteDialog = new LeleDialog(mContext);
		mDeleteDialog.setDialogHeadTitle(R.string.delete);
        mDeleteDialog.setDialogBodyMessage(R.string.deleteAlarm);
        mDeleteDialog.setDialogBottomTitle(R.string.OK);
        mDeleteDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
            @Override
            public void dialogBottomClickListener() {
                // The delete outcome reaches mMyHandel as a message, and the dialog is hidden
                // right after the call.
                AlarmDBHelper.deleteAlarm(mContext, alarmId,0,mMyHandel);
                mDeleteDialog.dialogHide();
            }
        });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The editor's flag is passed on only for request 1 with RESULT_OK and data; otherwise
		// this screen still finishes without setting a result.
		if(requestCode == 1 && resultCode == RESULT_OK && data != null){
			boolean isNewFestival = data.getBooleanExtra("NewFestvalAlarm",false);
			Intent intent = new Intent();
			intent.putExtra("NewFestvalAlarm", isNewFestival);
			setResult(RESULT_OK, intent);
		}
		FestvalDetails.this.finish();
	}

}
