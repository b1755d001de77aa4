/*
 * Content provider for seven tables in children.db, one per URI path, each with an autoincrement
 * _id. query, insert, update and delete look up the table from the URI and pass the caller's
 * selection straight to SQLite. Reads register the cursor for change notification on the request
 * URI, and writes notify that URI, so open cursors on the same table re-query. TABLES, the URI
 * constants and the CREATE statements in onCreate must stay in step, because a path's matcher code
 * is its index in TABLES.
 */
package com.eldevan.lele.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * content://com.eldevan.lele.children 的提供者：群、群成员、猜你喜欢、礼物收藏、攻略收藏、应用分类和应用列表。
 * 列名见 TableColumn。
 */
public class ChildrenProvider extends ContentProvider {

	public static final String AUTHORITY = "com.eldevan.lele.children";

	public static final Uri URI_GROUP_LELE = Uri.parse("content://" + AUTHORITY + "/group_lele");
	public static final Uri URI_GROUP_MEMBER = Uri.parse("content://" + AUTHORITY + "/group_member");
	public static final Uri URI_CHOICENESS_LELE = Uri.parse("content://" + AUTHORITY + "/choiceness_lele");
	public static final Uri URI_GIFT_COLLECT = Uri.parse("content://" + AUTHORITY + "/gift_collect");
	public static final Uri URI_STRATEGY_COLLECT = Uri.parse("content://" + AUTHORITY + "/strategy_collect");
	public static final Uri URI_TABLE_CLASSES = Uri.parse("content://" + AUTHORITY + "/app_classes");
	public static final Uri URI_TABLE_APP_LIST = Uri.parse("content://" + AUTHORITY + "/app_list");

	/** 应用分类表和应用列表的列 */
	public static final String CLASS_ID = "class_id";
	public static final String CLASS_NAME = "class_name";
	public static final String CLASS_ICON = "class_icon";
	public static final String CLASS_RESULT = "class_result";

