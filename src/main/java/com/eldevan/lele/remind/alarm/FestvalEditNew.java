/*
 * Creates a new festival-style reminder (birthday, memorial day or days-matter countdown) or edits
 * a stored one, chosen by the "alarm_id" extra, where -1 means new. One working Alarm object is
 * built or loaded first, and every later step reads or changes it: the type tabs, the date dialog,
 * the advance-reminder dialog and the final save. Text typed in the single input is copied into
 * one of three per-type fields on each change, so switching tabs brings back what was typed for
 * that type. Saving copies the collected values into the working alarm and inserts it when the id
 * is -1, otherwise updates it.
 */
package com.eldevan.lele.remind.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.SearchEditText;
import com.eldevan.common.widget.datetimepicker.DateCommonDialog;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.widget.SettingItemView;

import java.util.Calendar;

public class FestvalEditNew extends BaseActivity implements View.OnClickListener{
	private static final String Tag = "FestvalEditNew";
	private Context mContext = null;
	/**
	 * -1 for a new alarm, else the database id; it decides whether the type tabs show, where
	 * initData reads its date, and whether saveAlarm inserts or updates.
	 */
	private int mId;
	private LinearLayout mTypeSelectLy;
	
	private ImageView mChoiceContactsImage;
	private HappyTopBarView mTitle;
	
	private TextView mBirthdayTitle;
	private TextView mMemorialTitle;
	private TextView mDaysMatterTitle;
	
	private LinearLayout mBirthdayTitleDown;
	private LinearLayout mMemorialTitleDown;
	private LinearLayout mDaysMatterTitleDown;
	
	/**
	 * Filled by initData as {year, 1-based month, day}; used only to build the first date hint.
	 */
	private int[] mDate = null;
	private DateCommonDialog mDateDialog;
	/**
	 * Lunar flag from the date dialog's last confirm, stored as isLunarCalendar on save.
	 */
	private boolean mIsLunar;
	/**
	 * Working copy shared by all handlers; saveAlarm writes into this same object rather than a
	 * copy.
	 */
	private Alarm mOriginalAlarm;
	private AccountModel mAccountModel;

	private String mObjectUserJid = null;
	private String mObjectName = null;
	/**
	 * Request code for the contact picker, matched in onActivityResult.
	 */
	private static final int REQUEST_SELECT_OBJECT = 2;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	private SettingItemView mSettingItemSetItem;
	private SettingItemView mSettingItemSetAdvance;

	/**
	 * Index into both getFestivalReminds (labels) and getFestivalRemindValues (saved values), so
	 * those two arrays must line up; starts at 6 for a new alarm.
	 */
	private int mAdvanceRemind = 6;

	private SearchEditText mInfoEdit;
	private LinearLayout mInfoEditLy;
	
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;
	/**
	 * {year, 1-based month, day, hour, minute} from the date dialog; stays null until the date row
	 * is first opened, and then saveAlarm keeps only the current hour and minute.
	 */
	private int[] mChoiceDateAndTime;
	
	private int mItemHeight;
	private int mItemTitleSize;
	
	private HeightManager.LELE_MODE mLeleMode;
	
