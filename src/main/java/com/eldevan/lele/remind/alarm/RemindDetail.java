/*
 * Shows one stored reminder alarm in detail and lets the user turn it on or off, accept or ignore
 * a shared reminder, edit it or delete it. onCreate loads the alarm named by the alarm_id extra in
 * initAlarmData and sizes rows and text from the global height and font managers for the current
 * mode. findViews then fills the screen, and updateTitleCheckd keeps the switch, countdown and
 * hint rows in step with the alarm's state. Each change to the alarm is written back with
 * AlarmDBHelper.setAlarm, and a RESULT_OK carrying NewRemindAlarm tells the opener to refresh.
 * Deletion reports back through MyHandler on the main thread.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.GroupPopupWindow;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.AllEditNewActivity;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.remind.util.FuncUtil;
import com.eldevan.lele.widget.SettingItemView;

import java.util.Calendar;

public class RemindDetail extends BaseActivity implements View.OnClickListener {

	private Context mContext = null;

	private HappyTopBarView mTitleBar;
	private final static String TAG = "RemindDetails";
	/**
	 * -1 means no id came with the intent; a fresh Alarm is then shown, and delete would be asked
	 * for id -1.
	 */
	private int mId = -1;
	private Alarm mOriginalAlarm;
	/**
	 * Set when the signed-in user is the alarm's response user but not its creator.
	 */
	private boolean isShare = false;

	private GroupPopupWindow mPopup;

	/**
	 * Advance as loaded from storage; updateTitleCheckd puts it back when reminding is switched
	 * on, using 0 in place of -1.
	 */
	private int mAdvance;
	private AccountModel mAccountModel;

	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;
	private HeightManager.LELE_MODE mLeleMode;

	private int mItemHeight;
	private int mIconHeight;
	private int mItemTitleSize, mItemHintSize;
	private int mItemMargin;

	private LinearLayout mContentLy;
	private TextView mContent;
	private TextView mCreateDate;

	private RelativeLayout mRemindUserLy;
	private TextView mRemindUserHint, mRemindUser;

	private SettingItemView mAdvanceView;
	private SettingItemView mRepeatView;
	private SettingItemView mRemindTime;

	private RelativeLayout mInfoLy;
	private TextView mInfoCreateDate;
	private TextView mHappenTime;
	private ImageView mSwitch;

	private TextView mCountDown;
	private TextView mRemindDetailsAccept;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_detail);
		mContext = this;
		mAccountModel = TheApplication.mAccountController.getAccountInfo(
				mContext, false);
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mHeightManager = TheApplication.mHeightManager;
		mFontManager = TheApplication.mFontManager;

		// Row height, icon height, text sizes and margin all depend on mLeleMode, so the mode has
		// to be chosen before these reads.
		mItemHeight = (int) (mHeightManager.getLeleMsgListHeight(mLeleMode));
		mIconHeight = mHeightManager.getLeleIconHeight(mLeleMode);

		mItemTitleSize = mFontManager.getLeleListTitleSize(mLeleMode);
		mItemHintSize = mFontManager.getLeleListHintSize(mLeleMode);
		mItemMargin = mHeightManager.getLeleLeftMargin(mLeleMode);

		// Order matters: findViews reads mOriginalAlarm, so initAlarmData must run first, and
		// initAlarmData needs mAccountModel for shared alarms.
		initAlarmData();
		initTitleBar();
		findViews();

	}

	private void findViews() {
		mContentLy = (LinearLayout) findViewById(R.id.remind_details_content_ly);
		mContentLy.setMinimumHeight(mItemHeight);

		mContent = (TextView) findViewById(R.id.remind_details_content);
		mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTitleSize);

		mCreateDate = (TextView) findViewById(R.id.remind_details_create_date);
		mCreateDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTitleSize);

		mRemindUserLy = (RelativeLayout) findViewById(R.id.remind_details_object_ly);
		// The owner row is 80% of a list row; for example, a 100 px row gives 80 px.
		mRemindUserLy.getLayoutParams().height = (int) (mItemHeight * 0.8);
		mRemindUserLy.setPadding(mItemMargin, 0, mItemMargin, 0);

		mRemindUserHint = (TextView) findViewById(R.id.remind_details_object);
		mRemindUserHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTitleSize);

		mRemindUser = (TextView) findViewById(R.id.remind_details_object_name);
		mRemindUser.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTitleSize);

		mAdvanceView = (SettingItemView) findViewById(R.id.detail_remind_advance);
		mAdvanceView.setItemViewTitleColor(mContext.getResources().getColor(
				R.color.common_color_black2_text));
		mAdvanceView.setItemViewHintColor(mContext.getResources().getColor(
				R.color.common_color_graydk_black_text));

		mRepeatView = (SettingItemView) findViewById(R.id.detail_remind_repeat);
		mRepeatView.setItemViewTitleColor(mContext.getResources().getColor(
				R.color.common_color_black2_text));
		mRepeatView.setItemViewHintColor(mContext.getResources().getColor(
				R.color.common_color_graydk_black_text));

		mRemindTime = (SettingItemView) findViewById(R.id.detail_remind_time);
		mRemindTime.setItemViewTitleColor(mContext.getResources().getColor(
				R.color.common_color_black2_text));
		mRemindTime.setItemViewHintColor(mContext.getResources().getColor(
				R.color.common_color_graydk_black_text));

		mInfoLy = (RelativeLayout) findViewById(R.id.remind_details_info_ly);
		mInfoLy.setPadding(mItemMargin, mItemMargin, mItemMargin, mItemMargin);

		mInfoCreateDate = (TextView) findViewById(R.id.remind_details_info_createdate);
		mInfoCreateDate
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTitleSize);

		mHappenTime = (TextView) findViewById(R.id.remind_details_happen_time);
		// The time of day is shown at twice the title size.
		mHappenTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTitleSize * 2);

		mSwitch = (ImageView) findViewById(R.id.remind_details_switch);
		// The switch keeps a 1.75:1 shape; for example, icon height 40 gives width 70.
		mSwitch.getLayoutParams().width = (int) (mIconHeight * 1.75);
		mSwitch.getLayoutParams().height = mIconHeight;

		mCountDown = (TextView) findViewById(R.id.remind_details_count_down);
		mCountDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTitleSize);

		mRemindDetailsAccept = (TextView) findViewById(R.id.remind_details_accept);
		mRemindDetailsAccept.setOnClickListener(this);

		// The accept/ignore button only applies when the alarm was set by someone else; when
		// creator and response are the same user it is hidden.
		if (mOriginalAlarm.creator.equals(mOriginalAlarm.response)) {
			mRemindDetailsAccept.setVisibility(View.GONE);
		}

		mAdvanceView.setItemViewTitle(R.string.string_advance_remind);
		mRepeatView.setItemViewTitle(R.string.remind_cycle_set);
		mRemindTime.setItemViewTitle(R.string.string_remind_time);

		mContent.setText(mOriginalAlarm.title);

		String whatDay;
		Calendar c = Calendar.getInstance();
		long createtime = mOriginalAlarm.createTime;
		c.setTimeInMillis(createtime);

		// Calendar.MONTH is zero-based, hence month + 1 below: March comes back as 2 and is
		// printed as 3.
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		whatDay = mOriginalAlarm.getWeekString(this);

		mCreateDate.setText(getString(R.string.remind_create_time, year,
				month + 1, day));
		mInfoCreateDate
				.setText(mOriginalAlarm.getDateString(this) + whatDay);

		mHappenTime.setText(FuncUtil.twoDigitalFormat(mOriginalAlarm.hour)
				+ ":" + FuncUtil.twoDigitalFormat(mOriginalAlarm.minutes));

		AlarmUtil.setTimeDistanceColorSize(mContext, mOriginalAlarm,
				mContext.getResources().getColor(R.color.green), mCountDown);

		mSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips reminding first. For a shared alarm the status branch then overrides it:
				// unanswered (1) becomes 3 with reminding on, and 2 or 3 become 1 with reminding
				// off. Any other status keeps the plain flip.
				mOriginalAlarm.isRemind = !mOriginalAlarm.isRemind;
				if (!mOriginalAlarm.creator.equals(mOriginalAlarm.response)) {
					// 1: 未应答, 2/3: 已应答
					if (mOriginalAlarm.shareStatus == 1) {
						mOriginalAlarm.shareStatus = 3;
						mOriginalAlarm.isRemind = true;
					} else if (mOriginalAlarm.shareStatus == 3
							|| mOriginalAlarm.shareStatus == 2) {
						mOriginalAlarm.shareStatus = 1;
						mOriginalAlarm.isRemind = false;
					}
				}
				// Must run before setAlarm, because it writes the advance value into the alarm
				// that is saved.
				updateTitleCheckd();
				AlarmDBHelper.setAlarm(mContext, mOriginalAlarm);
				Intent intent = new Intent();
				intent.putExtra("NewRemindAlarm", true);
				setResult(RESULT_OK, intent);
			}
		});

		// First sync of the switch, countdown and hint rows; it needs every view found above, so
		// it runs at the end.
		updateTitleCheckd();
	}

	/**
	 * Derives advance from isRemind. When on, it keeps the stored mAdvance, turning -1 into 0;
	 * when off, it stores -1. For example, mAdvance 10 gives advance 10 when on and -1 when off.
	 * That advance is mapped to a position in the festival-remind labels for the hint row, and
	 * cycle and duration fill the other two hints.
	 */
	private void updateTitleCheckd() {
		if (mOriginalAlarm.isRemind == true) {
			if (mAdvance == -1) {
				mOriginalAlarm.advance = 0;
			} else {
				mOriginalAlarm.advance = mAdvance;
			}
			mCountDown.setVisibility(View.VISIBLE);
			mSwitch.setBackgroundResource(R.drawable.btn_ic_remind_on);
			mRemindDetailsAccept.setText(R.string.neglect);
		} else {
			mOriginalAlarm.advance = -1;
			mCountDown.setVisibility(View.GONE);
			mSwitch.setBackgroundResource(R.drawable.btn_ic_remind_off);
			mRemindDetailsAccept.setText(R.string.accept);
		}

		// The returned position must be a valid index into getFestivalReminds for both -1 and any
		// stored advance.
		int advaceRemind = AlarmUtil.getAdvanceValueposition(getResources(),
				mOriginalAlarm.advance);

		String cycleText = (String) AlarmUtil.getWeekDayCycle(mContext,
				mOriginalAlarm.cycle, AlarmUtil.WEEK_CYCLE_STRING);

		mAdvanceView.setItemViewHint(AlarmUtil
				.getFestivalReminds(getResources())[advaceRemind]);
		mRepeatView.setItemViewHint(cycleText);

		mRemindTime.setItemViewHint(getString(R.string.how_second,
				mOriginalAlarm.duration));
	}

	private void initAlarmData() {
		mId = getIntent().getIntExtra("alarm_id", -1);
		Log.d(TAG, "In SetAlarm, alarm id = " + mId);
		Alarm alarm;
		if (mId == -1) {
			alarm = new Alarm();
		} else {
			alarm = AlarmDBHelper.getAlarm(this, mId);
			// An alarm is shared when its response user differs from its creator; getAlarm's
			// result is used directly, so the id must exist in storage.
			if (!alarm.response.equals(alarm.creator)) {
				
				if (alarm.response.equals(mAccountModel.user_jid)) {
					isShare = true;
				} 
			}
			// Only stored alarms set mAdvance; a new alarm leaves it at 0.
			mAdvance = alarm.advance;
		}
		mOriginalAlarm = alarm;
	}

	private void initTitleBar() {
		mTitleBar = (HappyTopBarView) findViewById(R.id.remind_details_title);
		mTitleBar.setRightSearchRelaVisible(false);
		mTitleBar.setRightAddBackground(R.drawable.icon_threedot);
		mTitleBar
				.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {
					@Override
					public void onRightAddClickListener() {
						initOptionView();
						mPopup.showPopup(mTitleBar);
					}
				});

		mTitleBar.setLeftText(getString(R.string.detalils, ""));
		mTitleBar
				.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
					@Override
					public void onLeftImageClickListener() {
						finish();
					}
				});
	}

	private void initOptionView() {
		// The popup is built on the first menu tap and then reused; its two entries pair the
		// remind_detail strings with the edit and delete icons by index.
		if (mPopup == null) {
			String[] allMessage = getResources().getStringArray(
					R.array.remind_detail);
			int[] allIcon = new int[] { R.drawable.set_note,
					R.drawable.delete_friend };
			mPopup = new GroupPopupWindow(this, allMessage, allIcon);
			mPopup.setItemClick(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View parent,
						int position, long arg3) {
					switch (position) {
					case 0:
						Intent intent = new Intent(RemindDetail.this,
								AllEditNewActivity.class);
						intent.putExtra("extras_show_who", AllEditNewActivity.EXTRAS_SHOW_REMIND);
						intent.putExtra("alarm_id",
								mOriginalAlarm.id);
						// Request code 5 is matched in onActivityResult, which forwards the
						// editor's result.
						startActivityForResult(intent, 5);
						break;
					case 1:
						initDeleteAlarmDialog(mContext, mId);
						break;
					default:
						break;
					}
					// The popup closes after any choice, unknown positions included.
					mPopup.hiddenPopup();
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.remind_details_accept:
			// Same status toggle as the switch: 1 goes to 3 with reminding on, and 2 or 3 go to 1
			// with reminding off. Any other status leaves the alarm as it is, but it is still
			// saved.
			if (mOriginalAlarm.shareStatus == 1) {
				mOriginalAlarm.shareStatus = 3;
				mOriginalAlarm.isRemind = true;
			} else if (mOriginalAlarm.shareStatus == 3
					|| mOriginalAlarm.shareStatus == 2) {
				mOriginalAlarm.shareStatus = 1;
				mOriginalAlarm.isRemind = false;
			}
			// Refreshes advance and labels before saving, so the stored alarm carries the advance
			// that matches its new state.
			updateTitleCheckd();
			AlarmDBHelper.setAlarm(mContext, mOriginalAlarm);
			Intent intent = new Intent();
			intent.putExtra("NewRemindAlarm", true);
			setResult(RESULT_OK, intent);

			break;

		default:
			break;
		}
	}

	/**
	 * Builds the delete confirmation. Its OK button hands the id, alert time and mHandler to
	 * AlarmDBHelper.deleteAlarm, whose outcome arrives later as a message. The dialog hides at
	 * once rather than waiting for that outcome.
	 */
	private void initDeleteAlarmDialog(final Context mContext, final int alarmId) {

		final LeleDialog mDeleteDialog = new LeleDialog(mContext);
		mDeleteDialog.setDialogHeadTitle(R.string.delete);
		mDeleteDialog.setDialogBodyMessage(R.string.deleteAlarm);
		mDeleteDialog.setDialogBottomTitle(R.string.OK);

		mDeleteDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {

			@Override
			public void dialogBottomClickListener() {
				AlarmDBHelper.deleteAlarm(mContext, alarmId,
						mOriginalAlarm.alertTime, mHandler);
				mDeleteDialog.dialogHide();
			}
		});

	}

	/**
	 * Bound to the main looper, so delete results can show toasts and finish the activity
	 * whichever thread sends them.
	 */
	private MyHandler mHandler = new MyHandler(Looper.getMainLooper());

	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only success closes the screen and tells the caller to refresh; a failure or missing
			// network just shows a toast and keeps the screen open.
			case AlarmUtil.MSG_DELETE_ALARM_SUCCESS: // 删除成功
				RuyiToast.show(mContext, R.string.alarmDeleteTip);
				Intent intent = new Intent();
				intent.putExtra("NewRemindAlarm", true);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case AlarmUtil.MSG_DELETE_ALARM_FAIL: // 删除失败
				RuyiToast.show(mContext, R.string.alarmDeleteFail);
				break;
			case AlarmUtil.MSG_DELETE_ALARM_NOT_NETWORK: // 没有网络
				RuyiToast.show(mContext, R.string.no_network);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the editor's NewRemindAlarm flag as this activity's own result, using false
		// when the flag is absent.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			if (data != null) {
				boolean changeAlarm = data.getBooleanExtra("NewRemindAlarm",
						false);
				Intent intent = new Intent();
				intent.putExtra("NewRemindAlarm", changeAlarm);
				setResult(RESULT_OK, intent);
			}
		}
		// Finishes on every return from a started activity, whatever the request code or result,
		// so the user lands back on the opener.
		finish();
	}
}