	/**
	 * Order matters. sURLMatcher registers each path with its index here, and table() indexes back
	 * into this array with the match code.
	 */
	private static final String[] TABLES = { "group_lele", "group_member", "choiceness_lele", "gift_collect",
			"strategy_collect", "app_classes", "app_list" };

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Only the bare table paths are registered. A path with an id appended, such as the URI
		// that insert returns, does not match, and table() throws for it.
		for (int i = 0; i < TABLES.length; i++) {
			sURLMatcher.addURI(AUTHORITY, TABLES[i], i);
		}
	}

	private ChildrenDB mOpenHelper;

	private static class ChildrenDB extends SQLiteOpenHelper {

		ChildrenDB(Context context) {
			// Version 1 with an empty onUpgrade means onCreate runs only when children.db does not
			// exist yet. A database file that already exists keeps the tables it was created with.
			super(context, "children.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The limit and current user count columns are declared TEXT while distance is REAL.
			// SQLite stores numbers put into the TEXT columns as text, so sorting on them compares
			// them as strings.
			db.execSQL("CREATE TABLE group_lele (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ TableColumn.C_GROUP_ID + " TEXT, " + TableColumn.C_GROUP_SERVER_ID + " TEXT, "
					+ TableColumn.C_GROUP_NAME + " TEXT, " + TableColumn.C_GROUP_HEAD + " TEXT, "
					+ TableColumn.C_GROUP_LAST_MSG_TIME + " INTEGER, " + TableColumn.C_GROUP_NEED_VERIFY + " INTEGER, "
					+ TableColumn.C_GROUP_OWNER_USERJID + " TEXT, " + TableColumn.C_GROUP_OWNER_TYPE + " INTEGER, "
					+ TableColumn.C_GROUP_JOINED_NEARBY_NATIONAL + " INTEGER, " + TableColumn.C_GROUP_OR_ROOM + " INTEGER, "
					+ TableColumn.C_GROUP_IS_DUMMY + " INTEGER, " + TableColumn.C_GROUP_IS_RECOMMENDED + " TEXT, "
					+ TableColumn.C_GROUP_DESCRIPTION + " TEXT, " + TableColumn.C_GROUP_LIMIT_USER_COUNT + " TEXT, "
					+ TableColumn.C_GROUP_CUR_USER_COUNT + " TEXT, " + TableColumn.C_GROUP_CITY + " TEXT, "
					+ TableColumn.C_GROUP_DISTRICT + " TEXT, " + TableColumn.C_GROUP_ADDRESS + " TEXT, "
					+ TableColumn.C_GROUP_LONGI_TUDE + " TEXT, " + TableColumn.C_GROUP_LATI_TUDE + " TEXT, "
					+ TableColumn.C_GROUP_CREATE_DATE + " TEXT, " + TableColumn.C_GROUP_ADDRESS_NAME + " TEXT, "
					+ TableColumn.C_GROUP_ADDRESS_ID + " TEXT, " + TableColumn.C_GROUP_DISTANCE + " REAL, "
					+ TableColumn.C_GROUP_EXTENSION_1 + " TEXT, " + TableColumn.C_GROUP_EXTENSION_2 + " TEXT)");
			db.execSQL("CREATE TABLE group_member (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ TableColumn.C_MEMBER_USERNAME + " TEXT, " + TableColumn.C_MEMBER_NICKNAME + " TEXT, "
					+ TableColumn.C_MEMBER_ICON + " TEXT, " + TableColumn.C_MEMBER_GROUPID + " TEXT, "
					+ TableColumn.C_MEMBER_EXTENSION_1 + " TEXT, " + TableColumn.C_MEMBER_EXTENSION_2 + " TEXT)");
			db.execSQL("CREATE TABLE choiceness_lele (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ TableColumn.C_LIKE_NAME + " TEXT, " + TableColumn.C_LIKE_TAGID + " INTEGER, "
					+ TableColumn.C_LIKE_FLAG + " INTEGER, " + TableColumn.C_LIKE_PICTURE + " TEXT, "
					+ TableColumn.C_LIKE_PRIORITY + " INTEGER, " + TableColumn.C_LIKE_DESCRIPTION + " TEXT, "
					+ TableColumn.C_LIKE_TYPE + " INTEGER, " + TableColumn.C_LIKE_EXTENSION_1 + " TEXT, "
					+ TableColumn.C_LIKE_EXTENSION_2 + " TEXT, " + TableColumn.C_LIKE_EXTENSION_3 + " TEXT, "
					+ TableColumn.C_LIKE_EXTENSION_4 + " TEXT, " + TableColumn.C_LIKE_EXTENSION_5 + " TEXT)");
			db.execSQL("CREATE TABLE gift_collect (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ TableColumn.C_GIFT_COLLECTION_GIFT_ID + " TEXT, " + TableColumn.C_GIFT_COLLECTION_NAME + " TEXT, "
					+ TableColumn.C_GIFT_COLLECTION_PRICE + " REAL, " + TableColumn.C_GIFT_COLLECTION_PICURL + " TEXT, "
					+ TableColumn.C_GIFT_COLLECTION_BUYLINK + " TEXT, " + TableColumn.C_GIFT_COLLECTION_DESC + " TEXT, "
					+ TableColumn.C_GIFT_COLLECTION_FAVORITECOUNT + " INTEGER, " + TableColumn.C_GIFT_COLLECTION_SHARECOUNT + " INTEGER, "
					+ TableColumn.C_GIFT_COLLECTION_COMMENTCOUNT + " INTEGER, " + TableColumn.C_GIFT_COLLECTION_CREATEDATE + " INTEGER, "
					+ TableColumn.C_GIFT_COLLECTION_EXTENSION_1 + " TEXT, " + TableColumn.C_GIFT_COLLECTION_EXTENSION_2 + " TEXT)");
			db.execSQL("CREATE TABLE strategy_collect (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ TableColumn.C_STRATEGY_COLLECTION_STRATEGY_ID + " TEXT, " + TableColumn.C_STRATEGY_COLLECTION_NAME + " TEXT, "
					+ TableColumn.C_STRATEGY_COLLECTION_PICURL + " TEXT, " + TableColumn.C_STRATEGY_COLLECTION_DESC + " TEXT, "
					+ TableColumn.C_STRATEGY_COLLECTION_PRICE + " REAL, " + TableColumn.C_STRATEGY_COLLECTION_FAVORITECOUNT + " INTEGER, "
					+ TableColumn.C_STRATEGY_COLLECTION_SHARECOUNT + " INTEGER, " + TableColumn.C_STRATEGY_COLLECTION_COMMENTCOUNT + " INTEGER, "
					+ TableColumn.C_STRATEGY_COLLECTION_CREATEDATE + " INTEGER, " + TableColumn.C_STRATEGY_COLLECTION_EXTENSION_1 + " TEXT, "
					+ TableColumn.C_STRATEGY_COLLECTION_EXTENSION_2 + " TEXT)");
			// app_classes and app_list share class_id and class_name. app_classes adds class_icon,
			// and app_list adds class_result.
			db.execSQL("CREATE TABLE app_classes (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ CLASS_ID + " TEXT, " + CLASS_NAME + " TEXT, " + CLASS_ICON + " TEXT)");
			db.execSQL("CREATE TABLE app_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ CLASS_ID + " TEXT, " + CLASS_NAME + " TEXT, " + CLASS_RESULT + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper. The database file is opened on the first getReadableDatabase or
		// getWritableDatabase call.
		mOpenHelper = new ChildrenDB(getContext());
		return true;
	}

	private static String table(Uri url) {
		// UriMatcher.NO_MATCH is -1, so any unregistered path ends in IllegalArgumentException
		// instead of an array index.
		int match = sURLMatcher.match(url);
		if (match < 0) {
			throw new IllegalArgumentException("Unknown URL " + url);
		}
		return TABLES[match];
	}

	@Override
	public Cursor query(Uri url, String[] projection, String where, String[] whereArgs, String sort) {
		// Projection, selection and sort pass straight to SQLite. A null projection returns every
		// column.
		Cursor c = mOpenHelper.getReadableDatabase().query(table(url), projection, where, whereArgs, null, null, sort);
		c.setNotificationUri(getContext().getContentResolver(), url);
		return c;
	}

	@Override
	public String getType(Uri url) {
		// Every table is reported as a directory type, for example
		// vnd.android.cursor.dir/gift_collect.
		return "vnd.android.cursor.dir/" + table(url);
	}

	@Override
	public Uri insert(Uri url, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure. In that case null is returned and nothing
		// is notified. On success for row 5 of gift_collect, the result is the gift_collect URI
		// with /5 appended.
		long rowId = mOpenHelper.getWritableDatabase().insert(table(url), null, values);
		if (rowId < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(url, null);
		return ContentUris.withAppendedId(url, rowId);
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		// A null where clause deletes every row in the table. Observers are notified even when
		// nothing was deleted.
		int count = mOpenHelper.getWritableDatabase().delete(table(url), where, whereArgs);
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		// Notifies whatever the count, while insert notifies only when a row was actually added.
		int count = mOpenHelper.getWritableDatabase().update(table(url), values, where, whereArgs);
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}
}