	/**
	 * Per-type text buffers, filled by afterTextChanged and read by save, tab switching and the
	 * content check.
	 */
	private String birthdayContent;
	private String souvenirContent;
	private String reciprocalContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_festival_edit);
		mContext = this;
		
		// Young mode maps to the Children size set and every other mode to Parent; the row height
		// and font size below depend on it.
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		
		mHeightManager = TheApplication.mHeightManager;
		mFontManager =  TheApplication.mFontManager;
		
		mItemHeight =  (int) mHeightManager.getLeleMsgListHeight(mLeleMode);
		mItemTitleSize = mFontManager.getLeleListTitleSize(mLeleMode);

		// Must be loaded before initAlarmData, because a new default alarm takes the user's jid
		// from it.
		mAccountModel = TheApplication.mAccountController
				.getAccountInfo(mContext, false);

		Intent intent = getIntent();
		mId = intent.getIntExtra("alarm_id", -1);

		// initAlarmData has to run first: the view setup below reads mOriginalAlarm, and findViews
		// must come before initData, which sets hints on the rows findViews looks up.
		initAlarmData();

		// A null alarm here means the database lookup for the given id returned nothing, so the
		// screen closes with a toast.
		if (mOriginalAlarm == null) {
			RuyiToast.show(FestvalEditNew.this,
					R.string.create_failed);
			finish();
		} else {
			initTitleBar();
			
			initTypeSelect();
			
			findViews();

			initData();
		}

	}
	private void initTypeSelect(){
		mTypeSelectLy = (LinearLayout)findViewById(R.id.festival_edit_title_ly);
		// When editing an existing alarm the type tabs are hidden, so its type cannot change.
		if(mId != -1){
			mTypeSelectLy.setVisibility(View.GONE);
		}
		mBirthdayTitle = (TextView)findViewById(R.id.birthday_edit_title);
		mMemorialTitle = (TextView)findViewById(R.id.memorial_edit_title);
		mDaysMatterTitle = (TextView)findViewById(R.id.days_matter_edit_title);
		
		mBirthdayTitleDown = (LinearLayout)findViewById(R.id.birthday_edit_title_down);
		mMemorialTitleDown = (LinearLayout)findViewById(R.id.memorial_edit_title_down);
		mDaysMatterTitleDown = (LinearLayout)findViewById(R.id.days_matter_edit_title_down);
		
		mBirthdayTitle.setOnClickListener(this);
		mMemorialTitle.setOnClickListener(this);
		mDaysMatterTitle.setOnClickListener(this);
		
	}
	
	private void initData() {
		Calendar c = Calendar.getInstance();
		// A new alarm shows today's date; an existing one shows its stored alertTime and turns its
		// stored advance minutes back into a list index.
		if (mId == -1) {
			c.setTimeInMillis(System.currentTimeMillis());
		} else {
			c.setTimeInMillis(mOriginalAlarm.alertTime);
			mAdvanceRemind = AlarmUtil.getAdvanceValueposition(getResources(),mOriginalAlarm.advance);
			mSettingItemSetAdvance.setItemViewHint(AlarmUtil
					.getFestivalReminds(getResources())[mAdvanceRemind]);
		}
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;// 0-based
		int day = c.get(Calendar.DAY_OF_MONTH);

		// For example, a Calendar month index of 2 is stored here as 3.
		mDate = new int[] { year, month, day };

		// For an existing alarm this repeats the hint set above; for a new one it shows the label
		// at the default index 6.
		mSettingItemSetAdvance.setItemViewHint(AlarmUtil
				.getFestivalReminds(getResources())[mAdvanceRemind]);

		mSettingItemSetItem.setItemViewHint(mDate[0]+getString(R.string.year)	+mDate[1]+getString(R.string.month)+mDate[2]+getString(R.string.day_ri));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the contact picker result is handled; a cancelled pick with no data returns early.
		if (requestCode == REQUEST_SELECT_OBJECT) {
			if (data == null)
				return;
			if (resultCode == RESULT_OK) {
				BindshipModel bindShip = (BindshipModel) data
						.getSerializableExtra("choice_one_contacts");
				// Puts a "friend's birthday" sentence with the chosen contact's display name into
				// the input.
				mInfoEdit
						.setEditText(getString(R.string.my_friend_birthday,bindShip.getDisplayName()));
			}
		}
	}
	private void initAlarmData() {
		Alarm alarm = null;
		if (mId == -1) {
			alarm = createDefaultClockAlarm();
		} else {
			alarm = AlarmDBHelper.getAlarm(this, mId);
		}
		mOriginalAlarm = alarm;
	}



	private Alarm createDefaultClockAlarm() {
		Alarm alarm = new Alarm();
		// A new alarm is assigned to and created by the current user until saveAlarm sets these
		// again.
		alarm.response = mAccountModel.user_jid;
		alarm.creator = mAccountModel.user_jid;
		// birthday
		alarm.type = AlarmUtil.ALARM_TYPE_BIRTHDAY;
		alarm.cycle = 1;
		// one day ahead, in minutes
		alarm.advance = 1440;
		return alarm;
	}


	private void findViews() {
		
		mInfoEditLy = (LinearLayout) findViewById(R.id.festival_info_edit_ly);
		
		// The input row takes the full item height for the current mode.
		LinearLayout.LayoutParams clockTypeLySize = (LinearLayout.LayoutParams) mInfoEditLy.getLayoutParams();
		clockTypeLySize.height = mItemHeight;
		mInfoEditLy.setLayoutParams(clockTypeLySize);
		
		mSettingItemSetItem = (SettingItemView) findViewById(R.id.settingitem_set_time);
		mSettingItemSetAdvance = (SettingItemView) findViewById(R.id.settingitem_set_advance);

		mSettingItemSetItem
				.setItemViewTitleColor(getResources().getColor(R.color.common_color_graydk2_text));
		mSettingItemSetItem
				.setItemViewHintColor(getResources().getColor(R.color.common_color_graydk2_text));
		mSettingItemSetAdvance
				.setItemViewTitleColor(getResources().getColor(R.color.common_color_graydk2_text));
		mSettingItemSetAdvance
				.setItemViewHintColor(getResources().getColor(R.color.common_color_graydk2_text));

		mSettingItemSetItem.setItemViewTitle(R.string.time);
		mSettingItemSetAdvance.setItemViewTitle(R.string.new_festival_remind);

		mSettingItemSetItem.setOnClickListener(this);
		// 提前提醒
		mSettingItemSetAdvance.setOnClickListener(this);

		mInfoEdit = (SearchEditText) findViewById(R.id.festival_info_edit);
		// The edit box is 80% of the row height, for example 100 px gives 80 px.
		mInfoEdit.setSearchEditTextHeiht(((int)(mItemHeight *0.8)),true);
		mInfoEdit.setEditTextSize(mItemTitleSize);
		mInfoEdit.setRightBackground(R.drawable.search_edit_delete_black_selector);
		mInfoEdit.setLeftBackgroundVisibility(View.GONE);
		mInfoEdit.getFocus();
		mInfoEdit.setEditTextColor(mContext.getResources().getColor(R.color.black));
		// The hint text depends on the alarm type, so it changes when a tab is chosen.
		mInfoEdit.setHint(AlarmUtil.getAlarmNotes(this, mOriginalAlarm.type));
		mInfoEdit.setOnAfterTextChangedListener(new SearchEditText.OnTextChangedListener() {
			
			@Override
			public void beforeTextChanged(CharSequence str) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// keep the text of each festival type separately
				switch (mOriginalAlarm.type) {
				case AlarmUtil.ALARM_TYPE_BIRTHDAY:				
					birthdayContent = getEditText();
					// When the input is cleared, the type-specific hint is shown again.
					if(birthdayContent==null || birthdayContent.length() ==0){
						mInfoEdit.setHint(AlarmUtil.getAlarmNotes(FestvalEditNew.this, mOriginalAlarm.type));
					}
					break;
				case AlarmUtil.ALARM_TYPE_MEMORYDAY:
					souvenirContent = getEditText();
					if(souvenirContent==null || souvenirContent.length() ==0){
						mInfoEdit.setHint(AlarmUtil.getAlarmNotes(FestvalEditNew.this, mOriginalAlarm.type));
					}
					break;
				case AlarmUtil.ALARM_TYPE_DAYS_MATTER:
					reciprocalContent = getEditText();
					if(reciprocalContent==null || reciprocalContent.length() ==0){
						mInfoEdit.setHint(AlarmUtil.getAlarmNotes(FestvalEditNew.this, mOriginalAlarm.type));
					}
					break;
				default:
					break;
				}
			}
		});
		// When editing, the stored title is loaded into the input.
		if(mId != -1){
			mInfoEdit.setEditText(mOriginalAlarm.title);
		}
		mChoiceContactsImage = (ImageView)findViewById(R.id.choice_contacts_image);
		ViewGroup.LayoutParams params = mChoiceContactsImage.getLayoutParams();
		// The contact icon is a square at 60% of the row height, for example 100 px gives 60 px.
		params.height = (int) (mItemHeight * 0.6);
		params.width = (int) (mItemHeight * 0.6);
		mChoiceContactsImage.setLayoutParams(params);
		mChoiceContactsImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// to choice contacts for input message
				Intent intent = new Intent(FestvalEditNew.this,NewAlarmChoiceContactsActivity.class);
				startActivityForResult(intent, REQUEST_SELECT_OBJECT);
			}
		});
	}
	private void showRemindSetDialog() {
		// A new dialog is built on each call, with the current index preselected; picking an item
		// stores the index, updates the row hint and hides the dialog.
		final LeleDialog mRemindSetDialog = new LeleDialog(mContext);
		mRemindSetDialog.setDialogHeadTitle(R.string.remind_set);
		mRemindSetDialog.setDialogBodyList(AlarmUtil.getFestivalReminds(getResources()), mAdvanceRemind, true);
		mRemindSetDialog
				.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {

					@Override
					public void dialogBodyListItemClickListener(int postion) {
						mAdvanceRemind = postion;
						mSettingItemSetAdvance.setItemViewHint(AlarmUtil
								.getFestivalReminds(getResources())[mAdvanceRemind]);
						mRemindSetDialog.dialogHide();
					}
				});
	}

	public void hideKeyboard1() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(
						Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard attached to the input's window; HIDE_NOT_ALWAYS does not close a
		// keyboard the user opened on purpose.
		imm.hideSoftInputFromWindow(mInfoEdit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

	}
	private void initTitleBar(){
		mTitle = (HappyTopBarView)findViewById(R.id.festival_title);
		
		mTitle.setLeftTextVisible(true);
		mTitle.setLeftText(R.string.new_festival);
		
		mTitle.setLeftIconBackground(R.drawable.icon_tital_delete);
		mTitle.setRightAddBackground(R.drawable.icon_remind_new);
		mTitle.setRightSearchRelaVisible(false);
		// The left icon discards changes: nothing is saved and no result is set.
		mTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			
			@Override
			public void onLeftImageClickListener() {
				CommonUtil.hideSoftInput(mContext, mInfoEdit.getWindowToken());
				// let the keyboard close before finishing
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						FestvalEditNew.this.finish();
					}
				}, 400);
			}
		});
		mTitle.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {
			
			@Override
			public void onRightAddClickListener() {
				
					// Saves only when the current type's buffer is non-empty; on success the
					// caller gets RESULT_OK with "NewFestvalAlarm" set to true.
					if(checkIsHaveContent()){
						CommonUtil.hideSoftInput(mContext, mInfoEdit.getWindowToken());
						saveAlarm();
						Intent intent = new Intent();
						intent.putExtra("NewFestvalAlarm", true);
						setResult(RESULT_OK, intent);
						FestvalEditNew.this.finish();
					}else{
						RuyiToast.show(mContext, R.string.string_remind_title_no_null);
		                 return; 
					}
					

			}
		});
	}
	private void titleColor(){
		int mBgGreen = getResources().getColor(R.color.bg8_green);
		int mGraryColor = getResources().getColor(R.color.gray);
		// Highlights the selected type's tab in green and shows only its underline; the other two
		// tabs turn gray with their underlines hidden.
		switch (mOriginalAlarm.type) {
		case AlarmUtil.ALARM_TYPE_BIRTHDAY:
			chocieColorAndBg(mBgGreen,mGraryColor,mGraryColor,View.VISIBLE,View.INVISIBLE,View.INVISIBLE);
			break;
		case AlarmUtil.ALARM_TYPE_MEMORYDAY:
			chocieColorAndBg(mGraryColor,mBgGreen,mGraryColor,View.INVISIBLE,View.VISIBLE,View.INVISIBLE);
			break;
		case AlarmUtil.ALARM_TYPE_DAYS_MATTER:
			chocieColorAndBg(mGraryColor,mGraryColor,mBgGreen,View.INVISIBLE,View.INVISIBLE,View.VISIBLE);
			break;
		default:
			break;
		}
	}
	private void saveAlarm() {
		Alarm saveAlarm = mOriginalAlarm;
		// Copying mId keeps the add-or-update choice below in step with how the screen was opened.
		saveAlarm.id = mId;
		saveAlarm.isRemind = true;
		saveAlarm.isLunarCalendar = mIsLunar;
		Calendar current = Calendar.getInstance();
		// The dialog's month is 1-based and Calendar months are 0-based, so for example 3 is
		// stored as 2.
		if(mChoiceDateAndTime !=null){
			saveAlarm.hour = mChoiceDateAndTime[3];
			saveAlarm.minutes = mChoiceDateAndTime[4];
			saveAlarm.year = mChoiceDateAndTime[0];
			saveAlarm.month = mChoiceDateAndTime[1] - 1;
			saveAlarm.day = mChoiceDateAndTime[2];
		}else{
			// Without a chosen date, only the hour and minute are set from now, and year, month
			// and day keep whatever the alarm already held.
			current.setTimeInMillis(System.currentTimeMillis());
			saveAlarm.hour = current.get(Calendar.HOUR_OF_DAY);
			saveAlarm.minutes = current.get(Calendar.MINUTE);
		}

		
		saveAlarm.advance = AlarmUtil
				.getFestivalRemindValues(getResources())[mAdvanceRemind];

		if (mObjectUserJid != null) {
			saveAlarm.response = mObjectName;
		} else {
			saveAlarm.response = mAccountModel.user_jid;
		}

		saveAlarm.creator = mAccountModel.user_jid;
		saveAlarm.isVibrate = true;
		// Only the current type's buffer becomes the title; text typed under other tabs is
		// dropped.
		switch (saveAlarm.type) {
		case AlarmUtil.ALARM_TYPE_BIRTHDAY:
			saveAlarm.title = birthdayContent;
			break;
		case AlarmUtil.ALARM_TYPE_MEMORYDAY:
			saveAlarm.title = souvenirContent;
			break;
		case AlarmUtil.ALARM_TYPE_DAYS_MATTER:
			saveAlarm.title = reciprocalContent;
			break;
		default:
			break;
		}

		saveAlarm.intPointAlarm = false;
		saveAlarm.createTime = System.currentTimeMillis();

		if (saveAlarm.id == -1) {
			AlarmDBHelper.addAlarm(this, saveAlarm,true);
		} else {
			AlarmDBHelper.setAlarm(this, saveAlarm);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab sets the type, restores that type's buffered text and shows the contact picker
		// only for birthdays, then falls through to titleColor.
		case R.id.birthday_edit_title:
			mOriginalAlarm.type = AlarmUtil.ALARM_TYPE_BIRTHDAY;
			setEditText(birthdayContent,mOriginalAlarm.type);
			mChoiceContactsImage.setVisibility(View.VISIBLE);
			break;
		case R.id.memorial_edit_title:
			mOriginalAlarm.type = AlarmUtil.ALARM_TYPE_MEMORYDAY;
			setEditText(souvenirContent,mOriginalAlarm.type);
			mChoiceContactsImage.setVisibility(View.GONE);
			break;
		case R.id.days_matter_edit_title:
			mOriginalAlarm.type = AlarmUtil.ALARM_TYPE_DAYS_MATTER;
			setEditText(reciprocalContent,mOriginalAlarm.type);
			mChoiceContactsImage.setVisibility(View.GONE);
			break;
		case R.id.settingitem_set_time: // 日期设置
			// The date dialog is created once and reused, so it keeps its earlier selection.
			if (mDateDialog != null) {
				mDateDialog.showDialog();
				break;
			}
			mDateDialog = new DateCommonDialog(this,
					mOriginalAlarm.alertTime, false);
			mDateDialog		.setOnConfirmListener(new DateCommonDialog.OnConfirmListener() {

				@Override
				public void confirmListener(long time) {
					// Confirming stores the new time and the dialog's date parts, then shows the
					// date: lunar picks are shown as the solar date of the returned time, other
					// picks straight from the chosen array.
					mOriginalAlarm.alertTime = time;
					mChoiceDateAndTime = mDateDialog.getChoiceDateAndTime();
					mIsLunar = mDateDialog.getIsLunar();
					mDateDialog.hiddenDialog();
					    if(mIsLunar){
							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(time);
							mSettingItemSetItem.setItemViewHint(getString(
									R.string.solar_user_birthday,  cal.get(Calendar.YEAR),
									cal.get(Calendar.MONTH)+1,
									cal.get(Calendar.DAY_OF_MONTH)));
						}else{
							mSettingItemSetItem.setItemViewHint(getString(
									R.string.solar_user_birthday, mChoiceDateAndTime[0],
									mChoiceDateAndTime[1],
									mChoiceDateAndTime[2]));
						}
				}
			});
			// Read right after creation, so mChoiceDateAndTime is set even if the user never
			// confirms; the return skips titleColor because the type has not changed.
			mChoiceDateAndTime = mDateDialog.getChoiceDateAndTime();
			return;
		case R.id.settingitem_set_advance:
			showRemindSetDialog();
			return;
		default:
			break;
		}
		titleColor();
	}
	/**
	 * Arguments are the three tab text colours, then the three underline visibilities, in
	 * birthday, memorial, days-matter order.
	 */
	private void chocieColorAndBg(int one,int two,int three,int oneBg,int twoBg,int threeBg){
		mBirthdayTitle.setTextColor(one);
		mMemorialTitle.setTextColor(two);
		mDaysMatterTitle.setTextColor(three);
		
		mBirthdayTitleDown.setVisibility(oneBg);
		mMemorialTitleDown.setVisibility(twoBg);
		mDaysMatterTitleDown.setVisibility(threeBg);
	}
	/**
	 * @return true if the current festival type has content, false otherwise
	 */
	private boolean checkIsHaveContent(){
		// Starts true, so any type outside the three known ones passes the check.
		boolean isHaveContent = true;
		
		switch (mOriginalAlarm.type) {
		case AlarmUtil.ALARM_TYPE_BIRTHDAY:
			if(birthdayContent==null || birthdayContent.length() ==0){
				isHaveContent = false;
			}
			break;
		case AlarmUtil.ALARM_TYPE_MEMORYDAY:
			if(souvenirContent==null || souvenirContent.length() ==0){
				isHaveContent = false;
			}
			break;
		case AlarmUtil.ALARM_TYPE_DAYS_MATTER:
			if(reciprocalContent==null || reciprocalContent.length() ==0){
				isHaveContent = false;
			}
			break;
		default:
			break;
		}
		return isHaveContent;
	}
	private String getEditText(){
		// The text is trimmed before it is stored; an empty result gives "".
		String mEditText = mInfoEdit.getEditText().toString().trim();
		if(mEditText == null || mEditText.length() == 0){
			return "";
		}else{
			// input is limited to 12 characters
			if(mEditText.length() > 12){
				mEditText = mEditText.substring(0, 12);
				mInfoEdit.setEditText(mEditText);
				RuyiToast.show(FestvalEditNew.this,
						R.string.input_12_char);
			}
		}
		return mEditText;
	}
	private void setEditText(String content,int type){
		// Restores a type's buffered text, or clears the input and shows that type's hint when
		// nothing was typed for it.
		if(content!=null && content.length() > 0){
			mInfoEdit.setEditText(content);
		}else{
			mInfoEdit.setEditText("");
			mInfoEdit.setHint(AlarmUtil.getAlarmNotes(this, type));
		}
	}
}
