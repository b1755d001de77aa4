/*
 * ContentProvider over AbstractDB. One UriMatcher maps the three paths to codes, table() turns a
 * code into a table name, and where() folds the row id of alarms/# into the caller's selection.
 * Every operation matches the URI first; query, update and delete pass the merged selection and
 * the caller's arguments to SQLite, and each write notifies observers.
 */
package com.eldevan.lele.remind.util;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * content://com.eldevan.lele.remind 的提供者：alarms、alarms/#、alarms_mark。
 */
public class RemindProvider extends ContentProvider {

    private static final int ALARMS = 1;
    private static final int ALARMS_ID = 2;
    private static final int ALARMS_MARK = 3;

    /**
     * A path not added here matches as NO_MATCH, which table() and getType reject with
     * IllegalArgumentException.
     */
    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURLMatcher.addURI("com.eldevan.lele.remind", "alarms", ALARMS);
        sURLMatcher.addURI("com.eldevan.lele.remind", "alarms/#", ALARMS_ID);
        sURLMatcher.addURI("com.eldevan.lele.remind", "alarms_mark", ALARMS_MARK);
    }

    private AbstractDB mOpenHelper;

    @Override
    public boolean onCreate() {
        // Only constructs the helper; the database is opened by the first getReadableDatabase or
        // getWritableDatabase call.
        mOpenHelper = new AbstractDB(getContext());
        return true;
    }

    private static String table(int match, Uri url) {
        switch (match) {
            case ALARMS:
            case ALARMS_ID:
                return AbstractDB.TABLE_ALARMS;
            case ALARMS_MARK:
                return AbstractDB.TABLE_MARK;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }
    }

    /** alarms/# 时把 _id 条件并入 where，参数照旧传入。 */
    private static String where(int match, Uri url, String where) {
        if (match != ALARMS_ID) {
            // An empty selection becomes null, which SQLite treats as no filter.
            return TextUtils.isEmpty(where) ? null : where;
        }
        String idWhere = RemindColums._ID + "=" + ContentUris.parseId(url);
        // Example: alarms/5 with where "type=1" gives _ID=5 AND (type=1); the parentheses stop an
        // OR in the caller's clause from bypassing the id test.
        return TextUtils.isEmpty(where) ? idWhere : idWhere + " AND (" + where + ")";
    }

    @Override
    public Cursor query(Uri url, String[] projection, String where, String[] whereArgs,
            String sort) {
        int match = sURLMatcher.match(url);
        // Alarm queries without a sort get DEFAULT_SORT_ORDER; mark queries keep a null sort,
        // leaving row order to SQLite.
        if (sort == null && match != ALARMS_MARK) {
            sort = RemindColums.DEFAULT_SORT_ORDER;
        }
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor c = db.query(table(match, url), projection, where(match, url, where), whereArgs,
                null, null, sort);
        // Registers the cursor for changes on the queried URI, so notifyChange from the write
        // methods can refresh it.
        c.setNotificationUri(getContext().getContentResolver(), url);
        return c;
    }

    @Override
    public String getType(Uri url) {
        switch (sURLMatcher.match(url)) {
            case ALARMS:
                return "vnd.android.cursor.dir/alarms";
            case ALARMS_ID:
                return "vnd.android.cursor.item/alarms";
            case ALARMS_MARK:
                return "vnd.android.cursor.dir/alarms_mark";
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }
    }

    @Override
    public Uri insert(Uri url, ContentValues values) {
        int match = sURLMatcher.match(url);
        if (match == ALARMS_ID) {
            // A single-row URI cannot be inserted into; new rows go to alarms or alarms_mark.
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long rowId = db.insert(table(match, url), null, values);
        // db.insert reports failure as -1 instead of throwing, so the failure is turned into an
        // exception here.
        if (rowId < 0) {
            throw new IllegalStateException("Failed to insert row into " + url);
        }
        // Example: an insert at alarms that returns row 12 yields alarms/12, and observers of that
        // new URI are notified.
        Uri newUrl = ContentUris.withAppendedId(url, rowId);
        getContext().getContentResolver().notifyChange(newUrl, null);
        return newUrl;
    }

    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int match = sURLMatcher.match(url);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = db.update(table(match, url), values, where(match, url, where), whereArgs);
        // Observers are notified even when count is zero.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        int match = sURLMatcher.match(url);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = db.delete(table(match, url), where(match, url, where), whereArgs);
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }
}
