/*
 * Serves three SQLite tables in account.db through a ContentProvider. The URI path names the
 * table, table() resolves it through sMatcher to an entry of TABLES, and each operation runs on
 * that table through DBHelper's database. Queries register for change notification on their URI,
 * while successful inserts and all updates and deletes notify that URI, so open cursors see
 * writes. The database itself is opened lazily, on first access.
 */
package com.eldevan.common.account;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import static com.eldevan.common.account.AccountColumnDef.*;

/**
 * 账号、消费记录、绑定关系三张表。
 * URI_*_PARENT 属于老人桌面应用的同名提供者，本应用不提供。
 */
public class AccountProvider extends ContentProvider {

	public static final String AUTHORITY_LELE = "com.eldevan.lele.account";
	public static final String AUTHORITY_PARENT = "com.yaoo.qlauncher.account";

	public static final Uri URI_ACCOUNT_LELE = Uri.parse("content://" + AUTHORITY_LELE + "/" + T_ACCOUNT);
	public static final Uri URI_CONSUM_LELE = Uri.parse("content://" + AUTHORITY_LELE + "/" + T_CONSUME);
	public static final Uri URI_FAMILY_LELE = Uri.parse("content://" + AUTHORITY_LELE + "/" + T_FAMILY);
	public static final Uri URI_ACCOUNT_PARENT = Uri.parse("content://" + AUTHORITY_PARENT + "/" + T_ACCOUNT);
	public static final Uri URI_CONSUM_PARENT = Uri.parse("content://" + AUTHORITY_PARENT + "/" + T_CONSUME);
	public static final Uri URI_FAMILY_PARENT = Uri.parse("content://" + AUTHORITY_PARENT + "/" + T_FAMILY);

	private static final String DB_NAME = "account.db";
	private static final int DB_VERSION = 1;

	/**
	 * Only the AUTHORITY_LELE paths are registered, so the *_PARENT URIs never match here and
	 * table() rejects them.
	 */
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static final String[] TABLES = { T_ACCOUNT, T_CONSUME, T_FAMILY };

	static {
		for (int i = 0; i < TABLES.length; i++) {
			// The match code for each path is its index in TABLES, which table() uses to look the
			// name back up.
			sMatcher.addURI(AUTHORITY_LELE, TABLES[i], i);
		}
	}

	private DBHelper mHelper;

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column defaults fill values a row is inserted without, such as 0 for dou amount,
			// membership level and expend amount.
			db.execSQL("CREATE TABLE " + T_ACCOUNT + " (" + C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ C_ACCOUNT_USERJID + " TEXT, " + C_ACCOUNT_SESSIONID + " TEXT, "
					+ C_ACCOUNT_NICKNAME + " TEXT, " + C_ACCOUNT_USER_ICON + " TEXT, "
					+ C_ACCOUNT_GENDER + " TEXT, " + C_ACCOUNT_DOU_AMOUNT + " INTEGER DEFAULT 0, "
					+ C_ACCOUNT_AGE + " TEXT, " + C_ACCOUNT_HEIGHT + " TEXT, " + C_ACCOUNT_WEIGHT + " TEXT, "
					+ C_ACCOUNT_IMEI + " TEXT, " + C_ACCOUNT_BIRTH + " TEXT, " + C_ACCOUNT_REGION + " TEXT, "
					+ C_ACCOUNT_ADDRESS + " TEXT, " + C_ACCOUNT_SIGNATURE + " TEXT, "
					+ C_ACCOUNT_IDCARD + " TEXT, " + C_ACCOUNT_MOBILE + " TEXT, " + C_ACCOUNT_EMAIL + " TEXT, "
					+ C_ACCOUNT_CREATED + " TEXT, " + C_ACCOUNT_UPDATE + " TEXT, " + C_ACCOUNT_PWD + " TEXT, "
					+ C_ACCOUNT_USER_TYPE + " INTEGER DEFAULT 0, " + C_ACCOUNT_THIRD_ID + " TEXT, "
					+ C_ACCOUNT_THIRD_KEY + " TEXT, " + C_ACCOUNT_MEMBERSHIPLEV + " INTEGER DEFAULT 0, "
					+ C_ACCOUNT_EXPENDAMOUNT + " INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE " + T_CONSUME + " (" + C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ C_CONSUME_USERJID + " TEXT, " + C_CONSUME_SERVERPK + " INTEGER, "
					+ C_CONSUME_PRODUCT_ID + " TEXT, " + C_CONSUME_PRODUCT_TYPE + " INTEGER, "
					+ C_CONSUME_PRICE + " INTEGER, " + C_CONSUME_TIME + " TEXT)");
			// Omitted family columns default to bind type 2, relationship 1, is-new 1, is-friend
			// 1, star group 0, bind status 0 and gender -1.
			db.execSQL("CREATE TABLE " + T_FAMILY + " (" + C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ C_FAMILY_ID + " INTEGER, " + C_FAMILY_USERJID + " TEXT, " + C_FAMILY_WEIXINID + " INTEGER, "
					+ C_FAMILY_BIND_DATE + " TEXT, " + C_FAMILY_BIND_STATUS + " INTEGER DEFAULT 0, "
					+ C_FAMILY_BIND_TYPE + " INTEGER DEFAULT 2, " + C_FAMILY_POSITIVE_TYPE + " INTEGER DEFAULT 0, "
					+ C_FAMILY_PEER_ICON + " TEXT, " + C_FAMILY_PEER_NAME + " TEXT, " + C_FAMILY_PEER_IMEI + " TEXT, "
					+ C_FAMILY_MOBILE + " TEXT, " + C_FAMILY_REMARK_NAME + " TEXT, "
					+ C_FAMILY_STARGROUP + " INTEGER DEFAULT 0, " + C_FAMILY_RELATIONSHIP + " INTEGER DEFAULT 1, "
					+ C_FAMILY_IS_NEW + " INTEGER DEFAULT 1, " + C_FAMILY_IS_FRIEND + " INTEGER DEFAULT 1, "
					+ C_FAMILY_LAST_MSG_TIME + " TEXT, " + C_FAMILY_BIRTHDAY + " TEXT, "
					+ C_FAMILY_REMARK_BIRTHDAY + " TEXT, " + C_FAMILY_GENDER + " INTEGER DEFAULT -1, "
					+ C_FAMILY_EXTENSION_1 + " TEXT, " + C_FAMILY_EXTENSION_2 + " TEXT)");
		}

		/**
		 * Has no steps; it runs only when DB_VERSION rises above the version stored in the
		 * database file.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the file is created or opened on the first getReadableDatabase
		// or getWritableDatabase call, which runs DBHelper.onCreate once if it does not exist yet.
		mHelper = new DBHelper(getContext());
		return true;
	}

	private String table(Uri uri) {
		// Another authority, or a path with an extra segment such as an appended row id, yields
		// NO_MATCH (-1) and so an IllegalArgumentException.
		int match = sMatcher.match(uri);
		if (match < 0) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return TABLES[match];
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No grouping or having clause is applied; selection and its arguments go straight to
		// SQLite.
		Cursor c = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null,
				sortOrder);
		// Ties the cursor to the request URI, so notifyChange on that URI from the write methods
		// signals it.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// With a null nullColumnHack, empty values make the insert fail and return -1.
		long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
		if (id < 0) {
			// A failed insert returns null without notifying observers.
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// The returned URI carries the new row id, for example .../account/7.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		// Observers are notified whatever the count, including 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
