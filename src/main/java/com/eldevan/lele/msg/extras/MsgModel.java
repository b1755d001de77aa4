/*
 * Parcelable message value object passed between the message components. Its action id's thousands
 * group names the feature area (launcher 1000, assistant 2000, shopping 3000, news 4000, parent
 * street 5000, chat 6000 to 8000, notifications 9000), alongside sender and receiver details, a
 * raw content string and media fields. The raw content is a semicolon-separated list of name=value
 * segments that parseContent decodes into action, key, value, display, echo and dict.
 * createFromParcel always calls it, so these derived fields are rebuilt from rawData after each
 * trip through a Parcel rather than being written themselves.
 */
package com.eldevan.lele.msg.extras;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.HashMap;

/** 
 * 消息对象，sender和receiver分别为消息发出者和接收者。
 * 
 */
public class MsgModel implements Parcelable {
	
	public static int MSG_TYPE_TEXT = 0;
	public static int MSG_TYPE_IMAGE = 1;
	public static int MSG_TYPE_VOICE = 2;
	public static int MSG_TYPE_RICHTEXT = 3;
	public static int MSG_TYPE_GROUP = 4;

	/**
	 * 新增message的发送状态，不发送时无状态；0为发送失败，1为发送成功，2为正在发送中
	 */
	public static final int SEND_FAIL = 0;
	public static final int SEND_SUCCESS = 1;
	public static final int SEND_ING = 2;

	/**
	 * Same group width as MsgController.MSG_ACTION_ID_SPAN; each feature owns one block of 1000
	 * ids, and the block's base id, a multiple of 1000, stands for the whole group.
	 */
	public static final int MSG_ACTION_ID_SPAN = 1000;

	// system default.
	public static final int ACTION_ALL = 0;

	// launcher.
	public static final int ACTION_LAUNCHER = MSG_ACTION_ID_SPAN * 1;
	public static final int ACTION_LAUNCHER_DYNAMIC = 1111;
	public static final int ACTION_LAUNCHER_APP = MSG_ACTION_ID_SPAN * 1 + 1;
	public static final int ACTION_LAUNCHER_APP_REPLY = MSG_ACTION_ID_SPAN * 1 + 2;
	public static final int ACTION_LAUNCHER_MISS_YOU = MSG_ACTION_ID_SPAN * 1 + 3;
	public static final int ACTION_LAUNCHER_MISS_YOU_REPLY = MSG_ACTION_ID_SPAN * 1 + 4;
	/**
	 * The chat request and reply constants both equal 1901, so a comparison against either one
	 * matches the same messages.
	 */
	public static final int ACTION_LAUNCHER_CHAT = MSG_ACTION_ID_SPAN * 1 + 901;
	public static final int ACTION_LAUNCHER_CHAT_REPLY = MSG_ACTION_ID_SPAN * 1 + 901;
	public static final int ACTION_LAUNCHER_SYSTEM_SETTING = MSG_ACTION_ID_SPAN * 1 + 5;
	public static final int ACTION_LAUNCHER_SYSTEM_SETTING_REPLY = MSG_ACTION_ID_SPAN * 1 + 6;
	// 子端获取更新时root权限的值
	public static final int ACTION_LAUNCHER_REMOTE_VALUE_GETTING = MSG_ACTION_ID_SPAN * 1 + 7;
	public static final int ACTION_LAUNCHER_REMOTE_VALUE_GETTING_REPLY = MSG_ACTION_ID_SPAN * 1 + 8;
	// 友聊群组
	public static final int ACTION_SOCIAL_GROUP_CHAT = MSG_ACTION_ID_SPAN * 1 + 905;
	public static final int ACTION_SOCIAL_GROUP_CHAT_REPLY = MSG_ACTION_ID_SPAN * 1 + 905;
	// 新版绑定亲加伙伴消息
	public static final int ACTION_LAUNCHER_BIND_FAMILY_REQUEST = MSG_ACTION_ID_SPAN * 1 + 903;
	public static final int ACTION_LAUNCHER_UPDATE_FAMILY = MSG_ACTION_ID_SPAN * 1 + 902;
	public static final int ACTION_LAUNCHER_BIND_FAMILY_AGREE = MSG_ACTION_ID_SPAN * 1 + 904;
	/**
	 * 1905 is also the value of ACTION_SOCIAL_GROUP_CHAT and its reply.
	 */
	public static final int ACTION_LAUNCHER_BIND_FAMILY_REFUSE = MSG_ACTION_ID_SPAN * 1 + 905;
	

