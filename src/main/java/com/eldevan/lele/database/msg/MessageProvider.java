/*
 * Stores messages in message.db behind a content provider, together with static helpers that build
 * ContentValues and selections for callers. Both message and message/rawQuery map to the message
 * table. rawQuery instead runs an aggregate that returns one row per group with an unread count,
 * taking GROUP BY out of the sort argument. Each static helper that reads or writes data goes
 * through the ContentResolver on URI_MSG_CHILDEND, so its writes notify cursors opened on that
 * URI. queryMessages turns rows back into MsgModel from the same columns that insertMessage
 * writes.
 */
package com.eldevan.lele.database.msg;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.eldevan.lele.msg.extras.MsgModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * content://com.eldevan.lele.msg 的提供者：message（消息）、message/rawQuery（按action分组的最新消息及未读数）、
 * recent_msg（最近聊天）。静态方法是各界面读写消息用的帮助方法。
 */
public class MessageProvider extends ContentProvider {

	public static final String AUTHORITY = "com.eldevan.lele.msg";
	public static final Uri URI_MSG_CHILDEND = Uri.parse("content://" + AUTHORITY + "/message");
	public static final Uri URI_RECENT_MSG_CHILDEND = Uri.parse("content://" + AUTHORITY + "/recent_msg");

	private static final String TABLE_MSG = "message";
	private static final String TABLE_RECENT_MSG = "recent_msg";

