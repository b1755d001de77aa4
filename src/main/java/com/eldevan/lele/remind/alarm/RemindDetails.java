/*
 * Shows one reminder alarm in detail and lets the user act on it: either a local alarm loaded by
 * id, or one shared through a chat message. onCreate picks the source from the friend level extra
 * and loads the Alarm into mOriginalAlarm. For shared alarms it also checks whether the message
 * was already handled. initTitleBar and findViews then read those flags to decide which buttons
 * appear. Accept, ignore and (when a message id exists) delete mark the message, send a reply to
 * its sender and return the chosen operation to the caller as a result extra; delete success
 * arrives later through a main-looper handler.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.eldevan.lele.remind.AllEditNewActivity;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.remind.util.FuncUtil;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.utils.TimeUtil;

import java.util.Calendar;
import java.util.UUID;

/**
 * Also acts as the click listener for the accept and ignore buttons, which findViews registers
 * only for the STAR and NOT_STAR levels.
 */
public class RemindDetails extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RemindDetails";
	/**
	 * Result extra set in onClick, in the back button handler and on a successful delete; it
	 * carries the current operationType.
	 */
	public static final String OPERATION_ALARM_MESSAGE = "operation_alarm_message";
	public static final String FRIEND_LEVEL = "friend_level";
	public static final String SHARE_MSG_ID = "shareMsgID";
	public static final String SHARE_ALARM = "shareAlarm";

	// 好友关系开关
	public static final int FRIEND_LEVEL_DEFAULT = 0;// 普通好友
	public static final int FRIEND_LEVEL_STAR = 1; // 星标好友
	public static final int FRIEND_LEVEL_NOT_STAR = 2;// 非星标好友

	// 告警处理操作数值
	public static final int OPERATION_NO = 0;
	/**
	 * These values go into the OPERATION_ALARM_MESSAGE result; OPERATION_NO is what the caller
	 * gets when the user leaves without acting.
	 */
	public static final int OPERATION_RECEIVER = 1;
	public static final int OPERATION_INGORE = 2;
	public static final int OPERATION_DELETE = 3;

	private HappyTopBarView mTitleBar;
	private String mMsgID;
	private HeightManager.LELE_MODE mLeleMode;
	private ImageView mSwitch;
	private TextView mContent;
	private TextView mHappenTime;
	private TextView mCountDown;
	private TextView mCreateDate;
	private TextView mInfoCreateDate;
	private TextView mRemindUserHint;
	private TextView mRemindUser;
	private TextView mRemindDetailsIgnore;
	private TextView mRemindDetailsAccept;
	private TextView mRemindDetailsAdvance;
	private TextView mRemindDetailsRepeat;
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;
	private LinearLayout mContentLy;
	private RelativeLayout mRemindUserLy;
	private RelativeLayout mInfoLy;
	private Context mContext = null;

	private int mItemHeight;
	private int mIconHeight;
	private int mItemTitleSize;
	private int mItemHintSize;
	private int mItemMargin;
	/**
	 * Starts true and is recomputed only for shared alarms; findViews, initTitleBar and onClick
	 * read it only together with isAreadyOperation.
	 */
	private boolean isDelete = true;
	/**
	 * Stays -1 unless initAlarmData reads an alarm_id extra, so a shared alarm passes -1 to the
	 * delete call.
	 */
	private int mId = -1;
	private int operationType = OPERATION_NO;

	private Alarm mOriginalAlarm;

	/**
	 * Advance of the stored alarm, kept so that switching the reminder off (advance -1) and on
	 * again can restore it; it stays 0 for new or shared alarms.
	 */
	private int mAdvance;
	private AccountModel mAccountModel;
	private GotyeUser mMySelf;
	private String mSender;
	private int mFriendLevel;
	/**
	 * Set in onCreate when the shared message was sent by this account or its operation status is
	 * 1; hides the accept button and changes the title bar.
	 */
	private boolean isAreadyOperation = false;
	private String mShareContent;

	/**
	 * Receives the outcome of AlarmDBHelper.deleteAlarm, which is given mHandler in the delete
	 * dialog; bound to the main looper so toasts and finish run on the UI thread.
	 */
	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// delete the schedule
			case AlarmUtil.MSG_DELETE_ALARM_FAIL:
				RuyiToast.show(mContext, R.string.alarmDeleteFail);
				break;
			// Only success closes the screen, and its result carries NewRemindAlarm true next to
			// the operation type.
			case AlarmUtil.MSG_DELETE_ALARM_SUCCESS:
				RuyiToast.show(mContext, R.string.alarmDeleteTip);
				Intent intent = new Intent();
				intent.putExtra(
						RemindDetails.OPERATION_ALARM_MESSAGE,
						RemindDetails.this.operationType);
				intent.putExtra("NewRemindAlarm", true);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case AlarmUtil.MSG_DELETE_ALARM_NOT_NETWORK:
				RuyiToast.show(mContext, R.string.no_network);
				break;
			default:
				break;
			}
		}
	}

	private MyHandler mHandler = new MyHandler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_details);
		mContext = this;


		// Loaded before the friend-level branch because user_jid is compared with the message
		// sender and used as the reply's sender.
		mAccountModel = TheApplication.mAccountController.getAccountInfo(
				mContext, false);
		mMySelf = new GotyeUser(mAccountModel.user_jid);

		// The display mode selects the Children or Parent size set used for every dimension read
		// below.
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;

		}

		mHeightManager = TheApplication.mHeightManager;
		mFontManager = TheApplication.mFontManager;

		mItemHeight = (int) mHeightManager.getLeleMsgListHeight(mLeleMode);
		mIconHeight = mHeightManager.getLeleIconHeight(mLeleMode);
		mItemTitleSize = mFontManager.getLeleListTitleSize(mLeleMode);
		mItemHintSize = mFontManager.getLeleListHintSize(mLeleMode);
		mItemMargin = mHeightManager.getLeleLeftMargin(mLeleMode);

		// 获取intent数据，并加以判断。
		mFriendLevel = getIntent().getIntExtra(FRIEND_LEVEL,
				FRIEND_LEVEL_DEFAULT);

		// The default level means a local alarm looked up by id; any other level means a shared
		// alarm decoded from the intent's string.
		if (mFriendLevel == FRIEND_LEVEL_DEFAULT) {
			initAlarmData();
		} else {
			// 从消息页面获取分享闹铃信息
			mShareContent = getIntent().getStringExtra(SHARE_ALARM);
			mOriginalAlarm = RemoteAlarmManager.getInstance(
					getApplicationContext()).alarmObject(mShareContent, false);
			BindshipModel bindshipModel = AccountDB
					.getBindshipModelByUserJid(mContext,
							mOriginalAlarm.creator);

			// A starred creator raises any non-default level to STAR; an unstarred creator leaves
			// the level from the extra, so a STAR extra stays STAR.
			if (bindshipModel != null && bindshipModel.getIsStarred()) {
				mFriendLevel = FRIEND_LEVEL_STAR;
			}

			// 获取消息ID，并判断消息是否已经被处理，根据mMsgId字段判断。
			mMsgID = getIntent().getStringExtra(SHARE_MSG_ID);
			mSender = MessageDBHelper.getMsgSenderByMsgId(this, mMsgID);
			// A message this account sent itself counts as handled. isDelete then reports whether
			// the matching local alarm (same title, alert time and responder) is gone.
			if (mSender.equals(mAccountModel.user_jid)) {
				isAreadyOperation = true;
				isDelete = AlarmDBHelper.isDeleteShareAlarm(
						this.getContentResolver(), mOriginalAlarm.title,
						mOriginalAlarm.alertTime, mOriginalAlarm.response);
			} else {
				int operationStatus = MessageDBHelper
						.queryMsgOperationStatus(this, mMsgID);

				// Any other status leaves both buttons active, and isDelete keeps its initial
				// true, which is not read in that case.
				if (operationStatus == 1) {
					// 查询关联的分享闹铃是否已被删除
					isDelete = AlarmDBHelper.isDeleteShareAlarm(
							this.getContentResolver(), mOriginalAlarm.title,
							mOriginalAlarm.alertTime, mOriginalAlarm.response);
					// 设置处理过的按钮不可用
					isAreadyOperation = true;
				}

			}

		}

		// Must run after the data is loaded: both methods read mOriginalAlarm and the flags set
		// above.
		initTitleBar();
		findViews();
	}

	/**
	 * Sizes the views from the mode dimensions, fills them from mOriginalAlarm, then wires the
	 * switch and the action buttons according to the friend level.
	 */
	private void findViews() {
		mContentLy = (LinearLayout) findViewById(R.id.remind_details_content_ly);
		mContentLy.setMinimumHeight(mItemHeight);
		mContent = (TextView) findViewById(R.id.remind_details_content);
		mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTitleSize);
		mCreateDate = (TextView) findViewById(R.id.remind_details_create_date);
		mCreateDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTitleSize);

		mRemindUserLy = (RelativeLayout) findViewById(R.id.remind_details_object_ly);
		// Example: a 100 px list item gives an 80 px recipient row; the happen-time text below
		// uses twice the title size.
		mRemindUserLy.getLayoutParams().height = (int) (mItemHeight * 0.8);
		mRemindUserLy.setPadding(mItemMargin, 0, mItemMargin, 0);
		mRemindUserHint = (TextView) findViewById(R.id.remind_details_object);
		mRemindUserHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTitleSize);
		mRemindUser = (TextView) findViewById(R.id.remind_details_object_name);
		mRemindUser.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTitleSize);

		mInfoLy = (RelativeLayout) findViewById(R.id.remind_details_info_ly);
		mInfoLy.setPadding(mItemMargin, mItemMargin, mItemMargin, mItemMargin);
		mInfoCreateDate = (TextView) findViewById(R.id.remind_details_info_createdate);
		mInfoCreateDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTitleSize);
		mHappenTime = (TextView) findViewById(R.id.remind_details_happen_time);
		mHappenTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTitleSize * 2);
		mRemindDetailsAdvance = (TextView) findViewById(R.id.remind_details_advance);
		mRemindDetailsAdvance
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTitleSize);
		mRemindDetailsRepeat = (TextView) findViewById(R.id.remind_details_repeat);
		mRemindDetailsRepeat
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTitleSize);

		mSwitch = (ImageView) findViewById(R.id.remind_details_switch);
		mSwitch.getLayoutParams().width = (int) (mIconHeight * 1.75);
		mSwitch.getLayoutParams().height = mIconHeight;

		mCountDown = (TextView) findViewById(R.id.remind_details_count_down);
		mCountDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTitleSize);

		mRemindDetailsIgnore = (TextView) findViewById(R.id.remind_details_ignore);
		mRemindDetailsAccept = (TextView) findViewById(R.id.remind_details_accept);
		// The friend-level switch at the end partly overrides these choices: DEFAULT hides both
		// buttons and STAR hides ignore.
		if (isAreadyOperation) {
			mRemindDetailsAccept.setVisibility(View.GONE);
			// When the local copy is gone, the ignore button becomes a label with the delete tip;
			// onClick then only closes the screen.
			if (isDelete) {
				mRemindDetailsIgnore.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mItemTitleSize);
				mRemindDetailsIgnore
						.setText(getString(R.string.alarmDeleteTip));
				mRemindDetailsIgnore.setVisibility(View.VISIBLE);
			} else {
				mRemindDetailsIgnore.setVisibility(View.GONE);
			}
		} else {
			mRemindDetailsIgnore.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mItemTitleSize);
			mRemindDetailsAccept.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mItemTitleSize);

		}

		mContent.setText(mOriginalAlarm.title);
		Calendar c = Calendar.getInstance();
		long createtime = mOriginalAlarm.createTime;
		c.setTimeInMillis(createtime);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		String whatDay = mOriginalAlarm.getWeekString(this);

		String dateStr = getString(R.string.remind_create_time, year,
				month + 1, day);
		mCreateDate.setText(dateStr);
		setRemindUser();
		mInfoCreateDate.setText(mOriginalAlarm.getDateString(this) + whatDay);
		mHappenTime.setText(FuncUtil.twoDigitalFormat(mOriginalAlarm.hour)
				+ ":" + FuncUtil.twoDigitalFormat(mOriginalAlarm.minutes));
		c.setTimeInMillis(System.currentTimeMillis());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		// Fills the countdown view with the distance to the alarm, coloured green by AlarmUtil.
		AlarmUtil.setTimeDistanceColorSize(mContext, mOriginalAlarm,
				mContext.getResources().getColor(R.color.green), mCountDown);

		// 仅自己创建给自己的提醒可切换开关
		if (mFriendLevel == FRIEND_LEVEL_DEFAULT
				&& mOriginalAlarm.creator != null
				&& mOriginalAlarm.response != null
				&& mOriginalAlarm.creator.equals(mOriginalAlarm.response)) {
			// Only a local alarm created by and for the same user gets a working switch. Passing
			// the current isRemind toggles it (true turns it off, false turns it on), and the new
			// state is saved at once.
			mSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateTitleCheckd(mOriginalAlarm.isRemind);
					AlarmDBHelper.saveAlarm(mContext, mOriginalAlarm);
				}
			});
		}

		// Passing the negation renders the stored on/off state without flipping it, but when on,
		// advance is reset from mAdvance (0 for shared alarms).
		updateTitleCheckd(!mOriginalAlarm.isRemind);

		// 判断好友关系，并实现相应的类型添加
		switch (mFriendLevel) {
		case FRIEND_LEVEL_DEFAULT:
			mRemindDetailsIgnore.setVisibility(View.GONE);
			mRemindDetailsAccept.setVisibility(View.GONE);
			break;
		// Starred friends get a single button relabelled as an acknowledgement, handled in onClick
		// as an accept.
		case FRIEND_LEVEL_STAR:
			mRemindDetailsIgnore.setVisibility(View.GONE);
			mRemindDetailsAccept.setText(R.string.remind_detail_know);
			mRemindDetailsAccept.setOnClickListener(this);
			break;

		case FRIEND_LEVEL_NOT_STAR:
			mRemindDetailsIgnore.setOnClickListener(this);
			mRemindDetailsAccept.setOnClickListener(this);
			break;
		default:
			break;
		}

	}

	/**
	 * If this account created the alarm, the name is taken from the shared string's eleventh
	 * ';'-separated field when that string is longer than 10 characters, and otherwise the self
	 * label. If not, the account's display name is shown.
	 */
	private void setRemindUser() {
		String remindUser;
		if (mOriginalAlarm != null
				&& mOriginalAlarm.creator.equals(mAccountModel.user_jid)) {
		
			if (mShareContent != null && mShareContent.length()>10) {
			String[] remindUsers = mShareContent.split(";");
			remindUser = remindUsers[10];
			}else{
				remindUser = getString(R.string.remind_self);
			}
		} else {
			remindUser = mAccountModel.getDisplayName();
		}

		// Falls back to the self label when the chosen field or display name is null.
		if (remindUser == null) {
			remindUser = getString(R.string.remind_self);
		}

		mRemindUser.setText(remindUser);

	}

	/**
	 * child true switches the reminder off and sets advance to -1. false switches it on, restoring
	 * mAdvance or using 0 when mAdvance is -1. Both paths then refresh the advance label, by
	 * mapping advance to a position in the festival reminders array, and the repeat label from the
	 * cycle.
	 */
	private void updateTitleCheckd(boolean child) {
		
		if (child) {
			mOriginalAlarm.isRemind = false;
			mOriginalAlarm.advance = -1;
			mCountDown.setVisibility(View.GONE);
			mSwitch.setBackgroundResource(R.drawable.btn_ic_remind_off);
		} else {
			mOriginalAlarm.isRemind = true;
			if (mAdvance == -1) {
				mOriginalAlarm.advance = 0;
			} else {
				mOriginalAlarm.advance = mAdvance;
			}

			mCountDown.setVisibility(View.VISIBLE);
			mSwitch.setBackgroundResource(R.drawable.btn_ic_remind_on);
		}
		
		int advaceRemind = AlarmUtil.getAdvanceValueposition(getResources(),
				mOriginalAlarm.advance);
		
		String cycleText = (String)AlarmUtil.getWeekDayCycle(mContext,mOriginalAlarm.cycle,AlarmUtil.WEEK_CYCLE_STRING);
		mRemindDetailsAdvance
				.setText(AlarmUtil.getFestivalReminds(getResources())[advaceRemind]);
		mRemindDetailsRepeat.setText(cycleText);
	}

	/**
	 * A missing or unknown alarm_id yields a blank Alarm, so mOriginalAlarm is never null after
	 * this.
	 */
	private void initAlarmData() {
		mId = getIntent().getIntExtra("alarm_id", -1);
		Log.d(TAG, "In SetAlarm, alarm id = " + mId);
		Alarm alarm;
		if (mId == -1) {
			alarm = new Alarm();
		} else {
			alarm = AlarmDBHelper.getAlarm(this, mId);
			if (null != alarm) {
				mAdvance = alarm.advance;
			} else {
				alarm = new Alarm();
			}
		}
		mOriginalAlarm = alarm;
	}

	/**
	 * Shared alarms lose the edit button, and once handled they show delete only while the local
	 * copy still exists. Local alarms show edit unless creator and response are both set and
	 * differ.
	 */
	private void initTitleBar() {
		mTitleBar = (HappyTopBarView) findViewById(R.id.remind_details_title);

		if (mFriendLevel != FRIEND_LEVEL_DEFAULT) {
			// 不显示编辑按钮
			mTitleBar.setRightSearchRelaVisible(false);
			if (isAreadyOperation) {

				if (isDelete) {
					mTitleBar.setRightAddRelaVisible(false);
				} else {
					mTitleBar.setRightAddRelaVisible(true);

				}
			}

		} else {

			// creator字段与response字段不相同显示的按钮不同，并实现不同的操作
			// 被邀请者点开不显示编辑按钮
			if (mOriginalAlarm.creator == null
					|| mOriginalAlarm.response == null
					|| mOriginalAlarm.creator.equals(mOriginalAlarm.response)) {

				mTitleBar.setRightSearchBackground(R.drawable.icon_edit);
				mTitleBar
						.setOnRightSearchClickListener(new HappyTopBarView.OnRightSearchClickListener() {
							@Override
							public void onRightSearchClickListener() {
								Intent intent = new Intent(
										RemindDetails.this,
										AllEditNewActivity.class);
								// Request code 5 is the one onActivityResult checks.
								intent.putExtra("alarm_id",
										mOriginalAlarm.id);
								startActivityForResult(intent, 5);
							}
						});
			} else {
				mTitleBar.setRightSearchRelaVisible(false);

			}

		}

		// 设置右边按钮的点击事件监听器
		mTitleBar.setRightAddBackground(R.drawable.icon_tital_delete);
		// The delete dialog gets mId and mMsgID; with a non-empty message id, confirming also
		// sends a delete reply.
		mTitleBar.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {
			@Override
			public void onRightAddClickListener() {
				initDeleteAlarmDialog(mContext, mId, mMsgID);
			}
		});
		mTitleBar.setLeftText(getString(R.string.detalils, ""));
		mTitleBar
				.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

					@Override
					public void onLeftImageClickListener() {
						// 此处实现关闭界面功能时需返回一个Intent对象用于判断操作情况

						Intent intent = new Intent();
						// Returns whatever operationType holds, OPERATION_NO if nothing was done.
						intent.putExtra(
								RemindDetails.OPERATION_ALARM_MESSAGE,
								RemindDetails.this.operationType);
						setResult(RESULT_OK, intent);
						finish();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_details_accept:
			// Accepting stores a local copy of the shared alarm before the reply is sent.
			AlarmDBHelper.addAlarm(this, mOriginalAlarm, true);
			operationType = OPERATION_RECEIVER;
			break;
		case R.id.remind_details_ignore:
			// Already handled and deleted: the button is only a label, so the screen closes with
			// no result or reply.
			if (isAreadyOperation && isDelete) {
				finish();
				return;
			}
			operationType = OPERATION_INGORE;
			break;
		default:
			break;

		}

		// Runs for both buttons, so the message is marked and answered before the result is set.
		alarmMessageOperation();
		Intent intent = new Intent();
		intent.putExtra(OPERATION_ALARM_MESSAGE, this.operationType);
		this.setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * alarmMessageOperation
	 * 
	 * 针对接受和忽略按钮实现的消息操作——判断按钮，发送消息。
	 */
	private void alarmMessageOperation() {
		// Marks the message as handled before building the reply.
		MessageDBHelper.updateMsgOperationStatus(mContext, mMsgID);
		String msgContent = "";
		switch (operationType) {
		case OPERATION_RECEIVER:
			msgContent = getString(R.string.alarm_operation_receiver);
			break;
		case OPERATION_INGORE:
			msgContent = getString(R.string.alarm_operation_ingore);
			break;
		case OPERATION_DELETE:
			msgContent = getString(R.string.alarm_operation_delete);
			break;
		// OPERATION_NO leaves the reply text empty.
		default:
			break;
		}

		// The reply goes to mSender, the sender found in onCreate, from this account's user.
		GotyeUser mTarget = new GotyeUser(mSender);
		long msgTime = TimeUtil.getCurrentTime();
		String msgId = UUID.randomUUID().toString();
		// Builds the reply with a fresh UUID and the current time, then hands it to the chat layer
		// to send.
		GotyeMessage msg2Send = RoomChatActivity.createMsgFroSendAndDb(mTarget,
				mMySelf, 1, msgTime, msgId, msgContent,
				null, null, 0L, null);
		RoomChatActivity.sendMessageToTarget(msg2Send);
	}

	/**
	 * Sets up the confirmation dialog. Confirming starts the delete, sends a delete reply when a
	 * message id exists, and hides the dialog.
	 */
	private void initDeleteAlarmDialog(Context mContext, int alarmId,
			String mMsgID) {
		final Context context = mContext;
		final int id = alarmId;
		final String msgID = mMsgID;
		final LeleDialog mDeleteDialog = new LeleDialog(context);

		mDeleteDialog.setDialogHeadTitle(R.string.delete);
		mDeleteDialog.setDialogBodyMessage(R.string.deleteAlarm);
		mDeleteDialog.setDialogBottomTitle(R.string.OK);
		mDeleteDialog
				.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
					@Override
					public void dialogBottomClickListener() {
						// The result arrives later on mHandler; the reply below is sent without
						// waiting for it.
						AlarmDBHelper.deleteAlarm(context, id,
								mOriginalAlarm.alertTime, mHandler);

						if (msgID != null && msgID.length() > 0) {
							operationType = OPERATION_DELETE;
							alarmMessageOperation();

						}

						mDeleteDialog.dialogHide();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful edit forwards its NewRemindAlarm flag, but the screen closes on any
		// return from the child screen.
		if (requestCode == 5
				&& resultCode == RESULT_OK && data != null) {
			boolean changeAlarm = data.getBooleanExtra("NewRemindAlarm", false);
			Intent intent = new Intent();
			intent.putExtra("NewRemindAlarm", changeAlarm);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