	// assistant.
	public static final int ACTION_ASSISTANT = MSG_ACTION_ID_SPAN * 2;
	public static final int ACTION_ASSIST_HELP = MSG_ACTION_ID_SPAN * 2 + 1;
	public static final int ACTION_ASSIST_REPLY = MSG_ACTION_ID_SPAN * 2 + 2;

	// news center.
	public static final int ACTION_NEWSCENTER = MSG_ACTION_ID_SPAN * 4;
	public static final int ACTION_NEWS_FAVORITE = MSG_ACTION_ID_SPAN * 4 + 1;

	// shopping.
	public static final int ACTION_SHOPPING = MSG_ACTION_ID_SPAN * 3;
	public static final int ACTION_SHOPPING_BUY = MSG_ACTION_ID_SPAN * 3 + 1;
	public static final int ACTION_SHOPPING_BUY_REPLY = MSG_ACTION_ID_SPAN * 3 + 2;

	// parent street.
	public static final int ACTION_PARENTSTREET = MSG_ACTION_ID_SPAN * 5;
	public static final int ACTION_PARENTSTREET_WALLPAPER = MSG_ACTION_ID_SPAN * 5 + 3;
	public static final int ACTION_PARENTSTREET_THEME = MSG_ACTION_ID_SPAN * 5 + 5;

	/** 
	 * 来自gotye的消息，一般是聊天信息.
	 */
	public static final int ACTION_GOTYE_CHAT = MSG_ACTION_ID_SPAN * 6;
	/**
	 * Equals ACTION_GOTYE_CHAT (6000); user, group and room chats each take a whole block: 6000,
	 * 7000 and 8000.
	 */
	public static final int ACTION_GOTYE_CHAT_USER = MSG_ACTION_ID_SPAN * 6;
	public static final int ACTION_GOTYE_CHAT_GROUP = MSG_ACTION_ID_SPAN * 7;
	public static final int ACTION_GOTYE_CHAT_ROOM = MSG_ACTION_ID_SPAN * 8;

	public static final int ACTION_GOTYE_NOTIFY = MSG_ACTION_ID_SPAN * 9;
	public static final int ACTION_GOTYE_NOTIFY_NONE = MSG_ACTION_ID_SPAN * 9 + 1;
	public static final int ACTION_GOTYE_NOTIFY_JOIN = MSG_ACTION_ID_SPAN * 9 + 2;
	public static final int ACTION_GOTYE_NOTIFY_LEAVE = MSG_ACTION_ID_SPAN * 9 + 3;
	public static final int ACTION_GOTYE_NOTIFY_KICKED = MSG_ACTION_ID_SPAN * 9 + 4;
	public static final int ACTION_GOTYE_NOTIFY_DISMISS = MSG_ACTION_ID_SPAN * 9 + 5;
	public static final int ACTION_GOTYE_NOTIFY_INVITE = MSG_ACTION_ID_SPAN * 9 + 6;
	public static final int ACTION_GOTYE_NOTIFY_APPLY = MSG_ACTION_ID_SPAN * 9 + 7;
	public static final int ACTION_GOTYE_NOTIFY_RESPAPPLY = MSG_ACTION_ID_SPAN * 9 + 8;
	
	// newApp notification
	public static final int ACTION_GOTYE_NOTIFY_STRATEGY_TITLE = MSG_ACTION_ID_SPAN * 9 + 100;//我要成长 id
	public static final int ACTION_GOTYE_NOTIFY_NEW_STRATEGY = MSG_ACTION_ID_SPAN * 9 + 101; // 成长中心最新内容集合 
	public static final int ACTION_GOTYE_NOTIFY_BIRTHDAY_RECOMMEND = MSG_ACTION_ID_SPAN * 9 + 102;
	public static final int ACTION_GOTYE_NOTIFY_IMPORTANT_HOLIDAYS = MSG_ACTION_ID_SPAN * 9 + 103; // 重要节日
	public static final int ACTION_GOTYE_NOTIFY_IMPORTANT_BIRTHDAYS = MSG_ACTION_ID_SPAN * 9 + 104; // 重要生日
	public static final int ACTION_GOTYE_NOTIFY_SIGN = MSG_ACTION_ID_SPAN * 9 + 105;
	public static final int ACTION_GOTYE_NOTIFY_REDENVELOPE = MSG_ACTION_ID_SPAN * 9 + 106;
	public static final int ACTION_GOTYE_NOTIFY_DYNAMIC = MSG_ACTION_ID_SPAN * 9 + 107;
	
	/**
	 * 50000, so getActionTypeByAction maps it to itself.
	 */
	public static final int ACTION_SYSTEM_CALLBACK = MSG_ACTION_ID_SPAN * 50;