	/**
	 * These are matcher codes. MSG and MSG_RAW_QUERY resolve to the same table and differ only in
	 * how query builds its SQL.
	 */
	private static final int MSG = 1;
	private static final int MSG_RAW_QUERY = 2;
	private static final int RECENT_MSG = 3;

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sURLMatcher.addURI(AUTHORITY, "message", MSG);
		sURLMatcher.addURI(AUTHORITY, "message/rawQuery", MSG_RAW_QUERY);
		sURLMatcher.addURI(AUTHORITY, "recent_msg", RECENT_MSG);
	}

	private MessageDB mOpenHelper;

	private static class MessageDB extends SQLiteOpenHelper {

		MessageDB(Context context) {
			// Version 1 with an empty onUpgrade means the tables below are created only when
			// message.db does not exist yet.
			super(context, "message.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Status defaults to 0, which the rawQuery count and both update helpers treat as
			// unread. Send status defaults to 1.
			db.execSQL("CREATE TABLE " + TABLE_MSG + " (" + MessageColumnDef._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ MessageColumnDef.C_MSG_SENDER + " TEXT, " + MessageColumnDef.C_MSG_RECEIVER + " TEXT, "
					+ MessageColumnDef.C_MSG_ACTION + " INTEGER, " + MessageColumnDef.C_MSG_ACTION_TYPE + " INTEGER, "
					+ MessageColumnDef.C_MSG_STATUS + " INTEGER DEFAULT 0, " + MessageColumnDef.C_MSG_VOICE_STATUS + " INTEGER DEFAULT 0, "
					+ MessageColumnDef.C_MSG_SEND_STATUS + " INTEGER DEFAULT 1, " + MessageColumnDef.C_MSG_ACTION_CONTENT + " TEXT, "
					+ MessageColumnDef.C_MSG_DATE + " TEXT, " + MessageColumnDef.C_MSG_GOTYE_GROUP_ID + " TEXT, "
					+ MessageColumnDef.C_MSG_GOTYE_MSG_ID + " TEXT, " + MessageColumnDef.C_MSG_RECEIVER_NICKNAME + " TEXT, "
					+ MessageColumnDef.C_MSG_SENDER_NICKNAME + " TEXT, " + MessageColumnDef.C_MSG_BLOB_URL + " TEXT, "
					+ MessageColumnDef.C_MSG_BLOB_IMAGE_DATA + " BLOB, " + MessageColumnDef.C_MSG_BLOB_DATA + " BLOB, "
					+ MessageColumnDef.C_MSG_BLOB_SIZE + " INTEGER, " + MessageColumnDef.C_MSG_BLOB_DURATION + " INTEGER, "
					+ MessageColumnDef.C_MSG_BLOB_LOCAL_URI + " TEXT, " + MessageColumnDef.C_MSG_EXTENSION_1 + " TEXT, "
					+ MessageColumnDef.C_MSG_EXTENSION_2 + " TEXT, " + MessageColumnDef.C_MSG_EXTENSION_3 + " TEXT, "
					+ MessageColumnDef.C_MSG_EXTENSION_4 + " TEXT, " + MessageColumnDef.C_MSG_EXTENSION_5 + " TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_RECENT_MSG + " (" + MessageColumnDef._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ MessageColumnDef.C_RECENT_MSG_FRIEND_NAME + " TEXT, " + MessageColumnDef.C_RECENT_MSG_FRIEND_ICON + " INTEGER, "
					+ MessageColumnDef.C_RECENT_MSG_MY_SELF + " TEXT, " + MessageColumnDef.C_RECENT_MSG_FRIEND_ID + " TEXT, "
					+ MessageColumnDef.C_RECENT_MSG_SEND_ID + " TEXT, " + MessageColumnDef.C_RECENT_MSG_FRIEND_TYPE + " INTEGER, "
					+ MessageColumnDef.C_RECENT_MSG_GROUP_TYPE + " INTEGER, " + MessageColumnDef.C_RECENT_MSG_DRAFT_CONTENT + " TEXT, "
					+ MessageColumnDef.C_RECENT_MSG_CONTENT + " TEXT, " + MessageColumnDef.C_RECENT_MSG_GROUP_NAME + " TEXT, "
					+ MessageColumnDef.C_RECENT_MSG_GROUP_ID + " TEXT, " + MessageColumnDef.C_RECENT_MSG_GROUP_ICON + " TEXT, "
					+ MessageColumnDef.C_RECENT_MSG_SEND_STATE + " INTEGER, " + MessageColumnDef.C_RECENT_MSG_SEND_TIME + " INTEGER, "
					+ MessageColumnDef.C_RECENT_MSG_EXTENSION_1 + " TEXT, " + MessageColumnDef.C_RECENT_MSG_EXTENSION_2 + " TEXT, "
					+ MessageColumnDef.C_RECENT_MSG_EXTENSION_3 + " TEXT, " + MessageColumnDef.C_RECENT_MSG_EXTENSION_4 + " TEXT, "
					+ MessageColumnDef.C_RECENT_MSG_EXTENSION_5 + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new MessageDB(getContext());
		return true;
	}

	private static String table(Uri url) {
		// Both message paths return the message table. Any other URI, including one with an id
		// appended, throws IllegalArgumentException.
		switch (sURLMatcher.match(url)) {
		case MSG:
		case MSG_RAW_QUERY:
			return TABLE_MSG;
		case RECENT_MSG:
			return TABLE_RECENT_MSG;
		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}
	}

	@Override
	public Cursor query(Uri url, String[] projection, String where, String[] whereArgs, String sort) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c;
		if (sURLMatcher.match(url) == MSG_RAW_QUERY) {
			// sort 形如 " _id desc group by action"：每组取_id最大的一条，并带上该组未读数
			String order = sort;
			String group = null;
			// The search for "group by" ignores case, and the original sort string is cut at that
			// position. For example, " _id desc group by action" gives order " _id desc " and
			// group " action". Without "group by", group stays null and the aggregate collapses
			// all matching messages into one row.
			int index = sort == null ? -1 : sort.toLowerCase().indexOf("group by");
			if (index >= 0) {
				order = sort.substring(0, index);
				group = sort.substring(index + "group by".length());
			}
			// The caller's projection is ignored. With MAX in the select list, SQLite takes the
			// bare columns of each group from the row holding that group's largest _id, so each
			// row is the newest message of its group. unread_msg_count counts the rows with status
			// 0.
			c = db.query(TABLE_MSG, new String[] { "*", "MAX(" + MessageColumnDef._ID + ")",
					"SUM(CASE WHEN " + MessageColumnDef.C_MSG_STATUS + "=0 THEN 1 ELSE 0 END) AS unread_msg_count" },
					where, whereArgs, group, null, order);
		} else {
			c = db.query(table(url), projection, where, whereArgs, null, null, sort);
		}
		// The cursor is registered on the request URI, so notifications on URI_MSG_CHILDEND reach
		// plain message queries. A rawQuery cursor only hears changes notified on its own URI or
		// on one of its parents.
		c.setNotificationUri(getContext().getContentResolver(), url);
		return c;
	}

	@Override
	public String getType(Uri url) {
		return "vnd.android.cursor.dir/" + table(url);
	}

	@Override
	public Uri insert(Uri url, ContentValues values) {
		// On failure insert returns -1, in which case null is returned and no one is notified.
		// Otherwise the result is the request URI with the new _id appended.
		long rowId = mOpenHelper.getWritableDatabase().insert(table(url), null, values);
		if (rowId < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(url, null);
		return ContentUris.withAppendedId(url, rowId);
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(table(url), where, whereArgs);
		// Observers are notified only when at least one row was deleted.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(url, null);
		}
		return count;
	}

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		int count = mOpenHelper.getWritableDatabase().update(table(url), values, where, whereArgs);
		// Observers are notified only when at least one row changed.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(url, null);
		}
		return count;
	}

	public static Uri getMessageUri(Context context) {
		// The context is not used. The result is always the same URI.
		return URI_MSG_CHILDEND;
	}

	public static Uri insertMessage(Context context, MsgModel msg) {
		// msg.id is not written, because SQLite assigns _id. Every other column that queryMessages
		// reads is filled from the model.
		ContentValues cv = new ContentValues();
		cv.put(MessageColumnDef.C_MSG_SENDER, msg.sender);
		cv.put(MessageColumnDef.C_MSG_RECEIVER, msg.receiver);
		cv.put(MessageColumnDef.C_MSG_ACTION, msg.action);
		cv.put(MessageColumnDef.C_MSG_ACTION_TYPE, msg.action_type);
		cv.put(MessageColumnDef.C_MSG_STATUS, msg.status);
		cv.put(MessageColumnDef.C_MSG_VOICE_STATUS, msg.voice_status);
		cv.put(MessageColumnDef.C_MSG_SEND_STATUS, msg.isSendSuccess);
		cv.put(MessageColumnDef.C_MSG_ACTION_CONTENT, msg.rawData);
		cv.put(MessageColumnDef.C_MSG_DATE, msg.date);
		cv.put(MessageColumnDef.C_MSG_GOTYE_MSG_ID, msg.gotye_msgid);
		cv.put(MessageColumnDef.C_MSG_GOTYE_GROUP_ID, msg.gotye_groupid);
		cv.put(MessageColumnDef.C_MSG_RECEIVER_NICKNAME, msg.receiver_nickname);
		cv.put(MessageColumnDef.C_MSG_SENDER_NICKNAME, msg.sender_nickname);
		cv.put(MessageColumnDef.C_MSG_BLOB_SIZE, msg.blob_size);
		cv.put(MessageColumnDef.C_MSG_BLOB_URL, msg.url);
		cv.put(MessageColumnDef.C_MSG_BLOB_DURATION, msg.duration);
		cv.put(MessageColumnDef.C_MSG_BLOB_DATA, msg.blob);
		cv.put(MessageColumnDef.C_MSG_BLOB_IMAGE_DATA, msg.image_blob);
		cv.put(MessageColumnDef.C_MSG_BLOB_LOCAL_URI, msg.localFilepath);
		return context.getContentResolver().insert(URI_MSG_CHILDEND, cv);
	}

	/** 删除某一类（action）的全部消息 */
	public static int deleteMessage(Context context, int action) {
		// Deletes every message whose action column equals the given value.
		return context.getContentResolver().delete(URI_MSG_CHILDEND, MessageColumnDef.C_MSG_ACTION + "=?",
				new String[] { String.valueOf(action) });
	}

	/** 删除与某人之间的全部消息 */
	public static int deleteMessage(Context context, String userJid) {
		// Any message with userJid as either sender or receiver is removed, whatever its action.
		return context.getContentResolver().delete(URI_MSG_CHILDEND,
				MessageColumnDef.C_MSG_SENDER + "=? or " + MessageColumnDef.C_MSG_RECEIVER + "=?",
				new String[] { userJid, userJid });
	}

	/** 删除全部聊天消息（单聊、群聊、聊天室） */
	public static int deleteAllMessage(Context context) {
		// The three chat action values are bound as arguments, so messages with any other action
		// remain.
		return context.getContentResolver().delete(URI_MSG_CHILDEND, MessageColumnDef.C_MSG_ACTION + " in (?,?,?)",
				new String[] { String.valueOf(MsgModel.ACTION_GOTYE_CHAT_USER), String.valueOf(MsgModel.ACTION_GOTYE_CHAT_GROUP),
						String.valueOf(MsgModel.ACTION_GOTYE_CHAT_ROOM) });
	}

	/** 删除一条消息 */
	public static int deleteMessage(Context context, MsgModel msg) {
		// Matches on msg.id alone, so the model must come from a query here; a model that has not
		// been stored carries no row id.
		return context.getContentResolver().delete(URI_MSG_CHILDEND, MessageColumnDef._ID + "=?",
				new String[] { String.valueOf(msg.id) });
	}

	public static int deleteMessageByGotyeMsgId(Context context, String gotyeMsgId) {
		return context.getContentResolver().delete(URI_MSG_CHILDEND, MessageColumnDef.C_MSG_GOTYE_MSG_ID + "=?",
				new String[] { gotyeMsgId });
	}

	/** 某一类消息，lessThanId大于0时只取_id比它小的，新的在前 */
	public static ArrayList<MsgModel> getMessageList(Context context, int action, int lessThanId) {
		// This is a paging rule. With lessThanId 120, only rows with _id below 120 are returned,
		// newest first, with no row limit. Passing 0 starts from the newest message.
		String selection = MessageColumnDef.C_MSG_ACTION + "=?";
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(action));
		if (lessThanId > 0) {
			selection += " and " + MessageColumnDef._ID + "<?";
			args.add(String.valueOf(lessThanId));
		}
		return queryMessages(context, selection, args.toArray(new String[args.size()]), MessageColumnDef._ID + " desc");
	}

	/** 与某人之间的消息，lessThanId大于0时只取_id比它小的，count小于0时不限条数，新的在前 */
	public static ArrayList<MsgModel> getMessageListBySender(Context context, String sender, int lessThanId, int count) {
		String selection = "(" + MessageColumnDef.C_MSG_SENDER + "=? or " + MessageColumnDef.C_MSG_RECEIVER + "=?)";
		List<String> args = new ArrayList<String>();
		args.add(sender);
		args.add(sender);
		if (lessThanId > 0) {
			selection += " and " + MessageColumnDef._ID + "<?";
			args.add(String.valueOf(lessThanId));
		}
		// The limit is appended to the order clause. For example, lessThanId 50 and count 20
		// return at most 20 rows with _id below 50. A count of -1 removes the limit, and a count
		// of 0 returns no rows.
		String order = MessageColumnDef._ID + " desc" + (count >= 0 ? " limit " + count : "");
		return queryMessages(context, selection, args.toArray(new String[args.size()]), order);
	}

	/** 在消息内容中查找关键字 */
	public static List<MsgModel> searchMessage(Context context, String keyword) {
		// The keyword is wrapped in % for a substring match against the raw content of every
		// action. A % or _ inside the keyword also acts as a wildcard, and SQLite LIKE ignores
		// case for ASCII letters.
		return queryMessages(context, MessageColumnDef.C_MSG_ACTION_CONTENT + " like ?",
				new String[] { "%" + keyword + "%" }, MessageColumnDef._ID + " desc");
	}

	public static long getMsgTimeByGotyeMsgId(Context context, String gotyeMsgId) {
		ArrayList<MsgModel> list = queryMessages(context, MessageColumnDef.C_MSG_GOTYE_MSG_ID + "=?",
				new String[] { gotyeMsgId }, null);
		// The date is stored as text. 0 is returned when no row matches, when the date is empty,
		// or when the date does not parse as a long. Only the first row returned is used.
		if (list.isEmpty() || TextUtils.isEmpty(list.get(0).date)) {
			return 0;
		}
		try {
			return Long.parseLong(list.get(0).date);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 取语音数据；onlyHasData为true时没有数据返回null */
	public static ByteArrayOutputStream getVoiceByGotyeMsgId(Context context, String gotyeMsgId, boolean onlyHasData) {
		ArrayList<MsgModel> list = queryMessages(context, MessageColumnDef.C_MSG_GOTYE_MSG_ID + "=?",
				new String[] { gotyeMsgId }, null);
		// The blob of the first match is copied into a new stream. If there is no match or no
		// blob, the stream stays empty.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (!list.isEmpty() && list.get(0).blob != null) {
			baos.write(list.get(0).blob, 0, list.get(0).blob.length);
		}
		// With onlyHasData false, an empty stream is returned instead of null.
		if (onlyHasData && baos.size() == 0) {
			return null;
		}
		return baos;
	}

	/** 发给receiver的、推荐某个应用（pn=packageName）的最近一条消息 */
	public static MsgModel queryRemoteAppSendMsg(Context context, String receiver, int action, String packageName) {
		// A null receiver returns null without running a query.
		if (receiver == null) {
			return null;
		}
		// Matches on the substring "pn=" followed by the package name anywhere in the content, and
		// keeps the newest row through the desc limit 1 order.
		ArrayList<MsgModel> list = queryMessages(context, MessageColumnDef.C_MSG_RECEIVER + "=? and "
				+ MessageColumnDef.C_MSG_ACTION + "=? and " + MessageColumnDef.C_MSG_ACTION_CONTENT + " like ?",
				new String[] { receiver, String.valueOf(action), "%pn=" + packageName + "%" }, MessageColumnDef._ID + " desc limit 1");
		return list.isEmpty() ? null : list.get(0);
	}

	/** sender对应用推荐的回复：回复里的value（"0"忽略，"1"同意）；还没有回复时为"send" */
	public static String queryRemoteAppReplyMsg(Context context, String sender, int action, String packageName) {
		ArrayList<MsgModel> list = queryMessages(context, MessageColumnDef.C_MSG_SENDER + "=? and "
				+ MessageColumnDef.C_MSG_ACTION + "=? and " + MessageColumnDef.C_MSG_ACTION_CONTENT + " like ?",
				new String[] { sender, String.valueOf(action), "%pn=" + packageName + "%" }, MessageColumnDef._ID + " desc limit 1");
		if (list.isEmpty()) {
			return "send";
		}
		MsgModel reply = list.get(0);
		// parseContent fills value from rawData. A reply whose content has no value counts as
		// "send".
		MsgModel.parseContent(reply, reply.rawData);
		return reply.value == null ? "send" : reply.value;
	}

	/** 把某人发来的消息标为已读 */
	public static int updateUnreadMessage(Context context, String sender) {
		ContentValues cv = new ContentValues();
		// Only rows that still have status 0 change. The return value is the number of rows
		// changed, and a result of 0 also means no notification was sent.
		cv.put(MessageColumnDef.C_MSG_STATUS, MsgModel.STATUS_HANDLE);
		return context.getContentResolver().update(URI_MSG_CHILDEND, cv, MessageColumnDef.C_MSG_SENDER + "=? and "
				+ MessageColumnDef.C_MSG_STATUS + "=0", new String[] { sender });
	}

	/** 把某群的消息标为已读 */
	public static int updateGroupUnreadMessage(Context context, String groupId) {
		ContentValues cv = new ContentValues();
		cv.put(MessageColumnDef.C_MSG_STATUS, MsgModel.STATUS_HANDLE);
		return context.getContentResolver().update(URI_MSG_CHILDEND, cv, MessageColumnDef.C_MSG_GOTYE_GROUP_ID + "=? and "
				+ MessageColumnDef.C_MSG_STATUS + "=0", new String[] { groupId });
	}

	private static ArrayList<MsgModel> queryMessages(Context context, String selection, String[] args, String order) {
		ArrayList<MsgModel> list = new ArrayList<MsgModel>();
		// The content provider's query fills in the column list itself, so every column of the
		// message table is present for the getColumnIndex lookups below.
		Cursor c = context.getContentResolver().query(URI_MSG_CHILDEND, null, selection, args, order);
		if (c == null) {
			return list;
		}
		while (c.moveToNext()) {
			MsgModel msg = new MsgModel();
			// Each column index is looked up again for every row. Reading the columns by name
			// keeps this mapping independent of the column order in the table.
			msg.id = c.getInt(c.getColumnIndex(MessageColumnDef._ID));
			msg.sender = c.getString(c.getColumnIndex(MessageColumnDef.C_MSG_SENDER));
			msg.receiver = c.getString(c.getColumnIndex(MessageColumnDef.C_MSG_RECEIVER));
			msg.action = c.getInt(c.getColumnIndex(MessageColumnDef.C_MSG_ACTION));
			msg.action_type = c.getInt(c.getColumnIndex(MessageColumnDef.C_MSG_ACTION_TYPE));
			msg.status = c.getInt(c.getColumnIndex(MessageColumnDef.C_MSG_STATUS));
			msg.voice_status = c.getInt(c.getColumnIndex(MessageColumnDef.C_MSG_VOICE_STATUS));
			msg.isSendSuccess = c.getInt(c.getColumnIndex(MessageColumnDef.C_MSG_SEND_STATUS));
			msg.rawData = c.getString(c.getColumnIndex(MessageColumnDef.C_MSG_ACTION_CONTENT));
			msg.date = c.getString(c.getColumnIndex(MessageColumnDef.C_MSG_DATE));
			msg.gotye_msgid = c.getString(c.getColumnIndex(MessageColumnDef.C_MSG_GOTYE_MSG_ID));
			msg.gotye_groupid = c.getString(c.getColumnIndex(MessageColumnDef.C_MSG_GOTYE_GROUP_ID));
			msg.sender_nickname = c.getString(c.getColumnIndex(MessageColumnDef.C_MSG_SENDER_NICKNAME));
			msg.receiver_nickname = c.getString(c.getColumnIndex(MessageColumnDef.C_MSG_RECEIVER_NICKNAME));
			msg.url = c.getString(c.getColumnIndex(MessageColumnDef.C_MSG_BLOB_URL));
			msg.blob = c.getBlob(c.getColumnIndex(MessageColumnDef.C_MSG_BLOB_DATA));
			msg.image_blob = c.getBlob(c.getColumnIndex(MessageColumnDef.C_MSG_BLOB_IMAGE_DATA));
			msg.blob_size = c.getInt(c.getColumnIndex(MessageColumnDef.C_MSG_BLOB_SIZE));
			msg.duration = c.getLong(c.getColumnIndex(MessageColumnDef.C_MSG_BLOB_DURATION));
			msg.localFilepath = c.getString(c.getColumnIndex(MessageColumnDef.C_MSG_BLOB_LOCAL_URI));
			list.add(msg);
		}
		// The cursor is closed only after every row has been copied into MsgModel objects.
		c.close();
		return list;
	}
}
