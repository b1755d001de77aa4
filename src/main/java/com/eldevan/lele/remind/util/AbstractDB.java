/*
 * SQLiteOpenHelper for the reminder database. onCreate builds the alarms table, with an
 * autoincrement _ID and the RemindColums columns, and a mark table pairing an alarm id with a
 * time. RemindProvider owns an instance and maps its URIs onto TABLE_ALARMS and TABLE_MARK, while
 * markAlarm writes through the content resolver instead of opening the database here.
 */
package com.eldevan.lele.remind.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 提醒数据库：alarms 表（列见 RemindColums）和 alarms_mark 表（已响过、被用户处理的提醒）。
 */
public class AbstractDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "remind.db";
    /**
     * onUpgrade is empty, so raising this number runs no schema change and existing installs keep
     * their old tables.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Package-private so that RemindProvider, in the same package, can map URIs onto these table
     * names.
     */
    static final String TABLE_ALARMS = "alarms";
    static final String TABLE_MARK = "alarms_mark";

    // alarms_mark 的列
    public static final String MARK_ALARM_ID = "alarm_id";
    public static final String MARK_TIME = "mark_time";

    public AbstractDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Several columns carry defaults (0, and -1 for RESPONSE_RELATIVE), so inserts that omit
        // them read back those values; columns without a default read back null.
        db.execSQL("CREATE TABLE " + TABLE_ALARMS + " ("
                + RemindColums._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RemindColums.ALARM_TIME + " INTEGER, "
                + RemindColums.ALERT_TIME_LOCAL + " INTEGER, "
                + RemindColums.IS_REMIND + " INTEGER, "
                + RemindColums.VIBRATE + " INTEGER, "
                + RemindColums.TITLE + " TEXT, "
                + RemindColums.ALARM_CREATE_TIME + " INTEGER, "
                + RemindColums.TYPE + " INTEGER, "
                + RemindColums.SHARE_STATUS + " INTEGER DEFAULT 0, "
                + RemindColums.ADVANCE + " INTEGER DEFAULT 0, "
                + RemindColums.INT_POINT_ALARM + " INTEGER DEFAULT 0, "
                + RemindColums.CYCLE + " INTEGER DEFAULT 0, "
                + RemindColums.RESPONSE + " TEXT, "
                + RemindColums.CREATOR + " TEXT, "
                + RemindColums.RING_URL + " TEXT, "
                + RemindColums.DURATION + " INTEGER, "
                + RemindColums.DESCRIPTION + " TEXT, "
                + RemindColums.SYNCHRO_STATE + " INTEGER DEFAULT 0, "
                + RemindColums.IS_LUNAR_CALENDAR + " INTEGER DEFAULT 0, "
                + RemindColums.IS_COMPLETE + " INTEGER DEFAULT 0, "
                + RemindColums.PRIORITY + " INTEGER DEFAULT 0, "
                + RemindColums.NET_ID + " INTEGER DEFAULT 0, "
                + RemindColums.ICON_PATH + " TEXT, "
                + RemindColums.RESPONSE_SEX + " INTEGER DEFAULT 0, "
                + RemindColums.RESPONSE_PHONE + " TEXT, "
                + RemindColums.RESPONSE_RELATIVE + " INTEGER DEFAULT -1, "
                + RemindColums.IS_MESSAGE_REMIDN + " INTEGER DEFAULT 0, "
                + RemindColums.EXTENDS1 + " TEXT, "
                + RemindColums.EXTENDS2 + " TEXT, "
                + RemindColums.EXTENDS3 + " TEXT, "
                + RemindColums.EXTENDS4 + " TEXT, "
                + RemindColums.EXTENDS5 + " TEXT);");
        // The mark table has no foreign key to alarms, so deleting an alarm leaves its mark rows
        // in place.
        db.execSQL("CREATE TABLE " + TABLE_MARK + " ("
                + RemindColums._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MARK_ALARM_ID + " INTEGER, "
                + MARK_TIME + " INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 记下提醒已被处理（稍后提醒或关闭）。
     */
    public static void markAlarm(Context context, int alarmId) {
        ContentValues values = new ContentValues();
        values.put(MARK_ALARM_ID, alarmId);
        // Epoch milliseconds from the device clock at the moment of marking.
        values.put(MARK_TIME, System.currentTimeMillis());
        // Goes through the content resolver rather than this helper, so the row lands wherever
        // CONTENT_URI_MARK is served.
        context.getContentResolver().insert(RemindColums.CONTENT_URI_MARK, values);
    }
}
