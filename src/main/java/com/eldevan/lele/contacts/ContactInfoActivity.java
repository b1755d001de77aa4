/*
 * Shows one contact's profile screen and lets the user call, chat, send a gift, change the
 * relation, star, add a remark, unbind and set birthdays. The data comes from a bound-family
 * BindshipModel or, when there is none, from a reminder's Alarm record. onCreate resolves the
 * account and the record from the Intent, sizes every view from the shared height and font
 * managers, and then setContactData fills the views while initViewPager builds the solar and lunar
 * next-birthday pages. Network work runs on plain threads or AsyncTasks and reports back through
 * mEventHandler on the main thread. Star and relation edits change the model and views first, and
 * the handler rolls them back when the returned state is not 1. Two AsyncTasks started in onCreate
 * refresh the footprint permission and the contact's server data, then redraw through
 * setContactData.
 */
package com.eldevan.lele.contacts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountColumnDef;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountHttp;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.ShareUtil;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.utils.CalendarLunar;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.GroupPopupWindow;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.datetimepicker.DateCommonDialog;
import com.eldevan.common.widget.datetimepicker.LunarSolar;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.gift.GiftSearchActivity;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.msg.extras.MsgController;
import com.eldevan.lele.network.ChildendHttp;
import com.eldevan.lele.qinjia_im.activity.GotyeApiActivity;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.eldevan.lele.relationship.RelationshipModel;
import com.eldevan.lele.relationship.SetRelationActivity;
import com.eldevan.lele.remind.AlarmDetailActivity;
import com.eldevan.lele.remind.AllEditNewActivity;
import com.eldevan.lele.remind.RecordFragment;
import com.eldevan.lele.remind.RemarkPhoneActivity;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.Util;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.widget.AskDialog;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUserListener;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 联系人信息
 */
public class ContactInfoActivity extends GotyeApiActivity implements GotyeUserListener,View.OnClickListener{
	private String TAG = "ContactInfoActivity";
	/**
	 * Set to this activity in onCreate; worker threads and tasks pass it to the database and HTTP
	 * helpers.
	 */
	private Context mContext;
	/**
	 * Comes from getApi() after initView and may be null, so every use and the listener removal in
	 * onDestroy checks it first.
	 */
	private GotyeAPI mGotyeAPI;
	
	private HeightManager mHeightManager;
	/**
	 * Result extra key; its boolean value is isSetStar, returned with RESULT_OK when leaving by
	 * the back key or the title back button.
	 */
	public static final String CONTACTS_SET_STAR = "contacts_set_star";
	/**
	 * onCreate reads this jid only to load the bind record from AccountDB, and only when no
	 * "msgModel" extra was given.
	 */
	public static final String EXTRA_USERJID = "EXTRA_USERJID";//从外面进


	/**
	 * When true the screen shows the signed-in user's own record: the send button and title menu
	 * are hidden, the relation row is not clickable and shows the self label, and a picked
	 * birthday goes to the account instead of a mark birthday.
	 */
	public static final String EXTRA_ISME = "extra_isme";//从外面进
	/**
	 * Created lazily by initOptionView on the first menu tap, then reused.
	 */
	private GroupPopupWindow mPopup;
	private AccountController mAccountCtrl;
	private AccountModel mAccountModel;
	private BindshipModel mBindModel;
	/**
	 * Becomes true once AlarmDetailActivity returns its result code; from then on every exit
	 * returns RESULT_CODE_CONTACT_DETAIL instead of RESULT_OK.
	 */
	private boolean mIsRefreshBack = false;
	/**
	 * Set true whenever the star item is picked, even if a second pick toggles the star back, so
	 * it records use of the action rather than the final star state.
	 */
	private boolean isSetStar = false;
	private TextView mContactAddRemark;//加备注
	private TextView mSendMessage;
	private ImageView mContactIcon;
	private ImageView mContactSex;
	private ImageView mContactStar;
	private TextView mContactName;
	private TextView mContactBaseInfo;
	private TextView mContactBirth;
	private LinearLayout mAddBirthdayLinear;
	
	/**
	 * Row height in pixels for the current mode; most sizes in initView are multiples of it.
	 */
	private int mHeight;
	private int mPadding;
	private int mFontSize;
	private int mFontHintSize;
	private int mButtonHeight;
	private FontManagerImpl mFontManagerImpl;
	/**
	 * Children when StorageUtils reports young mode, Parent otherwise; it selects sizes from the
	 * height and font managers and is passed to AskDialog.
	 */
	private HeightManager.LELE_MODE mLeleMode;
	
	public static final int INTENT_REMARK=0;
	private ViewPager mNextBirthdayViewPager;
	private LinearLayout mDotLinear;
	/**
	 * Weekday names indexed by Calendar.DAY_OF_WEEK minus 1, so index 0 is the Sunday entry and
	 * the array needs seven items.
	 */
	private String[] mWeek;
	/**
	 * Holders for the two pager pages; initViewPager replaces them with new ones each time it
	 * builds the pages.
	 */
	private BirthdayView mSolarNextBirthday;
	private BirthdayView mLunarNextBirthday;
	
	private LinearLayout mContactPhoneLayout;
	private TextView mContactPhoneNumber;	
	

	private TextView mContactRelationLabel;
	private TextView mContactMemoryLabel;
	
	/**
	 * Drives the screen only while mBindModel is null; if both are null, setContactData closes the
	 * screen.
	 */
	private Alarm mAlarmModel;
	private boolean isMe = false;
	

	/* 设置标星 */
	public static final int MSG_UPDATE_STAR_START = 10;
	/**
	 * Carries the server state in arg1. The START codes have no case in handleMessage and fall to
	 * default.
	 */
	public static final int MSG_UPDATE_STAR_END = 11;

	/* 解绑关系 */
	public static final int MSG_UNBIND_FAMILY_FAIL = 12;
	/**
	 * The unbind worker posts exactly one of FAIL or SUCCESS.
	 */
	public static final int MSG_UNBIND_FAMILY_SUCCESS = 13;

	/* 更新标记生日 */
	public static final int MSG_UPDATE_REMARK_BIRTHDAY_START = 14;
	/**
	 * SUCCESS redraws the pager from mBirthdayMillis; FAIL only shows a toast.
	 */
	public static final int MSG_UPDATE_REMARK_BIRTHDAY_SUCCESS = 15;
	public static final int MSG_UPDATE_REMARK_BIRTHDAY_FAIL = 16;
	public static final int MSG_UPDATE_RELATION_START = 17;
	public static final int MSG_UPDATE_RELATION_SUCCESS = 18;
	/**
	 * Posted by saveBirthday for the user's own record, with the account update status in arg1.
	 */
	public static final int MSG_SET_BIRTHDAY_END = 19;
	/**
	 * Built with the no-argument Handler constructor during field initialisation, so it is tied to
	 * the main thread's looper; worker threads post here and all view changes for their results
	 * happen in this method.
	 */
	private Handler mEventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Any state other than 1 counts as failure: the optimistic toggle made by
			// onChangeStarIndicator is undone on the model and icon and a toast is shown. State 1
			// needs no work because the model and icon already show the new state.
			case MSG_UPDATE_STAR_END:
				if (msg.arg1 == -2
						|| msg.arg1 != 1) {
					if (mBindModel.getIsStarred()) {
						mBindModel.removeStar();
						mContactStar.setVisibility(View.INVISIBLE);
					} else {
						mBindModel.addStar();
						mContactStar.setVisibility(View.VISIBLE);
					}
					RuyiToast.show(mContext, R.string.updata_info_fail);
				}
				break;
			case MSG_UNBIND_FAMILY_FAIL:
				RuyiToast.show(mContext, R.string.unbind_family_fail);
				break;
			case MSG_UNBIND_FAMILY_SUCCESS:
				// On success the local bindship row, the stored messages with the peer and its
				// recent-message entry are removed, then this screen closes and the main activity
				// opens.
				final String peerUserJID = mBindModel.userJid;
				AccountDB.remoteBindship(mContext, mBindModel._id, peerUserJID);
				MessageProvider.deleteMessage(mContext, peerUserJID);
				MessageDBHelper.deleteOneRecentMsg(mContext, peerUserJID, null,
						6000, mAccountModel.user_jid);
				RuyiToast.show(mContext, R.string.unbind_family_success);
				finish();
				YoungMainActivity.jumpToMainActivity(mContext);
				break;
		
			
			