	/**
	 * 消息是否已经处理，给用户弹出notification后设置。 <br>
	 * 0：没有处理。 <br>
	 * 1：已经处理，并不再提示。<br>
	 */
	public static final int STATUS_UNHANDLE = 0;
	public static final int STATUS_HANDLE = 1;

	/**
	 * 消息内容的格式为: <br>
	 * [action=2001;] <br>
	 * [key=schoolname;] <br>
	 * [value=北京分校;] <br>
	 * [display=更新用户信息;] <br>
	 * [echo=1234;] <br>
	 * [dict=a:b,c:d;]
	 * 
	 */
	public static final String actionConst = "action=";
	public static final String keyConst = "key=";
	public static final String valueConst = "value=";
	public static final String displayConst = "display=";
	public static final String echoConst = "echo=";
	public static final String dictConst = "dict=";

	public static final String EXTRA_CONTENT = "content"; // 文字构成的消息请放入该字段
	public static final String EXTRA_MISS_CONTENT = "miss_content"; // 想你发送比较特殊由固定的数据构成
	public static final String EXTRA_SENDER = "sender";
	public static final String EXTRA_RECEIVER = "receiver";

	public static final String EXTRA_SENDER_NICKNAME = "sender_nickname";
	public static final String EXTRA_RECEIVER_NAME = "recv_name";
	public static final String EXTRA_MSG_MODEL = "msgModel";
	public static final String EXTRA_SENDER_ICON = "sendericon";

	public static final String EXTRA_MSG_CENTER = "msgcenter";

	/** 发送者 */
	public String sender;

	/** 接收者 */
	public String receiver;

	/** action类型 */
	public int action;

	/** 真实的action result，比如启动器中的action可能会有很多种，用这个来区分 */
	public int action_type;

	/** 消息在gotye中的serialid,<long 转换成字符串> */
	public String gotye_msgid;

	/** 在数据库中的id */
	public int id;

	/** 真实的消息内容 */
	public String rawData;
	/**
	 * Filled only by parseContent from a dict= segment; the values it holds are Strings despite
	 * the Object type.
	 */
	public HashMap<String, Object> dict;

	/** 消息状态，已处理，未处理 */
	public int status = STATUS_UNHANDLE;

	/** 接收时间，只有从消息中心返回的对象里面才有意义 */
	public String date;

	/** 发送者昵称 */
	public String sender_nickname;

	/** 接收者昵称 */
	public String receiver_nickname;

	/** 接收者头像 */
	public String receiver_icon;
	/** 发送者头像 */
	public String sender_icon;

	public byte[] image_blob;
	public String url;
	public byte[] blob;
	public int blob_size = 0;
	public long duration = 0;

	public int voice_status = 0; // voice have not been play.
	public int unread_count = -1;

	/**
	 * 新增message的发送状态，不发送时无状态；0为发送失败，1为发送成功，2为正在发送中
	 */
	public int isSendSuccess = SEND_SUCCESS; // default success.

	/**
	 * - 对应入数据库。
	 */
	public String localFilepath = null;
	
	/**
	 * 多人聊天群主ID，此字段为了辨别在想要发起聊天时是否需要添加昵称，若群主二字包含需要添加群昵称，但此字段有毒还不能肯定添加
	 * 因为有可能是owner相应群内某好友的昵称
	 */
	public String gotye_groupid;
	
	/**
	 * 多群聊天中是主要用于标识被邀请者的亲加同意还是拒绝
	 */
	private boolean applyJoinGroupAgree;
	
	/**
	 * 多群聊天中是主要用于标识被邀请者的亲加同意还是拒绝，保证代码的正常运行
	 */
	public boolean isApplyJoinGroupAgree() {
		return applyJoinGroupAgree;
	}
	 /**
		 * 多群聊天中是主要用于标识被邀请者的亲加同意还是拒绝，保证代码的正常执行
		 */
	public void setApplyJoinGroupAgree(boolean applyJoinGroupAgree) {
		this.applyJoinGroupAgree = applyJoinGroupAgree;
	}

	public MsgModel() {
	}

