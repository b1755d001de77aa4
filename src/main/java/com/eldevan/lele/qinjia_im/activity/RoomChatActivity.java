/*
 * Runs the chat screen for one conversation, either with a single user or with a group, on top of
 * the GotyeAPI messaging client. Creation reads the target from the intent, sets the title, ids
 * and chat-type code, wires the input controls, registers this screen as a client listener,
 * restores any draft, and loads stored messages into a ChatAdapter. Every outgoing message follows
 * the same order: build it, store it as SEND_ING with its recent-chat row, append a display copy
 * to mMsgList, then send; onSendMessage later records the outcome. Incoming, offline and history
 * callbacks append to mMsgList and refresh through MyEventHandler on the main looper. The static
 * fields mTarget, mGotyeApi and mMyId are shared with the static helpers, so they hold whatever
 * the most recently created screen set.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.contacts.AddOrNewFriend;
import com.eldevan.lele.contacts.ContactInfoActivity;
import com.eldevan.lele.database.GroupDBHelper;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.discovery.DynamicActivity;
import com.eldevan.lele.group.GroupInfo;
import com.eldevan.lele.group.GroupListView;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.msg.extras.RecentMsgModel;
import com.eldevan.lele.qinjia_im.ChatAdapter;
import com.eldevan.lele.qinjia_im.DataCenter;
import com.eldevan.lele.qinjia_im.QinjiaConstants;
import com.eldevan.lele.remind.alarm.RemindDetails;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.utils.GotyeMessageToMsgModel;
import com.eldevan.lele.utils.NativeImageLoader;
import com.eldevan.lele.utils.NetStateUtils;
import com.eldevan.lele.utils.SoundMeter;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatListener;
import com.gotye.api.GotyeLoginListener;
import com.gotye.api.GotyeUserListener;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeImageMessage;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeRichTextMessage;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeTextMessage;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GotyeVoiceMessage;
import com.gotye.api.media.WhineMode;
import com.gotye.api.net.GotyeRequestFuture;
import com.gotye.api.utils.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class RoomChatActivity extends GotyeApiActivity implements GotyeChatListener, GotyeLoginListener, GotyeUserListener, 
		NetStateUtils.OnNetStateChangeListener ,ChatAdapter.OnResendAndRetransmissionListener,GroupListView.GroupListViewListener
{
	/**
	 * Account fetched in _onCreate; the adapter, the draft save in onPause and the "inMe" branch
	 * of intentToUserInfo read it.
	 */
	private static AccountModel mAccountModel = null;
	private String TAG = "RoomChatActivity";
	public static final String ROOMCHATACTIVITY = "RoomChatActivity";
	public static final String ROOMCHATACTIVITY_CLASSNAME = RoomChatActivity.class.getName();
	public static final String IS_REFRESH_CHAT_MESSAGE ="isRefreshChatMessage";
	
	public static final String IF_ROOMCHAT_INTENT = "ifRoomChatIntent";
	/**
	 * Message codes for MyEventHandler: notify the adapter, hand mMsgList to the adapter, or only
	 * scroll. Every code ends with a scroll to the last row.
	 */
	private static final int HANDLER_REFRESH_ADAPTER = 100;
	private static final int HANDLER_REFRESH_ADAPTER_WITH_DATA = 200;
	private static final int HANDLER_SELECT_TO_END = 300;
	/**
	 * Filled in _onCreate, or lazily by sendMessageToTarget through getAPI when still null.
	 */
	private static GotyeAPI mGotyeApi;
	/**
	 * Conversation shown on screen. Every callback compares incoming targets against it, and
	 * getCurrentTarget exposes it to other classes.
	 */
	private static GotyeTargetable mTarget;
	private static Context mContext = null;
	/**
	 * Delay in milliseconds between amplitude reads while a voice message is being recorded.
	 */
	private static final int POLL_INTERVAL = 300;
	public static final String EXTRA_TARGET_OBJECT = "extra_target_object";

	private NetStateUtils mNetStateChangeUtils;
	private ImageView networkWarn;
	private LinearLayout network_stuas_layout;
	private TextView stateTip;
	private ChildSharedPreference mShared;
	private GroupListView mChatListView;
	private EditText editTextMsg;
	private ToggleButton voiceModeBtn;
	private TextView sendTextBtn;
	private TextView sendVoiceBtn;
	private View sendPicBtn;
	private LinearLayout mMoreSelect;
	private ImageView mToGallery;
	private HappyTopBarView mRoomChatTitle;
	private ChatAdapter adapter;
	private RelativeLayout mVoiceDialog;
	/**
	 * onGetHistoryMessages applies a reply only when its lastMessageId equals this value. After a
	 * non-empty page it becomes the record id of the oldest shown message, and an empty page
	 * resets it to null.
	 */
	private String curMessageID = null;
	/**
	 * Real create time of the newest shown message. A new message closer than
	 * ChatAdapter.MSG_TIME_INTERVAL to it gets time -1 so its timestamp is hidden.
	 */
	private long lastTime = 0;
	private ImageView voice_amp_image;
	private HeightManager.LELE_MODE mLeleMode;
	/**
	 * Chat-type code: ACTION_GOTYE_CHAT_USER, ACTION_GOTYE_CHAT_GROUP, 1000 for both system
	 * accounts, or -1 for any other target. It selects the DB query in queryMsgFromDB and the
	 * unread and draft rows.
	 */
	private int mAction;
	private GotyeUser mMySelf;
	private boolean isDeleteChatMessage = false;
	
	/**
	 * The list the adapter displays. queryMsgFromDB replaces it, and the send and receive paths
	 * append to it.
	 */
	private List<GotyeMessage> mMsgList = new ArrayList<GotyeMessage>();
	private String mGroupId = null;
	private String mUserId = null;
	private String mUserName = null;
	private String mGroupName = null;
	private Handler handler = new Handler();;
	public static final String RUYI_TEAM_USERNAME = "ruyi_official_team_20150409";
	public static final String RUYI_TEAM_DYNAMIC_NAME = "ruyi_dynamic";
	private NotificationManager mNotificationManager;
	public static final int RUYI_TEAM_NOTIFY_ID = 1000;
	public static final int RUYI_TEAM_DYNAMIC_ID = 1111;
	/**
	 * Message id mapped to {list position, original create time}. resendMessage fills it and
	 * onSendMessage reads it after a successful resend; entries are never removed.
	 */
	private HashMap<String,long[]> timeMap = new HashMap<String, long[]>();
	public static final String EXTRA_GROUP_NAME = "groupName";
	public static final int REQUEST_CODE_ENTER_ALARM_DETAILS = 400;
	public static final int REQUEST_CODE_RETRANSMISSION_MESSAGE = 300;
	public static final int REQUEST_CODE_RETRANSMISSION_MESSAGE_IMAGE = 301;
	public static final int RESULT_CODE_DELETE_CHAT_MESSAGE = 400;
	private GotyeMessage mRetransmissionMessage;
	/**
	 * Ids of every received message, whatever its conversation, so a message delivered twice is
	 * shown once. The list grows for the life of the screen.
	 */
	private List<String> mMsgIdList = new ArrayList<String>();
	/**
	 * Member count shown in a private group's title. It is seeded from the DB and then adjusted by
	 * the join, leave, kick and member-list callbacks.
	 */
	private int mMemberCount = 0;
	private boolean isGroup = false;
	private int mGroupType;
	private static String mMyId ;
	/**
	 * Notification id cancelled in onResume: RUYI_TEAM_NOTIFY_ID or RUYI_TEAM_DYNAMIC_ID for the
	 * system accounts, otherwise the numeric user or group id.
	 */
	private int mNotifyId = 0;
	/**
	 * Bound to the main looper, so refreshes requested from client callbacks touch the list view
	 * on the UI thread.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(Looper.getMainLooper());

	/**
	 * True only when both the given target and mTarget are users with equal usernames, or both are
	 * groups with equal group ids. A user compared with a group gives false. onActivityResult uses
	 * it to decide whether a forwarded copy also appears here.
	 */
	public boolean getIsCurrentPage(GotyeTargetable message) {
		if (message instanceof GotyeUser
				&& mTarget instanceof GotyeUser
				&& ((GotyeUser) message).getUsername().equals(
						((GotyeUser) mTarget).getUsername())) {
			return true;
		} else if (message instanceof GotyeGroup
				&& mTarget instanceof GotyeGroup
				&& ((GotyeGroup) message).getGroupId().equals(
						((GotyeGroup) mTarget).getGroupId())) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Writes the recent-chat row first and then the message row, and does nothing when ifSave is
	 * false. For a group, gId must be non-null to look up the stored name and owner type;
	 * otherwise groupType stays OWNER_TYPE_PRIVATE and groupName stays null.
	 */
	public static void insertMsgAndUpdataLsatMsgTime(Context context,GotyeMessage message,GotyeTargetable target,long msgTime,String id,String gId,boolean isRead,int sentStatus,int action,boolean ifSave){
		if (ifSave) {
            // The recent-chat row stores the time scaled by 1000: msgTime 1400000000 becomes
            // "1400000000000", which is parsed back to a long at the updataRecentMsg call.
            String msgT = String.valueOf(msgTime * 1000L);
            String friendName = null;
            GotyeUser sender = message.getSender();
            if (sender!=null) {
            	friendName = sender.getUsername();
			}
            String groupName = null;
            int groupType = QinjiaConstants.OWNER_TYPE_PRIVATE;
            int friendType = MsgModel.ACTION_GOTYE_CHAT_USER;
            if (target instanceof GotyeGroup) {
				if (gId != null) {
					GroupInfo groupInfo = GroupDBHelper.getPrivateGroupInfoById(context, gId);
					groupName = groupInfo.getmGroupName();
					// The stored name is replaced when it is empty or equals the id: first by the
					// group's own name, then by the generic string_groupchat label.
					if (groupName==null||groupName.length()<=0||gId.equals(groupName)) {
						groupName = ((GotyeGroup) target).getGroupName();
						if (groupName==null||groupName.length()<=0) {
							groupName = context.getString(R.string.string_groupchat);
						}
					}
					groupType = groupInfo.getmOwnerType();
				}
				friendType = MsgModel.ACTION_GOTYE_CHAT_GROUP;
				if (friendName!=null&&friendName.length()>0) {
					// In a group the sender's username is swapped for the member name kept in the
					// group DB.
					String memberName = GroupDBHelper.getMemberNameByUserId(context, friendName);
						friendName = memberName;
				}
			}
            // Both system accounts get fixed type codes (1000, 1111) and system labels. Every
            // other user shows its AccountDB display name, with the id itself as fallback.
            if (target instanceof GotyeUser) {
				if (RUYI_TEAM_USERNAME.equals(id)) {
					friendType = 1000;
					friendName = context.getString(R.string.system_message);
				}else if (RUYI_TEAM_DYNAMIC_NAME.equals(id)) {
					friendType = 1111;
					friendName = context.getString(R.string.system_dynamic);
				}else {
					friendType = MsgModel.ACTION_GOTYE_CHAT_USER;
					friendName = AccountDB.getDisplayName(context, id, id);
				}
			}
            // Preview text for the recent-chat row: the text itself, or a localized label for
            // images and voice. Rich text and any other type leave it null.
            String contentType = null;
            if (message instanceof GotyeTextMessage) {
                contentType = ((GotyeTextMessage) message).getText();
			}else if(message instanceof GotyeImageMessage){
				contentType = context.getString(R.string.picture);
			}else if(message instanceof GotyeVoiceMessage){
				contentType = context.getString(R.string.voice);
			}
            updataRecentMsg(context,mMyId,id,friendName,gId,groupName,groupType,friendType,sentStatus,Long.parseLong(msgT),contentType,"");
            MessageProvider.insertMessage(context, GotyeMessageToMsgModel.setMessage(context, message, isRead, sentStatus, action));
		}
	}
	
	/**
	 * Builds an outgoing message of the TYPE_MESSAGE_* kind with the given id and time; an unknown
	 * type returns null. An image uses the same bytes for the full image and the thumbnail. Voice
	 * takes the recorded stream and duration but no extra data. Rich text needs a non-null
	 * textContent, which is encoded with the platform default charset.
	 */
	public static GotyeMessage createMsgFroSendAndDb(GotyeTargetable target,GotyeUser sender,int msgType,long msgTime,String msgId,String textContent,byte[] imageData,ByteArrayOutputStream baos,long durationTime,byte[] extraData){
		GotyeMessage message = null;
		switch (msgType) {
		case TYPE_MESSAGE_TEXT:
			message = new GotyeTextMessage(msgId, msgTime, target, sender);
			((GotyeTextMessage) message).setText(textContent);
			((GotyeTextMessage) message).setExtraData(extraData);
			break;
		case TYPE_MESSAGE_IMAGE:
			message = new GotyeImageMessage(msgId, msgTime, target, sender);
			((GotyeImageMessage) message).setImageData(imageData);
			((GotyeImageMessage) message).setThumbnailData(imageData);
			((GotyeImageMessage) message).setExtraData(extraData);
			break;
		case TYPE_MESSAGE_VOICE:
			message = new GotyeVoiceMessage(msgId, msgTime, target, sender);
			((GotyeVoiceMessage) message).setVoiceData(baos);
			((GotyeVoiceMessage) message).setDuration(durationTime);
			break;
		case TYPE_MESSAGE_RICH:
			message = new GotyeRichTextMessage(msgId, msgTime, target, sender);
			((GotyeRichTextMessage) message).setRichText(textContent.getBytes());
			break;
		default:
			break;
		}
		return message;
	}
	/**
	 * Builds a display copy addressed to mTarget and sent by mMySelf, whatever the source
	 * message's target, then appends it and scrolls to the tail. Example: lastTime 1000 and
	 * msgTime 1030 give shownTime -1 whenever MSG_TIME_INTERVAL exceeds 30. An unknown type
	 * appends null.
	 */
	private  void createMsgFroRefresh(int msgType,long msgTime,String msgId,GotyeMessage message){
		long shownTime = msgTime;
		// A time of -1 hides the timestamp for messages close to the previous one
		if (shownTime - lastTime < ChatAdapter.MSG_TIME_INTERVAL) {
			shownTime = -1;
		}
		GotyeMessage mGotyeMsg = null;
		switch (msgType) {
		case TYPE_MESSAGE_TEXT:
			mGotyeMsg = new GotyeTextMessage(msgId,
					shownTime, mTarget,
					mMySelf);
			((GotyeTextMessage) mGotyeMsg)
					.setText(((GotyeTextMessage)message)
							.getText());
			((GotyeTextMessage) mGotyeMsg).setExtraData(((GotyeTextMessage)message).getExtraData());
			break;
		case TYPE_MESSAGE_IMAGE:
			mGotyeMsg = new GotyeImageMessage(msgId,
					shownTime, mTarget, mMySelf);
			((GotyeImageMessage) mGotyeMsg)
					.setImageData(((GotyeImageMessage)message)
							.getImageData());
			((GotyeImageMessage) mGotyeMsg)
					.setThumbnailData(((GotyeImageMessage)message)
							.getImageData());
			((GotyeImageMessage) mGotyeMsg).setExtraData(((GotyeImageMessage)message).getExtraData());
			break;
		case TYPE_MESSAGE_VOICE:
			mGotyeMsg = new GotyeVoiceMessage(msgId,
					shownTime, mTarget,
					mMySelf);
			((GotyeVoiceMessage) mGotyeMsg)
					.setVoiceData(((GotyeVoiceMessage)message)
									.getVoiceData());
			((GotyeVoiceMessage) mGotyeMsg)
			        .setDuration(((GotyeVoiceMessage)message)
			                .getDuration());
			break;
		case TYPE_MESSAGE_RICH:
			mGotyeMsg = new GotyeRichTextMessage(msgId,shownTime,mTarget,mMySelf);
			((GotyeRichTextMessage)mGotyeMsg).setRichText(((GotyeRichTextMessage)message).getRichText());
			break;
		default:
			break;
		}
		if (mMsgList == null) {
			mMsgList = new ArrayList<GotyeMessage>();
		}
		mMsgList.add(mGotyeMsg);
		refreshAdapterToTail();
		// lastTime keeps the real time, not -1, so the next message is measured against this one's
		// actual time.
		lastTime = msgTime;
	}
	public static long getMessageTime(){
		return TimeUtil.getCurrentTime();
	}
	/**
	 * A fresh random id per message. The same id ties together the DB row, the displayed copy and
	 * the status update in onSendMessage.
	 */
	public static String getMessageId(){
		return UUID.randomUUID().toString();
	}
	
	/**
	 * Null while no account is logged in, in which case sendMessageToTarget quietly drops the
	 * message.
	 */
	public static GotyeAPI getAPI() {
		if (TheApplication.curUsername == null) 
		{
			return null;
		}
		return TheApplication.curUsername.getApi();
	}
	public static void sendMessageToTarget(GotyeMessage gotyeMsg) {
		if (mGotyeApi == null) {
			mGotyeApi = getAPI();
			if (mGotyeApi == null) {
				return;
			}
		}
		mGotyeApi.sendMessageToTarget(gotyeMsg);
	}
	/**
	 * Packs the fields into one RecentMsgModel and hands it to MessageDBHelper;
	 * insertMsgAndUpdataLsatMsgTime passes an empty draft.
	 */
	private static void updataRecentMsg(Context context,String myId,String userId,
			String userName,String groupId,String groupName,int groupType,
			int friendType,int sentStatus,long msgTime,String msgContent,
			String msgDraftContent) {
		RecentMsgModel mRecentMsgModel = new RecentMsgModel();
		mRecentMsgModel.setMySelf(myId);
		mRecentMsgModel.setFriendId(userId);
		mRecentMsgModel.setFriendName(userName);
		mRecentMsgModel.setFriendType(friendType);
		mRecentMsgModel.setGroupId(groupId);
		mRecentMsgModel.setGroupName(groupName);
		mRecentMsgModel.setGroupType(groupType);
		mRecentMsgModel.setSendState(sentStatus);
		mRecentMsgModel.setSendTime(msgTime);
		mRecentMsgModel.setMsgContent(msgContent);
		mRecentMsgModel.setMsgDraftContent(msgDraftContent);
		MessageDBHelper.insertOneRecentMsg(context, mRecentMsgModel);
	}
	/**
	 * The text is trimmed, so whitespace-only input counts as empty for the send-button toggles
	 * and sendTextMessage, and the saved draft is trimmed too.
	 */
	public String getEditTextContent(){
		return editTextMsg.getText().toString().trim();
	}
	public void setEditTextMsgContent(String str){
		editTextMsg.setText(str);
	}
	
	public static GotyeTargetable getCurrentTarget(){
		return mTarget;
	}

	@Override
	protected void _onCreate(Bundle savedInstanceState) {
		super._onCreate(savedInstanceState);
		mContext = getApplicationContext();
		setContentView(R.layout.activity_room_chat);
		mNetStateChangeUtils = NetStateUtils.newInstance(this);
		mNetStateChangeUtils.setOnNetStateChangeListener(this);
		isCreator = getIntent().getBooleanExtra("creator", false);
		mGotyeApi = getApi();
		if (mGotyeApi != null) {
			mMySelf = new GotyeUser(mGotyeApi.getUsername());
			Log.e("temp","mGotyeApi.getUsername()="+mGotyeApi.getUsername());
			if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
				mLeleMode = HeightManager.LELE_MODE.Children;
			} else {
				mLeleMode = HeightManager.LELE_MODE.Parent;
			}
			mNotificationManager =
					(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			mShared = TheApplication.mSharedPreference;
			mAccountModel = TheApplication.mAccountController.getAccountInfo(
					this, false);
			mMyId = mAccountModel.user_jid;
			Log.e("temp", "mMyId="+mMyId);
			mTarget = (GotyeTargetable) getIntent().getSerializableExtra(
					EXTRA_TARGET_OBJECT);
			mRoomChatTitle = (HappyTopBarView) findViewById(R.id.room_chat_title);
			mRoomChatTitle.setTitleBackground(R.color.common_color_white);
			mRoomChatTitle
					.setLeftIconBackground(R.drawable.happy_title_back_normal);
			mRoomChatTitle.setLeftTextColor(getResources().getColor(
					R.color.common_color_black2_text));
			mRoomChatTitle.setleftLineViesible(false);
			mRoomChatTitle.setRightSearchRelaVisible(false);
			// The back arrow hides the keyboard first and then, 400 ms later, finishes. In young
			// mode it also opens the main screen, which the hardware back key in onBackPressed
			// does not.
			mRoomChatTitle
					.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

						@Override
						public void onLeftImageClickListener() {
							hideKeyboard();
							mEventHandler.postDelayed(new Runnable() {
								public void run() {
									if (mShared.getMode() == ChildSharedPreference.MODE_YOUNG) {
										YoungMainActivity.jumpToMainActivity(RoomChatActivity.this);
									}
									finish();
								}
							}, 400);
						}
					});
			// A user target gets the detail-screen button. Each of the three branches below sets
			// id, name, title, chat-type code and notification id, and resets that conversation's
			// unread counter.
			if (mTarget instanceof GotyeUser) {
				mRoomChatTitle.setRightAddBackground(R.drawable.icon_parents_street_title);
				mRoomChatTitle.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {
					
					@Override
					public void onRightAddClickListener() {
						Intent intent_info = new Intent(RoomChatActivity.this,PersonChatDetailActivity.class);
						intent_info.putExtra(
								EXTRA_TARGET_OBJECT, (GotyeUser)mTarget);
						startActivityForResult(intent_info, REQUEST_CODE_SHOW_USER_DETAIL);
					}
				});
				String userName = ((GotyeUser) mTarget).getUsername();
				if (userName.equals(RUYI_TEAM_USERNAME)) {
					mUserId = RUYI_TEAM_USERNAME;
					mNotifyId=RUYI_TEAM_NOTIFY_ID;
					mUserName = getString(R.string.system_message);
					mRoomChatTitle.setLeftText(mUserName);
					mRoomChatTitle.setRightAddRelaVisible(false);
					mAction = 1000;
					mShared.saveMsgCount(RUYI_TEAM_USERNAME, 0);
				}else if (userName.equals(RUYI_TEAM_DYNAMIC_NAME)) {
					mUserId = RUYI_TEAM_DYNAMIC_NAME;
					mNotifyId = RUYI_TEAM_DYNAMIC_ID;
					mUserName = getString(R.string.system_message);
					mRoomChatTitle.setLeftText(mUserName);
					mRoomChatTitle.setRightAddRelaVisible(false);
					mAction = 1000;
					mShared.saveMsgCount(RUYI_TEAM_DYNAMIC_NAME, 0);
				}else {
					mUserId = ((GotyeUser) mTarget).getUsername();
					// Ordinary usernames are parsed as ints for the notification id; a non-numeric
					// name throws NumberFormatException here.
					mNotifyId = Integer.parseInt(mUserId);
					mUserName = AccountDB.getDisplayName(this, mUserId, mUserId);
					mRoomChatTitle.setLeftText(mUserName);
					mAction = MsgModel.ACTION_GOTYE_CHAT_USER;
					mShared.saveMsgCount(mUserId, 0);
				}
			} else if (mTarget instanceof GotyeGroup) {
				mRoomChatTitle.setRightAddBackground(R.drawable.icon_child_contacts);
				mRoomChatTitle.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {
					

					@Override
					public void onRightAddClickListener() {
						Intent intent = new Intent(RoomChatActivity.this,
								GroupDetailActivity.class);
						intent.putExtra(EXTRA_TARGET_OBJECT, (GotyeGroup)mTarget);
						intent.putExtra(
								IF_ROOMCHAT_INTENT, true);
						intent.putExtra("creator", isCreator);
						startActivityForResult(intent,
								REQUEST_CODE_SHOW_GROUOP_DETAIL);
					}
				});
				isGroup = true;
				List<GotyeUser> mList = GroupDBHelper.getGroupmember(this,
						((GotyeGroup) mTarget).getGroupId());
				if (mList != null) {
					mMemberCount = mList.size();
				}
				updateGroupTitle();
				mAction = MsgModel.ACTION_GOTYE_CHAT_GROUP;
				mGroupId = ((GotyeGroup) mTarget).getGroupId();
				mGroupType = ((GotyeGroup)mTarget).getOwnerType();
                mShared.saveMsgCount(mGroupId, 0);
                mNotifyId = Integer.parseInt(mGroupId);
			} else {
				mAction = -1;
			}
			network_stuas_layout = (LinearLayout) findViewById(R.id.network_stuas_layout);
			stateTip = (TextView) findViewById(R.id.onlineState);
			networkWarn = (ImageView) findViewById(R.id.network_warn);
			voiceModeBtn = (ToggleButton) findViewById(R.id.voiceModeBtn);
			// Checked means voice mode: the text box and send-text button hide, and the
			// hold-to-talk and more buttons show. Unchecked restores the text box and picks
			// send-text or more depending on whether trimmed text exists.
			voiceModeBtn
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								editTextMsg.setVisibility(View.GONE);
								sendTextBtn.setVisibility(View.GONE);
								sendVoiceBtn.setVisibility(View.VISIBLE);
								sendPicBtn.setVisibility(View.VISIBLE);
							} else {
								editTextMsg.setVisibility(View.VISIBLE);
								sendVoiceBtn.setVisibility(View.GONE);
								String text = getEditTextContent();
								if (text != null && text.length() > 0) {
									sendTextBtn.setVisibility(View.VISIBLE);
									sendPicBtn.setVisibility(View.GONE);
								} else {
									sendTextBtn.setVisibility(View.GONE);
									sendPicBtn.setVisibility(View.VISIBLE);
								}
							}
							hideKeyboard();
							mMoreSelect.setVisibility(View.GONE);
						}
					});
			sendVoiceBtn = (TextView) findViewById(R.id.sendVoiceBtn);
			// Press starts a client recording capped at 60000 ms plus the amplitude meter. Release
			// or cancel stops both, and the finished message arrives through onStopTalkTo. If
			// starting throws, the permission dialog is built. Returning true keeps the later UP
			// event coming to this listener.
			sendVoiceBtn.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard();
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						sendVoiceBtn.setPressed(true);
						sendVoiceBtn.setText(R.string.up_end);
						mEventHandler.post(new Runnable() {
							public void run() {
								Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							    long[] pattern = {400, 100};
							    // Pattern {400, 100}: wait 400 ms, then vibrate 100 ms; repeat
							    // index -1 means play once.
							    vib.vibrate(pattern,-1);
								mVoiceDialog.setVisibility(View.VISIBLE);
							}
						});
						try {
							mGotyeApi.startTalkTo(mTarget, WhineMode.DEFAULT,
									false, 60000L);
							startRecorder();
						} catch (Exception e) {
							showUseDialog();
						}
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						sendVoiceBtn.setText(R.string.down_start);
						sendVoiceBtn.setPressed(false);
						mEventHandler.post(new Runnable() {
							public void run() {
								mVoiceDialog.setVisibility(View.GONE);
							}
						});
						stopRecorder();
						mGotyeApi.stopTalk();
						break;
					}
					return true;
				}
			});
			editTextMsg = (EditText) findViewById(R.id.editTextMsg);
			// Returning false lets the EditText still handle the touch and show the keyboard. The
			// list scrolls to the end 400 ms after the press.
			editTextMsg.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mMoreSelect.setVisibility(View.GONE);
						editTextMsg.setActivated(true);
						mEventHandler.postDelayed(new Runnable() {
							public void run() {
								mEventHandler.sendEmptyMessage(HANDLER_SELECT_TO_END);
							}
						}, 400);
					}
					return false;
				}
			});
			editTextMsg.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					String text = getEditTextContent();
					if (text != null && text.length() > 0) {
						sendTextBtn.setVisibility(View.VISIBLE);
						sendPicBtn.setVisibility(View.GONE);
					} else {
						sendTextBtn.setVisibility(View.GONE);
						sendPicBtn.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// Enter sends only when the user preference allows it; the key is consumed on
			// ACTION_DOWN so no newline is inserted.
			if (mShared.getUseEnter()) {
				editTextMsg.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							switch (keyCode) {
							case KeyEvent.KEYCODE_ENTER:
								sendTextMessage();
								return true;
							default:
								return false;
							}
						}
						return false;
					}
				});
			}
			sendTextBtn = (TextView) findViewById(R.id.sendTextBtn);
			sendTextBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendTextMessage();
				}
			});
			sendPicBtn = findViewById(R.id.addPicBtn);
			// Toggles the more-options panel and forces the text box back into view, as if leaving
			// voice mode, without changing the toggle's checked state.
			sendPicBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mMoreSelect.getVisibility() == View.VISIBLE) {
						mMoreSelect.setVisibility(View.GONE);
					} else {
						mMoreSelect.setVisibility(View.VISIBLE);
					} 
					editTextMsg.setVisibility(View.VISIBLE);
					sendVoiceBtn.setVisibility(View.GONE);
					mEventHandler.sendEmptyMessage(HANDLER_SELECT_TO_END);
					hideKeyboard();
				}
			});
			mMoreSelect = (LinearLayout)findViewById(R.id.more_select_layout);
			mToGallery = (ImageView)findViewById(R.id.to_gallery);
			// The picker's result comes back to onActivityResult as a "photoId" list of file
			// paths.
			mToGallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent_pic = new Intent(RoomChatActivity.this,ShowAllPhotoActivity.class);
					startActivityForResult(intent_pic, REQUEST_CODE_PHONE_PIC);
				}
			});
			
			mVoiceDialog = (RelativeLayout) findViewById(R.id.voice_dialog);
			voice_amp_image = (ImageView) mVoiceDialog
					.findViewById(R.id.voice_amp_image);
			mChatListView = (GroupListView) findViewById(R.id.chatList);
			mChatListView.showLastUpdateTime(false);
			mChatListView.setPullLoadEnable(false);
			mChatListView.setXListViewListener(this);
			// Listeners are added only after all views exist, because callbacks touch the banner
			// and list; onDestroy removes the same four.
			mGotyeApi.addChatListener(this);
			mGotyeApi.addLoginListener(this);
			mGotyeApi.addUserListener(this);
			mGotyeApi.addGroupListener(this);
			sendVoiceBtn.setText(R.string.down_start);
			// A saved draft refills the input with the cursor at its end.
			String msgDraft = MessageDBHelper.getMsgDraftContent(this, mUserId, mGroupId, mAction, mMyId);
			if (msgDraft!=null&&msgDraft.length()>0) {
				setEditTextMsgContent(msgDraft);
				editTextMsg.setSelection(msgDraft.length());
			}
			updataChatMsgList();

		} else {
			RuyiToast.show(this, R.string.please_login);
			finish();
		}
	}
	
	/**
	 * A private group uses its own name; when that is empty, it uses the stored name unless the
	 * stored description equals the "unnamed" string, and otherwise the generic label. A positive
	 * member count is formatted into the title. Other groups show the target's name as is.
	 */
	private void updateGroupTitle(){
		if (((GotyeGroup)mTarget).getOwnerType() == QinjiaConstants.OWNER_TYPE_PRIVATE) {
			mGroupName = ((GotyeGroup)mTarget).getGroupName();
			if (mGroupName==null||mGroupName.length()<=0) {
				GroupInfo groupInfo = GroupDBHelper.getPrivateGroupInfoById
						(this, ((GotyeGroup) mTarget).getGroupId());
				if (groupInfo!=null&&groupInfo.getmDescription()!=null&&!groupInfo.getmDescription()
						.equals(getString(R.string.string_group_unnamed))) {
					mGroupName = groupInfo.getmGroupName();
				}else {
					mGroupName = getString(R.string.string_groupchat);
				}
			} 
			if (mMemberCount>0) {
				mRoomChatTitle.setLeftText(getString(R.string.string_groupchat_member_count, mGroupName,
						mMemberCount));
			}else {
				mRoomChatTitle.setLeftText(mGroupName);
			}
		}else {
			mRoomChatTitle.setLeftText(((GotyeGroup) mTarget).getGroupName());
		}
	}
	
	/**
	 * Reloads messages from the DB, creating the adapter on first use and updating it afterwards.
	 * It then scrolls to the last row and sets lastTime from the DB time of the newest message,
	 * looked up by its id.
	 */
	private void updataChatMsgList() {
		mMsgList = queryMsgFromDB();
			if (adapter == null) {
				adapter = new ChatAdapter(this, mGotyeApi,
						mMsgList, mTarget, mAccountModel,mLeleMode,isGroup);
				mChatListView.setAdapter(adapter);
			}else {
				adapter.updataMsgList(mMsgList);
			}
		if (mMsgList != null && mMsgList.size() > 0) {
			mChatListView.setSelection(mChatListView.getAdapter()
					.getCount() - 1);
			String mGotyeMsgId = mMsgList.get(mMsgList.size() - 1)
					.getMessageID();
			lastTime = MessageProvider.getMsgTimeByGotyeMsgId(
					this, mGotyeMsgId);
		}
		Log.e("temp", "\u52a0\u8f7d\u5b8c\u6bd5");
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the status-bar notification for this conversation whenever it comes to the front.
		mNotificationManager.cancel(mNotifyId);
	}

	/**
	 * Order: clear the box, store the message as SEND_ING, show it, then send. onSendMessage
	 * later overwrites the status with SEND_SUCCESS or SEND_FAIL. Blank or whitespace-only
	 * input sends nothing.
	 */
	private void sendTextMessage(){
		String text = getEditTextContent();
		if (text != null && text.length() > 0) {
			setEditTextMsgContent("");
			long msgT = getMessageTime();
			String msgId = getMessageId();
			GotyeMessage message = createMsgFroSendAndDb(mTarget, mMySelf, TYPE_MESSAGE_TEXT, msgT, msgId, text,  null, null, 0,null);
			insertMsgAndUpdataLsatMsgTime(this,message, mTarget, msgT, mUserId, mGroupId, true, MsgModel.SEND_ING, mAction, true);
			createMsgFroRefresh(TYPE_MESSAGE_TEXT, msgT, msgId, message);
			sendMessageToTarget(message);
		}
	}
	/**
	 * The bitmap is compressed to JPEG at quality 100. When the file's real path resolves, its
	 * bytes travel as extra data. Store, display and send then follow the same order as text.
	 */
	private void sendImageMessage(Bitmap bitmap,File file){
		hideKeyboard();
		mMoreSelect.setVisibility(View.GONE);
		long msgT = getMessageTime();
		String msgId = getMessageId();
		GotyeMessage message = null;
		String path = CommonUtil.getRealPathFromURI(this, Uri.fromFile(file));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		
			if (path!=null) {
			message = createMsgFroSendAndDb(mTarget, mMySelf, TYPE_MESSAGE_IMAGE, msgT, msgId, null, baos.toByteArray(), null, 0,path.getBytes());	
			}else {
			message = createMsgFroSendAndDb(mTarget, mMySelf, TYPE_MESSAGE_IMAGE, msgT, msgId, null, baos.toByteArray(), null, 0,null);	
			}
		insertMsgAndUpdataLsatMsgTime(this, message, mTarget, msgT, mUserId, mGroupId, true, MsgModel.SEND_ING, mAction, true);
		createMsgFroRefresh(TYPE_MESSAGE_IMAGE, msgT, msgId, message);
		sendMessageToTarget(message);
	}
			
	/**
	 * Decodes the file scaled against the screen's width and height so large photos are not loaded
	 * at full size.
	 */
	public static Bitmap getSmallBitmap(String filePath, Context context) {  
	      final WindowManager wm=(WindowManager)context.getSystemService(
					Context.WINDOW_SERVICE);
			int width=wm.getDefaultDisplay().getWidth();
			int height=wm.getDefaultDisplay().getHeight();

			
			 return NativeImageLoader.decodeBitmapForFile(filePath, width, height);
	}  

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadHistoryFu != null) {
			loadHistoryFu.cancel(true);
		}
		if (mGotyeApi != null) {
			mGotyeApi.stopPlayStream();
			mGotyeApi.removeChatListener(this);
			mGotyeApi.removeLoginListener(this);
			mGotyeApi.removeUserListener(this);
			mGotyeApi.removeGroupListener(this);
		}
		mNetStateChangeUtils.unregisterReceiver();
	}

	private GotyeRequestFuture loadHistoryFu;

	/**
	 * Each message in the page is inserted at index 0 in turn, so page [a, b, c] ends up as c, b,
	 * a ahead of the existing list. A voice download starts for each message.
	 */
	@Override
	public void onGetHistoryMessages(String appKey, String username,
									 GotyeTargetable target, String lastMessageId,
									 List<GotyeMessage> messageList, boolean ended, int errorCode) {
		if (TextUtils.equals(curMessageID, lastMessageId)) {
			loadHistoryFu = null;
			RoomChatActivity.this.setProgressBarIndeterminateVisibility(false);
			if (errorCode == 0) {
				if (messageList.size() == 0) {
					curMessageID = null;
				} else {
					if (mMsgList == null) {
						mMsgList = new ArrayList<GotyeMessage>();
					}
					GotyeMessage gotyeMsg = null;
					for (int i = 0; i < messageList.size(); i++) {
						gotyeMsg = messageList.get(i);
						getDataCenter().downloadVoice(mGotyeApi, this, handler, gotyeMsg);
						mMsgList.add(0, gotyeMsg);
					}
					try {
						curMessageID = mMsgList.get(0).getRecordID();
					} catch (Exception e) {
					}
					refreshAdapter();
				}
			} else {
				RuyiToast.show(this, R.string.get_history_msg_fail);
			}

		}
	}


	/**
	 * Skipped until both the list view and the adapter exist; the refresh itself runs on the main
	 * looper.
	 */
	private synchronized void refreshAdapter() {
		if (mChatListView == null || adapter == null) {
			return;
		}
		mEventHandler.sendEmptyMessage(HANDLER_REFRESH_ADAPTER);
	}

	/**
	 * The visible span is compared with the total row count. Example: rows 5 to 12 visible out of
	 * 40 gives 7 ≤ 40, so stacking from the bottom is turned off. The adapter then receives
	 * mMsgList and the list scrolls to the end.
	 */
	private synchronized void refreshAdapterToTail() {
		if (mChatListView == null) {
			return;
		}
		if (mChatListView.getLastVisiblePosition()
				- mChatListView.getFirstVisiblePosition() <= mChatListView
				.getCount()) {
			mChatListView.setStackFromBottom(false);
		} else {
			mChatListView.setStackFromBottom(true);
		}
		if (adapter == null) {
			return;
		}
		mEventHandler.sendEmptyMessage(HANDLER_REFRESH_ADAPTER_WITH_DATA);
	}

	/**
	 * Rich text and alarm messages ("remote_alarm" and its feedback) are skipped. Others are
	 * de-duplicated by id and shown only when addressed to this conversation or, in a one-to-one
	 * chat, sent by the partner. A message within the time interval of the previous one has its
	 * create time set to -1 after lastTime takes the real value.
	 */
	@Override
	public void onReceiveMessage(String appKey, String username,
								 GotyeMessage message) {
		if (message instanceof GotyeRichTextMessage) {
			return;
		}
		if (!"remote_alarm".equals(ChatAdapter.getExtraData(message))
				&&!"remote_alarm_feedback".equals(ChatAdapter.getExtraData(message))) {
			String msgId = message.getMessageID();
			if (!mMsgIdList.contains(msgId)) {
				mMsgIdList.add(msgId);
			}else {
				return;
			}
			if (mTarget.equals(message.getTarget())
					|| ((mTarget instanceof GotyeUser) && mTarget.equals(message
							.getSender()))) {
				if (message.getCreateTime() - lastTime < ChatAdapter.MSG_TIME_INTERVAL) {
					lastTime = message.getCreateTime();
					message.setCreateTime(-1);
				}else {
					lastTime = message.getCreateTime();
				}
				if (mMsgList == null) {
					mMsgList = new ArrayList<GotyeMessage>();
				}
				message = DataCenter.updataTextMessage(this, message);
				mMsgList.add(message);

				refreshAdapterToTail();
			}
		}
	}

	/**
	 * Text messages carrying non-empty extra data other than "remote_alarm" are skipped entirely.
	 * For everything else, SEND_SUCCESS or SEND_FAIL is written to both the message row and the
	 * recent-chat row.
	 */
	@Override
	public void onSendMessage(String appKey, String username,
							  GotyeMessage message, int errorCode) {
		if (message instanceof GotyeTextMessage) {
			byte[] extraData = ((GotyeTextMessage)message).getExtraData();
			if (extraData!=null&&extraData.length>0&&
					!"remote_alarm".equals(new String(extraData))) {
				return;
			}
		}

		boolean ifSuc = true;
		Log.d("chat", "onSendMessage:status=" + errorCode);
		if (errorCode != 0) {
			ifSuc = false;
		}
		// Every non-zero code marks the send failed. Codes 402, 422, 500, 502 and 304 show
		// specific toasts, 501 fails silently, and any other code shows the network toast.
		switch (errorCode) {
		case 0:
			break;
		case 402:
			ifSuc = false;
			RuyiToast.show(RoomChatActivity.this, R.string.not_in_room_send_fail);
			break;
		case 422:
			ifSuc = false;
			RuyiToast.show(RoomChatActivity.this, R.string.not_in_group_send_fail);
			break;
		case 500:
			ifSuc = false;
			RuyiToast.show(RoomChatActivity.this, R.string.can_not_speak);
			break;
		case 502:
			ifSuc = false;
			RuyiToast.show(RoomChatActivity.this, R.string.can_not_send_msg_to_self);
			break;
		case 304:
			ifSuc = false;
			RuyiToast.show(RoomChatActivity.this,
					R.string.send_fail_netwoek_exception);
			break;
		case 501:
			ifSuc = false;
			break;
		default:
			ifSuc = false;
			RuyiToast.show(RoomChatActivity.this,
					R.string.send_fail_netwoek_exception);
			break;
		}

		int sendState = MsgModel.SEND_FAIL;
		if (ifSuc) {
			sendState = MsgModel.SEND_SUCCESS;
			String messageId = message.getMessageID();
			// Restore the original time of a resent message
			if (timeMap.containsKey(messageId)) {
				long[] num = timeMap.get(messageId);
				// num[1] is the original time; the message is looked up in mMsgList by its id.
				for (GotyeMessage msg : mMsgList) {
					if (messageId.equals(msg.getMessageID())) {
						msg.setCreateTime(num[1]);
						break;
					}
				}
			}
		}else {
			sendState = MsgModel.SEND_FAIL;
		}
		MessageDBHelper.updateMessageSendStatus(this, message.getMessageID(),
				sendState);
		// The recent-chat row is found by the message's own target. The two system accounts map to
		// 1000 and RUYI_TEAM_DYNAMIC_ID, and a group to its id. Only the current conversation's
		// list is refreshed.
		GotyeTargetable target = message.getTarget();
		String targetUserId = null, targetGroupId = null;
		int targetAction = MsgModel.ACTION_GOTYE_CHAT_USER;
		if (target instanceof GotyeUser) {
			targetUserId = ((GotyeUser) target).getUsername();
			if (RUYI_TEAM_USERNAME.equals(targetUserId)) {
				targetAction = 1000;
			} else if (RUYI_TEAM_DYNAMIC_NAME.equals(targetUserId)) {
				targetAction = RUYI_TEAM_DYNAMIC_ID;
			} else {
				targetAction = MsgModel.ACTION_GOTYE_CHAT_USER;
			}
		} else if (target instanceof GotyeGroup) {
			targetAction = MsgModel.ACTION_GOTYE_CHAT_GROUP;
			targetGroupId = ((GotyeGroup) target).getGroupId();
		}
		MessageDBHelper.updataRecentMsgSendState(this,
				targetUserId, targetGroupId, targetAction, mMyId, sendState);
		if (target.equals(mTarget)) {
			refreshAdapter();
		}
	}

	@Override
	public void onLogin(String appKey, String username, int errorCode) {
		if (errorCode == 0) {
			network_stuas_layout.setVisibility(View.GONE);
			networkWarn.setVisibility(View.GONE);
			stateTip.setVisibility(View.GONE);
		} else {
			network_stuas_layout.setVisibility(View.VISIBLE);
			networkWarn.setVisibility(View.GONE);
			stateTip.setVisibility(View.VISIBLE);
			stateTip.setText(R.string.not_online_and_again_login);
		}
	}

	@Override
	public void onLogout(String appKey, String username, int errorCode) {
		network_stuas_layout.setVisibility(View.VISIBLE);
		networkWarn.setVisibility(View.GONE);
		stateTip.setVisibility(View.VISIBLE);
		stateTip.setText(R.string.not_online_and_again_login);
	}

	@Override
	public void onReceiveVoiceMessage(String appKey, String username,
									  GotyeTargetable sender, GotyeTargetable receiver) {
	}

	@Override
	public void onVoiceMessageEnd(String appKey, String username,
								  GotyeTargetable sender, GotyeTargetable receiver) {
	}

	@Override
	public void onStartTalkTo(String appKey, String username,
							  GotyeTargetable target, WhineMode mode, boolean ifRealTime) {
		// Refreshes to the tail when a recording that is not real-time starts.
		if (target.equals(target) && !ifRealTime) {
			refreshAdapterToTail();
		}
	}

	@Override
	public void onStopTalkTo(String appKey, String username,
							 GotyeTargetable target, WhineMode mode, boolean ifRealTime,
							 GotyeVoiceMessage voiceMessage, long duration, int errorCode) {
		// For a normal recording, code 0 or 504 (time limit reached) still yields a message. A
		// null message is a record error; a duration under 1000 ms, say 800, is rejected as too
		// short, while 1500 is stored and sent like text. Real-time talks report 500, 503 or 600
		// as a speak failure and 304 as a network break.
		if (target.equals(target)) {
			if (errorCode == 504) {
				RuyiToast.show(this, R.string.record_time_over);
			}
			if (ifRealTime) {
				if (errorCode == 503 || errorCode == 600 || errorCode == 500) {
					RuyiToast.show(this, R.string.get_speak_fail);
				}
			}
			else if (!ifRealTime) {
				if (errorCode == 0 || errorCode == 504) {
					if (voiceMessage == null) {
						RuyiToast.show(this, R.string.record_error);
					} else if (duration < 1000) {
						RuyiToast.show(this, R.string.record_time_short);
					} else {
						long msgT = voiceMessage.getCreateTime();
						String msgId = voiceMessage.getMessageID();
						insertMsgAndUpdataLsatMsgTime(this,voiceMessage, mTarget, msgT, mUserId, mGroupId, true, MsgModel.SEND_ING, mAction, true);
						createMsgFroRefresh(TYPE_MESSAGE_VOICE, msgT, msgId, voiceMessage);
						sendMessageToTarget(voiceMessage);
					}

				} else {
					RuyiToast.show(this, R.string.record_error);
				}
			}

			if (ifRealTime) {
				if (errorCode == 304) {
					RuyiToast.show(this, R.string.record_network_break);
				}
			}
		}
	}

	/**
	 * Values for the msgType argument of createMsgFroSendAndDb and createMsgFroRefresh.
	 */
	public static final int TYPE_MESSAGE_TEXT = 1;
	public static final int TYPE_MESSAGE_IMAGE = 2;
	public static final int TYPE_MESSAGE_VOICE = 3;
	public static final int TYPE_MESSAGE_RICH = 4;

	@Override
	protected void onPause() {
		super.onPause();
		updateUnreadMessage();
		String draftContent = getEditTextContent();
		MessageDBHelper.updataRecentMsgDraftContent(this, mUserId,
				mUserName, mGroupId, mGroupName, mGroupType,
				mAction, mAccountModel.user_jid, draftContent);
	}
	
	private boolean isCreator=false;
	
	public static final int REQUEST_CODE_PHONE_PIC=1;
	public static final int REQUEST_CODE_SHOW_GROUOP_DETAIL=2;
	public static final int REQUEST_CODE_SHOW_USER_DETAIL=3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Each picked path is decoded at screen size and sent as its own image message, in the
		// order returned.
		case REQUEST_CODE_PHONE_PIC:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					ArrayList<String> paths = data
							.getStringArrayListExtra("photoId");
					int resourceLength = paths.size();
					for (int i = 0; i < resourceLength; i++) {
						String path_path = paths.get(i);

						File cameraTmp = new File(path_path);

						Bitmap bitmap_new = getSmallBitmap(path_path, this);
						
						sendImageMessage(bitmap_new, cameraTmp);
						
					}
				}
			}
			break;
		case REQUEST_CODE_SHOW_GROUOP_DETAIL:
			// RESULT_OK passes the group id back to the caller and closes the chat. A rename
			// updates the title with the member count if positive. A delete reloads messages from
			// the DB and resets lastTime to 0, so the next message shows its timestamp.
			switch (resultCode) {
			case RESULT_OK:
				if (data!=null) {
					String groupId = data.getStringExtra("groupid");
					setResult(RESULT_OK,new Intent().putExtra("groupid", groupId));
				}
				finish();
				break;
			case GroupDetailActivity.MODIFY_GROUP_RESULT:
				if (data!=null) {
					String curUpdateGroupName = data.getStringExtra(EXTRA_GROUP_NAME);
					if (curUpdateGroupName!=null&&curUpdateGroupName.length()>0) {
						mGroupName = curUpdateGroupName;
						if (mMemberCount>0) {
							mRoomChatTitle.setLeftText(getString(R.string.string_groupchat_member_count, curUpdateGroupName,
									mMemberCount));
						}else {
							mRoomChatTitle.setLeftText(curUpdateGroupName);
						}
					}
				}
				break;
			case RESULT_CODE_DELETE_CHAT_MESSAGE:
				if (data != null) {
					isDeleteChatMessage = data.getBooleanExtra(IS_REFRESH_CHAT_MESSAGE, false);
					if (isDeleteChatMessage) {
						mMsgList = queryMsgFromDB();
						mEventHandler.sendEmptyMessage(HANDLER_REFRESH_ADAPTER_WITH_DATA);
						lastTime = 0;
					}
				}
				break;
			default:
				break;
			}
		break;
		case REQUEST_CODE_SHOW_USER_DETAIL:
			if (data != null && resultCode == RESULT_OK) {
				isDeleteChatMessage = data.getBooleanExtra(IS_REFRESH_CHAT_MESSAGE, false);
				if (isDeleteChatMessage) {
					mMsgList = queryMsgFromDB();
					mEventHandler.sendEmptyMessage(HANDLER_REFRESH_ADAPTER_WITH_DATA);
					lastTime = 0;
				}
			}
			break;
		case REQUEST_CODE_RETRANSMISSION_MESSAGE:
		case REQUEST_CODE_RETRANSMISSION_MESSAGE_IMAGE:
			// The chosen recent chat gives the new target: a user for ACTION_GOTYE_CHAT_USER, a
			// group for ACTION_GOTYE_CHAT_GROUP, otherwise null. The message is rebuilt with a
			// fresh id and time; text keeps its extra data, images do not.
			if (resultCode==RESULT_OK&&data!=null) {
				RecentMsgModel msgModel = data.getParcelableExtra("choice_one_contacts");
				int friendType = msgModel.getFriendType();
				String targetId = null;
				GotyeTargetable target = null;
				if (friendType==MsgModel.ACTION_GOTYE_CHAT_USER) {
					targetId = msgModel.getFriendId();
					target = new GotyeUser(targetId);
				}else if (friendType==MsgModel.ACTION_GOTYE_CHAT_GROUP) {
					targetId = msgModel.getGroupId();
					target = new GotyeGroup(targetId);
				}
				int msgType = 0;
				long msgT = getMessageTime();
				String msgId = getMessageId();
				GotyeMessage message = null;
				if (mRetransmissionMessage instanceof GotyeTextMessage) {
					msgType = TYPE_MESSAGE_TEXT;
					message = createMsgFroSendAndDb(target, mMySelf, msgType, msgT, msgId, ((GotyeTextMessage)mRetransmissionMessage).getText(),  null, null, 0,((GotyeTextMessage)mRetransmissionMessage).getExtraData());
				}else if (mRetransmissionMessage instanceof GotyeImageMessage) {
					msgType = TYPE_MESSAGE_IMAGE;
					message = createMsgFroSendAndDb(target, mMySelf, msgType, msgT, msgId, null, ((GotyeImageMessage)mRetransmissionMessage).getImageData(), null, 0,null);
				}else if (mRetransmissionMessage instanceof GotyeVoiceMessage) {
					msgType = TYPE_MESSAGE_VOICE;
					message = createMsgFroSendAndDb(target, mMySelf, msgType, msgT, msgId, null, null, ((GotyeVoiceMessage)mRetransmissionMessage).getVoiceData(), ((GotyeVoiceMessage)mRetransmissionMessage).getDuration(),null);
				}
				// targetId is passed as both user id and group id, and the contact's friend type
				// as the action. A copy appears here only if the chosen contact is the open
				// conversation.
				insertMsgAndUpdataLsatMsgTime(this, message, target, msgT, targetId, targetId, true, MsgModel.SEND_ING, friendType, true);
				if (getIsCurrentPage(target)) {
					if (mMsgList == null) {
						mMsgList = new ArrayList<GotyeMessage>();
					}
					createMsgFroRefresh(msgType, msgT, msgId, message);
				}
				sendMessageToTarget(message);
			}
			break;

		case REQUEST_CODE_ENTER_ALARM_DETAILS:
			// A non-zero "operation_alarm_message" result redraws the rows.
			if (data != null && resultCode == RESULT_OK) {
				int selectIndex = data.getIntExtra(
						"operation_alarm_message", 0);
				if (selectIndex != 0) {
					mEventHandler
							.sendEmptyMessage(HANDLER_REFRESH_ADAPTER);
				}
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Finishes without the young-mode jump to the main screen that the title back arrow makes.
		finish();
	}

	public void hideKeyboard() {
		CommonUtil.hideSoftInput(this, editTextMsg.getWindowToken());
	}

	@Override
	public void onModifyUser(String appKey, String username, GotyeUser user,
							 int errorCode) {

	}

	@Override
	public void onGetUser(String appKey, String username, GotyeUser user,
						  int errorCode) {

	}

	@Override
	public void onReport(String appKey, String username, GotyeUser user,
						 int errorCode) {

	}

	@Override
	public void onGagged(String appKey, String username, GotyeUser user,
						 boolean gagged, GotyeRoom room, long time) {

	}

	@Override
	public void onCreateGroup(String appKey, String username, GotyeGroup group,
							  int errorCode) {
	}

	@Override
	public void onJoinGroup(String appKey, String username, GotyeGroup group,
							int errorCode) {
		// These callbacks return early for other groups and take no further action here.
		if (mTarget instanceof GotyeGroup
				&& !QinjiaConstants
						.isCurrentGroupCallback((GotyeGroup) mTarget, group)) {
			return;
		}
	}

	@Override
	public void onLeaveGroup(String appKey, String username, GotyeGroup group,
							 int errorCode) {
		if (mTarget instanceof GotyeGroup
				&& !QinjiaConstants
						.isCurrentGroupCallback((GotyeGroup) mTarget, group)) {
			return;
		}
	}

	@Override
	public void onDismissGroup(String appKey, String username, GotyeGroup group,
							   int errorCode) {
		// Closes the chat only when the dismissed group is the one on screen.
		if (mTarget instanceof GotyeGroup
				&& QinjiaConstants
						.isCurrentGroupCallback((GotyeGroup) mTarget, group)) {
			finish();
		}
	}

	@Override
	public void onKickUser(String appKey, String username, GotyeGroup group,
						   GotyeUser user, int errorCode) {
		if (mTarget instanceof GotyeGroup
				&& !QinjiaConstants
						.isCurrentGroupCallback((GotyeGroup) mTarget, group)) {
			return;
		}
	}

	@Override
	public void onReceiveGroupInvite(String appKey, String username,
									 GotyeGroup group, GotyeUser user, String message) {
		if (mTarget instanceof GotyeGroup
				&& !QinjiaConstants
						.isCurrentGroupCallback((GotyeGroup) mTarget, group)) {
			return;
		}
	}

	@Override
	public void onGetGroupList(String appKey, String username,
							   List<GotyeGroup> groupList, int errorCode) {
		if (mTarget instanceof GotyeGroup) {
			return;
		}
	}

	@Override
	public void onGetGroupDetail(String appKey, String username,
								 GotyeGroup group, int errorCode) {

		if (mTarget instanceof GotyeGroup
				&& !QinjiaConstants
						.isCurrentGroupCallback((GotyeGroup) mTarget, group)) {
			return;
		}
	}

	@Override
	public void onGetGroupUserList(String appKey, String username,
								   GotyeGroup group, List<GotyeUser> userList, int pageNumber,
								   int errorCode) {
		// A page number of 0 restarts the count and later pages add to it. Example: pages of 20,
		// 20 and 5 members give 45. Only private groups update the title.
		if (errorCode == 0
				&& mTarget instanceof GotyeGroup
				&& QinjiaConstants
				.isCurrentGroupCallback((GotyeGroup) mTarget, group)) {
			Log.d("group", "RoomChat::onGetGroupUserList-->update title if private");
			if (((GotyeGroup)mTarget).getOwnerType() == QinjiaConstants.OWNER_TYPE_PRIVATE && userList != null) {
				if (pageNumber==0) {
					mMemberCount = userList.size();
				}else {
					mMemberCount += userList.size();
				}
				updateGroupTitle();
			}
		}
	}

	@Override
	public void onUserJoinGroup(String appKey, String username,
								GotyeGroup group, GotyeUser user) {
		// For the current group, a private group's title count goes up by one, and the new member
		// is stored with its icon id and display name.
		if (mTarget instanceof GotyeGroup
				&& QinjiaConstants
						.isCurrentGroupCallback((GotyeGroup) mTarget, group)) {
			if (((GotyeGroup)mTarget).getOwnerType() == QinjiaConstants.OWNER_TYPE_PRIVATE) {
				mMemberCount++;
				mRoomChatTitle.setLeftText(getString(R.string.string_groupchat_member_count,
						mGroupName, mMemberCount));
			}
			Log.d("ErrorCode", "---onUserJoinGroup---user = " +
					user + " username = " + username);
			int iconId = AccountDB.getIconIdByUserId(this, user.getUsername());
			user.setUserIcon(String.valueOf(iconId));
			String displayName = AccountDB.getDisplayName(this, user.getNickName(), user.getUsername());
			user.setNickName(displayName);
			GroupDBHelper.insertOneGroupMember(this, group.getGroupId(), user);
		}
	}

	@Override
	public void onUserLeaveGroup(String appKey, String username,
								 GotyeGroup group, GotyeUser user) {
		// For the current group, a private group's title count drops by one. The member row is
		// deleted unless the leaver is the logged-in account.
		if (mTarget instanceof GotyeGroup
				&& QinjiaConstants
						.isCurrentGroupCallback((GotyeGroup) mTarget, group)) {
			
			if (((GotyeGroup)mTarget).getOwnerType() == QinjiaConstants.OWNER_TYPE_PRIVATE) {
				mMemberCount--;
				mRoomChatTitle.setLeftText(getString(R.string.string_groupchat_member_count,
						mGroupName, mMemberCount));
			}
			AccountModel accModel = TheApplication.mAccountController
					.getAccountInfo(this, false);
			if (!accModel.user_jid.equals(user.getUsername())) {
				String displayName = AccountDB.getDisplayName(this, user.getNickName(), user.getUsername());
				user.setNickName(displayName);
				GroupDBHelper.deleteOneGroupMember(this, group.getGroupId(), user.getUsername());
			}
		}
	}

	@Override
	public void onUserKickedFromGroupByUser(String appKey, String username,
											GotyeGroup group, GotyeUser actor, GotyeUser kicked) {
		// If the logged-in account was kicked, a toast shows and the screen closes after opening
		// the main screen; otherwise the kicked member is removed from the member DB.
		if (mTarget instanceof GotyeGroup
				&& QinjiaConstants
						.isCurrentGroupCallback((GotyeGroup) mTarget, group)) {
			
			if (((GotyeGroup)mTarget).getOwnerType() == QinjiaConstants.OWNER_TYPE_PRIVATE) {
				mMemberCount--;
				mRoomChatTitle.setLeftText(getString(R.string.string_groupchat_member_count,
						mGroupName, mMemberCount));
			}
			AccountModel account = TheApplication.mAccountController
					.getAccountInfo(this, false);
			if (account.user_jid.equals(kicked.getUsername())) {
				RuyiToast.show(this,
						getString(R.string.was_kicked_out_group,
								getString(R.string.myself)));
				YoungMainActivity.jumpToMainActivity(this);
				finish();
			}else {
				Log.d("ErrorCode", "---onUserKickedFromGroupByUser--- username = " +
						username + " actor = " + actor + " kicked = " + kicked);
				String displayName = AccountDB.getDisplayName(this, kicked.getNickName(), kicked.getUsername());
				kicked.setNickName(displayName);
				GroupDBHelper.deleteOneGroupMember(this, group.getGroupId(), kicked.getUsername());
			}
		}
	}

	@Override
	public void onGroupDismissedByUser(String appKey, String username,
									   GotyeGroup group, GotyeUser owner) {
		// Closes whenever the open chat is any group; the dismissed group's id is not compared.
		if (mTarget instanceof GotyeGroup) {
			finish();
		}
	}

	@Override
	public void onGetOfflineMessage(String appKey, String username,
									List<GotyeMessage> message, int errorCode) {
		if (message != null && message.size() > 0) {
			Collections.reverse(message);
			int i = 0;
			for (GotyeMessage mGotyeMessage : message) {
				if (mTarget.equals(mGotyeMessage.getTarget())
						|| mTarget.equals(mGotyeMessage.getSender())) {
					if (mGotyeMessage.getCreateTime() - lastTime < ChatAdapter.MSG_TIME_INTERVAL) {
						lastTime = mGotyeMessage.getCreateTime();
						mGotyeMessage.setCreateTime(-1);
					}else {
						lastTime = mGotyeMessage.getCreateTime();
					}
					if (mMsgList == null) {
						mMsgList = new ArrayList<GotyeMessage>();
					}
					mMsgList.add(mGotyeMessage);
				}
				i++;
			}
			if (i > 0) {
				refreshAdapterToTail();
			}

		}
	}

	@Override
	protected void onDownloadCompeted(Intent intent) {
		super.onDownloadCompeted(intent);
		refreshAdapter();
	}

	/**
	 * A RUYI_TEAM_USERNAME chat marks read by action 1000, RUYI_TEAM_DYNAMIC_NAME is left
	 * untouched, other users are marked by user id, and groups by group id.
	 */
	private void updateUnreadMessage() {
		if (mTarget instanceof GotyeUser) {
			if (mUserId.equals(RUYI_TEAM_USERNAME)) {
				MessageDBHelper.updateUnreadMessageByAction(this,1000);
			}else if (!mUserId.equals(RUYI_TEAM_DYNAMIC_NAME)) {
				MessageProvider.updateUnreadMessage(this, mUserId);
			}
		} else if (mTarget instanceof GotyeGroup) {
			MessageProvider.updateGroupUnreadMessage(this, mGroupId);
		}
	}

	private SoundMeter mSensor;

	/**
	 * Starts a fresh meter and the first poll 300 ms later; mPollTask then reposts itself at the
	 * same interval.
	 */
	private void startRecorder() {
		mSensor = new SoundMeter();
		mSensor.startRecorder(this);
		mEventHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	private void stopRecorder() {
		// Callbacks are removed before mSensor is cleared so a pending poll cannot read a null
		// meter; the level image resets to its first frame.
		mEventHandler.removeCallbacks(mPollTask);
		if (mSensor != null) {
			mSensor.stopRecorder();
			mSensor = null;
		}
		voice_amp_image.setImageResource(R.drawable.voice_yuyin1);
	}

	private Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mEventHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	/**
	 * Maps the amplitude to seven images in bands two units wide. Example: 5.3 falls in [4, 6) and
	 * shows voice_yuyin3. Anything 12 or higher, and any negative value, falls to voice_yuyin7.
	 */
	private void updateDisplay(double signalEMA) {
		if (signalEMA >= 0 && signalEMA < 2) {
			voice_amp_image.setImageResource(R.drawable.voice_yuyin1);
		} else if (signalEMA >= 2 && signalEMA < 4) {
			voice_amp_image.setImageResource(R.drawable.voice_yuyin2);
		} else if (signalEMA >= 4 && signalEMA < 6) {
			voice_amp_image.setImageResource(R.drawable.voice_yuyin3);
		} else if (signalEMA >= 6 && signalEMA < 8) {
			voice_amp_image.setImageResource(R.drawable.voice_yuyin4);
		} else if (signalEMA >= 8 && signalEMA < 10) {
			voice_amp_image.setImageResource(R.drawable.voice_yuyin5);
		} else if (signalEMA >= 10 && signalEMA < 12) {
			voice_amp_image.setImageResource(R.drawable.voice_yuyin6);
		} else {
			voice_amp_image.setImageResource(R.drawable.voice_yuyin7);
		}
	}

	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_REFRESH_ADAPTER:
				adapter.notifyDataSetChanged();
				break;
			case HANDLER_REFRESH_ADAPTER_WITH_DATA:
				adapter.updataMsgList(mMsgList);
				break;
			case HANDLER_SELECT_TO_END:
				break;
			}
			mChatListView.clearFocus();
			mChatListView.setSelection(mChatListView.getCount() - 1);
		}
	}

	@Override
	public void netStateChange(boolean isConnected) {
		if (mGotyeApi != null) {
			if (isConnected) {
				if (!mGotyeApi.isOnline()) {
					network_stuas_layout.setVisibility(View.VISIBLE);
					networkWarn.setVisibility(View.GONE);
					stateTip.setVisibility(View.VISIBLE);
					stateTip.setText(R.string.not_online_and_again_login);
				} else {
					network_stuas_layout.setVisibility(View.GONE);
					stateTip.setVisibility(View.GONE);
				}
				network_stuas_layout.setOnClickListener(null);
			} else {
				network_stuas_layout.setVisibility(View.VISIBLE);
				networkWarn.setVisibility(View.VISIBLE);
				stateTip.setText(R.string.network_no_connect);
				network_stuas_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent settings = new Intent();
						settings.setAction(Settings.ACTION_SETTINGS);
						startActivity(settings);
					}
				});
			}
		}
	}
	
	/**
	 * Configures a dialog explaining the voice-permission problem whose confirm button opens the
	 * system settings screen.
	 */
	private void showUseDialog(){
		LeleDialog permissionDialog = new LeleDialog(RoomChatActivity.this);
		permissionDialog.setDialogHeadTitle(R.string.option_title);
		permissionDialog.setDialogBodyMessage(R.string.voice_permission_exception);
		permissionDialog.setDialogBottomTitle(R.string.title_comfirm);
		permissionDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
			
			@Override
			public void dialogBottomClickListener() {
				Intent settings = new Intent();
				settings.setAction(Settings.ACTION_SETTINGS);
				startActivity(settings);
			}
		});
	}

	@Override
	public void onRefresh() {
		final List<GotyeMessage> mGotyeMsgList = queryMsgFromDB();
		mEventHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onStopPullDown();
				if (mGotyeMsgList!=null&&mGotyeMsgList.size()>0) {
					if (mMsgList == null) {
						mMsgList = new ArrayList<GotyeMessage>();
					}
					mMsgList.addAll(0, mGotyeMsgList);
					adapter.updataMsgList(mMsgList);
				}
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
	}

	private void onStopPullDown() {
		mChatListView.stopRefresh();
		mChatListView.stopLoadMore();
	}

	/**
	 * User chats and action 1000 query by mUserId, groups by mGroupId; any other action returns
	 * null. The current list size is passed along with the fixed -1.
	 */
	private List<GotyeMessage> queryMsgFromDB(){
		int msgCount = mMsgList==null?0:mMsgList.size();
		List<GotyeMessage> messages = null;
		if (mAction==MsgModel.ACTION_GOTYE_CHAT_USER||mAction==1000) {
			messages = MessageDBHelper.getMessageByChatType(this, mAction,
					mUserId, -1, msgCount);
		}else if (mAction == MsgModel.ACTION_GOTYE_CHAT_GROUP) {
			messages = MessageDBHelper.getMessageByChatType(this, mAction,
					mGroupId, -1, msgCount);
		}
		return messages;
	}

	@Override
	public void resendMessage(GotyeMessage message, int position) {
		timeMap.put(message.getMessageID(), new long[]{position,message.getCreateTime()});
		sendMessageToTarget(message);
	}
	
	@Override
	public void retransmissionMessage(GotyeMessage message,int which) {
		// The message is kept until the picker returns. which selects the contact picker or the
		// image viewer, and both results are handled in onActivityResult.
		mRetransmissionMessage = message;
		switch (which) {
		case REQUEST_CODE_RETRANSMISSION_MESSAGE:
			Intent intent1 = new Intent(this, RecentChatActivity.class);
			startActivityForResult(intent1, REQUEST_CODE_RETRANSMISSION_MESSAGE);
			break;
		case REQUEST_CODE_RETRANSMISSION_MESSAGE_IMAGE:
			Intent intent2 = new Intent(this, ShowImageActivity.class);
			intent2.putExtra("local_path", message);
			startActivityForResult(intent2, REQUEST_CODE_RETRANSMISSION_MESSAGE_IMAGE);
			break;
		default:
			break;
		}
	}

	@Override
	public void alarmDetailsMessage(String alarmMsgText,int friendLevel, String msgId) {
		Intent intent_in = new Intent(RoomChatActivity.this,
				RemindDetails.class);
		intent_in.putExtra("shareAlarm", alarmMsgText);
		intent_in.putExtra("friend_level",
				friendLevel);
		intent_in.putExtra("shareMsgID", msgId);
		startActivityForResult(intent_in, REQUEST_CODE_ENTER_ALARM_DETAILS);
	}
	
	@Override
	public void intentToUserInfo(String userId, boolean inMe) {
		if (RUYI_TEAM_USERNAME.equals(userId)) {
			return;
		}
		if (RUYI_TEAM_DYNAMIC_NAME.equals(userId)) {
			Intent intent = new Intent(mContext,DynamicActivity.class);
			startActivity(intent);
			return;
		}
		Intent intent = new Intent();
		BindshipModel oneBindship = AccountDB.getOneBindship(this, userId);
		intent.setClass(this, ContactInfoActivity.class);
		if (oneBindship==null) {
			
			if (mTarget instanceof GotyeGroup) {
				oneBindship = GroupDBHelper.getMemberByUserId(this, userId, ((GotyeGroup)mTarget).getGroupId());
			}
			if (oneBindship==null) {
				oneBindship = new BindshipModel();
				oneBindship.userJid = userId;
				oneBindship.peer_nickname = userId;
				oneBindship.iconResLocal = -1;
			}
		}
		if (inMe) {
			oneBindship.peer_nickname = mAccountModel.getDisplayName();
			oneBindship.userJid = mAccountModel.user_jid;
			oneBindship.birthday = mAccountModel.birthday;
			oneBindship.mobile = mAccountModel.mobile;
			intent.putExtra("extra_isme", true);
		}
		intent.putExtra(AddOrNewFriend.EXTRA_IS_FOR_STRANGER, true);
		intent.putExtra("msgModel", oneBindship);
		intent.putExtra("EXTRA_USERJID", userId);
		startActivity(intent);
	}


}