			// mBirthdayMillis holds the date just confirmed in the date dialog, so the pager shows
			// it without reloading the model.
			case MSG_UPDATE_REMARK_BIRTHDAY_SUCCESS:		
				initViewPager(mBirthdayMillis);
				break;
			case MSG_UPDATE_REMARK_BIRTHDAY_FAIL:
				RuyiToast.show(mContext, R.string.mark_birthday_fail);
				break;
			// Posted whatever the outcome, with the server state in arg1; any value but 1 restores
			// mPrevRelationship on the model and the label, using the self label when isMe.
			case MSG_UPDATE_RELATION_SUCCESS:
				if(msg.arg1 == -2
				||msg.arg1 != 1) {
					mBindModel.setRelationShip(mPrevRelationship);
					mContactRelationLabel.setText(isMe ? getString(R.string.relation_self) : Util.getRelation(mContext, mPrevRelationship));
					RuyiToast.show(ContactInfoActivity.this, R.string.updata_info_fail);
				}
				break;
			// Here -1 is the value treated as success, unlike the star and relation paths, which
			// expect 1. On success setContactData redraws from mBindModel, whose birthday the
			// worker thread has already replaced.
			case MSG_SET_BIRTHDAY_END:
				if(msg.arg1 == -1){
					RuyiToast.show(ContactInfoActivity.this, R.string.receiver_success);
					setContactData();
				}else{								
					RuyiToast.show(ContactInfoActivity.this, R.string.receiver_fail);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Picked date in milliseconds; written when the date dialog is confirmed and read by the
	 * handler after a successful mark-birthday save.
	 */
	private long mBirthdayMillis;
	/**
	 * Relation value before the latest SetRelationActivity pick, kept so that a failed server
	 * update can restore it.
	 */
	private int mPrevRelationship;
	/**
	 * Both dialogs are built on first use and reused afterwards.
	 */
	private DateCommonDialog mDateCommonDialog;
	private Dialog mBirthdayDialog = null;
	/**
	 * Request and result codes for child activities; RESULT_CODE_RELATIONSHIP is passed as a
	 * request code to startActivityForResult and matched as one in onActivityResult.
	 */
	public static final int REQUEST_CODE_REMARK_PHONE = 114;
	public static final int RESULT_CODE_REMARK_PHONE = 115;
	public static final int REQUEST_CODE_ALARM_DETAIL = 116;
	public static final int RESULT_CODE_ALARM_DETAIL = 117;
	public static final int RESULT_CODE_RELATIONSHIP = 118;
	public static final int REQUEST_CODE_UPDATE_DATE = 119;
	/**
	 * Taken from the first inflated birthday-list icon and resized to mFontSize, then set on every
	 * later row icon, so all rows share this one object.
	 */
	private LinearLayout.LayoutParams mAddbirthdayIconParam = null;
	/**
	 * Built once; later calls only switch its ask mode.
	 */
	private AskDialog mAskDialog = null;
	

	/**
	 * Order matters: the size fields and mBindModel, mAlarmModel and isMe must all be set before
	 * initView, because initTitle and setContactData read them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_info);
		mContext = ContactInfoActivity.this;
		mWeek = getResources().getStringArray(R.array.Week);
		mHeightManager = TheApplication.mHeightManager;
		mFontManagerImpl = TheApplication.mFontManager;
		mAccountCtrl = TheApplication.mAccountController;
		mAccountModel = mAccountCtrl.getAccountInfo(this, false);
		// Without a signed-in account nothing is drawn; the screen closes after a toast.
		if (null == mAccountModel) {
			RuyiToast.show(this, R.string.login_first);
			finish();
			return;
		} else {
			Intent intent = getIntent();
			mBindModel = (BindshipModel) intent
					.getSerializableExtra("msgModel");
			mAlarmModel = (Alarm) intent.getParcelableExtra("extra_alarm_model");
			String userJid = intent.getStringExtra(EXTRA_USERJID);
			isMe = intent.getBooleanExtra(EXTRA_ISME, false);
			// A "msgModel" extra wins. The jid lookup runs only when that extra is absent and a
			// jid was given, and it may still leave mBindModel null.
			if(null == mBindModel && null != userJid){
				mBindModel = AccountDB.getBindshipModelByUserJid(this, userJid);
			}
			
			if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
				mLeleMode = HeightManager.LELE_MODE.Children;
			}else{
				mLeleMode = HeightManager.LELE_MODE.Parent;
			}
			// Sizes are pixels from the shared managers; the int cast drops any fraction.
			mHeight = (int)mHeightManager.getLeleMsgListHeight(mLeleMode);
			mPadding = mHeightManager.getLeleLeftMargin(mLeleMode);
			mFontSize = mFontManagerImpl.getLeleTitleSize(mLeleMode);
			mFontHintSize = mFontManagerImpl.getLeleListHintSize(mLeleMode);
			
			mButtonHeight = (int)mHeightManager.getLeleBottomHeight(mLeleMode);
			initView();
			mGotyeAPI = getApi();

			// The remote refreshes need a bind record, so alarm-only contacts skip them. So does
			// the case where setContactData has already called finish, since onCreate still runs
			// to the end.
			if (null != mBindModel) {
				// 首先从服务器上更新isNotFootprintPermission
				new GetFrienPermission().execute(mBindModel.userJid);

				// The listener added here is removed in onDestroy; the listener callbacks in this
				// class do nothing.
				if (mGotyeAPI != null) {
					mGotyeAPI.addUserListener(this);
					final GotyeUser mUser = new GotyeUser(mBindModel.userJid);
					mGotyeAPI.getUserInfo(mUser);
				}
				// Fetches the contact from the server; its onPostExecute merges the result and
				// redraws the screen.
				new GetOneBindShip().execute(mBindModel.userJid);																						

			}
		}
	}
	/**
	 * Binds every view, sizes it from mHeight, mFontSize, mFontHintSize, mButtonHeight and
	 * mPadding, and points click listeners at this activity. It ends with setContactData, which
	 * needs all the views bound.
	 */
	private void initView() {
		initTitle();
		mContactIcon = (ImageView)findViewById(R.id.imageview_contact_icon);
		mContactName = (TextView)findViewById(R.id.textview_contact_name);
		mContactSex = (ImageView)findViewById(R.id.imageview_contact_sex);
		mContactStar = (ImageView)findViewById(R.id.imageview_contact_star);
		mContactBaseInfo = (TextView)findViewById(R.id.textview_base_info);
		mContactBirth = (TextView)findViewById(R.id.textview_birthday_info);
		
		mContactName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mContactBaseInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontHintSize);
		mContactBirth.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontHintSize);
		ViewGroup.LayoutParams param;

		// The icon side is 1.5 rows, so a 120 px row gives a 180 px square; the sex and star
		// badges match the title font size.
		int contactIconHeight = (int)(mHeight * 1.5);
		param = (RelativeLayout.LayoutParams) mContactIcon.getLayoutParams();
		param.width = contactIconHeight;
		param.height = contactIconHeight;
		
		param = (RelativeLayout.LayoutParams) mContactSex.getLayoutParams();
		param.width = mFontSize;
		param.height = mFontSize;
		
		param = (RelativeLayout.LayoutParams) mContactStar.getLayoutParams();
		param.width = mFontSize;
		param.height = mFontSize;
		
		mNextBirthdayViewPager=(ViewPager)findViewById(R.id.viewpager_next_birthday_info);		
		mDotLinear = (LinearLayout) findViewById(R.id.linear_dot);
		mAddBirthdayLinear = (LinearLayout) findViewById(R.id.linear_add_birthday);
		ImageView addBirthDay = (ImageView)findViewById(R.id.imageview_add_birthday_icon);
		TextView addBitrthLabel = (TextView)findViewById(R.id.textview_add_birthday_name);
		// The birthday pager is two rows tall, 240 px for a 120 px row.
		mNextBirthdayViewPager.getLayoutParams().height = mHeight * 2;
		
		mAddBirthdayLinear.getLayoutParams().height = mButtonHeight;
		
		param = (LinearLayout.LayoutParams) addBirthDay.getLayoutParams();
		param.width = mFontSize;
		param.height = mFontSize;
		
		addBitrthLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		LinearLayout thinkLinear = (LinearLayout)findViewById(R.id.linear_think);		
		ImageView thinkIcon = (ImageView)findViewById(R.id.imageview_think_icon);
		TextView thinkLabel = (TextView)findViewById(R.id.textview_think_name);
		View linear1 = findViewById(R.id.linear_1);
		LinearLayout remindLinear = (LinearLayout)findViewById(R.id.linear_remind);
		ImageView remindIcon = (ImageView)findViewById(R.id.imageview_remind_icon);
		TextView remindLabel = (TextView)findViewById(R.id.textview_remind_name);
		View linear2 = findViewById(R.id.linear_2);
		LinearLayout giftLinear = (LinearLayout)findViewById(R.id.linear_gift);
		ImageView giftIcon = (ImageView)findViewById(R.id.imageview_gift_icon);
		TextView giftLabel = (TextView)findViewById(R.id.textview_gift_name);
		