	/**
	 * 消息内容的格式为: <br>
	 * [action=2001;] <br>
	 * [key=schoolname;] <br>
	 * [value=北京分校;] <br>
	 * [display=更新用户信息;] <br>
	 * [echo=1234;] <br>
	 * [dict=a:b,c:d;]
	 */
	public static void parseContent(MsgModel msg, String data) {
		// Null content leaves every field of msg untouched.
		if (data == null) {
			Log.w("MsgParser", "no content");
			return;
		}

		// Segments are split on ';' and matched by prefix, so no value can contain ';', and a
		// later segment with the same prefix overwrites an earlier one; e.g.
		// "action=2001;key=schoolname;dict=a:b,c:d" gives action 2001, key schoolname and dict
		// {a=b, c=d}.
		String[] keys = data.split(";");
		if (keys == null || keys.length == 0) {
			Log.w("MsgParser", "no parts");
			return;
		}

		for (int i = 0; i < keys.length; i++) {

			if (keys[i].startsWith(actionConst)) {
				try {
					String actionStr = keys[i].substring(actionConst.length());
					// A non-numeric value throws and the exception is swallowed, leaving the
					// previous action in place.
					msg.action = Integer.valueOf(actionStr);
				} catch (Exception e) {
				}

			} else if (keys[i].startsWith(keyConst)) {
				msg.key = keys[i].substring(keyConst.length());

			} else if (keys[i].startsWith(valueConst)) {
				msg.value = keys[i].substring(valueConst.length());

			} else if (keys[i].startsWith(displayConst)) {
				msg.display = keys[i].substring(displayConst.length());

			} else if (keys[i].startsWith(echoConst)) {
				msg.echo = keys[i].substring(echoConst.length());

			} else if (keys[i].startsWith(dictConst)) {
				String dict = keys[i].substring(dictConst.length());

				if (dict == null) {
					continue;
				}

				String[] dictItems = dict.split(",");
				if (dictItems == null || dictItems.length <= 0) {
					continue;
				}

				// Each dict segment replaces any earlier map; pairs are split on ',' then ':' and
				// are kept only when they have exactly two parts, so "a:b:c" or "a" are dropped.
				msg.dict = new HashMap<String, Object>();
				for (int j = 0; j < dictItems.length; j++) {
					String[] items = dictItems[j].split(":");
					if (items != null && items.length == 2) {
						msg.dict.put(items[0], items[1]);
					}
				}
			}
		}
	}

	/**
	 * Set only by parseContent and not written to the Parcel.
	 */
	public String key;
	public String value;
	public String display;
	public String echo;

	/**
	 * 获取消息的真正id, <br>
	 * 通过这个id能够分辨出这条消息到底做了什么。
	 * 
	 * @return
	 */
	public int getActionType() {
		// Returns the stored action_type field, which is not derived from action;
		// getActionTypeByAction computes the group instead.
		return action_type;
	}

	public int getActionTypeByAction() {
		// Integer division drops the last three digits: 9105 / 1000 * 1000 = 9000, and 1901 gives
		// 1000.
		return action / MsgModel.MSG_ACTION_ID_SPAN * MsgModel.MSG_ACTION_ID_SPAN;
	}

	/** parcelable interface required methods. */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match createFromParcel exactly, because a Parcel is read back
		// by position.
		dest.writeString(sender);
		dest.writeString(receiver);
		dest.writeInt(action);
		dest.writeInt(action_type);
		dest.writeInt(id);
		dest.writeString(rawData);
		dest.writeInt(status);
		dest.writeString(date);
		dest.writeString(sender_nickname);
		dest.writeString(receiver_nickname);
		// Fields not written here, such as the icons, image_blob, localFilepath, gotye_groupid,
		// voice_status, unread_count and isSendSuccess, come back with their initial values.
		dest.writeString(gotye_msgid);

		dest.writeString(url);
		// blob_size is written before the array so the reader knows whether an array follows and
		// what size to allocate.
		dest.writeInt(blob_size);
		dest.writeLong(duration);
		if (blob_size > 0 && blob != null) {
			dest.writeByteArray(blob);
		}
	}

	public static final Parcelable.Creator<MsgModel> CREATOR = new Parcelable.Creator<MsgModel>() {
		@Override
		public MsgModel createFromParcel(Parcel in) {

			MsgModel msg = new MsgModel();
			msg.sender = in.readString();
			msg.receiver = in.readString();
			msg.action = in.readInt();
			msg.action_type = in.readInt();
			msg.id = in.readInt();
			msg.rawData = in.readString();
			msg.status = in.readInt();
			msg.date = in.readString();
			msg.sender_nickname = in.readString();
			msg.receiver_nickname = in.readString();
			msg.gotye_msgid = in.readString();
			msg.url = in.readString();

			msg.blob_size = in.readInt();
			msg.duration = in.readLong();

			// The blob is read only when the size is positive; a size of 0 leaves blob null.
			if (msg.blob_size > 0) {
				msg.blob = new byte[msg.blob_size];
				in.readByteArray(msg.blob);
			}

			// Rebuilds key, value, display, echo and dict, and an action= segment in rawData
			// overwrites the action just read from the Parcel.
			MsgModel.parseContent(msg, msg.rawData);

			return msg;
		}

		@Override
		public MsgModel[] newArray(int size) {
			return new MsgModel[size];
		}
	};
}
