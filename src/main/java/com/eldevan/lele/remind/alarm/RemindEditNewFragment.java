/*
 * Drives a screen for creating or editing a reminder alarm and sending it to a chosen set of
 * users. onCreate reads the signed-in account and the size values for the current mode.
 * onCreateView then builds the views, loads or creates the alarm in mOriginalAlarm, and fills each
 * setting row's hint from it. Each setting row opens a dialog that writes its choice straight into
 * mOriginalAlarm and refreshes that row. The share view starts a contact picker whose result
 * replaces mOldUserJidList. saveRemindAlarn reads these fields, sends the alarm, and finishes the
 * host activity.
 */
package com.eldevan.lele.remind.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.LeleEditDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.SearchEditText;
import com.eldevan.common.widget.datetimepicker.DateCommonDialog;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.qinjia_im.activity.StartGroupChatActivity;
import com.eldevan.lele.remind.adapter.ShareUserObjectAdpter;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.remind.util.FuncUtil;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.widget.RemindShareView;
import com.eldevan.lele.widget.SettingItemView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemindEditNewFragment extends Fragment implements View.OnClickListener, SearchEditText.OnTextChangedListener {

	/**
	 * Row heights, margins and text sizes come from these managers, looked up with the mode chosen
	 * in onCreate.
	 */
	private HeightManager mHeightManager;
	private HeightManager.LELE_MODE mLeleMode;
	private FontManagerImpl mFontManager;

	private int mItemHeight;
	private int mItemTitleSize;
	private int mItemMargin;
	private static final String Tag = "RemindEditNew";

	private Context mContext = null;
	private AccountModel mAccountModel;
	private DateCommonDialog mDatePicker;
	private SearchEditText mInfoEdit;
	private SettingItemView mSettingItemRemindDate;
	private SettingItemView mSettingItemRemindAdvance;
	private SettingItemView mSettingItemRemindRepeat;
	private SettingItemView mSettingItemRemindTiem;

	private LinearLayout mInfoEditLy;

	/**
	 * Labels from resource arrays are loaded in onCreateView after the alarm is known to exist;
	 * the cycle and week-day arrays are indexed by dialog position.
	 */
	private String[] mRemindCycle = null;// 重复
	private String[] mRemindWeekDayCycle = null;
	private String[] mRingTime = null;// 音铃响时间
	/**
	 * mRingTime and mRingTimeValue line up by index for every entry except the last label, which
	 * opens the custom duration dialog.
	 */
	private int[] mRingTimeValue = null;

	/**
	 * A default mode. Which just used in dialog box of advance remind set.
	 */
	private int mAdvanceRemindPosition = 6;
	/**
	 * This alarm object is the single working copy: every dialog writes into it, and
	 * saveRemindAlarn sends it as is.
	 */
	private Alarm mOriginalAlarm;
	
	private static final int REQUEST_OBJECT = 2;
	private RemindShareView mCommonShareView;
	/**
	 * Holds the user IDs the alarm is shared with; initViews seeds it with the signed-in user, and
	 * the share view callback or onActivityResult later replaces it.
	 */
	private List<String> mOldUserJidList = new ArrayList<String>();
	
	/**
	 * Holds the value of the "alarm_id" intent extra; -1 means a new alarm is being created.
	 */
	private int mId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);

		// The young mode maps to Children sizing and every other mode maps to Parent sizing.
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mHeightManager = TheApplication.mHeightManager;
		mFontManager = TheApplication.mFontManager;
		mItemHeight = (int) mHeightManager.getLeleMsgListHeight(mLeleMode);//共享内容编辑框高度
		mItemTitleSize = mFontManager.getLeleListTitleSize(mLeleMode);//文字大小
		mItemMargin = mHeightManager.getLeleLeftMargin(mLeleMode);//影响 文字边框大小
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_remind_edit, null);
		initViews(view);
		// The alarm must be loaded before the arrays and initData, because initData reads
		// mOriginalAlarm without guarding every access.
		initAlarmData();
		// A null alarm means the requested ID was not found, so the screen closes instead of
		// showing empty rows.
		if (mOriginalAlarm == null) {
			RuyiToast.show(mContext, R.string.create_failed);
			((Activity) mContext).finish();
			return view;
		}
		mRemindCycle = getResources().getStringArray(R.array.remind_cycle);
		mRemindWeekDayCycle = getResources().getStringArray(R.array.Week);
		mRingTime = getResources().getStringArray(R.array.remind_ring_time);
		mRingTimeValue = getResources().getIntArray(
				R.array.remind_ring_time_value);
		initData();
		return view;
	}

	private void initViews(View view) {
		// 初始化备注
		mInfoEditLy = (LinearLayout) view.findViewById(R.id.input_remind_ctn_ly);
		// The content box uses the same height as a message list row, and the edit field inside it
		// gets 80 percent of that height.
		mInfoEditLy.getLayoutParams().height = mItemHeight;
		mInfoEditLy.setPadding(mItemMargin, 0, mItemMargin, 0);
		
		mInfoEdit = (SearchEditText) view.findViewById(R.id.input_remind_ctn);
		mInfoEdit.setSearchEditTextHeiht((int)(mItemHeight*0.8), true);
		mInfoEdit.setHint(R.string.please_input_remind_content);
		mInfoEdit.setRightBackground(R.drawable.search_edit_delete_black_selector);
		mInfoEdit.setLeftBackgroundVisibility(View.GONE);
		mInfoEdit.setEditTextSize(mItemTitleSize);
		mInfoEdit.setEditTextColor(Color.BLACK);
		// Registering this fragment lets afterTextChanged enforce the 12 character limit.
		mInfoEdit.setOnAfterTextChangedListener(this);

		mSettingItemRemindDate = (SettingItemView) view.findViewById(R.id.settingitem_remind_date);
		mSettingItemRemindDate.setItemViewTitle(R.string.remind_time);//提醒时间

		mSettingItemRemindAdvance = (SettingItemView) view.findViewById(R.id.settingitem_remind_advance);
		mSettingItemRemindAdvance.setItemViewTitle(R.string.string_advance_remind);//提前多久

		mSettingItemRemindRepeat = (SettingItemView) view
				.findViewById(R.id.settingitem_remind_repeat);
		mSettingItemRemindRepeat.setItemViewTitle(R.string.remind_cycle);//重复

		mSettingItemRemindTiem = (SettingItemView) view.findViewById(R.id.settingitem_remind_time);
		mSettingItemRemindTiem.setItemViewTitle(R.string.string_remind_time);//持续

		List<SettingItemView> list = new ArrayList<SettingItemView>();
		list.add(mSettingItemRemindDate);
		list.add(mSettingItemRemindAdvance);
		list.add(mSettingItemRemindRepeat);
		list.add(mSettingItemRemindTiem);

		for (SettingItemView settingItemView : list) {
			settingItemView.setItemViewTitleColor(mContext.getResources().getColor(R.color.common_color_graydk2_text));
			settingItemView.setItemViewTitleColor(mContext.getResources().getColor(R.color.common_color_graydk2_text));
			settingItemView.setOnClickListener(this);
		}
		
		//初始化共享
		mCommonShareView = (RemindShareView) view.findViewById(R.id.common_share_remind);
		// Seeding the list with the signed-in user means the contact picker opens with that user
		// already selected.
		mOldUserJidList.add(mAccountModel.user_jid);	
		mCommonShareView.setOnUpdateShareMemberData(new RemindShareView.OnUpdateShareMemberData() {
			
			@Override
			public void onUpdateShareMember(List<String> oldUserJidList) {
				//new得到最新的共享list	
				mOldUserJidList = oldUserJidList;
			}
			
			@Override
			public void onActivityRequest() {
				Intent mIntent = new Intent(mContext, StartGroupChatActivity.class);
				mIntent.putExtra("whetherCreateGroupChat", false);//点击群组 是单选
				mIntent.putExtra("extra_is_have_own", true);// 传递数据时候是否显示自己
				mIntent.putExtra("group_member", (Serializable) mOldUserJidList);//初始化
				// The literal 2 equals REQUEST_OBJECT, which onActivityResult checks.
				startActivityForResult(mIntent, 2);//启动好友对话框
			}
		});
	}
	private void initData() {
		if (mOriginalAlarm != null) {
			if (mOriginalAlarm.title != null) {
				mInfoEdit.setEditText(mOriginalAlarm.title);
			}
		}
		
		// Maps the stored advance value back to its index in the festival reminder list, so the
		// hint and the advance dialog start on the saved choice.
		mAdvanceRemindPosition = AlarmUtil.getAdvanceValueposition(getResources(), mOriginalAlarm.advance);
		
		mSettingItemRemindAdvance.setItemViewHint(AlarmUtil.getFestivalReminds(getResources())[mAdvanceRemindPosition]);
		mSettingItemRemindDate.setItemViewHint(mOriginalAlarm.getDateTimeString(mContext));
		// getWeekDayCycle with the string flag turns the stored cycle code into display text, such
		// as a week-day list for a custom cycle.
		String cycleText = (String) AlarmUtil.getWeekDayCycle(mContext,mOriginalAlarm.cycle,AlarmUtil.WEEK_CYCLE_STRING);
		mSettingItemRemindRepeat.setItemViewHint(cycleText);
		
		// A zero duration leaves the row's hint untouched, so only alarms with a set duration show
		// "N seconds".
		if (mOriginalAlarm.duration != 0) {
			mSettingItemRemindTiem.setItemViewHint(getString(R.string.how_second,mOriginalAlarm.duration));
		}
	}
	private String mNameList;

	/**
	 * Handles the contact picker started from the share view. Both the request code and the result
	 * code must equal 2, and the selected members arrive as one string separated by ';'.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResult", "fragment");

		if (requestCode == REQUEST_OBJECT && resultCode == REQUEST_OBJECT
				&& data != null) {
			String members = data.getStringExtra("createGroupImei"); // 选择的群成员
			mNameList = data.getStringExtra("createGroupNickname"); // 选择的群名字
			List<BindshipModel> mBindList = (List<BindshipModel>) data
					.getSerializableExtra("extra_obj_list");// 点选对象列表
			
			String[] imeis = members.split(";");
			if (imeis != null) {
				if (imeis.length == 0)
					return;
				}
			// The old selection is fully replaced, not merged, so the list afterwards holds
			// exactly the picked IDs in picker order.
			if (mOldUserJidList != null) {
				if (mOldUserJidList.size()>0)
					mOldUserJidList.clear();
			}
			for (String ss : imeis) {
				mOldUserJidList.add(ss);
			}

			// Only a non-empty bind list updates the share view, and the signed-in user's own bind
			// entry is appended to it first, so the view lists the sender too.
			if (mBindList != null) {
				if (mBindList.size() > 0) {
					//1自己添加自己到共享对象 绑定关系列表
					mBindList.addAll(ShareUserObjectAdpter.getIsMySelfBindList(null, true,mContext));
					mCommonShareView.updateListData(mOldUserJidList, mBindList);
					
				}
			}
		}

	}

	/**
	 * Loads the alarm named by the activity's "alarm_id" extra from the database, or builds a new
	 * one that the signed-in user creates and responds to.
	 */
	private void initAlarmData() {
		mId = ((Activity) mContext).getIntent().getIntExtra("alarm_id", -1);
		Log.d(Tag, "In SetAlarm, alarm id = " + mId);
		Alarm alarm = null;
		if (mId == -1) {
			alarm = new Alarm();
			alarm.response = mAccountModel.user_jid;//默认肯定自己相应  ，
			alarm.creator = mAccountModel.user_jid;//创建者
		} else {
			alarm = AlarmDBHelper.getAlarm(mContext, mId);
		}
		mOriginalAlarm = alarm;
	}

	private void showRemindCycleDialog() {
		final LeleDialog mRemindSetDialog = new LeleDialog(mContext);
		mRemindSetDialog.setDialogHeadTitle(R.string.remind_cycle_set);
		// Stored cycles 0 to 2 select their own row; any larger code, such as a custom week-day
		// code like 302, selects row 3, the custom row.
		int cycleIndex = mOriginalAlarm.cycle<=3?mOriginalAlarm.cycle:3;//重复 暂时使用到重复3
		mRemindSetDialog.setDialogBodyList(mRemindCycle,cycleIndex,true);
		mRemindSetDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {
			@Override
			public void dialogBodyListItemClickListener(int postion) {
				// Row 3 does not set the cycle here; the week-day dialog writes it when its OK
				// button is pressed.
				if (postion == 3) {
					// 自定义重复
					showWeekDayCycleDialog();
				} else {
					mOriginalAlarm.cycle = postion;//得到重复周期
					mSettingItemRemindRepeat.setItemViewHint(mRemindCycle[postion]);
				}
				mRemindSetDialog.dialogHide();
			}
		});
	}
	
	/**
	 * Shows the seven weekdays as a checklist. The cycle code is a decimal number made of a
	 * leading 3 followed by the checked day indices in ascending order.
	 */
	private void showWeekDayCycleDialog() {
		final LeleDialog mWeekDayCycleDialog = new LeleDialog(mContext);
		final DialogAdapter adapter = new DialogAdapter();
		mWeekDayCycleDialog.setDialogHeadTitle(R.string.remind_cycle_set);//自定义重复
		mWeekDayCycleDialog.setDialogBodyList(mRemindWeekDayCycle,mOriginalAlarm.cycle,true);
		mWeekDayCycleDialog.setDialogBottomTitle(R.string.OK);
		mWeekDayCycleDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
			
			@Override
			public void dialogBottomClickListener() {
				// Example: with indices 1 and 4 checked, checkedWeekday grows from "3" to "31" to
				// "314", so cycle becomes 314 and the hint shows the two day names.
				int[] mchekedState = adapter.getCheckedState();
				String checkedWeekday = String.valueOf(3);
				String showWeekDay = "";
				for (int i = 0; i < mchekedState.length; i++) {
					if (mchekedState[i] == 1) {
						checkedWeekday += i;
						showWeekDay += " "+mRemindWeekDayCycle[i];
					}
				}
				mOriginalAlarm.cycle = Integer.valueOf(checkedWeekday);
				// If no day is checked, the cycle falls back to plain 3 and the hint shows the
				// custom-repeat label from mRemindCycle.
				if (showWeekDay.equals("")) {
					mOriginalAlarm.cycle = 3;
					showWeekDay = mRemindCycle[mOriginalAlarm.cycle];
				}
				mSettingItemRemindRepeat.setItemViewHint(showWeekDay);
				mWeekDayCycleDialog.dialogHide();
			}
		});
		mWeekDayCycleDialog.setDialogBodyListAdapter(adapter, false);
		// Decodes the current cycle into a seven-slot 0/1 array, so the checklist opens with the
		// saved days ticked.
		int[] mchekedState = (int[]) AlarmUtil.getWeekDayCycle(mContext, mOriginalAlarm.cycle, AlarmUtil.WEEK_CYCLE_INT_ARRAY);
		adapter.updateCheckedState(mchekedState);
		mWeekDayCycleDialog.setDialogBodyListOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap flips one day between 0 and 1; nothing is saved until OK is pressed.
				adapter.updateCheckedState(position);
			}
		});
	}
	
	/**
	 * 显示响铃持续时间
	 */
	private void showRingTimeDialog() {
		// Starts past the last index and stays there when the current duration matches none of the
		// preset values, so no preset is the initial selection.
		int mRingTimePosition = mRingTimeValue.length;
		for (int j = 0; j < mRingTimeValue.length; j++) {
			if (mOriginalAlarm.duration == mRingTimeValue[j]) {
				mRingTimePosition = j;
				break;
			}
		}
		final LeleDialog mRemindSetDialog = new LeleDialog(mContext);
		mRemindSetDialog.setDialogHeadTitle(R.string.ring_time_set);
		mRemindSetDialog.setDialogBodyList(mRingTime, mRingTimePosition,true);
		mRemindSetDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {
			@Override
			public void dialogBodyListItemClickListener(int postion) {
				// The last row is the custom entry, so it opens the free-input dialog instead of
				// reading mRingTimeValue.
				if (postion == mRingTime.length - 1) {
					showCustomTimeDialog();
				} else {
					mOriginalAlarm.duration = mRingTimeValue[postion];
					mSettingItemRemindTiem.setItemViewHint(getString(R.string.how_second,mOriginalAlarm.duration));
				}
				mRemindSetDialog.dialogHide();
			}
		});
	}

	/**
	 * Asks for a ring duration in seconds using a numeric keyboard; an empty entry only shows a
	 * toast and keeps the dialog open.
	 */
	private void showCustomTimeDialog() {
		final LeleEditDialog mRingTimDialog = new LeleEditDialog(mContext);
		mRingTimDialog.setDialogHeadTitle(R.string.ring_time_custom_set);
		mRingTimDialog.setDialoggCancelText(R.string.cancel);
		mRingTimDialog.setDialogConfirmText(R.string.OK);
		mRingTimDialog.setHint(R.string.please_input_ring_time);
		mRingTimDialog.getFocus();
		mRingTimDialog.setEditInputType(InputType.TYPE_CLASS_NUMBER);
		mRingTimDialog.setOnConfirmClickListener(new LeleEditDialog.OnConfirmClickListener() {
			@Override
			public void dialogConfirmClickListener() {
				String timeString = mRingTimDialog.getEditText().toString().trim();
				if (timeString == null|| timeString.length() == 0) {
					RuyiToast.show(mContext, R.string.please_input_ring_time);
					return;
				}
				// Accepts at most three characters and a value up to 300. For example, "45" sets
				// 45 seconds, while "301" or "1000" keeps the dialog open with an error toast.
				if (timeString.length() < 4 && Long.valueOf(timeString) <= 300) {
					mOriginalAlarm.duration = Integer.valueOf(timeString);
					mSettingItemRemindTiem.setItemViewHint(getString(R.string.how_second, mOriginalAlarm.duration));
					mRingTimDialog.removeFocus();
					mRingTimDialog.dialogHide();
				}else {
					RuyiToast.show(mContext, R.string.please_enter_correct_time);
				}
			}
		});

	}

	/**
	 * 提前多久提醒
	 */
	private void showRemindSetDialog() {
		final LeleDialog mRemindSetDialog = new LeleDialog(mContext);
		mRemindSetDialog.setDialogHeadTitle(R.string.remind_set);		
		// Advance reminders use two parallel arrays: labels from getFestivalReminds and stored
		// values from getFestivalRemindValues, both read at the chosen position.
		mRemindSetDialog.setDialogBodyList(AlarmUtil.getFestivalReminds(getResources()),mAdvanceRemindPosition,true);
		mRemindSetDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {
			@Override
			public void dialogBodyListItemClickListener(int postion) {
				mAdvanceRemindPosition = postion;
				mOriginalAlarm.advance = AlarmUtil.getFestivalRemindValues(getResources())[mAdvanceRemindPosition];
				mSettingItemRemindAdvance.setItemViewHint(AlarmUtil.getFestivalReminds(getResources())[mAdvanceRemindPosition]);
				mRemindSetDialog.dialogHide();
			}
		});
	}


	
	/**
	 * 保存数据
	 * @return
	 */
	public boolean saveRemindAlarn() {
		if (mInfoEdit.getEditText().trim().length() <= 0) {
			RuyiToast.show(mContext, R.string.string_remind_title_no_null);
			return false;
		} else {
			CommonUtil.hideSoftInput(mContext, mInfoEdit.getWindowToken());
			// The stored title is trimmed and every ';' is replaced with a full-width comma.
			mOriginalAlarm.title = mInfoEdit.getEditText().toString().trim().replace(';', '，');
			mOriginalAlarm.createTime = System.currentTimeMillis();
			/**
			 * 判断账号是否为空
			 */
			if (mAccountModel != null) {
				RemoteAlarmManager.sendAlarmMessage(mContext, mOriginalAlarm, mOldUserJidList, mNameList, mAccountModel);
				String newAlarmTip = getString(R.string.newAlarmTip);
				// The confirmation toast shows the alarm time padded to two digits, such as 08 and
				// 05 for hour 8 and minute 5.
				String message = String.format(newAlarmTip, 
						FuncUtil.twoDigitalFormat(mOriginalAlarm.hour),FuncUtil.twoDigitalFormat(mOriginalAlarm.minutes));
				RuyiToast.show(mContext, message);
				
				Intent intent = new Intent();
				intent.putExtra("NewRemindAlarm", true);
				((Activity) mContext).setResult(Activity.RESULT_OK, intent);
				((Activity) mContext).finish();
			} else {
				RuyiToast.show(mContext, R.string.please_check_is_login);
				return false;
			}
		}
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s) {
		
	}

	/**
	 * Caps the reminder content at 12 characters. Setting the cut text calls this listener again,
	 * but the second pass sees 12 or fewer characters and stops.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// The check uses the trimmed length, but the cut keeps the first 12 characters of the
		// untrimmed text.
		if (s.toString().trim().length()>12) {
			mInfoEdit.setEditText(s.subSequence(0, 12).toString());
			RuyiToast.show(mContext, R.string.input_12_char);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settingitem_remind_date:
			// The date picker is built once and reused, so later opens start from its own last
			// state, not from alertTime.
			if(mDatePicker==null){
				mDatePicker = new DateCommonDialog(mContext,mOriginalAlarm.alertTime,false);
				mDatePicker.setOnConfirmListener(new DateCommonDialog.OnConfirmListener() {						
					@Override
					public void confirmListener(long millisecond) {
						mDatePicker.hiddenDialog();										
						// Splits the chosen instant into calendar fields in the device time zone.
						// The month keeps Calendar's zero-based value, so March is stored as 2.
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(millisecond);
						mOriginalAlarm.isLunarCalendar = mDatePicker.getIsLunar();
						
						mOriginalAlarm.year = cal.get(Calendar.YEAR);
						mOriginalAlarm.month = cal.get(Calendar.MONTH);
						mOriginalAlarm.day = cal.get(Calendar.DATE);
						mOriginalAlarm.hour = cal.get(Calendar.HOUR_OF_DAY);
						mOriginalAlarm.minutes = cal.get(Calendar.MINUTE);
						mOriginalAlarm.alertTime = millisecond;
						mSettingItemRemindDate.setItemViewHint(mOriginalAlarm	.getDateTimeString(mContext));
					}
				});		
			}
			mDatePicker.showDialog();
			break;
		case R.id.settingitem_remind_advance:
			showRemindSetDialog();
			break;
		case R.id.settingitem_remind_repeat:
			showRemindCycleDialog();
			break;
		case R.id.settingitem_remind_time:
			showRingTimeDialog();
			break;
		}
	}
	/**
	 * Backs the week-day checklist. It holds one 0/1 flag per weekday in mRemindWeekDayCycle
	 * order, and shows a check image only where the flag is 1.
	 */
	private class DialogAdapter extends BaseAdapter {
		private ViewHolder mViewHolder;
		/**
		 * Seven zeros until updateCheckedState(int[]) swaps in the decoded array for the current
		 * cycle.
		 */
		private int[] mcheked = {0,0,0,0,0,0,0};//默认状态
		private LayoutInflater mInflater;
		private int mDialogHeight;

		public DialogAdapter() {
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows always use the Children mode height, whatever the screen's own mode is.
			mDialogHeight = (int) mHeightManager.getLeleMsgListHeight(HeightManager.LELE_MODE.Children);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.lele_dialog_item_layout, null);
				mViewHolder.dialogTitle = (TextView) convertView.findViewById(R.id.dialog_item_title);
				mViewHolder.dialogImage = (ImageView) convertView.findViewById(R.id.dialog_item_image);
				mViewHolder.dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTitleSize);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mDialogHeight);
				convertView.setLayoutParams(params);
				RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mViewHolder.dialogImage.getLayoutParams();
				// The check image is a square half the row height.
				mLayoutParams.width = (int) (mDialogHeight * 0.5);
				mLayoutParams.height = (int) (mDialogHeight * 0.5);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.dialogTitle.setText(mRemindWeekDayCycle[position]);
			if (mcheked[position] == 0) {
				mViewHolder.dialogImage.setVisibility(View.GONE);
			} else {
				mViewHolder.dialogImage.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		/**
		 * Keeps the given array itself as the adapter's state, so later toggles change that same
		 * array.
		 */
		private void updateCheckedState(int[] cheked) {
			mcheked = cheked;
			notifyDataSetChanged();
		}
		private void updateCheckedState(int postion) {
			mcheked[postion] = (mcheked[postion]==0)?1:0;
			notifyDataSetChanged();
		}
		/**
		 * Returns the live flag array that the OK handler reads to build the cycle code.
		 */
		private int[] getCheckedState() {
			return mcheked;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mRemindWeekDayCycle[position];
		}

		@Override
		public int getCount() {
			return mRemindWeekDayCycle != null ? mRemindWeekDayCycle.length : 0;
		}

		private class ViewHolder {
			private TextView dialogTitle;
			private ImageView dialogImage;
		}
	}
}