		// Function icons are 0.4 rows, 48 px for a 120 px row; the same size sets the height of
		// the divider views linear1 and linear2.
		int functionHeight = (int)(mHeight * 0.4);
		param = (LinearLayout.LayoutParams) thinkIcon.getLayoutParams();
		param.width = functionHeight;
		param.height = functionHeight;
		
		thinkLinear.getLayoutParams().height = mHeight;
		// One LayoutParams object is set on the think, remind and gift icons, so any later change
		// to it resizes all three.
		thinkIcon.setLayoutParams(param);
		thinkLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		remindLinear.getLayoutParams().height = mHeight;
		remindIcon.setLayoutParams(param);
		remindLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		giftLinear.getLayoutParams().height = mHeight;
		giftIcon.setLayoutParams(param);
		giftLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		linear1.getLayoutParams().height = functionHeight;
		linear2.getLayoutParams().height = functionHeight;
		
		thinkLinear.setOnClickListener(this);
		remindLinear.setOnClickListener(this);
		giftLinear.setOnClickListener(this);
		
		
		
		LinearLayout contactPhone = (LinearLayout)findViewById(R.id.linear_contact_phone);
		TextView contactPhoneLabel = (TextView)findViewById(R.id.textview_contact_phone_name);
		mContactPhoneLayout = (LinearLayout)findViewById(R.id.linear_contact_phone_layout);
		ImageView contactPhoneIcon = (ImageView)findViewById(R.id.imageview_contact_phone_icon);		
		mContactPhoneNumber = (TextView)findViewById(R.id.textview_contact_phone_value);
		LinearLayout contactRelation = (LinearLayout)findViewById(R.id.linear_contact_relation);
		// For the user's own record the relation row gets no listener, so onClick never sees it.
		contactRelation.setOnClickListener(isMe ? null : this);
		TextView contactRelationName = (TextView)findViewById(R.id.textview_contact_relation_name);
		mContactRelationLabel = (TextView)findViewById(R.id.textview_contact_relation_value);
		LinearLayout contactMemory = (LinearLayout)findViewById(R.id.linear_contact_memory);
		TextView contactMemoryLabel = (TextView)findViewById(R.id.textview_contact_memory_name);
		mContactMemoryLabel = (TextView)findViewById(R.id.textview_contact_memory_value);
		mContactAddRemark = (TextView)findViewById(R.id.textview_add_remark);
		mSendMessage = (TextView)findViewById(R.id.textview_send_message);
		

		if(isMe){
			mSendMessage.setVisibility(View.GONE);
		}
		// Labels in the phone, relation and memory rows get a fixed width of 1.5 rows so that
		// their values line up.
		int contactPhoneHeight = (int)(mHeight * 1.5);
		param = (LinearLayout.LayoutParams) contactPhoneIcon.getLayoutParams();
		param.width = mFontSize;
		param.height = mFontSize;
		
		contactPhone.getLayoutParams().height = mHeight;
		contactPhone.setPadding(mPadding, 0, mPadding, 0);
		contactPhoneLabel.setWidth(contactPhoneHeight);		
		contactRelation.getLayoutParams().height = mHeight;
		contactRelation.setPadding(mPadding, 0, mPadding, 0);
		contactRelationName.setWidth(contactPhoneHeight);		
		contactMemory.getLayoutParams().height = mHeight;
		contactMemory.setPadding(mPadding, 0, mPadding, 0);
		contactMemoryLabel.setWidth(contactPhoneHeight);
		
		contactPhoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mContactPhoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			
		contactRelationName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mContactRelationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		contactMemoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mContactMemoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		
		mContactAddRemark.getLayoutParams().height = mButtonHeight;
		mSendMessage.getLayoutParams().height = mButtonHeight;
		
		mContactAddRemark.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mSendMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		contactPhone.setOnClickListener(this);								//拨打电话
		contactMemory.setOnClickListener(this);		
		mContactAddRemark.setOnClickListener(this);
		mSendMessage.setOnClickListener(this);
		

