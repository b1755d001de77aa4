/*
 * Bridges the Gotye IM SDK to the app's local storage and system notifications, acting as one
 * listener for chat, group, login and user callbacks. Incoming chat messages are sorted three
 * ways: rich-text messages are bind-ship requests and replies; text from the
 * "ruyi_dummy_msg_looper" sender is a control message; everything else runs through
 * receiverMsgOperation, which stores it, may fetch group details, user info or voice data, and
 * tells msgNotify whether to raise a notification. Group callbacks insert, update or delete
 * joined-group rows, and member lists are written by background threads chained one after another.
 * init must run before any callback, because context, handler and api are only set there.
 * msgNotify and deleteGroup both derive notification ids by parsing the numeric user or group id.
 */
package com.eldevan.lele.qinjia_im;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.eldevan.account.tool.RuyiUtils;
import com.eldevan.common.account.AccountColumnDef;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.Event;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.database.GroupDBHelper;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.msg.extras.MsgParser;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.alarm.RemoteAlarmManager;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.remind.util.GiftNotifyBean;
import com.eldevan.lele.utils.GotyeMessageToMsgModel;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.utils.NotificationUtil;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatListener;
import com.gotye.api.GotyeGroupListener;
import com.gotye.api.GotyeLoginListener;
import com.gotye.api.GotyeProgressListener;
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
import com.gotye.api.bean.GroupNotifyType;
import com.gotye.api.media.WhineMode;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * init registers this object for chat, group and login callbacks. The user-listener registration
 * happens only in receiverMsgOperation, right before getUserInfo, so onGetUser answers follow the
 * info requests made for message senders.
 */
