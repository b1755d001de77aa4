/*
 * Column-name constants for two local message tables: the full message store, and a
 * per-conversation list of recent messages. The C_MSG_ names give each message's sender, receiver,
 * status, content and media fields, and the C_RECENT_MSG_ names give friend or group details,
 * draft, last content, send state and time. Both groups define extension_1 to extension_5 with the
 * same strings, so a spare column has one name whichever table it belongs to. The class holds no
 * state beyond these names.
 */
package com.eldevan.lele.database.msg;

public final class MessageColumnDef {
	/**
	 * The C_MSG_ names up to C_MSG_BLOB_LOCAL_URI are public static but not final, so any code can
	 * reassign them at runtime. Every query built from them afterwards would then use the new
	 * name.
	 */
	public static String C_MSG_SENDER = "sender";
	public static String C_MSG_RECEIVER = "receiver";
	public static String C_MSG_ACTION = "action";
	public static String C_MSG_ACTION_TYPE = "action_type";
	public static String C_MSG_STATUS = "status";
	public static String C_MSG_VOICE_STATUS = "voice_status";
	public static String C_MSG_SEND_STATUS = "send_status";
	public static String C_MSG_ACTION_CONTENT = "action_content";
	public static String C_MSG_DATE = "date";
	public static String C_MSG_GOTYE_GROUP_ID = "gotye_groupid";
	public static String C_MSG_GOTYE_MSG_ID = "gotye_msgid";
	public static String C_MSG_RECEIVER_NICKNAME = "recv_nickname";
	public static String C_MSG_SENDER_NICKNAME = "sender_nickname";
	public static String C_MSG_BLOB_URL = "url";
	public static String C_MSG_BLOB_IMAGE_DATA = "image_data";
	public static String C_MSG_BLOB_DATA = "data";
	public static String C_MSG_BLOB_SIZE = "blob_size";
	public static String C_MSG_BLOB_DURATION = "duration";
	public static String C_MSG_BLOB_LOCAL_URI = "localuri";
	
	
	public static final String C_MSG_EXTENSION_1 = "extension_1";
	public static final String C_MSG_EXTENSION_2 = "extension_2";
	public static final String C_MSG_EXTENSION_3 = "extension_3";
	public static final String C_MSG_EXTENSION_4 = "extension_4";
	public static final String C_MSG_EXTENSION_5 = "extension_5";
	
	public static final String C_RECENT_MSG_FRIEND_NAME = "friendName";
	public static final String C_RECENT_MSG_FRIEND_ICON = "friendIconUrl";
	public static final String C_RECENT_MSG_MY_SELF = "mySelf";
	public static final String C_RECENT_MSG_FRIEND_ID = "friendId";
	public static final String C_RECENT_MSG_SEND_ID = "sendId";
	public static final String C_RECENT_MSG_FRIEND_TYPE = "friendType";
	public static final String C_RECENT_MSG_GROUP_TYPE = "groupType";

	public static final String C_RECENT_MSG_DRAFT_CONTENT = "msgDraftContent";
	public static final String C_RECENT_MSG_CONTENT = "msgContent";

	public static final String C_RECENT_MSG_GROUP_NAME = "groupName";
	public static final String C_RECENT_MSG_GROUP_ID = "groupId";
	public static final String C_RECENT_MSG_GROUP_ICON = "groupIcon";

	public static final String C_RECENT_MSG_SEND_STATE = "sendState";

	public static final String C_RECENT_MSG_SEND_TIME = "sendTime";

	public static final String C_RECENT_MSG_EXTENSION_1 = "extension_1";
	public static final String C_RECENT_MSG_EXTENSION_2 = "extension_2";
	public static final String C_RECENT_MSG_EXTENSION_3 = "extension_3";
	public static final String C_RECENT_MSG_EXTENSION_4 = "extension_4";
	public static final String C_RECENT_MSG_EXTENSION_5 = "extension_5";

	/**
	 * "_id" is the primary-key column name that Android's cursor adapters expect.
	 */
	public static final String _ID = "_id";
}