		setContactData();
	}
	/**
	 * 设置绑定关系
	 */
	private void setContactData(){
		
		// Display falls back in this order: bind model, then alarm model, then nothing. With
		// neither, the caller is asked to refresh via RESULT_CODE_CONTACT_DETAIL and this screen closes.
		if (null == mBindModel) {
			if (null == mAlarmModel) {
				// 刷新上一个页面
				setResult(RecordFragment.RESULT_CODE_CONTACT_DETAIL);
				finish();
				return;
			}
			
			// iconPath holds a drawable resource id as decimal text. An empty string keeps the
			// layout's icon, and non-numeric text makes Integer.parseInt throw
			// NumberFormatException.
			if(mAlarmModel.iconPath.length() > 0) {
				mContactIcon.setImageResource(Integer.parseInt(mAlarmModel.iconPath));
			}
			mContactName.setText(Util.getRelation(mContext, mAlarmModel.responseRelative));			
			
			// Sex 0 shows the woman icon and any other value the man icon; the bind branch applies
			// the same rule to gender.
			if(mAlarmModel.responseSex == 0){
				mContactSex.setImageResource(R.drawable.icon_contact_woman);
			}else{
				mContactSex.setImageResource(R.drawable.icon_contact_man);
			}
			// An alarm contact has no bind record and so no star. Its base-info line turns into a
			// red invite button, and onClick sends the invite SMS when it is tapped.
			mContactStar.setVisibility(View.GONE);
			mContactBaseInfo.setText(R.string.request_ta_join);
			mContactBaseInfo.setBackgroundResource(R.drawable.shape_sign_button_red_enabled);
			mContactBaseInfo.setPadding(mPadding, 10, mPadding, 10);
			mContactBaseInfo.setTextColor(getResources().getColor(R.color.common_color_white));
			mContactBaseInfo.setOnClickListener(this);
			mContactBirth.setVisibility(View.GONE);	
			
			// The literal text "null" counts as missing, like null and empty, so the phone row is
			// hidden in all three cases.
			final String userPhone = mAlarmModel.responsePhone;
			if (null == userPhone || userPhone.length() <= 0
					|| userPhone.equals("null")) {
				mContactPhoneLayout.setVisibility(View.GONE);
				
				
			} else {
				mContactPhoneLayout.setVisibility(View.VISIBLE);
				mContactPhoneNumber.setText(userPhone);
			}
			LogUtil.e(TAG, "setContactData--mBindModel is null:"+Util.getRelation(mContext, mAlarmModel.responseRelative)+"label_ID:"+mAlarmModel.responseRelative);
			mContactRelationLabel.setText(Util.getRelation(mContext, mAlarmModel.responseRelative));
				
			// For an alarm contact the pager is built from the alarm's alertTime.
			initViewPager(mAlarmModel.alertTime);
		} else {					
			// The photo is loaded from storage, keyed by the peer jid.
			BitmapUtil.getBitMapFromSdCard(this, mContactIcon, mBindModel.userJid, 2);
			mContactName.setText(mBindModel.getDisplayName());
			
			if(mBindModel.gender == 0){
				mContactSex.setImageResource(R.drawable.icon_contact_woman);
			}else{
				mContactSex.setImageResource(R.drawable.icon_contact_man);
			}
			mContactStar.setVisibility(mBindModel.getIsStarred() ? View.VISIBLE : View.GONE);
			mContactBaseInfo .setText(getString(R.string.contact_base_info,mBindModel.userJid,mBindModel.peer_nickname,
					"",""));
			final String userPhone = mBindModel.mobile;
			if (userPhone == null || userPhone.length() <= 0
					||userPhone .equals("null")) {
				mContactPhoneLayout.setVisibility(View.GONE);
			} else {
				mContactPhoneLayout.setVisibility(View.VISIBLE);
				mContactPhoneNumber.setText(userPhone);
			}
			mContactRelationLabel.setText(Util.getRelation(mContext, mBindModel.getRelationShip()));
			LogUtil.e(TAG, "setContactData--mBindModel  lable_name:"+Util.getRelation(mContext, mBindModel.getRelationShip())+"label_ID:"+mBindModel.getRelationShip());
			// -1 and 0 mean no birthday and clear the text. A value with more than 13 digits
			// leaves the text unset; 13 digits cover every millisecond time up to the year 2286.
			long birthday = mBindModel.getBirthdayMillis();
			long markBirthday = mBindModel.getMarkBirthdayMillis();
			if (null != mBindModel) {
				if (birthday == -1 || birthday == 0) {
					mContactBirth.setText("");
				} else if(String.valueOf(birthday).length() <= 13) {
					// 位数异常的日期先忽略
					String[] birthdays = BindshipModel.getSolarAndLunarBirthday(mContext, birthday);
					mContactBirth.setText(getString(R.string.contact_birthday_info,birthdays[0],birthdays[1]));
				}
			}
			
			// For another person the pager uses the mark birthday the user stored for them; only
			// the user's own record uses its real birthday.
			if (!isMe) {
				birthday = markBirthday;
			}
			
			
			initViewPager(birthday);
			
		}
		// Runs after both branches so the self label replaces any relation text set above.
		if(isMe)
			mContactRelationLabel.setText(R.string.relation_self);
	
	}
	
	/**
	 * With -1 or 0 this shows the add-birthday row. Otherwise it builds two fresh pages from one
	 * item layout, solar first and lunar second, and installs them with a new adapter and page
	 * listener. Page contents are filled only when the value has at most 13 digits.
	 */
	private void initViewPager(long birthday) {
		if(birthday!= -1 && birthday != 0){
			mNextBirthdayViewPager.setVisibility(View.VISIBLE);
			mDotLinear.setVisibility(View.VISIBLE);
			mAddBirthdayLinear.setVisibility(View.GONE);
		  			
			LayoutInflater inflater  = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View solar = inflater.inflate(R.layout.viewpager_contant_birthday_item, null);
			View lunar = inflater.inflate(R.layout.viewpager_contant_birthday_item, null);
			
			mSolarNextBirthday = new BirthdayView();
			mLunarNextBirthday = new BirthdayView();
						
			mSolarNextBirthday.intervalLabel = (TextView)solar.findViewById(R.id.textview_intveral_nextbirthday_label);
			mSolarNextBirthday.editBirthday = (LinearLayout)solar.findViewById(R.id.linear_next_birthday);
			mSolarNextBirthday.nextBirthdayDate = (TextView)solar.findViewById(R.id.textview_next_birthday_date);
			mSolarNextBirthday.nextBirthdayWeek = (TextView)solar.findViewById(R.id.textview_next_birthday_week);
			mSolarNextBirthday.diffBirthday = (ImageView)solar.findViewById(R.id.imageview_next_birthday_edit);
			mSolarNextBirthday.nextBirthdayNumber = (TextView)solar.findViewById(R.id.textview__next_birthdayday);
			
			mLunarNextBirthday.intervalLabel = (TextView)lunar.findViewById(R.id.textview_intveral_nextbirthday_label);
			mLunarNextBirthday.editBirthday = (LinearLayout)lunar.findViewById(R.id.linear_next_birthday);
			mLunarNextBirthday.nextBirthdayDate = (TextView)lunar.findViewById(R.id.textview_next_birthday_date);
			mLunarNextBirthday.nextBirthdayWeek = (TextView)lunar.findViewById(R.id.textview_next_birthday_week);
			mLunarNextBirthday.diffBirthday = (ImageView)lunar.findViewById(R.id.imageview_next_birthday_edit);
			mLunarNextBirthday.nextBirthdayNumber = (TextView)lunar.findViewById(R.id.textview__next_birthdayday);

			
			mSolarNextBirthday.intervalLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			mSolarNextBirthday.nextBirthdayDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			mSolarNextBirthday.nextBirthdayWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			mSolarNextBirthday.nextBirthdayNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontHintSize);
			
			mLunarNextBirthday.intervalLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			mLunarNextBirthday.nextBirthdayDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			mLunarNextBirthday.nextBirthdayWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			mLunarNextBirthday.nextBirthdayNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontHintSize);
			// The warning icon and its edit action appear only for a bind record whose
			// isBirthdayDiffer is true; a tap on it reaches the imageview_next_birthday_edit case
			// in onClick.
			if (mBindModel != null && mBindModel.isBirthdayDiffer()) {
				mLunarNextBirthday.diffBirthday.setVisibility(View.VISIBLE);
				mSolarNextBirthday.diffBirthday.setVisibility(View.VISIBLE);
				
				mLunarNextBirthday.diffBirthday.setImageResource(R.drawable.msg_send_fail);
				mSolarNextBirthday.diffBirthday.setImageResource(R.drawable.msg_send_fail);
				
				mLunarNextBirthday.diffBirthday.setOnClickListener(this);
				mSolarNextBirthday.diffBirthday.setOnClickListener(this);
			}else{
				mLunarNextBirthday.diffBirthday.setVisibility(View.GONE);
				mSolarNextBirthday.diffBirthday.setVisibility(View.GONE);
			}
			// Tapping either page opens the alarm detail only when an alarm record exists; for
			// bind contacts the tap does nothing.
			View.OnClickListener birthDayOnClick = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (null != mAlarmModel) {
						Intent alarmDetailIntent = new Intent(mContext,
								AlarmDetailActivity.class);
						Bundle mIntentData = new Bundle();
						mIntentData.putParcelable(
								"extra_alarm_model",
								mAlarmModel);
						alarmDetailIntent.putExtras(mIntentData);
						startActivityForResult(alarmDetailIntent,
								REQUEST_CODE_ALARM_DETAIL);
					}					
				}				
			};
			solar.setOnClickListener(birthDayOnClick);
			lunar.setOnClickListener(birthDayOnClick);
			
			
			List<View> list = new ArrayList<View>();
			
			list.add(solar);
			list.add(lunar);
			// Page 0 is solar and page 1 is lunar. The page listener below relies on that order
			// and on mDotLinear having at least two child dots.
			mNextBirthdayViewPager.setAdapter(new LeleAdapter(list));
			mNextBirthdayViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
				@Override
				public void onPageScrollStateChanged(int arg0) {}
				@Override
				public void onPageScrolled(int position, float arg1, int arg2) {}

				@Override
				public void onPageSelected(int position) {
					// The selected page's dot gets icon_point_b and the other gets icon_point_w.
					switch (position) {
					case 0:
						mDotLinear.getChildAt(0).setBackgroundResource(R.drawable.icon_point_b);
						mDotLinear.getChildAt(1).setBackgroundResource(R.drawable.icon_point_w);
						break;
					case 1:
						mDotLinear.getChildAt(1).setBackgroundResource(R.drawable.icon_point_b);
						mDotLinear.getChildAt(0).setBackgroundResource(R.drawable.icon_point_w);
						break;
					default:
						break;
					}
				}
			});
			if(birthday != 0){
				// 位数异常的日期先忽略
				if(String.valueOf(birthday).length() <= 13) {	
				calculateViewpagerData(mSolarNextBirthday,mLunarNextBirthday,birthday);
				}
			}
			
		}else{
			// The add-birthday row uses this activity as its listener, so taps reach onClick.
			mNextBirthdayViewPager.setVisibility(View.GONE);
			mDotLinear.setVisibility(View.GONE);
			mAddBirthdayLinear.setVisibility(View.VISIBLE);
			mAddBirthdayLinear.setOnClickListener(ContactInfoActivity.this);
			
		}
		

	}
	/**
	 * Pager adapter over a fixed list of prebuilt views. Each view is its own page key, so
	 * isViewFromObject is an identity check and destroyItem just removes the view at that
	 * position.
	 */
	private class LeleAdapter extends PagerAdapter{
		List<View> mViews ;
		public LeleAdapter(List<View> views) {
			mViews = views;
		}
		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mViews.get(position));
		}
			
		@Override
		public Object instantiateItem(View container, final int position) {	
			((ViewPager)container).addView(mViews.get(position));	
			return mViews.get(position);
		}
	}
	/**
	 * Holder for the views of one birthday page; initViewPager fills it and calculateViewpagerData
	 * writes its text.
	 */
	public static class BirthdayView {
		public TextView intervalLabel;
		public TextView nextBirthdayDate;
		public TextView nextBirthdayWeek;
		public LinearLayout editBirthday;
		public TextView nextBirthdayNumber;
		public ImageView diffBirthday;
	}
	/**
	 * Fills both pages from one birth time. Today and the birth date become {year, month 1 to 12,
	 * day} arrays, and TimeUtil.getBirthdayDays returns an array: this code adds element 0 as
	 * years to the birth date and shows element 1 as the days until the next birthday. The lunar
	 * page converts the birth date to lunar, runs the same call in lunar mode, and converts that
	 * lunar birthday back to a solar date for the weekday and date text.
	 */
	private void calculateViewpagerData(BirthdayView solarBirthday,BirthdayView lunarBirthday,long birthdayMills){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		int[] today = new int[3];
		today[0] = cal.get(Calendar.YEAR); 
		today[1] = cal.get(Calendar.MONTH)+1; 
		today[2] = cal.get(Calendar.DAY_OF_MONTH);
		
		// One Calendar is reused: first it holds now, here the birth time, and after the add below
		// the next solar birthday.
		cal.setTimeInMillis(birthdayMills);	
		int year = cal.get(Calendar.YEAR); 
		int month = cal.get(Calendar.MONTH); 
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		int[] mTempDate = new int[3];
		mTempDate[0] = year;
		mTempDate[1] = month+1;
		mTempDate[2] = day;
		
		int[] solarTime = TimeUtil.getBirthdayDays(today, mTempDate, false);
		String intervalYear = String.valueOf(solarTime[0]);
		
		// Adding element 0 in years moves the birth date to the next birthday; a 1990 birth date
		// with element 0 of 35 lands in 2025.
		cal.add(Calendar.YEAR, solarTime[0]);
		
		// The red highlight covers two characters starting 3 plus the digit count into the
		// formatted text, so for "35" start is 5 and end is 7. This depends on how
		// R.string.solar_interval_nextbirth is laid out.
		int start = 3 + intervalYear.length();
		int end = start + 2;
		SpannableStringBuilder	text = Util.getSpecialTextView(mContext, getString(R.string.solar_interval_nextbirth, intervalYear),
			new int[]{start}, 
			new int[]{end},
			new float[] { 1.0f },
			new int[]{R.color.common_color_red});
		// DAY_OF_WEEK runs from 1 to 7, so subtracting 1 gives an index from 0 to 6 into mWeek.
		String solarBirthdayText = mWeek[cal.get(Calendar.DAY_OF_WEEK) - 1];
		
		// The days text is drawn in red at 2.5 times size across the whole string.
		String nextBirthdayDay = getString(R.string.distance_next_birthdays, solarTime[1]);
		SpannableStringBuilder nextBirthdayDaySpan = Util.getSpecialTextView(mContext,nextBirthdayDay,
				new int[]{0},new int[]{nextBirthdayDay.length()},new float[]{2.5f},
				new int[]{R.color.common_color_red});	
		String nextbirthdayWeek = mWeek[cal.get(Calendar.DAY_OF_WEEK) - 1];
				
		solarBirthday.intervalLabel.setText(text);
		solarBirthday.nextBirthdayWeek.setText(solarBirthdayText);
		solarBirthday.nextBirthdayNumber.setText(nextBirthdayDaySpan);			
		// Element 0 of getSolarAndLunarBirthday is the date text on the solar page; the lunar page
		// below uses element 1.
		solarBirthday.nextBirthdayDate.setText(BindshipModel.getSolarAndLunarBirthday(this, cal.getTimeInMillis())[0]);
		
		// year, month and day still hold the birth date, with month as Calendar's zero-based
		// value.
		CalendarLunar calLunar = CalendarLunar.getInstance(getApplicationContext());		
		calLunar.setDateInfo(year, month, day);
		int[] lunarDate = calLunar.getLunarDate();
		int[] lunarTime = TimeUtil.getBirthdayDays(today, lunarDate, true);
		// The lunar birthday's year is the lunar birth year plus lunarTime[0]; lunarToSolar turns
		// it into a solar year, month and day, and the code subtracts 1 from that month to set the
		// zero-based Calendar.
		lunarDate = LunarSolar.lunarToSolar(lunarDate[0] + lunarTime[0],lunarDate[1], lunarDate[2], false );
		cal.set(lunarDate[0], lunarDate[1]-1, lunarDate[2]);
		
		// The lunar label uses the same two-character highlight rule as the solar one.
		intervalYear = String.valueOf(lunarTime[0]);
		start = 3 +intervalYear.length();
		end = start + 2;
		text = Util.getSpecialTextView(mContext, getString(R.string.lunar_interval_nextbirth, intervalYear),
			new int[]{start}, new int[]{end},
			new float[] { 1.0f },
			new int[]{R.color.common_color_red});
		
		nextbirthdayWeek = mWeek[cal.get(Calendar.DAY_OF_WEEK) - 1];
		// On the lunar page the large red span ends one character before the end of the string.
		nextBirthdayDay = getString(R.string.distance_next_birthdays, lunarTime[1]);
		nextBirthdayDaySpan = Util.getSpecialTextView(mContext,nextBirthdayDay,
				new int[]{0},new int[]{nextBirthdayDay.length()-1},new float[]{2.5f},
				new int[]{R.color.common_color_red});
		lunarBirthday.intervalLabel.setText(text);
		lunarBirthday.nextBirthdayWeek.setText(nextbirthdayWeek);
		lunarBirthday.nextBirthdayNumber.setText(nextBirthdayDaySpan);
		lunarBirthday.nextBirthdayDate.setText(BindshipModel.getSolarAndLunarBirthday(this, cal.getTimeInMillis())[1]);		
	}
	
	/**
	 * Sets the title bar. The three-dot menu is hidden when there is no bind record or the record
	 * is the user's own, and the menu and back-button listeners are installed only when a bind
	 * record exists.
	 */
	private void initTitle(){
		final HappyTopBarView mTitleLayoutView = (HappyTopBarView) findViewById(R.id.happytitle);
		mTitleLayoutView.setRightSearchRelaVisible(false);
		mTitleLayoutView.setRightAddBackground(R.drawable.icon_threedot);	
		mTitleLayoutView.setLeftText(R.string.contact_detail);
		if(mBindModel == null){
			mTitleLayoutView.setRightAddRelaVisible(false);
		}else{
			if(isMe)
				mTitleLayoutView.setRightAddRelaVisible(false);
			
			// Each tap refreshes the menu labels before showing it, so the star item reads add or
			// cancel to match the current state.
			mTitleLayoutView.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {

				@Override
				public void onRightAddClickListener() {
					initOptionView();
					mPopup.showPopup(mTitleLayoutView);
		
				}
			});
			mTitleLayoutView.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
				
				@Override
				public void onLeftImageClickListener() {
					// RESULT_CODE_CONTACT_DETAIL asks the caller to reload, which overrides the star flag.
					// Otherwise the caller learns whether the star was toggled.
					if(mIsRefreshBack)
					{
						setResult(RecordFragment.RESULT_CODE_CONTACT_DETAIL);
					}
					else
					{
						
						Intent intent = new Intent();
						intent.putExtra(CONTACTS_SET_STAR, isSetStar);
						setResult(RESULT_OK, intent);
					}
					finish();
					
				}
			});
		}
	}
	/**
	 * The popup and its item listener are created once; later calls only swap the label array.
	 * Positions are 0 for remark, 1 for the star toggle and 2 for unbind, and the popup hides
	 * after any pick.
	 */
	private void initOptionView() {
		if (null == mPopup) {
			mPopup = new GroupPopupWindow(this, getResources().getStringArray(
					R.array.contactinfo_option), new int[] {
					R.drawable.set_note, R.drawable.set_asterisk,
					R.drawable.delete_friend });
			mPopup.setItemClick(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {
					Intent intent = new Intent();
					switch (position) {
					case 0:
						intent.setClass(ContactInfoActivity.this,
								FamilyRemarkActivity.class);
						intent.putExtra("msgModel", mBindModel);
						startActivityForResult(intent, INTENT_REMARK);
						break;
					case 1:
						isSetStar = true;
						onChangeStarIndicator();
						break;
					case 2:
						unBindDialog();
						break;
					default:
						break;
					}
					mPopup.hiddenPopup();
				}
			});
		}
		// The cancel-star label array is used while the contact is starred.
		String items[] = null;
		if (mBindModel.getIsStarred()) {
			items = getResources().getStringArray(
					R.array.contactinfo_option_cancel_star);
		} else {
			items = getResources().getStringArray(R.array.contactinfo_option);
		}
		mPopup.updateMenuItem(items);
	}
	/**
	 * Toggles the star locally first, then sends the new star tag on a worker thread with -1 in
	 * the relationship slot. Only state 1 writes the new tag to AccountDB; for other states the
	 * handler undoes the local toggle.
	 */
	private void onChangeStarIndicator() {
		if (mBindModel.getIsStarred()) {
			mBindModel.removeStar();
			mContactStar.setVisibility(View.GONE);
		} else {
			mBindModel.addStar();
			mContactStar.setVisibility(View.VISIBLE);
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				mEventHandler.sendEmptyMessage(MSG_UPDATE_STAR_START);
				int state = mAccountCtrl.setStarTagOrRelationship(mContext,
						mAccountModel.sessionId, mAccountModel.user_jid,
						mBindModel.userJid, mBindModel.positive,
						mBindModel.getStarTag(), -1);
				if (state == 1) {
					AccountDB.updateBindshipOfStar(mContext, mBindModel.userJid, mBindModel.getStarTag(), -1);
				}
				final Message msg = mEventHandler
						.obtainMessage(MSG_UPDATE_STAR_END); 
				msg.arg1 = state;
				mEventHandler.sendMessage(msg);
			}
		}).start();
		
	}
	/**
	 * Asks for confirmation, then sends an unbind reply on a worker thread, choosing the request
	 * by binding type. Result 1 or -5 counts as success: a rich message describing the unbind goes
	 * to the peer and the handler cleans up local data. Anything else, including a null response,
	 * posts the fail message.
	 */
	private void unBindDialog() {
		// Remainder Dialog
		final LeleDialog leleDialog = new LeleDialog(this);
		leleDialog.setDialogHeadTitle(R.string.unbind_sure);
		leleDialog.setDialogBodyMessage(getString(R.string.is_agree_unbind,
				mBindModel.getDisplayName()));
		leleDialog.setDialogBottomTitle(R.string.save);
		leleDialog
				.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
					@Override
					public void dialogBottomClickListener() {
						new Thread(new Runnable() {
							public void run() {
								final ResponseJson responseboj;
								// bindType 1 goes through the Weixin request, which takes the peer
								// jid as an Integer, so Integer.valueOf needs the jid to be
								// numeric text.
								if (mBindModel.bindType == 1) {
									responseboj = AccountHttp
											.replyWeixinBindRequest(
													mContext,
													0,
													mAccountModel.user_jid,
													Integer
															.valueOf(mBindModel.userJid),
													mAccountModel.sessionId);
								} else {
									// For general bindings, positive 2 puts the signed-in user's
									// jid first and the peer's second; any other value swaps the
									// two.
									if (mBindModel.positive == 2) {
										responseboj = AccountHttp
												.replyGeneralBindRequest(
														mContext,
														0,
														mAccountModel.user_jid,
														mBindModel.userJid,
														mAccountModel.sessionId);

									} else {
										responseboj = AccountHttp
										.replyGeneralBindRequest(
												mContext,
												0,
												mBindModel.userJid,
												mAccountModel.user_jid,
												mAccountModel.sessionId);
										
										
									}
								}
								if (responseboj != null
										&& (responseboj.head.result == 1
										|| responseboj.head.result == -5)) {
									// The payload is a semicolon-separated string of display text,
									// key and value, where key is bindType and value is positive.
									MsgController
									.getInstance(getApplicationContext())
									.sendRichMessage(
											1905,
											mAccountModel.user_jid,
											mAccountModel.getDisplayName(),
											String.valueOf(mAccountModel.icon),
											mBindModel.userJid,
											mBindModel.getDisplayName(),
											String.valueOf(mBindModel.iconResLocal),
											"display="
													+ getString(
															R.string.peer_unbind_to_you,
															mAccountModel.user_jid)
													+ ";key="
													+ mBindModel.bindType
													+ ";value="
													+ mBindModel.positive);
									
									mEventHandler.sendEmptyMessage(MSG_UNBIND_FAMILY_SUCCESS);

								} else {
									mEventHandler.sendEmptyMessage(MSG_UNBIND_FAMILY_FAIL);
								}
							}
						}).start();
					}
				});
	

	}
	
	/**
	 * Back gives the same result as the title back button: RESULT_CODE_CONTACT_DETAIL once
	 * mIsRefreshBack is set, otherwise RESULT_OK with CONTACTS_SET_STAR. Other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsRefreshBack) {
			setResult(RecordFragment.RESULT_CODE_CONTACT_DETAIL);
			finish();
		}else{
			Intent intent = new Intent();
			intent.putExtra(CONTACTS_SET_STAR, isSetStar);
			setResult(RESULT_OK, intent);
			finish();
		}
		return true;
		
	}
	/**
	 * One handler for all clickable views, chosen by view id. Several cases depend on which record
	 * exists, because some listeners are set in only one branch of setContactData or
	 * initViewPager.
	 */
	@Override
	public void onClick(View view) {	
		switch (view.getId()) {
		
		// This listener is set only in the alarm branch, so mAlarmModel exists here. The number is
		// read from the row only while the row is visible; otherwise an empty number is passed.
		case R.id.textview_base_info:
			// 邀请绑定（生活管家）
			String userPhone = "";
			if(mContactPhoneLayout.getVisibility() == View.VISIBLE) {
				userPhone = mContactPhoneNumber.getText().toString();
			}
			ShareUtil.shareTOSMS(this,userPhone,getString(R.string.share_content_for_remind, Util.getRelation(mContext, mAlarmModel.responseRelative),mAccountModel.user_jid));
			break;
		// The user's own record goes straight to the date picker; others first get the list of
		// ways to add a birthday.
		case R.id.linear_add_birthday:
			if(isMe) {
				setDateDialog();
				break;
			}
			addBirthdayDialog();
			break;
		// Bind contacts get a chat message with the think_you text, sent directly. Alarm contacts
		// get an SMS, or, when no phone is stored, RemarkPhoneActivity opens to collect one.
		case R.id.linear_think:
			if (null != mBindModel) {
				final GotyeUser mMySelf = new GotyeUser(mAccountModel.user_jid);
				final GotyeUser mTarget = new GotyeUser(mBindModel.userJid);
				long msgTime = RoomChatActivity.getMessageTime();
				String msgId = RoomChatActivity.getMessageId();
				RoomChatActivity.sendMessageToTarget(RoomChatActivity
						.createMsgFroSendAndDb(mTarget, mMySelf,
								1, msgTime,
								msgId, getString(R.string.think_you), null,
								null, 0L, null));
			} else {
				final String userPhoneStr = mAlarmModel.responsePhone;	
				if (userPhoneStr.length() > 0) {
					ShareUtil.shareTOSMS(this, userPhoneStr, getString(
							R.string.honey_relation,
							Util.getRelation(mContext,
									mAlarmModel.responseRelative)));
				} else {
					Intent remarkPhoneIntent = new Intent(mContext,
							RemarkPhoneActivity.class);
					startActivityForResult(remarkPhoneIntent,
							REQUEST_CODE_REMARK_PHONE);
				}
			}
			
			break;
		// Request code 1 has no case in onActivityResult, so its result is ignored; mBindModel may
		// be null here.
		case R.id.linear_remind:
			Intent remindIntent = new Intent(mContext, AllEditNewActivity.class);
			remindIntent.putExtra("msgModel", mBindModel);
			startActivityForResult(remindIntent, 1);
			break;
		// Gender defaults to male, and a bind gender or alarm sex of 0 makes it female. The chosen
		// gender property and a birthday property are passed to GiftSearchActivity as
		// extra_property_list.
		case R.id.linear_gift:
			boolean isMale = true;
			if (null != mBindModel) {
				if (mBindModel.gender == 0) {
					isMale = false;
				}
			} else if (null != mAlarmModel) {
				if (mAlarmModel.responseSex == 0) {
					isMale = false;
				}
			}
			List<PropertyModel> extraPropertyList = new ArrayList<PropertyModel>();
			PropertyModel propertyModel = new PropertyModel();
			if (isMale) {
				propertyModel.setPropertyId(String
						.valueOf(38717));
				propertyModel.setPropertyName(getString(R.string.man));
			} else {
				propertyModel.setPropertyId(String
						.valueOf(38718));
				propertyModel.setPropertyName(getString(R.string.woman));
			}
			extraPropertyList.add(propertyModel);
			propertyModel = new PropertyModel();
			propertyModel.setPropertyId("189");
			propertyModel.setPropertyName(getString(R.string.birthday));
			extraPropertyList.add(propertyModel);
			Intent intent = new Intent(mContext, GiftSearchActivity.class);
			intent.putParcelableArrayListExtra(
					"extra_property_list",
					(ArrayList<? extends Parcelable>) extraPropertyList);
			startActivity(intent);
			break;
		case R.id.linear_contact_phone:
			if(mContactPhoneLayout.getVisibility() == View.VISIBLE) {
				final String userPhoneStr = mContactPhoneNumber.getText().toString();
				callPhone(userPhoneStr);
			}
			
			break;
		// Alarm contacts cannot change their relation; for bind contacts the current relation is
		// sent as the preselection.
		case R.id.linear_contact_relation:
			if (null == mBindModel) {
				break;
			}
			Intent relationIntent = new Intent(this, SetRelationActivity.class);
			//如果是自己设置的，先都不传了
			if (!isMe) {
				LogUtil.e(TAG, "onClick--labelName:"+Util.getRelation(mContext, mBindModel.getRelationShip())+"label_ID:"+mBindModel.getRelationShip());
				
				relationIntent.putExtra("extra_relation",
						mBindModel.getRelationShip());
			}
			startActivityForResult(relationIntent, RESULT_CODE_RELATIONSHIP);
			break;
		// With a bind record this opens chat with a GotyeUser built from the peer; otherwise it
		// starts an SMS with empty text to the displayed number.
		case R.id.textview_send_message:		
			if (null != mBindModel) {
				final Intent chatIntent = new Intent(mContext,
						RoomChatActivity.class);
				GotyeUser user = new GotyeUser(mBindModel.userJid);
				user.setNickName(mBindModel.getDisplayName());
				user.setUserIcon(String.valueOf(mBindModel.iconResLocal));
				chatIntent.putExtra("extra_target_object", user);
				startActivity(chatIntent);
			}else{
				ShareUtil.shareTOSMS(this,mContactPhoneNumber.getText().toString(),"");
			}
			break;
		// Reached only from the warning icon that shows when the bind record's birthdays differ;
		// onActivityResult replaces mBindModel with the returned record.
		case R.id.imageview_next_birthday_edit:
			Intent modifyIntent = new Intent(mContext,ModifyBirthdayActivity.class);
			Bundle modifymData = new Bundle();
			modifymData.putSerializable("msgModel", mBindModel);
			modifyIntent.putExtras(modifymData);
			startActivityForResult(modifyIntent,REQUEST_CODE_UPDATE_DATE);
			break;

		default:
			break;
		}
	}
	/**
	 * Creates the dialog on the first call. Later calls toggle it, dismissing it if it is showing
	 * and showing it otherwise.
	 */
	public void addBirthdayDialog() {
		if (mBirthdayDialog != null) {
			if (mBirthdayDialog.isShowing()) {
				mBirthdayDialog.dismiss();
			} else {
				mBirthdayDialog.show();
			}
		} else {
			mBirthdayDialog = new Dialog(this, R.style.MyDialog);
			mBirthdayDialog.show();

			final Window window = mBirthdayDialog.getWindow();
			// Width is 75 percent of the screen, so 1080 px gives 810 px; on this first call the
			// window attributes are changed after show().
			window.getAttributes().width = (int) (getResources()
					.getDisplayMetrics().widthPixels * 0.75);
			window.setGravity(Gravity.CENTER);
			window.setBackgroundDrawableResource(R.drawable.shape_white_circular);

			final android.widget.ListView listview = new android.widget.ListView(
					this);
			final String[] mAddBirthdayMode = getResources().getStringArray(
					R.array.add_birthday_flow);
			final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listview.setDivider(getResources().getDrawable(
					R.drawable.divider_settings));

			int dividerHeight = getResources().getDimensionPixelSize(
					R.dimen.calendar_month_margin);
			listview.setDividerHeight(dividerHeight);
			listview.setSelector(R.drawable.cover_selector);
			listview.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// Rows are inflated anew on every call; convertView is not reused.
					final View view = inflater.inflate(
							R.layout.dialog_addbirthday_item, null);
					final ImageView icon = (ImageView) view
							.findViewById(R.id.birthday_icon);
					final TextView name = (TextView) view
							.findViewById(R.id.birthday_name);

					if (null == mAddbirthdayIconParam) {
						mAddbirthdayIconParam = (LinearLayout.LayoutParams) icon
								.getLayoutParams();
						mAddbirthdayIconParam.width = mFontSize;
						mAddbirthdayIconParam.height = mFontSize;
					}
					icon.setLayoutParams(mAddbirthdayIconParam);

					name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
					name.setText(getItem(position));

					return view;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public String getItem(int position) {
					return mAddBirthdayMode[position];
				}

				@Override
				public int getCount() {
					return mAddBirthdayMode.length;
				}
			});

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Item 0 opens the date picker; items 1, 2 and 3 open AskDialog with ask modes
					// 0, 1 and 2.
					mBirthdayDialog.dismiss();
					switch (position) {
					case 0:
						setDateDialog();
						break;
					case 1:
					case 2:
					case 3:
						setAskDialog(position - 1);
						break;
					default:
						break;
					}
				}
			});
			window.setContentView(listview);
		}
	}

	/**
	 * Builds AskDialog once with the mode, display name and jid; later calls pass the new mode to
	 * updateAskModeShowDialog.
	 */
	private void setAskDialog(int askMode) {
		if (mAskDialog != null) {
			mAskDialog.updateAskModeShowDialog(askMode);
		} else {
			mAskDialog = new AskDialog(this, mLeleMode, askMode,
					mAccountModel.getDisplayName(), mAccountModel.user_jid);
		}
	}
	/**
	 * Builds the date dialog once, starting at the current time with false as its third argument;
	 * later calls reuse it through showDialog. Confirm checks the network first, and when offline
	 * it only shows a toast.
	 */
	public void setDateDialog() {
		if (mDateCommonDialog != null) {
			mDateCommonDialog.showDialog();
		} else {
			mDateCommonDialog = new DateCommonDialog(mContext,
					System.currentTimeMillis(), false);
			mDateCommonDialog.setOnConfirmListener(new DateCommonDialog.OnConfirmListener() {			
				// 确认设置生日
				@Override
				public void confirmListener(long result) {
					if (!HttpUtilities.isNetworkConnected(getApplicationContext()))
				   {
				    RuyiToast.show(mContext,R.string.no_network);
				    return;
				   }
					// mBirthdayMillis must be set before saving, because the success message
					// redraws the pager from it.
					mBirthdayMillis = result;
					saveBirthday(mBirthdayMillis,mDateCommonDialog.getIsLunar());				
				}
			});
		}
	}
	/**
	 * Turns the picked time into a date string and saves it on a worker thread: to the account
	 * when isMe, otherwise as the contact's mark birthday through updateMarkBirthday.
	 */
	protected void saveBirthday(final long result,final boolean lunar) {
		mEventHandler.sendEmptyMessage(MSG_UPDATE_REMARK_BIRTHDAY_START);
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(result);
		final int year = cal.get(Calendar.YEAR);
		final int month = cal.get(Calendar.MONTH);
		final int day = cal.get(Calendar.DAY_OF_MONTH);

		// The string is the year, then the Calendar MONTH field and the day, each padded to two
		// digits, then N for lunar or Y for solar; year 2020, month field 4, day 7 and solar give
		// "20200407Y".
		final StringBuffer dateBuffer = new StringBuffer(year
				+ (month > 9 ? String.valueOf(month) : "0" + month)
				+ (day > 9 ? String.valueOf(day) : "0" + day));
		if (lunar) {
			dateBuffer.append("N");
		} else {
			dateBuffer.append("Y");
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final String date = dateBuffer.toString();
			    if(isMe) {
					final int statu = mAccountCtrl.setAccountInfo(mContext,
							mAccountModel.user_jid, "", -1, null, -1, null,
							date);
					// The model's birthday is replaced whatever status came back; the handler then
					// chooses the toast and whether to redraw.
					mBindModel.birthday = date;
					final Message msg = new Message();
					msg.arg1 = statu;
					msg.what = MSG_SET_BIRTHDAY_END;
					mEventHandler.sendMessage(msg);
				}else{
					updateMarkBirthday(date, true);
				}			
			}
		}).start();
	}
	/**
	 * ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
	 */
	public void callPhone(final String phone){
		Uri uri = Uri.parse("tel:" + phone );  
	
		Intent it = new Intent(Intent.ACTION_DIAL, uri);  
		startActivity(it);  
	}
	@Override
	protected void onDestroy() {
		if (mGotyeAPI != null) {
			mGotyeAPI.removeUserListener(this);
		}
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_REMARK_PHONE:			
			// The collected phone is stored on the alarm, saved through AlarmDBHelper and shown.
			if (RESULT_CODE_REMARK_PHONE == resultCode) {
				final String phone = data
						.getStringExtra("extra_remark_phone");
				mAlarmModel.responsePhone = phone;
				AlarmDBHelper.saveAlarm(mContext, mAlarmModel);
				mContactPhoneNumber.setText(phone);
				mContactPhoneLayout.setVisibility(View.VISIBLE);
			}
			break;
		case REQUEST_CODE_ALARM_DETAIL:
			// Operate 0 drops the alarm record, and any other value replaces it with the returned
			// one. Either way mIsRefreshBack is set and the screen redraws, which closes it if no
			// record is left.
			if (RESULT_CODE_ALARM_DETAIL == resultCode) {
				final int operate = data.getIntExtra(
						"alarm_operate", 0);
				mIsRefreshBack = true;
				if (0 == operate) {
					mAlarmModel = null;
				} else {

					mAlarmModel = (Alarm) data
							.getParcelableExtra("extra_alarm_model");
				}
				setContactData();
			}
			break;
		// Only the shown name changes; mBindModel keeps its old name here.
		case INTENT_REMARK:
			if (resultCode == RESULT_OK && data != null) {
				String remark = data.getStringExtra("Remark");
				if (remark != null && remark.length() > 0) {
					mContactName.setText(remark);
				}
			}
			break;
		// A RESULT_OK with data replaces mBindModel with the returned record before the redraw.
		case REQUEST_CODE_UPDATE_DATE:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					mBindModel = (BindshipModel) data
							.getSerializableExtra("msgModel");
					setContactData();
				}
			}
			break;
		case RESULT_CODE_RELATIONSHIP:
			if (resultCode == RESULT_OK) {
				if (data != null) {					
					RelationshipModel mRelationshipModel = data
							.getParcelableExtra("relationship");
					if(mRelationshipModel!=null) {
						LogUtil.e(TAG, "onActivityResult--labelName:"+mRelationshipModel.mName+"label_ID:"+mRelationshipModel.mId);
						// The label and in-memory relation change before the server call. A failed
						// call puts both back and shows a toast.
						mContactRelationLabel.setText(mRelationshipModel.mName);
						mPrevRelationship = mBindModel.getRelationShip();
						mBindModel.setRelationShip(mRelationshipModel.mId);
						onChangeRelationshipIndicator(mRelationshipModel.mId);
					}
				}
			}
			break;
		default:
			break;
		}
	};
	/**
	 * Sends the new relationship with -1 in the star slot. On state 1 it sets the relationship on
	 * the model again and writes it to AccountDB. MSG_UPDATE_RELATION_SUCCESS is posted with the
	 * state either way, and the handler undoes the change when the state is not 1.
	 */
	private void onChangeRelationshipIndicator(final int targetRelationship) {		
		new Thread(new Runnable() {
			@Override
			public void run() {
				mEventHandler.sendEmptyMessage(MSG_UPDATE_RELATION_START);				
				int state = mAccountCtrl.setStarTagOrRelationship(ContactInfoActivity.this,
						mAccountModel.sessionId, mAccountModel.user_jid,
						mBindModel.userJid, mBindModel.positive, -1, targetRelationship);
				if (state == 1) {
					mBindModel.setRelationShip(targetRelationship);
					AccountDB.updateBindshipOfStar(ContactInfoActivity.this, 
							mBindModel.userJid, -1, mBindModel.getRelationShip());
				}
				final Message msg = mEventHandler
						.obtainMessage(MSG_UPDATE_RELATION_SUCCESS);
				msg.arg1 = state;
				mEventHandler.sendMessage(msg);			
				
					
			}

		}).start();					
		
	}
	/**
	 * Callbacks required by GotyeUserListener; this screen takes no action on any of them.
	 */
	@Override
	public void onGetUser(String arg0, String arg1, GotyeUser user, int result) {
	}
	@Override
	public void onGagged(String arg0, String arg1, GotyeUser arg2,
			boolean arg3, GotyeRoom arg4, long arg5) {
		
	}

	@Override
	public void onModifyUser(String arg0, String arg1, GotyeUser arg2, int arg3) {
		
	}

	@Override
	public void onReport(String arg0, String arg1, GotyeUser arg2, int arg3) {
		
	}


	/**
	 * Sends a mark birthday to the server on a worker thread; status 1 writes it to the
	 * C_FAMILY_REMARK_BIRTHDAY column and to the model. With isSetNow the handler gets success or
	 * fail; without it the update is silent, which is how GetOneBindShip uses it.
	 */
	private void updateMarkBirthday(final String newBirthday ,final boolean isSetNow) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int statu = AccountController.updataBirthday(mContext,
						mAccountModel.sessionId, mAccountModel.user_jid,
						mBindModel.userJid, mBindModel.positive, newBirthday);
				if(isSetNow){
					if (statu == 1) {
						AccountDB
								.updataBindshipColumn(
										mContext,
										mBindModel.userJid,
										AccountColumnDef.C_FAMILY_REMARK_BIRTHDAY,
										newBirthday);
						mBindModel.mark_birthday = newBirthday;
						mEventHandler
								.sendEmptyMessage(MSG_UPDATE_REMARK_BIRTHDAY_SUCCESS);
					} else {
						mEventHandler
								.sendEmptyMessage(MSG_UPDATE_REMARK_BIRTHDAY_FAIL);
					}
				}else{
					if (statu == 1) {
						AccountDB
								.updataBindshipColumn(
										mContext,
										mBindModel.userJid,
										AccountColumnDef.C_FAMILY_REMARK_BIRTHDAY,
										newBirthday);
						mBindModel.mark_birthday = newBirthday;
					}
				}
			}			
		}).start();
	}


	/**
	 * 更新服务端对我不显示足迹的权限
	 */
	private class GetFrienPermission extends AsyncTask<String, Void, Integer> {
		/**
		 * Runs the permission query off the main thread, with the peer jid as its only parameter.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			return ChildendHttp.getPermissionFirendStatus(mContext,
					mAccountModel.user_jid, params[0]);
		}

		/**
		 * The returned value is stored in AccountDB and copied to the model only when that store
		 * reports success.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			boolean results = AccountDB.updateOneIsNotFootprintPermission(
					mContext, mBindModel.userJid, result);
			if (results) {
				mBindModel.isNotFootprintPermission = result;
			}
		}
	}
	
	
	/**
	 * 更新当前联系人数据
	 */
	private class GetOneBindShip extends AsyncTask<String, Void, BindshipModel> {

		/**
		 * Looks the contact up on the server by jid; onPostExecute then merges the result into
		 * local data on the main thread and redraws.
		 */
		@Override
		protected BindshipModel doInBackground(String... params) {
			BindshipModel tempModel = mAccountCtrl.searchUser(mContext,
					params[0]);

			return tempModel;
		}

		@Override
		protected void onPostExecute(BindshipModel tempModel) {
			super.onPostExecute(tempModel);
			if (tempModel != null) {
				// Local values are read before any are changed, so the comparisons below use the
				// state from before this merge.
				final String userjid = mBindModel.userJid;
				final String tempNickName = tempModel.peer_nickname;
				final String tempMobile = tempModel.mobile;
				final int tempGender = tempModel.gender;
				final String nickName = mBindModel.peer_nickname;
				final String mobile = mBindModel.mobile;
				final int gender = mBindModel.gender;
				final String mark_birthday = mBindModel.mark_birthday;
				final String tempbirthday = tempModel.birthday;
				final String birthday = mBindModel.birthday;
				//当服务器的生日数据与本地不一致的时候
				if (userjid != null && userjid.length() > 0
						&& !userjid.equals("null")) {
					// The server birthday is copied when the local one is null and the server one
					// is real text, or when the local one is non-null and differs, which includes
					// a null server value.
					if(birthday == null && tempbirthday != null
					&& tempbirthday.length() > 0 && !tempbirthday.equals("null")
					||(birthday != null && !birthday.equals(tempbirthday))) {
						mBindModel.birthday = tempModel.birthday;
						AccountDB
							.updataBindshipColumn(
									mContext,
									userjid,
									AccountColumnDef.C_FAMILY_BIRTHDAY,
									tempbirthday);
					}										
				}
				//当服务器上的生日不为空且本地标记生日不存在的时候，用服务器上的生日作为标记生日并同步到服务器
				if (tempbirthday != null && tempbirthday.length() > 0
						&& !tempbirthday.equals("null")) {
					
					// A missing mark birthday (null, empty or "null") is seeded from the server
					// birthday and pushed to the server without a handler message.
					if (mark_birthday == null
							|| mark_birthday.length() <= 0
							|| mark_birthday.equals("null")) {
						mBindModel.mark_birthday = tempModel.birthday;
						updateMarkBirthday(tempbirthday,false);
					}
				}
				
				
				// A changed nickname, a changed non-empty mobile or a changed gender writes the
				// whole server record to AccountDB; mBindModel keeps its own nickname, mobile and
				// gender.
				if ((null != nickName && !nickName.equals(tempNickName))
						|| (null != mobile
						&& !mobile.equals(tempMobile) && tempMobile != null&& !tempMobile.equals("null"))
						|| tempGender != gender) {
					AccountDB.updateOneBindShipToDB(mContext, tempModel);
				}
				// Views change only while the activity is not finishing. The phone row, base info
				// and sex icon come from the server record, and setContactData then redraws from
				// mBindModel.
				if (ContactInfoActivity.this.isFinishing() == false)
				{
					if (tempMobile != null && tempMobile.length() > 0
							&& !tempMobile.equals("null")) {
						mContactPhoneLayout.setVisibility(View.VISIBLE);
						mContactPhoneNumber.setText(tempMobile);
					} else {
						mContactPhoneLayout.setVisibility(View.GONE);
					}

					mContactBaseInfo .setText(getString(R.string.contact_base_info,tempModel.userJid,tempModel.peer_nickname,
							"",""));
					if(tempModel.gender == 0){
						mContactSex.setImageResource(R.drawable.icon_contact_woman);
					}else{
						mContactSex.setImageResource(R.drawable.icon_contact_man);
					}
					setContactData();
				}
			}
		}
	}
	
}