public class DataCenter implements GotyeGroupListener, GotyeChatListener,
		GotyeLoginListener,GotyeUserListener {

	/**
	 * Application context set by init. It stays null before init, and every callback here
	 * dereferences it, so the SDK must not deliver callbacks before init has run.
	 */
	private Context context;
	/**
	 * Fetched lazily from TheApplication in msgNotify. It holds the per-conversation unread counts
	 * and the do-not-disturb, sound and vibration switches read there.
	 */
	private ChildSharedPreference mShared;
	/**
	 * In-memory list of group notices. addNotify appends to it and remoeNotify removes from it.
	 * getNotifyList hands out this same list object, so callers see later additions.
	 */
	private List<GotyeNotify> listInvite;
	/**
	 * Guards init so only its first call wires the SDK listeners.
	 */
	private boolean mInitialized = false;
	/**
	 * Decode options shared by every instance, built once by setBitmapOptions and reused for each
	 * notification icon decode.
	 */
	private static BitmapFactory.Options mOptions;
	/**
	 * Main-thread handler. downLoadUserIcon posts its decode-and-save step onto it.
	 */
	private Handler handler;
	/**
	 * SDK entry point taken from the User passed to the first init call. It is used to request
	 * group details and user info and to download resources.
	 */
	private GotyeAPI api;
	private static final String TAG = DataCenter.class.getSimpleName();

	public DataCenter() {
		listInvite = new ArrayList<GotyeNotify>();
	}

	/* 子线程更新群成员 */
	private Thread mInsertMemberThread = null;

	/**
	 * Removes the joined-group row and cancels the group's notification. The notification id is
	 * the group id parsed as an int, the same id msgNotify posts under, so a non-numeric group id
	 * throws NumberFormatException here. Chat history is not touched; callers that also drop it
	 * call deleteMessageByGotyeGroupId themselves.
	 */
	public void deleteGroup(GotyeGroup group) {
		GroupDBHelper.deleteMyJoinedGroup(context, group);
		if (group != null) {
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(Integer.parseInt(group.getGroupId()));
		}
	}

	/**
	 * Starts an asynchronous download and returns at once, before any data has arrived. For a
	 * non-voice message it returns null and downloads nothing. Exceptions from starting the
	 * download are printed, not thrown.
	 */
	public GotyeVoiceMessage downloadVoice(GotyeAPI api, final Context context,
			Handler handler, GotyeMessage gotyeMessage) {
		LogUtil.df("");
		GotyeVoiceMessage message = null;
		if (gotyeMessage instanceof GotyeVoiceMessage) {
			message = (GotyeVoiceMessage) gotyeMessage;
			try {
				final GotyeVoiceMessage msg = message;
				api.downloadRes(message.getDownloadUrl(), null,
						new GotyeProgressListener() {
							// Each listener instance owns its own buffer, so concurrent downloads
							// never mix their chunks.
							ByteArrayOutputStream bout = new ByteArrayOutputStream();

							public void onDownloadRes(String appKey, String username,
									String downloadUrl, String path, int code) {
								// The audio is written to the message row only when the download
								// ends with code 0. On any other code the bytes gathered so far
								// are dropped.
								if (code == 0) {
									MessageDBHelper.updataVoiceMsgData(context,
											msg.getMessageID(), bout);
								}
							}

							@Override
							public void onProgressUpdate(String appKey,
									String username, String resID, String path,
									long totalByte, long downloadByte, byte[] data, int offset,
									int len) {
								// Chunks arrive in order through this callback and are appended
								// until onDownloadRes reports the end.
								bout.write(data, offset, len);
							}
						});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return message;
	}

	public List<GotyeGroup> getGroups(Context context) {
		return GroupDBHelper.getJoinedGroupList(context);
	}

	public List<GotyeNotify> getNotifyList() {
		return listInvite;
	}

	/**
	 * Synchronized and guarded by mInitialized, so a second call, even with another User, keeps
	 * the first context and api. The application context is stored so no activity is held by this
	 * long-lived object.
	 */
	public synchronized void init(Context context, User user) {
		if (!mInitialized) {
			this.context = context.getApplicationContext();
			this.handler = new Handler(Looper.getMainLooper());
			this.api = user.getApi();
			api.addChatListener(this);
			api.addGroupListener(this);
			api.addLoginListener(this);
			mInitialized = true;
		}
	}

	@Override
	public void onApplyJoinGroup(String appKey, String username,
			GotyeGroup group, GotyeUser sender, String inviteText) {
		LogUtil.df("");

		// The broadcast goes out after addNotify, so receivers that read getNotifyList already
		// find the new entry.
		Intent it = new Intent("com.gotye.group.invite.notify");
		GotyeNotify notify = new GotyeNotify(GroupNotifyType.APPLY);
		notify.setUsername(sender.getUsername());
		notify.setInviteStr(inviteText);
		notify.setSender(sender);
		notify.setGroup(group);
		addNotify(notify);

		context.sendBroadcast(it);
	}

	@Override
	public void onChangeGroupOwner(String appKey, String username, GotyeGroup group,
			GotyeUser newOwner, int errorCode) {
		LogUtil.df("");
	}

	@Override
	public void onCreateGroup(String appKey, String username, GotyeGroup group,
			int result) {
		LogUtil.df("");
		// Result 0 marks success; only then is the new group recorded as joined.
		if (result == 0) {
			GroupDBHelper.insertOneMyJoinedGroupInfo(context, group);
		}
	}

	@Override
	public void onDismissGroup(String appKey, String username, GotyeGroup group,
			int errorCode) {
		LogUtil.df("");
		if (errorCode == 0) {
			// A successful dismissal removes the group row, its notification and all stored
			// messages of that group.
			deleteGroup(group);
			MessageDBHelper.deleteMessageByGotyeGroupId(context,
					group.getGroupId());

		}
	}

	@Override
	public void onGetGroupDetail(String appKey, String username, GotyeGroup group,
			int errorCode) {
        Log.d("group", "DataCenter::onGetGroupDetail-will do updateJoinedGroup->username("+username+")");
		// The detail is written to the group row whatever errorCode reports.
		GroupDBHelper.updateJoinedGroup(context, group);
	}

	@Override
	public void onGetGroupList(String appKey, String username, List<GotyeGroup> gl,
			int code) {
		if (code == 0) {
            Log.d("group", "DataCenter::onGetGroupList->insertMyJoinedGroupInfo.size="+gl.size());
			// insertMyJoinedGroupInfo returns only the groups it newly inserted, and details are
			// requested just for those. The replies arrive in onGetGroupDetail, which writes them
			// into the same rows.
			List<GotyeGroup> newGroups = GroupDBHelper.insertMyJoinedGroupInfo(
					context, gl);
			/* 查询群详情 */
			for(GotyeGroup group : newGroups) {
				api.getGroupDetail(group);
			}
		}

	}

	@Override
	public void onGetGroupUserList(String appKey, String userName,
			GotyeGroup group, List<GotyeUser> usersList, int pageNum,
			int errCode) {
		if (errCode == 0 && null != usersList) {
			Log.d("group","DataCenter:onGetGroupUserList::userList.size()=" + usersList.size()+",pageNum="+pageNum);
			String groupId = group.getGroupId();
			// The SDK list is copied before it is handed to a background thread, so later changes
			// the SDK makes to its own list do not reach the insert loop.
			insertGroupMember(new ArrayList<GotyeUser>(usersList), groupId);
		}
	}

	private synchronized void insertGroupMember(final List<GotyeUser> userList, final String groupId) {
		// Each call starts a thread for its own members and groupId. A thread first waits for the
		// previous one to end, so only one insert runs at a time.
		final Thread previous = mInsertMemberThread;
		mInsertMemberThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (previous != null) {
					try {
						previous.join();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return;
					}
				}
				// For each member the local account DB supplies the icon id and display name
				// first; a server lookup is the fallback.
				for (int i = 0; i < userList.size(); i++) {
					GotyeUser gotyeUser = userList.get(i);
					String userName = gotyeUser.getUsername();
					// The locally known icon id is stored in the user's icon field as a decimal
					// string.
					int icon = AccountDB.getIconIdByUserId(context,
							userName);
					gotyeUser.setUserIcon(String.valueOf(icon));
					String nickName = AccountDB.getDisplayName(context,
							gotyeUser.getNickName(), userName);
					// The local name is used only when it is non-empty and differs from the raw
					// user name. For example, if getDisplayName returns "u1" for user "u1", the
					// code falls through to a server lookup instead.
					if ((!nickName.equals(userName))
							&& (nickName.length() > 0)) {
						gotyeUser.setNickName(nickName);
					} else {
						// The server is only asked while the network is connected. If searchUser
						// returns null, the member keeps the SDK nickname and the locally found
						// icon id.
						if (HttpUtilities
								.isNetworkConnected(context.getApplicationContext())) {
							BindshipModel bindShipItem = TheApplication.mAccountController
									.searchUser(context, userName);
							if (bindShipItem != null) {
								icon = bindShipItem.iconResLocal;
								nickName = bindShipItem.getDisplayName();
								gotyeUser.setNickName(nickName);
								gotyeUser.setUserIcon(String.valueOf(icon));
							}
						}
					}
					/* 插入数据库 */
					GroupDBHelper.insertOrUpdateOneGroupmembers(context,
							groupId, gotyeUser);
				}
			}
		});
		// The thread is assigned and started inside the synchronized method, so the next call
		// reads it as its predecessor and joins it.
		mInsertMemberThread.start();
	}

	@Override
	public void onGetHistoryMessages(String appKey, String username,
			GotyeTargetable target, String msgID, List<GotyeMessage> msgs,
			boolean contain, int code) {
		LogUtil.df("");
	}

	@Override
	public void onGetOfflineMessage(String appKey, String userName,
			List<GotyeMessage> msgs, int code) {
		LogUtil.df("onGetOfflineMessage-->");
		boolean isMessage = false;
		GotyeMessage lastMessage = null;
		if (code == 0) {
			if (null != msgs && msgs.size() > 0) {
				// Collections.reverse works in place, so the list handed in by the SDK is itself
				// reversed.
				Collections.reverse(msgs);
				for (GotyeMessage gotyeMessage : msgs) {
					// Type 0 means ordinary chat, 1 a rich-text bind-ship message, 2 a text
					// control message from the looper sender. These are the same rules
					// onReceiveMessage uses.
					int type = 0;
					if (gotyeMessage instanceof GotyeRichTextMessage) {
						type = 1;
					} else if (gotyeMessage instanceof GotyeTextMessage) {
						String sender = gotyeMessage.getSender().getUsername();
						if (sender
								.equals("ruyi_dummy_msg_looper")) {
							type = 2;
						}
					}
					if (1 == type) {
						bindShipOperation(gotyeMessage);
					} else if (2 == type) {
						GotyeTextMessage gotyeTextMessage = (GotyeTextMessage) gotyeMessage;
						MsgModel msgModel = new MsgModel();
						MsgModel.parseContent(msgModel,
								gotyeTextMessage.getText());
						// Only ACTION_SYSTEM_CALLBACK is acted on; any other control message is dropped
						// without being stored or notified.
						if (msgModel.action == MsgModel.ACTION_SYSTEM_CALLBACK) {
							MsgParser.dealWithBindphone(context, msgModel.key,
									msgModel.value);
						}
					} else {
						// Only messages that receiverMsgOperation stores as chat become candidates
						// for the batch notification.
						if (receiverMsgOperation(gotyeMessage)) {
							lastMessage = gotyeMessage;
							isMessage = true;
						}
					}
				}
				// A whole offline batch raises a single notification, for the last stored message
				// in iteration order, instead of one per message.
				if (isMessage) {
					msgNotify(lastMessage);
				}
			}
		}
	}

	@Override
	public void onGroupDismissedByUser(String appKey, String username,
			GotyeGroup group, GotyeUser user) {
		LogUtil.df("---onGroupDismissedByUser--- username = " + username
				+ " group = " + group + " user = " + user);
		// Same cleanup as a successful onDismissGroup, but with no result code to check.
		deleteGroup(group);
		MessageDBHelper.deleteMessageByGotyeGroupId(context, group.getGroupId());
		
	}

	@Override
	public void onJoinGroup(String appKey, String username, GotyeGroup group,
			int result) {
		LogUtil.df("----onJoinGroup----errorCode" + result + "username = "
				+ username + " group = " + group);
		if (result == 0) {
			GroupDBHelper.insertOneMyJoinedGroupInfo(context, group);
		}

	}

	@Override
	public void onKickUser(String appKey, String username, GotyeGroup group,
			GotyeUser kicked, int errorCode) {
		LogUtil.df("");
	}

	@Override
	public void onLeaveGroup(String appKey, String username, GotyeGroup group,
			int result) {
		if (result == 0) {
			// Leaving removes the group row and its notification only; unlike dismissal, the
			// group's messages stay in the database.
			deleteGroup(group);
		}
		LogUtil.df("");
	}

	@Override
	public void onLogin(String appKey, String username, int errorCode) {
		LogUtil.df("");
	}

	@Override
	public void onLogout(String appKey, String username, int errorCode) {
		LogUtil.df("");
	}

	@Override
	public void onModifyGroup(String appKey, String username, GotyeGroup group,
			int result) {

		LogUtil.df("");
		if (result == 0) {
			GroupDBHelper.updateJoinedGroup(context, group);
		}
	}

	@Override
	public void onReceiveGroupInvite(String appKey, String username,
			GotyeGroup group, GotyeUser from, String inviteText) {
		
		Log.d(TAG, "---onReceiveGroupInvite---group = " + group + " from = "
				+ from + " username = " + username + " inviteStr =" + inviteText);
		Intent it = new Intent("com.gotye.group.invite.notify");
		GotyeNotify notify = new GotyeNotify(GroupNotifyType.INVITE);
		notify.setUsername(username);
		notify.setInviteStr(inviteText);
		notify.setSender(from);
		notify.setGroup(group);
		addNotify(notify);
		context.sendBroadcast(it);
		// Of the group-notice callbacks, only an invitation also raises a system notification, and
		// only when another app is in front.
		notify(from.getUsername()+"邀请您加入群："+inviteText);
	}

	@Override
	public void onReceiveMessage(String appKey, String userName,
			GotyeMessage message) {
		// Same classification as onGetOfflineMessage, but each stored chat message is notified on
		// its own as it arrives.
		boolean isMessage = false;
		int type = 0;
		if (message instanceof GotyeRichTextMessage) {
			type = 1;
		} else if (message instanceof GotyeTextMessage             ) {
			String sender = message.getSender().getUsername();
			if (sender.equals("ruyi_dummy_msg_looper")) {
				type = 2;
			}
		}
		if (1 == type) {
			bindShipOperation(message);
		} else if (2 == type) {
			GotyeTextMessage gotyeTextMessage = (GotyeTextMessage) message;
			MsgModel msgModel = new MsgModel();
			MsgModel.parseContent(msgModel, gotyeTextMessage.getText());
			if (msgModel.action == MsgModel.ACTION_SYSTEM_CALLBACK) {
				MsgParser.dealWithBindphone(context, msgModel.key,
						msgModel.value);
			}
		} else {
			isMessage = receiverMsgOperation(message);
			if (isMessage) {
				msgNotify(message);
			}
		}
	}

	/** 处理收到的消息 **/
	private boolean receiverMsgOperation(GotyeMessage msg) {
		LogUtil.e("--DataCenter--", "---onReceiveMessage--receiverMsgOperation--msg==" + msg);
		// The return value is true when the message was stored as chat and should be notified, and
		// false when it was consumed or dropped without a chat row.
		boolean isMessage = true;
		String extraString = ChatAdapter.getExtraData(msg);
		LogUtil.e("--DataCenter--",
				"---onReceiveMessage---receiverMsgOperation--extraString=="
						+ extraString);
		int mode = TheApplication.mSharedPreference.getMode();
		// Gift pushes are handled specially only in young mode. In any other mode a "remote_gift"
		// message is stored as ordinary chat.
		if ("remote_gift".equals(extraString)
				&& mode == ChildSharedPreference.MODE_YOUNG) {
			GotyeTextMessage gotyeTextMessage = (GotyeTextMessage) msg;
			String mText = gotyeTextMessage.getText();
			LogUtil.e("--DataCenter--",
					"---onReceiveMessage---receiverMsgOperation--giftText=="
							+ mText);
			// A gift message with no text returns false at once, so nothing is stored and nothing
			// is notified.
			if (mText == null || mText.length() <= 0) {
				return false;
			}
			// ResponseJson returns null for malformed JSON. The switch is then skipped and the
			// message is stored as ordinary chat.
			GiftNotifyBean bean = ResponseJson(mText);
			if (bean != null) {
				switch (bean.getAction()) {
				case 9100:// 新的送礼攻略
					// The URL is cut after the length of GIFT_GET_GIFT_STRATEGY_DETAIL. For
					// example, a URL of that constant followed by "42" passes "42" on. A URL
					// shorter than the constant throws StringIndexOutOfBoundsException.
					NotificationUtil.getInstance(
							context.getApplicationContext()).buildNotification(
							context.getString(R.string.notification_new_strategy),
							bean.getTitle(), 11,
							bean.getUrl().substring(
									ChildendConstant.GIFT_GET_GIFT_STRATEGY_DETAIL
											.length()));
					// Each recognized action returns false, so the gift push shows only its own
					// notification and is never saved as a chat message.
					return false;
				case 9101:// 送礼提醒
					NotificationUtil.getInstance(
							context.getApplicationContext()).buildNotification(
							bean.getTitle(),
							bean.getDescription(),
							15,
							bean.getUrl().substring(
									ChildendConstant.GIFT_GET_GIFT_STRATEGY_DETAIL
											.length()));
					return false;
				case 9102:// 推荐礼物
					// This action creates and saves a birthday alarm rather than posting a
					// notification.
					birthdayRecommend(bean);
					return false;
				case 9103:// 添加好友提醒
					NotificationUtil.getInstance(
							context.getApplicationContext())
							.buildNotification(bean.getTitle(),
									bean.getDescription(),
									12,
									null);
					return false;
				case 9104:// 引用家庭提醒
					NotificationUtil.getInstance(
							context.getApplicationContext()).buildNotification(
							bean.getTitle(),
							bean.getDescription(),
							13,
							null);
					return false;
				case 9105://  推荐礼物
					NotificationUtil.getInstance(
							context.getApplicationContext()).buildNotification(
							bean.getTitle(),
							bean.getDescription(),
							10,
							null);
					return false;
				case 9106://你收到的红包
					NotificationUtil.getInstance(context.getApplicationContext().getApplicationContext()).buildNotification("您收到一个大红包！", 
							bean.getDescription(),
							16,
							null);
					return false;
				case 9107://好友更新动态
					 NotificationUtil.getInstance(
							context.getApplicationContext()).buildNotification("好友更新动态了", 
							bean.getDescription(),
							17,
							null);
					return false;
				// An unrecognized action leaves the switch and continues below as an ordinary chat
				// message.
				default:
					break;
				}
			}
			// 无法识别的礼物消息继续按普通消息处理
		}
		// Alarm and alarm-feedback messages are handed to RemoteAlarmManager. A shared alarm is also
		// stored and notified as chat, where tapping it opens its details; feedback is not. The
		// boolean tells feedback apart from a new alarm.
		if ("remote_alarm".equals(extraString)) {
			// A shared alarm is handed to RemoteAlarmManager with false and still falls through to
			// storage, so isMessage stays true.
			GotyeTextMessage gotyeTextMessage = (GotyeTextMessage) msg;
			String mText = gotyeTextMessage.getText();
			RemoteAlarmManager.getInstance(context.getApplicationContext())
					.alarmObject(mText, false);
		} else if ("remote_alarm_feedback".equals(extraString)) {
			// Feedback is passed with true, and the later check skips storage entirely, so this
			// method returns false for it.
			isMessage = false;
			GotyeTextMessage gotyeTextMessage = (GotyeTextMessage) msg;
			String mText = gotyeTextMessage.getText();
			RemoteAlarmManager.getInstance(context.getApplicationContext())
					.alarmObject(mText, true);
		}
		if (!"remote_alarm_feedback".equals(extraString)) {
			GotyeTargetable target = msg.getTarget();
			// A message from a group not yet in the database records that group at once. An empty
			// name is replaced by the generic group-chat string until the requested detail arrives
			// through onGetGroupDetail.
			if (target instanceof GotyeGroup) {
				GotyeGroup group = (GotyeGroup) msg.getTarget();
				if (group != null
						&& !GroupDBHelper.checkExist(context,
								group.getGroupId())) {
					String groupName = group.getGroupName();
					if (groupName == null || groupName.length() <= 0) {
						group.setGroupName(context
								.getString(R.string.string_groupchat));
					}
					GroupDBHelper.insertOneMyJoinedGroupInfo(context, group);
					api.getGroupDetail(group);
				}
			}
			// The creation time is read from the original message, because updataTextMessage may
			// return a rebuilt copy.
			long msgTime = msg.getCreateTime();
			GotyeUser sender = msg.getSender();

			// For GroupCreate and GroupInvite messages, the stored copy carries the rendered
			// sentence instead of the raw JSON.
			GotyeMessage msgTemp = DataCenter.updataTextMessage(context, msg);
			api.addUserListener(this);
			// Requesting the sender's info makes onGetUser compare and refresh the stored icon
			// URL.
			api.getUserInfo(sender);
			String senderID = null;
			if (sender != null) {
				senderID = sender.getUsername();
			}
			String GroupId = null;
			// The default is user chat. The official-team sender gets a separate type 1000, and a
			// group target gets the group type plus its id. A target that is neither user nor
			// group stays user type with a null group id.
			int chatType = MsgModel.ACTION_GOTYE_CHAT_USER;
			if (target instanceof GotyeUser) {
				if ("ruyi_official_team_20150409"
						.equals(senderID)) {
					chatType = 1000;
				} else {
					chatType = MsgModel.ACTION_GOTYE_CHAT_USER;
				}
			} else if (target instanceof GotyeGroup) {
				chatType = MsgModel.ACTION_GOTYE_CHAT_GROUP;
				GroupId = ((GotyeGroup) target).getGroupId();
			}
			RoomChatActivity.insertMsgAndUpdataLsatMsgTime(context, msgTemp,
					target, msgTime, senderID, GroupId, false,
					MsgModel.SEND_SUCCESS, chatType, true);
			if (msg instanceof GotyeVoiceMessage) {

				// The voice data download starts after the message row is inserted and is written
				// against this message id when it completes.
				downloadVoice(api, context, handler, msg);

			}
			isMessage = true;
		}
		return isMessage;
	}

	/** 处理得到的 数据 **/
	private void birthdayRecommend(GiftNotifyBean bean) {
		// Copies the push fields into a cloud birthday alarm. It is saved through
		// RemoteAlarmManager with isRemind false and the fixed advance, cycle and shareStatus
		// values set here.
		Alarm cloudAlarm = new Alarm();
		cloudAlarm.title = bean.getUserName();
		cloudAlarm.extends1 = String.valueOf(bean.getFromApplyName());// 好友或者引用的好友id
		cloudAlarm.createTime = bean.getCreateTime();
		cloudAlarm.alertTime = bean.getBirthdayTime();
		cloudAlarm.creator = String.valueOf(bean.getUserid());
		cloudAlarm.response = String.valueOf(bean.getUserid());
		cloudAlarm.responsePhone = bean.getPhoneNumber();

		cloudAlarm.type = AlarmUtil.ALARM_TYPE_BIRTHDAY_CLOUD;
		cloudAlarm.isLunarCalendar = bean.isLunarCalendar();
		cloudAlarm.year = bean.getYear();
		cloudAlarm.month = bean.getMonth();
		cloudAlarm.day = bean.getDay();
		cloudAlarm.advance = 1440;
		cloudAlarm.cycle = 1;
		cloudAlarm.net_id = bean.getNetId();
		cloudAlarm.isRemind = false;

		cloudAlarm.shareStatus = 7;

		RemoteAlarmManager.saveAlarm(context, cloudAlarm);
		// A sticky event stays with EventBus, so a subscriber that registers after this post still
		// receives the latest RemindShareEvent.
		EventBus.getDefault().postSticky(
				new Event.RemindShareEvent(cloudAlarm.type));
	}

	/** josnObject获取 **/
	private GiftNotifyBean ResponseJson(String responseString) {
		try {
			// Every field read with getInt, getLong or getString is required. Any missing or
			// mistyped field throws JSONException and the whole result is null. Only alarmId is
			// optional, and optInt gives 0 when it is absent.
			JSONObject obj = new JSONObject(responseString);
			LogUtil.e("--DataCenter-", "--GiftNotifyBean--obj=" + obj);
			if (obj != null) {
				GiftNotifyBean bean = new GiftNotifyBean();
				bean.setAction(obj.getInt("action"));
				LogUtil.e("--DataCenter-", "--GiftNotifyBean-getAction=" + bean.getAction());
				bean.setUserid(obj.getInt("userid"));
				LogUtil.e("--DataCenter-", "--GiftNotifyBean-getUserid=" + bean.getUserid());
				bean.setUserName(obj.getString("username"));
				LogUtil.e("--DataCenter-", "--GiftNotifyBean-UserName=" + bean.getUserName());
				bean.setPhoneNumber(obj.getString("PhoneNumber"));
				LogUtil.e("--DataCenter-",
						"--GiftNotifyBean-PhoneNumber=" + bean.getPhoneNumber());
				bean.setCreateTime(obj.getLong("CreateTime"));
				bean.setBirthdayTime(obj.getLong("BirthdayTime"));
				bean.setTitle(obj.getString("title"));
				bean.setDescription(obj.getString("description"));
				bean.setUrl(obj.getString("URL"));
				LogUtil.e("--DataCenter-", "--GiftNotifyBean-ITLE=" + bean.getTitle()
						+ " ; Description=" + bean.getDescription() + " ; Url= "
						+ bean.getUrl());
				bean.setFromApplyName(obj.getInt("fromApplyName"));
				bean.setType(obj.getInt("type"));
				// Only the value 1 means lunar calendar; any other integer means solar.
				bean.setLunarCalendar(obj.getInt("isLunarCalendar") == 1 ? true
						: false);
				bean.setNetId(obj.optInt("alarmId"));
				return bean;
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.e("--DataCenter-", "--GiftNotifyBean---e=" + e);
			return null;
		}
	}

	/** 绑定操作操作 **/
	private synchronized void bindShipOperation(GotyeMessage message) {
		// The message is converted with user chat type and success status. The resulting model
		// supplies the action, sender and key/value used below.
		MsgModel msgModel = GotyeMessageToMsgModel.setMessage(context, message,
				false, MsgModel.SEND_SUCCESS, MsgModel.ACTION_GOTYE_CHAT_USER);
		int action_id = msgModel.action;
		String sendId = msgModel.sender;
		// Checked before anything changes. It decides both whether a repeated request skips the
		// server refresh and whether the model is updated or inserted at the end.
		boolean ishave = MessageDBHelper.checkIsHaveVerificationMsg(context,
				msgModel.sender);
		// The range test relies on the bind-family action constants being consecutive from REQUEST
		// to REFUSE. Anything outside that range is only checked for UPDATE_FAMILY.
		if (action_id >= MsgModel.ACTION_LAUNCHER_BIND_FAMILY_REQUEST && action_id <= MsgModel.ACTION_LAUNCHER_BIND_FAMILY_REFUSE) {
			if (action_id == MsgModel.ACTION_LAUNCHER_BIND_FAMILY_REFUSE) {
				AccountDB.updataFriendShip2Unbind(context, sendId);
				String areMessageId = null;
				try {
					if (api != null) {
						// The own id comes from the logged-in SDK user name, falling back to the
						// user name of the message target. Any exception in this block is printed
						// and the remaining deletions are skipped.
						areMessageId = api.getUsername();
					}
					if (areMessageId == null || areMessageId.length() <= 0) {
						areMessageId = ((GotyeUser) message.getTarget())
								.getUsername();
					}
					AccountDB.remoteBindship(context,
							0, sendId);
					MessageDBHelper.deleteOneRecentMsg(context, sendId, sendId,
							MsgModel.ACTION_GOTYE_CHAT_USER, areMessageId);
					MessageProvider.deleteMessage(context, sendId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (action_id == MsgModel.ACTION_LAUNCHER_BIND_FAMILY_AGREE) {
					AccountDB.insertTempFriendship(context, msgModel.sender,
							msgModel.sender_nickname, msgModel.sender_icon,
							1, msgModel.key, msgModel.value,
							1);
				}
				// A request from a sender who already has a verification message skips the server
				// refresh. Every other in-range action, including agree, refreshes all bindships.
				if (action_id != MsgModel.ACTION_LAUNCHER_BIND_FAMILY_REQUEST || !ishave) {
					TheApplication.mAccountController.updateBindshipFromServer(context);
				}
			}
		} else {
			if (action_id == MsgModel.ACTION_LAUNCHER_UPDATE_FAMILY) {
				TheApplication.mAccountController.updateOneBindshipFromServer(
						context, msgModel.sender);
			}
		}
		// Every bind-ship message leaves exactly one verification row per sender: an existing row
		// is updated, otherwise a new one is inserted.
		if (ishave) {
			MessageDBHelper.updataVerificationMessage(context, msgModel);
		} else {
			MessageProvider.insertMessage(context, msgModel);
		}
	}

	/** 消息推送 **/
	@SuppressLint("NewApi") 
	private synchronized void msgNotify(GotyeMessage message) {
		GotyeUser sender = message.getSender();
		GotyeTargetable target = message.getTarget();
		GotyeTargetable currTarget = RoomChatActivity.getCurrentTarget();
		// The && binds tighter than ||. A notification is posted when no chat is open, or when the
		// open chat is neither this user conversation (current target equals the sender) nor this
		// group (current target equals the group).
		if (currTarget == null
				|| (!(target instanceof GotyeUser && currTarget instanceof GotyeUser) || !currTarget
						.equals(sender))
				&& (!(target instanceof GotyeGroup && currTarget instanceof GotyeGroup) || !currTarget
						.equals(target))) {
			if (mShared == null) {
				mShared = TheApplication.mSharedPreference;
			}
			String friendsId = "0";
			String groupId = "0";
			int id;
			String friendsName = "0";
			String senderName = "";
			PendingIntent pendingIntent;
			if (target instanceof GotyeUser) {
				friendsId = sender.getUsername();
				if ("ruyi_official_team_20150409"
						.equals(friendsId)) {
					// The official-team account always uses the fixed RUYI_TEAM_NOTIFY_ID and the
					// system-message title instead of its user id.
					id = RoomChatActivity.RUYI_TEAM_NOTIFY_ID;
					friendsName = context.getString(R.string.system_message);
				} else {
					friendsName = AccountDB.getDisplayName(context,
							sender.getNickName(), sender.getUsername());
					// The notification id is the user or group id parsed as an int, so a newer
					// message replaces the earlier notification of the same conversation.
					// deleteGroup cancels through the same parsed id. A non-numeric id throws
					// NumberFormatException. The official-team account always uses the fixed id
					// RUYI_TEAM_NOTIFY_ID.
					id = Integer.parseInt(friendsId);
				}
			} else {
				groupId = ((GotyeGroup) target).getGroupId();
				// A group notification is keyed by the group id parsed as an int, the same id
				// deleteGroup cancels.
				id = Integer.parseInt(groupId);
				if (sender != null) {
					friendsId = sender.getUsername();
					friendsName = AccountDB.getDisplayName(context,
							sender.getNickName(), sender.getUsername());
				} else {
					// A group message without a sender is labeled with the generic group-chat
					// name.
					friendsName = context
							.getString(R.string.string_groupchat);
				}
			}

			String contentText = "";
			String notiMsg = "";
			// Text comes straight from the message, except that a remote alarm gets a fixed string
			// and GroupCreate/GroupInvite JSON is rendered by getTextContent. Image and voice
			// messages get fixed labels; other types leave the text empty.
			if (message instanceof GotyeTextMessage) {
				String text = ((GotyeTextMessage) message).getText();
				byte[] extraData = ((GotyeTextMessage) message).getExtraData();

				if (extraData != null && extraData.length > 0) {
					String extraText = new String(extraData);
					if (extraText.equals("remote_alarm")) {
						// 远程提醒
						notiMsg = context.getString(R.string.remote_alarm);
					} else if (extraText.equals("GroupCreate")
							|| extraText.equals("GroupInvite")) {
						notiMsg = getTextContent(context, text);
					} else {
						notiMsg = text;
					}
				} else {
					notiMsg = text;
				}
			} else if (message instanceof GotyeImageMessage) {
				notiMsg = context.getString(R.string.picture);
			} else if (message instanceof GotyeVoiceMessage) {
				notiMsg = context.getString(R.string.voice);
			}
			// The tap intent opens RoomChatActivity with a minimal user or group object built from
			// the ids, so the activity knows which conversation to show.
			Intent it = new Intent(Intent.ACTION_MAIN);
			it.setClassName(context,
					RoomChatActivity.class.getName());
			if (target instanceof GotyeUser) {
				senderName = friendsName;
				notiMsg = senderName + ":" + notiMsg;
				GotyeUser targetTemp = new GotyeUser(friendsId);

				targetTemp.setNickName(senderName);
				it.putExtra("extra_target_object", targetTemp);

				// The unread count is kept per conversation id in shared preferences. For example,
				// with a stored count of 2 the third message saves 3, and the body becomes the
				// unread_msg_count string formatted with 3 followed by the sender and text.
				int msgCount = mShared.getMsgCount(friendsId);
				msgCount++;
				mShared.saveMsgCount(friendsId, msgCount);
				if (msgCount > 1) {
					contentText = context.getString(R.string.unread_msg_count, msgCount)
							+ notiMsg;

				} else {
					contentText = notiMsg;
				}
			} else if (target instanceof GotyeGroup) {
				senderName = context.getString(R.string.string_groupchat);
				notiMsg = friendsName + ":" + notiMsg;
				GotyeGroup groupTmp = new GotyeGroup(groupId);
				groupTmp.setGroupName(senderName);
				it.putExtra("extra_target_object", groupTmp);
				int msgCount = mShared.getMsgCount(groupId);
				msgCount++;
				mShared.saveMsgCount(groupId, msgCount);
				if (msgCount > 1) {
					contentText = context.getString(R.string.unread_msg_count, msgCount)
							+ notiMsg;
				} else {
					contentText = notiMsg;
				}
			}

			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification id is also the request code, so each conversation keeps its own
			// PendingIntent.
			pendingIntent = PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_IMMUTABLE);
			Bitmap bitmap;
			if (target instanceof GotyeUser) {
				if ("ruyi_official_team_20150409"
						.equals(friendsId)) {
					bitmap = BitmapFactory.decodeResource(
							context.getResources(),
							R.drawable.ruyi_liwubao_icon, setBitmapOptions());
				} else {
					// The large icon is the sender's saved image scaled by zoomImage. It is null
					// when no file is stored for that id.
					bitmap = zoomImage(context, friendsId);
				}
			} else {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ruyi_liwubao_icon, setBitmapOptions());
			}
			Notification.Builder builder = new Notification.Builder(context)
					.setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.notif_child_icon)
					.setLargeIcon(bitmap).setWhen(System.currentTimeMillis())
					.setTicker(notiMsg).setAutoCancel(true)
					.setContentTitle(senderName).setContentText(contentText);
			// Do-not-disturb only suppresses sound and vibration; the notification itself is still
			// posted.
			if (!mShared.getDisturbModel()) {
				// 声音的修改
				if (mShared.getMyMsgSound()) {
					Uri uri = Uri.parse("android.resource://"
							+ context.getPackageName() + "/"
							+ R.raw.new_message);
					builder.setSound(uri);
				}
				if (mShared.getMyMsgShake()) {
					// Android reads the pattern as wait 400 ms, vibrate 100 ms, pause 400 ms,
					// vibrate 100 ms.
					long vibratorTime[] = new long[] { 400, 100, 400, 100 };
					builder.setVibrate(vibratorTime);
				}

			}
			Notification notification = builder.build();
			nm.notify(id, notification);
			// The bitmap is recycled right after notify, which is why every call decodes a fresh
			// one.
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Scales the stored image to a square whose side is the notification_size dimension, without
	 * keeping the aspect ratio. For example, a 200x100 image with a 64 px size uses scales 0.32
	 * and 0.64 and ends up 64x64. It returns null when no image is stored under iconPath.
	 */
	public static Bitmap zoomImage(Context context, String iconPath) {

		Resources res = context.getResources();
		// Returns null when the icon is not on storage.
		Bitmap bgimage = BitmapUtil.GetBitmapFromSdCard(context, iconPath);
		if (bgimage == null) {
			return null;
		}
		float newHeight = res.getDimension(R.dimen.notification_size);
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = newHeight / width;
		float scaleHeight = newHeight / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
	}

	/**
	 * Built once and then shared. The RGB_565 format and a sample size of 2 cut memory: a 128x128
	 * resource decodes to 64x64 with two bytes per pixel.
	 */
	private static BitmapFactory.Options setBitmapOptions() {

		if (mOptions == null) {
			mOptions = new BitmapFactory.Options();
			mOptions.inTempStorage = new byte[100 * 1024];
			mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			mOptions.inPurgeable = true;
			mOptions.inSampleSize = 2;
			mOptions.inInputShareable = true;
		}
		return mOptions;
	}

	/**
	 * Each group notice is persisted as a message row first and then appended to the in-memory
	 * list.
	 */
	public void addNotify(GotyeNotify notify) {
		MsgModel msgModel = GotyeMessageToMsgModel.setNotify(context, notify);
		MessageProvider.insertMessage(context, msgModel);
		listInvite.add(notify);
	}

	@Override
	public void onReceiveVoiceMessage(String appKey, String username,
			GotyeTargetable sender, GotyeTargetable target) {
		LogUtil.df("");

	}

	@Override
	public void onRespApplyJoinGroup(String appKey, String username,
			GotyeGroup group, GotyeUser sender, boolean agree, String inviteText) {
		Intent it = new Intent("com.gotye.group.invite.notify");
		GotyeNotify notify = new GotyeNotify(GroupNotifyType.RESPAPPLY);
		notify.setUsername(sender.getUsername());
		notify.setApplyJoinGroupAgree(agree);
		notify.setInviteStr(inviteText);
		notify.setSender(sender);
		notify.setGroup(group);
		addNotify(notify);

		context.sendBroadcast(it);
		// An accepted application is recorded as a joined group; a refusal only leaves the stored
		// notice.
		if (agree) {
			GroupDBHelper.insertOneMyJoinedGroupInfo(context, group);
		}
		LogUtil.df("");
	}

	@Override
	public void onSearchGroup(String appKey, String username,
			List<GotyeGroup> groupList, int errorCode) {
		LogUtil.df("");
	}

	/**
	 * The send status is written here only when RoomChatActivity is not the top activity. State 0
	 * is stored as SEND_SUCCESS; any other state is stored as SEND_FAIL.
	 */
	@Override
	public void onSendMessage(String appKey, String username, GotyeMessage message,
			int state) {
		if (!getIsRoomChatActivity(context)) {
			int status = MsgModel.SEND_FAIL;
			if (state == 0) {
				status = MsgModel.SEND_SUCCESS;
			} else {
				status = MsgModel.SEND_FAIL;
			}
			MessageDBHelper.updateMessageSendStatus(context,
					message.getMessageID(), status);
		}
	}

	@Override
	public void onStartTalkTo(String appKey, String username, GotyeTargetable target,
			WhineMode mode, boolean isRealTime) {
		LogUtil.df("");

	}

	@Override
	public void onStopTalkTo(String appKey, String username, GotyeTargetable target,
			WhineMode mode, boolean isRealTime, GotyeVoiceMessage voiceMessage, long duration,
			int code) {
		LogUtil.df("");

	}

	@Override
	public void onUserJoinGroup(String appKey, String username, GotyeGroup group,
			GotyeUser user) {
		LogUtil.df("");

	}

	@Override
	public void onUserKickedFromGroupByUser(String appKey, String userName,
			GotyeGroup group, GotyeUser actor, GotyeUser kicked) {
		Log.d(TAG, "---onUserKickedFromGroupByUser--GroupList---errorCode =  username = " + userName + " group = " + group + " actor = "
				+ actor + "kicked = " + kicked);
		// When the kicked user is the SDK's own user name, the group row and its notification are
		// removed.
		if (kicked.getUsername().equals(userName)) {
			deleteGroup(group);
		}
		// The kicked member's row is deleted whoever was kicked.
		GroupDBHelper.deleteOneGroupMember(context, group.getGroupId(),
				kicked.getUsername());
		AccountModel accModel = TheApplication.mAccountController
				.getAccountInfo(context, false);
		// The group's messages are deleted only when the kicked user matches the stored account's
		// jid.
		if (accModel.user_jid.equals(kicked.getUsername())) {
			MessageDBHelper.deleteMessageByGotyeGroupId(context,
					group.getGroupId());
		}
		LogUtil.df("");
	}

	@Override
	public void onUserLeaveGroup(String appKey, String username, GotyeGroup group,
			GotyeUser user) {
		LogUtil.df("");
	}

	@Override
	public void onVoiceMessageEnd(String appKey, String username,
			GotyeTargetable sender, GotyeTargetable target) {
		LogUtil.df("");
	}

	/**
	 * Removes the notice from memory only; the message row written by addNotify stays.
	 */
	public void remoeNotify(GotyeNotify notify) {
		listInvite.remove(notify);
	}

	/**
	 * Posts only when another app's package is on top. Slot 0 is cancelled and reused, so only the
	 * latest invitation notification is shown.
	 */
	private void notify(String notiMsg) {
		String packageName = RuyiUtils.getTopAppPackage(context);
		if (!context.getPackageName().equals(packageName)) {
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(0);
			Intent intent = new Intent(context, YoungMainActivity.class);
			// The extra "notify" set to 1 is what YoungMainActivity receives when opened from this
			// notification.
			intent.putExtra("notify", 1);
			PendingIntent pendingIntent = PendingIntent.getActivity(
					context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.ruyi_liwubao_icon) // 图标
					.setTicker("信息")
					.setWhen(System.currentTimeMillis()) // 时间
					.setContentTitle("你的一条信息")// 标题
					.setContentText(notiMsg) // 信息
					.setContentIntent(pendingIntent).build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 开启通知消息
			nm.notify(0, notification);
		}
	}
	
	/**
	 * Compares the class name of the top activity in the most recent task with RoomChatActivity's
	 * name. getRunningTasks(1).get(0) assumes at least one task is returned.
	 */
	private boolean getIsRoomChatActivity(Context context) {
		boolean flag = false;
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String currentActivityName = mActivityManager.getRunningTasks(1)
				.get(0).topActivity.getClassName();
		if (currentActivityName
				.equals(RoomChatActivity.ROOMCHATACTIVITY_CLASSNAME)) {
			flag = true;
		}
		return flag;
	}
	
	
	/**
	 * Builds a local "became friends" text message from the sender to the target with a fresh id
	 * and time from RoomChatActivity, then stores it as a successful user chat message.
	 */
	private void createAddFriendMsg(Context context, GotyeMessage message){
		GotyeUser target = (GotyeUser) message.getTarget();
		GotyeUser sender = message.getSender();
		long msgTime = RoomChatActivity.getMessageTime();
		String msgId = RoomChatActivity.getMessageId();
		GotyeMessage msg = RoomChatActivity.createMsgFroSendAndDb(target, sender, 1, msgTime, msgId, context.getString(R.string.be_friend_and_start_chat), null, null, 0, null);
		RoomChatActivity.insertMsgAndUpdataLsatMsgTime(context, msg, target, msgTime, sender.getUsername(), "GroupId", false, MsgModel.SEND_SUCCESS, MsgModel.ACTION_GOTYE_CHAT_USER, true);
	}
	
	/**
	 * Only GroupCreate and GroupInvite text messages are rebuilt, as a new text message with the
	 * same id, creation time and target whose text is rendered by getTextContent. Every other
	 * message is returned as it is.
	 */
	public static GotyeMessage updataTextMessage(Context context, GotyeMessage message) {
		GotyeMessage msg = message;
		if (message instanceof GotyeTextMessage) {
			byte[] extraData = ((GotyeTextMessage) message).getExtraData();			
			if(extraData!=null&&extraData.length>0){
				 String extraText = new String(extraData);
				 if(extraText.equals("GroupCreate")||extraText.equals("GroupInvite")){
					 msg = new GotyeTextMessage(message.getMessageID(),message.getCreateTime(), message.getTarget(), null);
					 
					 ((GotyeTextMessage) msg).setText(getTextContent(context, ((GotyeTextMessage) message).getText()));
				 }
			}
		}
		return msg;
	}
	
	/**
	 * Reads a JSON array of userId/userName objects: the first entry is the creator, the rest are
	 * invitees. For example, [A, B, C] gives the creator name A and invitee text "B、C". If parsing
	 * fails partway, the entries read before the failure are kept and the rest are ignored.
	 */
	public static String getTextContent(Context context, String msgText) {
		List<String> idList = new ArrayList<String>();// 数据内容的id
		List<String> nameList = new ArrayList<String>();// 数据内容的名称
		String inviteeNames = "";
		String name = "";
		try {
			JSONArray jsonArray = new JSONArray(msgText);
			String userId = "";
			String userName = "";
			for (int i = 0, count = jsonArray.length(); i < count; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				userId = jsonObject.getString("userId");
				userName = jsonObject.getString("userName");
				// The creator's name is the local bindship display name when the creator is a
				// known contact, otherwise the name given in the JSON.
				if (i == 0) {
					// 创建者
					BindshipModel bindshipModel = AccountDB
							.getBindshipModelByUserJid(context, userId);
					if (bindshipModel != null) {
						name = bindshipModel.getDisplayName();
					} else {
						name = userName;
					}
				} else {
					idList.add(userId);
					nameList.add(userName);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AccountModel accountModel = TheApplication.mAccountController
				.getAccountInfo(context, false);
		if (idList != null&&idList.size()>0&&nameList!=null&&nameList.size()>0) {
			int count = idList.size();
			for (int i = 0; i < count; i++) {
				String nameId = idList.get(i);
				// The own account moves to the front as the self string plus the "and" string;
				// every other invitee is appended followed by "、".
				if (nameId.equals(accountModel.user_jid)) {
					inviteeNames = context.getString(R.string.group_create_invite_self)
							+ context
									.getString(R.string.group_create_invite_and)
							+ inviteeNames;
				} else {
					inviteeNames += nameList.get(i) + "、";
				}
			}
		}
		// Drops the last character, which is normally the trailing "、" separator left by the loop.
		if (inviteeNames != null && inviteeNames.length() > 0) {
			inviteeNames = inviteeNames.substring(0, inviteeNames.length() - 1);
		}

		return context.getString(R.string.group_create_invite_msg, name, inviteeNames);
	}

	/**
	 * 下载图标
	 */
	private void downLoadUserIcon(GotyeAPI api, String url, final String userId) {

		// Downloads an icon into memory, then decodes it on the main thread and saves it under
		// userId. That is the same id msgNotify later passes to zoomImage.
		try {
			api.downloadRes(url, null, new GotyeProgressListener() {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();

				@Override
				public void onDownloadRes(String appKey, final String username,
						final String downloadUrl, final String path, final int code) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The download code is not checked here. Bytes that do not decode give
							// a null bitmap, and nothing is saved.
							byte[] image = bout.toByteArray();
							Bitmap bitmap = BitmapFactory.decodeByteArray(
									image, 0, image.length);
							if (bitmap != null) {
								BitmapUtil.saveFile(bitmap, userId);
							}
						}
					});
				}

				@Override
				public void onProgressUpdate(String appKey, String username,
						String resID, String path, long totalByte, long downloadByte,
						byte[] data, int offset, int len) {
					bout.write(data, offset, len);
				}

			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 用户信息回调
	 */
	@Override
	public void onGetUser(String appKey, String username, GotyeUser user,
			int errorCode) {
		// 获取第三方账号的用户头像
		String userName = user.getUsername();
		// The icon URL reported by the SDK is compared with the stored one. Only a non-empty,
		// changed URL is saved to the bindship column and downloaded. An empty URL leaves the
		// stored icon unchanged.
		String icon_new = user.getUserIcon();
		String icon = AccountDB.getIconUrlByUserId(context, userName);
		if (icon_new != null && icon_new.length() > 0) {
			if (!icon_new.equals(icon)) {
				AccountDB.updataBindshipColumn(context, userName,
						AccountColumnDef.C_FAMILY_EXTENSION_1, icon_new);
				downLoadUserIcon(api, icon_new, userName);
			}
		}
	}

	/**
	 * 修改用户信息
	 */
	@Override
	public void onModifyUser(String appKey, String username, GotyeUser user,
			int errorCode) {
	}

	/**
	 * 用户被禁言
	 */
	@Override
	public void onGagged(String appKey, String username, GotyeUser user,
			boolean isGagged, GotyeRoom room, long duration) {
	}

	/**
	 * 举报回调
	 */
	@Override
	public void onReport(String appKey, String username, GotyeUser user,
			int errorCode) {
	}
}
