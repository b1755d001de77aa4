/*
 * Builds one reminder Alarm from a typed title, a date, an advance-notice choice and an optional
 * contact, stores it through AlarmDBHelper and returns RESULT_CODE_FESTIVAL. The
 * choose_contact_type extra picks the heading and becomes alarm.type, and the alarm_name extra
 * pre-fills the title field. Picking a contact goes through ChooseContactActivity with the same
 * type. The returned BindshipModel sets the target and, when it has a birthday, the date. The date
 * and advance dialogs are built on the first tap and reused, each writing back into
 * mBirthdayMillis or mAdvanceTime, which the confirm button reads.
 */
package com.eldevan.lele.remind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.datetimepicker.DateCommonDialog;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.widget.SettingItemView;

import java.util.Calendar;

public class EditMemoryDayActivity extends BaseActivity implements View.OnClickListener{
	public static final int REQUEST_CODE_OBJECT = 1;
	public static final int RESULT_CODE_FESTIVAL= 2;
	
	/**
	 * From choose_contact_type, -1 when missing; stored as alarm.type and forwarded to
	 * ChooseContactActivity.
	 */
	private int mType;
	private Context mContext;
	private AccountModel mAccountModel = null;
	
	private HeightManager.LELE_MODE mLeleMode;
	private EditText mEdittext;
	private TextView mChoiceObjectTextView;
	private SettingItemView mEditTime;
	private SettingItemView mEditRemind;
	/**
	 * Null until a contact comes back from ChooseContactActivity; then its userJid replaces the
	 * user's own jid as the alarm's response.
	 */
	private BindshipModel mBindshipModel = null;
	
	private HappyTopBarView mTitleBar;
	/**
	 * Index shared by getFestivalReminds (labels) and getFestivalRemindValues (values). Both
	 * arrays must line up and hold at least seven entries for the default of 6.
	 */
	private int mAdvanceTime = 6;
	/**
	 * Holds -1 only until initView sets it to now; afterwards the date dialog or a chosen
	 * contact's birthday changes it.
	 */
	private long mBirthdayMillis = -1;
	
	private DateCommonDialog mDateCommonDialog = null;
	private LeleDialog mRemindSetDialog = null;
	private String mLabel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_memoryday);
		mContext = this;
		mType = getIntent().getIntExtra("choose_contact_type", -1);
		// May be null; refresh then clears the title field.
		mLabel = getIntent().getStringExtra("alarm_name");
		
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		
		mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext,false);
	    // Without an account no views are built. The confirm button also depends on
	    // mAccountModel.user_jid.
	    if (mAccountModel != null) {
	    	initView();
		}else {
			RuyiToast.show(this, R.string.please_login);
			finish();
		}
	}

	private void initView() {
		initTitle();
		RelativeLayout contentRelative = (RelativeLayout)findViewById(R.id.relative_content);
		TextView contentName = (TextView)findViewById(R.id.textview_content_name);
		mEdittext = (EditText)findViewById(R.id.edittext_content_value);
		RelativeLayout objectRelative = (RelativeLayout)findViewById(R.id.relative_object);
		TextView objectName = (TextView)findViewById(R.id.textview_object_name);
		mChoiceObjectTextView = (TextView)findViewById(R.id.textview_choice_object);
		ImageView contact = (ImageView)findViewById(R.id.imageview_object_value);
		
		mEditTime = (SettingItemView)findViewById(R.id.setting_edit_time);
		mEditRemind = (SettingItemView)findViewById(R.id.setting_edit_remind);
		
		// getTextSize returns pixels, so the other labels are set with COMPLEX_UNIT_PX; a plain
		// setTextSize would read the same number as sp and scale it again.
		int textsize = (int)((TextView)mEditTime.getItemViewChildView(SettingItemView.ChildIndex.CHILD_TITLE)).getTextSize();	
		int contentHeight = (int)TheApplication.mHeightManager.getLeleMsgListHeight(mLeleMode);
		
		int leleIconSize = TheApplication.mHeightManager.getLeleIconHeight(mLeleMode);

		// The content and object rows take the message-list height for the current mode, and the
		// contact icon is made square at the mode's icon height.
		contentRelative.getLayoutParams().height = contentHeight;		
		objectRelative.getLayoutParams().height = contentHeight; 
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)contact.getLayoutParams();
		params.height = leleIconSize;
		params.width = leleIconSize;
		
		mEditTime.setItemViewTitle(R.string.time);
		mEditRemind.setItemViewTitle(R.string.remind);
		contentName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		mEdittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		objectName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		mChoiceObjectTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		
		// The date defaults to now. The hint adds 1 to Calendar.MONTH because it counts from 0, so
		// March (2) shows as 3.
		mBirthdayMillis = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		mEditTime.setItemViewHint(getString(R.string.solar_user_birthday, cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
		mEditRemind.setItemViewHint(AlarmUtil.getFestivalReminds(getResources())[mAdvanceTime]);
		
		mEditTime.setOnClickListener(this);
		mEditRemind.setOnClickListener(this);
		contact.setOnClickListener(this);
		refresh();
	}
	/**
	 * Puts the label into the title field with the cursor at its end; a null or empty label clears
	 * the field.
	 */
	public void refresh() {
		if (mLabel != null && mLabel.length() > 0) {
			mEdittext.setText(mLabel);
			mEdittext.setSelection(mLabel.length());
		}else {
			mEdittext.setText(null);
		}
	}
	private void initTitle() {

		mTitleBar = (HappyTopBarView)findViewById(R.id.happytitle);
		mTitleBar.setRightConfirmBtnVisible(true);
		mTitleBar.setRightConfirmBtnBackground(R.drawable.selector_hapy_title_button);
		mTitleBar.setRightConfirmText(R.string.complete);
		mTitleBar.setRightConfirmTextColor(getResources().getColor(R.color.common_color_red));
		// Only types 1 and 2 set a heading here.
		switch (mType) {
		case 1:
			mTitleBar.setLeftText(getString(R.string.add_memoryday, 
					2, 2));
			break;
		case 2:
			mTitleBar.setLeftText(getString(R.string.add_days_away, 
					2, 2));
		default:
			break;		
		}
		mTitleBar.setOnRightConfirmBtnClickListener(new HappyTopBarView.OnRightConfirmBtnClickListener() {

			@Override
			public void onRightConfirmBtnClickListener() {
				// 添加闹钟提醒
				mLabel = mEdittext.getText().toString();
				// An empty title stops the save with a toast and keeps the screen open.
				if (mLabel != null && mLabel.length() > 0) {
					Alarm alarm = new Alarm();
					alarm.title = mLabel;
					// The value is looked up with the same index as the label shown in the remind
					// row.
					alarm.advance = AlarmUtil.getFestivalRemindValues(getResources())[mAdvanceTime];
					alarm.createTime = System.currentTimeMillis();
					alarm.creator = mAccountModel.user_jid;
					alarm.alertTime = mBirthdayMillis;
					alarm.type = mType;
					// With no contact chosen, the alarm is addressed to the user's own jid.
					if (mBindshipModel == null) {
						alarm.response = mAccountModel.user_jid;
					}else {
						alarm.response = mBindshipModel.userJid;
					}

					// Saves the alarm, then returns RESULT_CODE_FESTIVAL without data.
					AlarmDBHelper.addAlarm(mContext, alarm, true);
					setResult(RESULT_CODE_FESTIVAL);
					finish();
				} else{
					RuyiToast.show(mContext, R.string.string_remind_title_no_null);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_OBJECT:
			// Only RESULT_CODE_MUL_CHOICE_CONTACT is read; anything else, such as backing out,
			// keeps the current target and date.
			if (ChooseContactActivity.RESULT_CODE_MUL_CHOICE_CONTACT == resultCode) {
				mBindshipModel = (BindshipModel)data.getExtras().getSerializable(ChooseContactActivity.EXTRA_BINDSHIPMODEL);
				mChoiceObjectTextView.setText(mBindshipModel.getDisplayName());
				// An empty birthday keeps the date already set; a non-empty one replaces both the
				// hint and mBirthdayMillis.
				if (mBindshipModel.birthday.length() > 0) {
					
					mEditTime.setItemViewHint(mBindshipModel.getFormatBirthday(mContext));
					mBirthdayMillis = mBindshipModel.getBirthdayMillis();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_object_value:
			Intent intent = new Intent(mContext, ChooseContactActivity.class);
			intent.putExtra("choose_contact_type", mType);
			startActivityForResult(intent, REQUEST_CODE_OBJECT);
			break;
		case R.id.setting_edit_time:
			// Later taps reshow the existing dialog instead of building a new one. Its listener
			// overwrites mBirthdayMillis and the time hint.
			if (mDateCommonDialog != null) {
				mDateCommonDialog.showDialog();
			}else {
				mDateCommonDialog = new DateCommonDialog(mContext, mBirthdayMillis, false);
				mDateCommonDialog.setOnConfirmListener(new DateCommonDialog.OnConfirmListener() {
					@Override
					public void confirmListener(long millis) {
						mBirthdayMillis = millis;
						mEditTime.setItemViewHint(getString(R.string.solar_user_birthday,
								mDateCommonDialog.getYear(), mDateCommonDialog.getMonth(),
								mDateCommonDialog.getDay()));
					}
				});
			}

			break;
		case R.id.setting_edit_remind:
			if (mRemindSetDialog != null) {
				mRemindSetDialog.dialogShow();
			}else {
				mRemindSetDialog = new LeleDialog(mContext);

				mRemindSetDialog.setDialogHeadTitle(R.string.remind_set);

				// The list opens with the current index checked. Tapping an item stores it in
				// mAdvanceTime, updates the remind hint and hides the dialog.
				mRemindSetDialog.setDialogBodyList(AlarmUtil.getFestivalReminds(getResources()), mAdvanceTime, true);
				mRemindSetDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {

					@Override
					public void dialogBodyListItemClickListener(int postion) {
						mAdvanceTime = postion;
						mEditRemind.setItemViewHint(AlarmUtil.getFestivalReminds(getResources())[mAdvanceTime]);
						mRemindSetDialog.dialogHide();
					}
				});
			}
			break;

		default:
			break;
		}
	}
}
