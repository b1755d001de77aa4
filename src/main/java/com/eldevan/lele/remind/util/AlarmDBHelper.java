/*
 * Keeps reminder rows in the RemindColums content provider and keeps one system alarm pointed at
 * the earliest of them that is due. addAlarm, setAlarm, enableAlarm and deleteAlarm call
 * setNextAlert, which scans enabled rows through calculateNextAlert and then either schedules an
 * AlarmManager broadcast to AlarmReceiver, carrying the chosen alarm as marshalled Parcel bytes,
 * or cancels that broadcast when nothing is due. calculateAlarm turns a row's alarmtime, cycle and
 * advance into alert_time_local, and createContentValues calls it on every insert and save, so
 * each full write refreshes that column. Snooze state lives in the "AlarmClock" shared preferences
 * as an alarm id and a time that override that one row's alert time. Some paths also add or delete
 * the reminder on a server through RemindHttpHelper on a background thread, recording net_id and
 * synchro_state locally.
 */
package com.eldevan.lele.remind.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.network.RemindHttpHelper;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.alarm.AlarmReceiver;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmDBHelper {

    /**
     * Server id of the row that deleteAlarm is removing, read from the row before it is deleted;
     * -1 means none was read. It is shared by every call, so the background thread in deleteAlarm
     * works from a final local copy rather than this field.
     */
    private static int NET_ID = -1;

    /**
     * Shared-preference keys for the pending snooze: the snoozed alarm's id and the time it should
     * ring, both kept in the PREFERENCES file. Readers treat -1 from either key as no snooze.
     */
    static final String PREF_SNOOZE_ID = "snooze_id";
    static final String PREF_SNOOZE_TIME = "snooze_time";
    private static final String TAG = "AlarmDBHelper";
    /**
     * Action of the broadcast scheduled in enableAlert and cancelled in disableAlert; AlarmManager
     * matches the two PendingIntents by this action and the AlarmReceiver component.
     */
    public static final String ALARM_ALERT_ACTION = "com.eldevan.healthalarm.ALARM_ALERT";
    /**
     * Written to ring_url when an alarm has no ring URL; cursorToAlarm reads it back as silent =
     * true.
     */
    public static final String ALARM_ALERT_SILENT = "silent";
    public static final String ALARM_SNOOZE_ACTION = "com.eldevan.healthalarm.ALARM_SNOOZE";

    public static final String ALARM_DISMISS_ACTION = "com.eldevan.healthalarm.ALARM_DISMISS";

    public static final String ALARM_DONE_ACTION = "com.eldevan.healthalarm.ALARM_DONE";
    public static final String CANCEL_SNOOZE = "cancel_snooze";

    public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";

    public static final String ALARM_ID = "alarm_id";
    /**
     * Extra that holds the alarm written by Alarm.writeToParcel and marshalled to a byte array, so
     * the receiver has to unmarshal the bytes and read the fields back in the same order.
     */
    public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";
    public static final String ALARM_KILLED = "alarm_killed";
    public static final String ALARM_KILLED_TIMEOUT = "alarm_killed_timeout";
    /**
     * Name of the shared-preferences file that holds the two snooze keys.
     */
    static final String PREFERENCES = "AlarmClock";
    /**
     * Patterns for android.text.format.DateFormat, chosen by the system 24-hour setting; the DM
     * forms add the weekday and feed the next-alarm text saved to system settings.
     */
    static final String M24 = "kk:mm";
    private static final String DM24 = "E k:mm";
    private static final String M12 = "h:mm aa";
    private static final String DM12 = "E h:mm aa";

    /*
     * Add a new alarm
     */
    public static long addAlarm(final Context context, final Alarm alarm, boolean isUpload) {
        // Inserts the alarm as a new row, reschedules the system alert and, when asked, uploads
        // it. createContentValues fills alarm.alertTimeLocal as a side effect, and that value is
        // what the method returns.
        Log.i("family", "add alarm " + isUpload);
        ContentValues values = createContentValues(alarm);

        ContentResolver cr = context.getContentResolver();
        Uri uri = cr.insert(RemindColums.CONTENT_URI, values);
        // parseId reads the trailing numeric segment of the URI returned by insert; the upload
        // thread below needs this id to mark the row synchronised.
        alarm.id = (int) ContentUris.parseId(uri);

        long timeInMillis = alarm.alertTimeLocal;
        Log.d("AlarmDBHelper", "timeInMillis=" + timeInMillis + "..enabled=" + alarm.isRemind);
        // Only an enabled alarm can cut a snooze short: when its new alert time is earlier than
        // the saved snooze time, the whole snooze is cleared.
        if (alarm.isRemind && timeInMillis != -1) {
            clearSnoozeIfNeeded(context, timeInMillis);
        }
        setNextAlert(context);

        AccountModel accountModel = TheApplication.mAccountController
                .getAccountInfo(context, false);
        // Uploads only when the alarm's responsible user (response) is the logged-in account and a
        // network is connected; otherwise the row keeps the synchro_state the alarm carried, and a
        // value of 0 is what getNotSynchroAlarm selects later.
        if (isUpload && accountModel != null && accountModel.user_jid.equals(alarm.response)
                && HttpUtilities.isNetworkConnected(context.getApplicationContext())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the calling thread. A returned server id of 0 counts as failure and
                    // leaves the row as it is; any other id is stored together with synchro_state
                    // 1.
                    int netID = RemindHttpHelper.addRemind(context, alarm, accountModel.sessionId);
                    if (netID != 0) {
                        int row = AlarmDBHelper.updateAlarmNetstateByID(context, alarm.id, netID);
                        if (row <= 0) {
                            Log.e("family", "synchro data base fail");
                        }
                    }
                }
            }).start();
        }

        return timeInMillis;
    }

    /**
     * Counts the rows of type 150 through a cursor on them; the row contents are not read.
     */
    public static int getBirthdayCloudCount(Context context) {
        ContentResolver cr = context.getContentResolver();
        String where = "type = ? ";
        String[] whereArgs = {
            String.valueOf(150)
        };
        Cursor cursor = cr.query(RemindColums.CONTENT_URI, RemindColums.ALARM_QUERY_COLUMNS, where,
                whereArgs, null);
        int result = cursor.getCount();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns every type-150 row as an Alarm, earliest alarmtime first, or an empty list when
     * there are none.
     */
    public static List<Alarm> getBirthdayCloud(Context context) {
        ContentResolver cr = context.getContentResolver();
        String where = "type = ?";
        String[] whereArgs = {
            String.valueOf(150)
        };
        Cursor cursor = cr.query(RemindColums.CONTENT_URI, null, where, whereArgs,
                "alarmtime ASC");
        List<Alarm> list = new ArrayList<Alarm>();
        if (cursor.moveToFirst()) {
            do {
                list.add(cursorToAlarm(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /**
     * Counts the type-101 rows whatever their is_todo_finish value.
     */
    public static int getImportantRelative(Context context) {
        ContentResolver cr = context.getContentResolver();
        String where = "type = ? ";
        String[] whereArgs = {
            String.valueOf(101)
        };
        Cursor cursor = cr.query(RemindColums.CONTENT_URI, RemindColums.ALARM_QUERY_COLUMNS, where,
                whereArgs, null);
        int result = cursor.getCount();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns the rows flagged is_message_remind = 1, earliest alarmtime first; when nothing
     * matches the result is an empty list rather than null.
     */
    public static List<Alarm> getMsgRemindALarm(Context context) {
        ContentResolver cr = context.getContentResolver();
        String where = "is_message_remind = ? ";
        String[] whereArgs = {
            "1"
        };
        Cursor cursor = cr.query(RemindColums.CONTENT_URI, null, where, whereArgs,
                "alarmtime ASC");
        List<Alarm> list = new ArrayList<Alarm>();
        if (cursor.moveToFirst()) {
            do {
                list.add(cursorToAlarm(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /**
     * With all set, returns every type-101 row; otherwise only those whose is_todo_finish is 0.
     * Both are ordered by alarmtime ascending and come back as an empty list when nothing matches.
     */
    public static List<Alarm> getImportantRelative(Context context, boolean all) {
        ContentResolver cr = context.getContentResolver();
        String where = null;
        String[] whereArgs = null;
        if (all) {
            where = "type = ?";
            whereArgs = new String[] {
                String.valueOf(101)
            };
        } else {
            where = "type = ? and is_todo_finish = ?";
            whereArgs = new String[] {
                    String.valueOf(101), String.valueOf(0)
            };
        }
        Cursor cursor = cr.query(RemindColums.CONTENT_URI, null, where, whereArgs,
                "alarmtime ASC");
        List<Alarm> list = new ArrayList<Alarm>();
        if (cursor.moveToFirst()) {
            do {
                list.add(cursorToAlarm(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes all alarms whose type is not 100.
     */
    public static long deleteCustomAlarm(Context context) {
        // Returns the count of rows the provider reports as deleted. setNextAlert is not called
        // here, so a pending system alert for a deleted row stays scheduled until the next
        // reschedule.
        ContentResolver cr = context.getContentResolver();
        String where = "type != ? ";
        String[] whereArgs = new String[] {
            String.valueOf(100)
        };

        return cr.delete(RemindColums.CONTENT_URI, where, whereArgs);
    }

    public static List<Alarm> findFestival(Context context) {
        // Logged-in users get rows of type 0 and type 100, anonymous users only type 100. The
        // result is null, not an empty list, when no row matches or the cursor is null.
        boolean login = true;
        if (TheApplication.mAccountController.getAccountInfo(context, false) == null) {
            login = false;
        }
        List<Alarm> result = null;
        String where = null;
        String[] whereArgs = null;
        ContentResolver cr = context.getContentResolver();

        if (login) {
            where = "type = ? or type = ?";
            whereArgs = new String[] {
                    String.valueOf(0),
                    String.valueOf(100)
            };
        } else {
            where = "type = ?";
            whereArgs = new String[] {
                String.valueOf(100)
            };
        }

        Cursor cursor = cr.query(RemindColums.CONTENT_URI, RemindColums.ALARM_QUERY_COLUMNS, where,
                whereArgs, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = new ArrayList<Alarm>();
                do {
                    Alarm alarm = cursorToAlarm(cursor); // 将数据库中的信息转换到闹钟对象
                    result.add(alarm);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Upserts by title: the first type-100 row whose label equals alarm.title is overwritten with
     * this alarm through saveAlarm, otherwise the alarm is inserted without upload. Either way
     * alarm.id ends up as the row id and is returned. The update path does not reschedule the
     * system alert, while the insert path does through addAlarm.
     */
    public static long searchAlarmByLabel(Context ctx, Alarm alarm) {
        ContentResolver cr = ctx.getContentResolver();
        Cursor c = null;
        String[] projection = new String[] {
                "_id"
        };
        String where = "type = ? and label = ?";
        String[] whereArgs = new String[] {
                String.valueOf(100), alarm.title
        };
        try {
            c = cr.query(RemindColums.CONTENT_URI, projection, where, whereArgs, null);
            if (c.moveToFirst()) {
                alarm.id = c.getInt(0);
                saveAlarm(ctx, alarm);
            } else {
                addAlarm(ctx, alarm, false);
            }
            return alarm.id;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
    
    /**
     * Same upsert as searchAlarmByLabel but keyed on net_id, so a server record updates its local
     * copy instead of adding a second row. When several rows share the net_id, only the first one
     * the query returns is updated.
     */
    public static int searchAlarmByNetId(Context ctx, Alarm alarm) {
        ContentResolver cr = ctx.getContentResolver();
        Cursor c = null;
        String[] projection = new String[] {
                "_id"
        };
        String where = "net_id = ?";
        String[] whereArgs = new String[] {
                String.valueOf(alarm.net_id)
        };
        try {
            c = cr.query(RemindColums.CONTENT_URI, projection, where, whereArgs, null);
            if (c.moveToFirst()) {
                alarm.id = c.getInt(0);
                saveAlarm(ctx, alarm);
            } else {
                addAlarm(ctx, alarm, false);
            }
            return alarm.id;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 根据配置好的系统节日，向闹钟表格中添加多个闹钟
     */
    public static void addFestivalAlarm(Context ctx, List<Alarm> alarmList) {
        // Applies the same label upsert as searchAlarmByLabel to each list entry, opening and
        // closing one cursor per alarm. On a fresh cursor moveToNext moves to the first row, so it
        // tests the same thing as moveToFirst. An empty list does nothing.
        ContentResolver cr = ctx.getContentResolver();
        Cursor c = null;
        String[] projection = new String[] {
                "_id"
        };
        String where = "type = ? and label = ?";

        Alarm alarm = null;
        for (Alarm alarmtemp : alarmList) {
            alarm = alarmtemp;
            String[] whereArgs = new String[] {
                    String.valueOf(100), alarm.title
            };
            c = cr.query(RemindColums.CONTENT_URI, projection, where, whereArgs, null);
            if (c != null && c.moveToNext()) {
                alarm.id = c.getInt(0);

                saveAlarm(ctx, alarm);
            } else {
                addAlarm(ctx, alarm, false);
            }
            if (c != null) {
                c.close();
            }

        }
    }

    /**
     * Removes an existing alarm.
     * 
     * @param id
     *            corresponds to the _id column
     */
    public static void deleteAlarm(final Context context, int id, long alertTime , final Handler handler) {
        // NET_ID is static. It is reset here so an earlier call's value is not reused.
        NET_ID=-1;
        // Deletes one row, found by _id, or by alertTime when id is -1 and alertTime is non-zero.
        // The row's net_id decides whether the server must be told; the local row is then deleted,
        // the next alert recomputed and MSG_DELETE_ALARM_SUCCESS sent to handler. When no row
        // matches, the method returns without messaging handler.
        ContentResolver contentResolver = context.getContentResolver();

        Cursor c = null;
        // The time lookup takes the first row whose alarmtime equals alertTime exactly; rows
        // sharing that time are not told apart here.
        if (id == -1 && alertTime != 0) {
            String where = "alarmtime = ?  ";
            String[] whereArgs = new String[] {
                String.valueOf(alertTime)
            };
            c = contentResolver.query(RemindColums.CONTENT_URI, RemindColums.ALARM_QUERY_COLUMNS,
                    where, whereArgs, null);
            if (c.moveToFirst()) {
                Alarm alarm = cursorToAlarm(c);
                id = alarm.id;
                NET_ID = alarm.net_id;
                // An _id of -1 read back from the matching row also ends the call before anything
                // is deleted.
                if(id==-1){
                    c.close();
                    return;
                }
            }else{
                c.close();
                return;
            }
        }else{
            String where = "_id = ?  ";
            String[] whereArgs = new String[] {
                    String.valueOf(id)
            };
            c = contentResolver.query(RemindColums.CONTENT_URI, null,
                    where, whereArgs, null);
            if (c.moveToFirst()) {
                Alarm alarm = cursorToAlarm(c);
                id = alarm.id;
                NET_ID = alarm.net_id;
                if(id==-1){
                    c.close();
                    return;
                }
            }else{
                c.close();
                return;
            }
        }
        if (c != null) {
            c.close();
        }

        // Clears the snooze only if it belongs to this alarm, which also cancels the notification
        // posted under its id.
        disableSnoozeAlert(context, id);
        Uri uri = ContentUris.withAppendedId(RemindColums.CONTENT_URI, id);
        // 同步
        if (NET_ID > 0) {
            // Only rows that reached the server, with net_id above 0, need a remote delete. Failed
            // or offline deletes are appended to a comma-separated id list in
            // ChildSharedPreference, for example "12" and then "12,40".
            final ChildSharedPreference preference = TheApplication.mSharedPreference;
            final StringBuilder deleteNetIDBuilder = new StringBuilder(
                    preference.getDeleteNetIDS());

            final AccountModel accountModel = TheApplication.mAccountController.getAccountInfo(
                    context, false);
            // Without a logged-in account the method returns here, before the local delete, the
            // reschedule and the handler message.
            if (accountModel == null) {
                // 删除时不能为空
                return;
            }
            if (HttpUtilities.isNetworkConnected(context.getApplicationContext())) {
                // Copied into a final local because the anonymous Runnable can only capture
                // effectively final variables, and the static NET_ID can be reset by another
                // delete while the request runs.
                final int netId = NET_ID;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int staus = RemindHttpHelper.deleteRemind(context, accountModel.user_jid,
                                String.valueOf(netId),
                                accountModel.sessionId);
                        // A status of 1 is the only value treated as a successful server delete;
                        // anything else adds the id to the stored list from the thread.
                        if (staus != 1) {
                            // remember the id so the server delete can be retried later
                            if (deleteNetIDBuilder.length() == 0) {
                                deleteNetIDBuilder.append(String.valueOf(netId));
                            } else {
                                deleteNetIDBuilder.append(",").append(netId);
                            }
                            preference.setDeleteNetIDS(deleteNetIDBuilder.toString());
                        }
                    }
                }).start();
            } else {
                // Offline, the id is appended at once. Example: a stored list "7" and NET_ID 9
                // give "7,9".
                if (deleteNetIDBuilder.length() == 0) {
                    deleteNetIDBuilder.append(String.valueOf(NET_ID));
                } else {
                    deleteNetIDBuilder.append(",").append(NET_ID);
                }
            }
            // Writes the builder's current text back; on the offline path it already holds the new
            // id, while the online thread writes the list again itself after a failed delete.
            preference.setDeleteNetIDS(deleteNetIDBuilder.toString());

        }
        // Deleting through the row URI with an empty where string removes just that row.
        contentResolver.delete(uri, "", null);

        setNextAlert(context);
        // handler has to be non-null once the call gets this far; it is messaged only after a row
        // was found and deleted.
        handler.sendEmptyMessage(AlarmUtil.MSG_DELETE_ALARM_SUCCESS);
    }

    /**
     * Returns the rows of user jid whose synchro_state is 0, or null when there are none or the
     * cursor is null.
     */
    public static List<Alarm> getNotSynchroAlarm(Context context, String jid) {
        List<Alarm> list = null;
        ContentResolver cr = context.getContentResolver();
        String where = "synchro_state = ? and userjid = ?";
        String[] whereArgs = new String[] {
                String.valueOf(0), jid
        };
        Cursor cursor = null;
        cursor = cr.query(RemindColums.CONTENT_URI, RemindColums.ALARM_QUERY_COLUMNS,
                where, whereArgs, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = new ArrayList<Alarm>();
                do {
                    Alarm alarm = cursorToAlarm(cursor);
                    list.add(alarm);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Marks the alarm as synchronised and stores its server id.
     * 
     * @return the number of updated rows, or -1 if nothing was updated
     */
    public static int updateAlarmNetstateByID(Context context, int alarm_ID, int netID) {
        // An id of 0 or less skips the update and returns -1; otherwise the provider's updated-row
        // count is returned, and addAlarm treats 0 or less as failure.
        int result = -1;
        if (alarm_ID > 0) {
            ContentResolver cResolver = context.getContentResolver();
            if (cResolver != null) {
                ContentValues values = new ContentValues();

                values.put("synchro_state", 1);
                values.put("net_id", netID);
                Uri uri = ContentUris.withAppendedId(RemindColums.CONTENT_URI, alarm_ID);
                result = cResolver.update(uri, values, null, null);
            }

        }

        return result;
    }

    /**
     * Query the alarms of the given month.
     * 
     * @return alarms whose time falls within the month.
     */
    public static List<Alarm> getPartAlarmByYearAndMonth(Context context, int year, int month) {
        // The range runs from the first of month up to, but not including, the first of the
        // following month. month is 0-based as in Calendar, and the lenient Calendar turns month +
        // 1 = 12 into January of year + 1, so December needs no special case.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1, 0, 0, 0);

        long before = calendar.getTimeInMillis();
        calendar.set(year, month + 1, 1, 0, 0, 0);
        long after = calendar.getTimeInMillis();

        List<Alarm> list = new ArrayList<Alarm>();
        AccountModel accountModel = TheApplication.mAccountController
                .getAccountInfo(context, false);
        // The query accepts "000000", an empty userjid and the current jid, so rows saved before
        // login stay listed after it.
        String jid = "000000"; // 登录之前
        if (accountModel != null) {
            jid = accountModel.user_jid; // 登录之后
        }

        Cursor cursor = null;
        String selection = "alarmtime >= ? and alarmtime < ? and (userjid = ? or userjid = ? or userjid = ?)";
        String[] selectionArgs = new String[] {
                String.valueOf(before), String.valueOf(after), "000000", jid, ""
        };

        ContentResolver resolver = context.getContentResolver();
        String orderBy = "alarmtime ASC";

        cursor = resolver.query(RemindColums.CONTENT_URI, RemindColums.ALARM_QUERY_COLUMNS,
                selection, selectionArgs, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Alarm alarm = cursorToAlarm(cursor);
                list.add(alarm);
            } while (cursor.moveToNext());
        }
        if(cursor!=null){
            cursor.close();
        }
        return list;
    }

    /**
     * Turns the single hourly row on or off. Enabling it also moves it to the next full hour,
     * clamped into 6 to 20: at 14:40 it becomes 15:00, while at 22:10 (next hour 23) or 23:30
     * (next hour 0) it becomes 6:00. Nothing happens when no hourly row exists.
     */
    public static void updateIntPointAlarms(Context context, boolean enableIntPntAlarm) {
        Alarm alarm = getIntPointAlarm(context); // 得到整点报时的Alarm对象
        if (alarm != null) {
            alarm.isRemind = enableIntPntAlarm;
            if (enableIntPntAlarm) {
                int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
                if (hour < 6 || hour > 20) {
                    hour = 6;
                }
                // hour and minutes have no column in createContentValues; in the shown code they
                // change the stored time only through calculateAlarm's weekly path, which runs
                // when cycle is 3 or more.
                alarm.hour = hour;
                alarm.minutes = 0;
            }
            saveAlarm(context, alarm);
        }
    }

    /**
     * Enabled, non-hourly rows ordered by alarmtime; the caller owns the cursor and must close it.
     */
    public static Cursor getFilteredAlarmsCursor(ContentResolver contentResolver) {
        String where = "enabled=1 and intPointAlarm=0";
        return contentResolver.query(RemindColums.CONTENT_URI, RemindColums.ALARM_QUERY_COLUMNS,
                where,
                null, "alarmtime ASC");
    }

    /**
     * Enabled rows whose advance is 0 or more, ordered by alarmtime, so rows with advance -1 are
     * never picked by calculateNextAlert. The caller closes the cursor.
     */
    public static Cursor getAllEnableAlarmsCursor(ContentResolver contentResolver) {
        String where = "enabled=1 and advance > -1";
        return contentResolver.query(RemindColums.CONTENT_URI, RemindColums.ALARM_QUERY_COLUMNS,
                where,
                null, "alarmtime");
    }

    /**
     * Maps the stored Alarm fields to their columns and also changes the alarm: alertTimeLocal is
     * recomputed by calculateAlarm, and createTime is set to now when it is 0 or less. As a result
     * each insert or full save refreshes alert_time_local and fixes the creation time only once.
     */
    private static ContentValues createContentValues(Alarm alarm) {
        ContentValues values = new ContentValues();

        alarm.alertTimeLocal = calculateAlarm(alarm);
        Log.i("AlarmDBHelper", "add one alarm time:" + new Date(alarm.alertTimeLocal));
        values.put("enabled", alarm.isRemind ? 1 : 0);
        values.put("is_message_remind", alarm.isMessageRemind ? 1 : 0);
        values.put("intPointAlarm", alarm.intPointAlarm ? 1 : 0);
        values.put("type", alarm.type);

        values.put("remind_status", alarm.shareStatus);
        values.put("advance", alarm.advance);
        values.put("alarmtime", alarm.alertTime);
        values.put("alert_time_local", alarm.alertTimeLocal);
        if (alarm.createTime <= 0) {
            alarm.createTime = System.currentTimeMillis();
        }
        values.put("alarm_create_time", alarm.createTime);
        values.put("vibrate", alarm.isVibrate);
        values.put("label", alarm.title);
        values.put("cycle", alarm.cycle);

        values.put("userjid", alarm.response);
        values.put("creator", alarm.creator);
        values.put("duration", alarm.duration);
        values.put("content", alarm.description);
        values.put("synchro_state", alarm.synchroState);
        values.put("is_lunar_calendar", alarm.isLunarCalendar);
        values.put("is_todo_finish", alarm.isComplete);
        values.put("priority", alarm.priority);
        values.put("net_id", alarm.net_id);
        values.put("icon_path", alarm.iconPath);
        values.put("response_sex", alarm.responseSex);
        values.put("response_phone", alarm.responsePhone);
        values.put("response_relative", alarm.responseRelative);

        values.put("extends_1", alarm.extends1);
        values.put("extends_2", alarm.extends2);
        values.put("extends_3", alarm.extends3);
        values.put("extends_4", alarm.extends4);
        values.put("extends_5", alarm.extends5);

        // A null ring URL is stored as "silent"; cursorToAlarm turns that back into silent = true.
        values.put("ring_url", alarm.ringUrl == null ? "silent" : alarm.ringUrl
                .toString());
        return values;
    }

    /**
     * If the alarm is snoozed and the user is setting the next alarm before
     * snooze goes off, reset the snooze.
     * 
     * @param context
     * @param time
     *            The time to check against the snooze time
     */
    private static void clearSnoozeIfNeeded(Context context, long time) {
        // Clears the snooze only when the new alert is strictly earlier than the snooze time. With
        // no snooze stored the time defaults to 0, so a positive alert time never triggers the
        // clear.
        SharedPreferences prefs = context.getSharedPreferences(
                AlarmDBHelper.PREFERENCES, 0);
        long snoozeTime = prefs.getLong(AlarmDBHelper.PREF_SNOOZE_TIME, 0);
        if (time < snoozeTime) {
            clearSnoozePreference(context, prefs);
        }
    }

    /**
     * Get alarm by id.
     * 
     * @param id
     *            The id of the alarm
     * @return The alarm which corresponds to the given id.
     */
    public static Alarm getAlarm(Context context, int id) {
    	// Queries the row URI for id and returns null when no row has that id or the cursor is
    	// null.
    	Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(RemindColums.CONTENT_URI, id), RemindColums.ALARM_QUERY_COLUMNS, null, null,
                null);
    	Alarm alarm = null;
        if (cursor != null) {
        	if (cursor.moveToFirst()) {
             alarm = cursorToAlarm(cursor);
        	}
        	cursor.close();
        }
        return alarm;
    }

    /**
     * Returns the first row with intPointAlarm = 1, or null; updateIntPointAlarms changes only
     * this first row.
     */
    public static Alarm getIntPointAlarm(Context context) {
        String where = "intPointAlarm=1";
        Cursor cursor = context.getContentResolver().query(RemindColums.CONTENT_URI, RemindColums.ALARM_QUERY_COLUMNS,
                where, null,
                null);
        Alarm alarm = null;
        if (cursor != null) {
        	if (cursor.moveToFirst()) {
                alarm = cursorToAlarm(cursor);
        	}
        	cursor.close();
        }
        return alarm;
    }

    /**
     * Save alarm details.
     */
    public static void saveAlarm(Context context, Alarm alarm) {
        // Overwrites the row with alarm.id using every column from createContentValues, which also
        // refreshes alarm.alertTimeLocal. A null alarm does nothing. Only the row is written;
        // setAlarm and the other callers that need it reschedule afterwards.
        Log.d("alert", "saveAlarm-->in");
        
        if (alarm!=null) {
        	ContentValues values = createContentValues(alarm);
        	
            ContentResolver resolver = context.getContentResolver();
            Uri uri = ContentUris.withAppendedId(RemindColums.CONTENT_URI, alarm.id);
            int updateResult = resolver.update(uri, values, null, null);
            if(updateResult <= 0){
        		Log.e("AlarmDBHelper", "save Alarm failed.");
        	}
            Log.d("alert", "saveAlarm-->out");
		}
    }

    /**
     * Save time of the next alarm, as a formatted string, into the system
     * settings.
     */
    public static void saveNextAlarm(final Context context, String timeString) {
        // Stores the formatted next-alert text, or the empty string passed by disableAlert, in the
        // system setting NEXT_ALARM_FORMATTED.
        Settings.System.putString(context.getContentResolver(),
                Settings.System.NEXT_ALARM_FORMATTED,
                timeString);
    }

    /**
     * @param context
     *            application context
     * @return true if clock is set to 24-hour mode
     */
    public static boolean get24HourMode(final Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /**
     * @param alarm
     *            The alarm which to save
     * @return The time when the alarm will first alert, in milliseconds.
     */
    public static long setAlarm(Context context, Alarm alarm) {
        // Saves the alarm and, when it is enabled, clears a snooze that belongs to it and any
        // snooze due after its new time, then reschedules. The value returned is the
        // alertTimeLocal that saveAlarm has just recomputed, not the one read on entry.
        long alert_time_local = alarm.alertTimeLocal;
        Log.d("alert", "setAlarm-->in. alarm.local_alert_time old=" + alert_time_local);

        saveAlarm(context, alarm);
        Log.d("alert", "setAlarm-->in. alarm.local_alert_time=" + alarm.alertTimeLocal);

        long timeInMillis = alarm.alertTimeLocal;
        Log.i(TAG, "alarm.enabled=" + alarm.isRemind);
        if (alarm.isRemind) {
            disableSnoozeAlert(context, alarm.id);
            clearSnoozeIfNeeded(context, timeInMillis);
        }
        setNextAlert(context);
        Log.d("alert", "setAlarm-->out");

        return timeInMillis;
    }

    /**
     * Enables or disables an alarm and schedules the next alert.
     * 
     * @param id
     *            corresponds to the _id primary key column
     * @param enabled
     *            enabled set to true if alerts are to be triggered
     */
    public static void enableAlarm(final Context context, final int id, boolean enabled) {
        // The row is updated before setNextAlert so that its scan already sees the new enabled
        // flag.
        enableAlarmInternal(context, id, enabled);
        setNextAlert(context);
    }

    private static void enableAlarmInternal(final Context context, final int id, boolean enabled) {
        // Loads the row first; an unknown id reaches the overload as null and only logs.
        enableAlarmInternal(context, getAlarm(context, id), enabled);
    }

    private static void enableAlarmInternal(final Context context, final Alarm alarm,
            boolean enabled) {
        Log.i(TAG, "enabled=" + enabled);
        if (alarm == null) {
            Log.e(TAG, "return");
            return;
        }

        // Only enabled, plus alert_time_local when enabling, is written; every other column keeps
        // its stored value, and disabling leaves alert_time_local as it was.
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(2);
        values.put("enabled", enabled ? 1 : 0);
        // Clear the snooze if the id matches.
        if (enabled) {
            values.put("alert_time_local", calculateAlarm(alarm));
        } else {
            disableSnoozeAlert(context, alarm.id);
        }
        Uri uri = ContentUris.withAppendedId(RemindColums.CONTENT_URI, alarm.id);
        int u = resolver.update(uri, values, null, null);
        if (u <= 0) {
        	Log.e(TAG, "enableAlarmInternal->update failed.");
		}
    }

    /**
     * Scans all enabled alarms and returns the one that goes off next.
     * Expired one-time alarms are disabled.
     */
    public static Alarm calculateNextAlert(final Context context) {
        // Walks the enabled rows with advance 0 or more and keeps the one with the smallest future
        // alert time, using the saved snooze time in place of a snoozed row's own. Example: rows
        // due in 5 and 20 minutes and a one-time row due an hour ago give the 5-minute row, and
        // the old one is disabled. Returns null when nothing is due. Recomputed times are not
        // written back to the rows here.
        Log.d("alert", "calculateNextAlert--->in");
        long minTime = Long.MAX_VALUE;
        long now = System.currentTimeMillis();
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES, 0);
        int snoozing = prefs.getInt(PREF_SNOOZE_ID, -1);
        long snoozeAlert = prefs.getLong(PREF_SNOOZE_TIME, -1);

        Cursor cur = getAllEnableAlarmsCursor(context.getContentResolver());

        Alarm alarm = null;
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    // 获取Alarm的各种属性
                    Alarm a = cursorToAlarm(cur);
                    // Requiring snoozeAlert above 0 keeps an id saved without a time from
                    // overriding the row.
                    if (snoozing != -1 && snoozing == a.id && snoozeAlert > 0) {
                        a.alertTimeLocal = snoozeAlert;
                    }
                    // A stored 0 or past time is recomputed from alarmtime, cycle and advance
                    // before it is compared.
                    if (a.alertTimeLocal == 0 || a.alertTimeLocal < now) {
                        a.alertTimeLocal = AlarmDBHelper.calculateAlarm(a);
                    }
                    // One-time timer fired, disable it now.
                    if (a.alertTimeLocal < now) {
                        Log.v("alert", "Disabling expired alarm set for ");
                        // A one-time row (cycle 0 or less) still in the past is switched off; a
                        // repeating row still in the past is only logged and left out of the
                        // choice.
                        if (a.cycle <= 0) {
                            AlarmDBHelper.enableAlarmInternal(context, a, false);
                        } else {
                            Log.e("alert", "a cycle alert's alert time caculated error.");
                        }
                    } else if (a.alertTimeLocal < minTime) { // 如果一个闹钟小于最小事件 设置该为最小时间
                        minTime = a.alertTimeLocal;
                        alarm = a;
                    }
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return alarm;
    }

    /**
     * Finds the next enabled alarm that is not an hourly alarm and stores its
     * time in TheApplication.LastAlarmMoment.
     */
    public static Alarm calculateRemainTime(final Context context) {
        // Like calculateNextAlert, but over enabled non-hourly rows and without the snooze
        // override. A stored 0 is recomputed; a stored past time disables the row whatever its
        // cycle, and continue goes on through the loop condition to the next row. The smallest
        // remaining time is stored in TheApplication.LastAlarmMoment, or 0 when none remains.
        long minTime = Long.MAX_VALUE;
        long now = System.currentTimeMillis();

        Cursor cur = AlarmDBHelper.getFilteredAlarmsCursor(context.getContentResolver());

        Alarm alarm = null;
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    // 获取Alarm的各种属性
                    Alarm a = cursorToAlarm(cur);
                    // Disable all one-time timers that have expired.
                    if (a.alertTimeLocal == 0) {
                        a.alertTimeLocal = AlarmDBHelper.calculateAlarm(a);
                    } else if (a.alertTimeLocal < now) {
                        Log.v(TAG, "Disabling expired alarm set for ");
                        AlarmDBHelper.enableAlarmInternal(context, a, false);
                        continue;
                    }

                    if (a.alertTimeLocal < minTime) { // 如果一个闹钟小于最小事件 设置该为最小时间
                        minTime = a.alertTimeLocal;
                        alarm = a;
                    }
                } while (cur.moveToNext());
            }
            cur.close();
        }

        if (alarm != null) {
            TheApplication.LastAlarmMoment = minTime;
        } else {
            TheApplication.LastAlarmMoment = 0;
        }

        return alarm;
    }

    /**
     * Disables non-repeating alarms that have passed.
     */
    public static void disableExpiredAlarms(final Context context) {
        // Switches off only rows whose cycle is exactly 0 and whose stored alert_time_local has
        // passed. The stored value is compared without recomputing it, so a one-time row holding 0
        // there is switched off too.
        Cursor cur = getFilteredAlarmsCursor(context.getContentResolver());
        long now = System.currentTimeMillis();
        if (cur.moveToFirst()) {
            do {
                Alarm alarm = cursorToAlarm(cur);
                // Disable all one-time timers that have expired.
                if (alarm.cycle == 0 && alarm.alertTimeLocal < now) {
                    AlarmDBHelper.enableAlarmInternal(context, alarm, false);
                }
            } while (cur.moveToNext());
        }

        if (cur != null) {
            cur.close();
        }
    }

    /**
     * Schedules the next alarm, or cancels the pending one if there is none.
     */
    public static void setNextAlert(final Context context) {
        // Recomputes the earliest due alarm from the database on every call, so it can follow any
        // change; it either replaces the single pending broadcast or cancels it.
        Log.d("alert", "setNextAlert--->in");

        Log.d("alert", "setNextAlert--!!enableSnoozeAlert.");
        Alarm alarm = calculateNextAlert(context);
        if (alarm != null) {
            Log.d("alert", "setNextAlert--!!alarm != null.");
            enableAlert(context, alarm, alarm.alertTimeLocal);
        } else {
            Log.d("alert", "setNextAlert--!!alarm == null. disableAlert");
            disableAlert(context);
        }
        Log.d("alert", "setNextAlert--->out");
    }

    /**
     * Sets alert in AlarmManger and StatusBar. This is what will actually
     * launch the alert when the alarm triggers.
     * 
     * @param alarm
     *            Alarm.
     * @param atTimeInMillis
     *            milliseconds since epoch
     */
    private static void enableAlert(Context context, final Alarm alarm, final long atTimeInMillis) {
        // Schedules one RTC_WAKEUP broadcast to AlarmReceiver at atTimeInMillis. The request code
        // is always 0 and FLAG_CANCEL_CURRENT is set, so a previously scheduled alert is replaced
        // and only one exists at a time. It then announces the change for the status bar and saves
        // the weekday and time text to system settings.
        Log.d("alert", "enableAlert--->in.");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(atTimeInMillis);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        Log.i(TAG, "**启动闹钟 setAlert id " + alarm.id +
                " atTime " + alarm.year + "/" + (month + 1) + "/" + day + " " + hour + ":"
                + minutes);

        Intent intent = new Intent(ALARM_ALERT_ACTION);
        intent.setClass(context, AlarmReceiver.class);

        // The alarm is flattened with writeToParcel and its raw bytes are put into ALARM_RAW_DATA,
        // so the receiver has to rebuild it from those bytes rather than read a Parcelable extra.
        Parcel out = Parcel.obtain();
        alarm.writeToParcel(out, 0);
        out.setDataPosition(0);
        intent.putExtra(ALARM_RAW_DATA, out.marshall());

        PendingIntent sender = PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
        setStatusBarIcon(context, true);

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(atTimeInMillis);
        String timeString = formatDayAndTime(context, calendar);
        saveNextAlarm(context, timeString);

        Log.d("alert", "enableAlert--->out.");

    }

    /**
     * Disables alert in AlarmManger and StatusBar.
     */
    public static void disableAlert(Context context) {
        // Builds an Intent equal to the one from enableAlert (same action and component; extras
        // are ignored when PendingIntents are matched) with request code 0, so am.cancel finds and
        // removes the scheduled alert. The next-alarm setting is then cleared to an empty string.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ALARM_ALERT_ACTION);
        intent.setClass(context, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(sender);
        setStatusBarIcon(context, false);
        saveNextAlarm(context, "");
    }

    /**
     * Stores the snooze id and time, or clears them when id is -1, then
     * schedules the next alert.
     * 
     * @param id
     *            Alarm ID.
     * @param time
     *            snooze time in milliseconds
     */
    public static void saveSnoozeAlert(final Context context, final int id,
            final long time) {
        // An id of -1 clears the snooze; any other id is stored with its time, which
        // calculateNextAlert then uses in place of that row's alert time. The reschedule runs in
        // both cases, and commit writes the preferences to disk before returning.
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES, 0);
        if (id == -1) {
            clearSnoozePreference(context, prefs);
        } else {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt(PREF_SNOOZE_ID, id);
            ed.putLong(PREF_SNOOZE_TIME, time);
            ed.commit();
        }
        setNextAlert(context);
    }

    /**
     * Disable the snooze alert if the given id matches the snooze id.
     * 
     * @param context
     *            application context
     * @param id
     *            The alarm ID.
     */
    public static void disableSnoozeAlert(final Context context, final int id) {
        // A snooze that belongs to a different alarm is left in place.
        SharedPreferences prefs = context.getSharedPreferences(
                AlarmDBHelper.PREFERENCES, 0);
        int snoozeId = prefs.getInt(AlarmDBHelper.PREF_SNOOZE_ID, -1);
        if (snoozeId == -1) {
            return;
        } else if (snoozeId == id) {
            clearSnoozePreference(context, prefs);
        }
    }

    /**
     * Remove the snooze alarm.
     * 
     * @param context
     *            application context
     */
    private static void clearSnoozePreference(final Context context, final SharedPreferences prefs) {
        // The notification posted under the snoozed alarm's id is cancelled before both snooze
        // keys are removed.
        final int alarmId = prefs.getInt(AlarmDBHelper.PREF_SNOOZE_ID, -1);
        if (alarmId != -1) {
            NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(alarmId);
        }
        final SharedPreferences.Editor ed = prefs.edit();
        ed.remove(AlarmDBHelper.PREF_SNOOZE_ID);
        ed.remove(AlarmDBHelper.PREF_SNOOZE_TIME);
        ed.commit();
    }

    /**
     * Sets the alarm to fire at the stored snooze time if a snooze is set.
     * 
     * @param context
     *            application context
     * @return true if a snoozed alarm was scheduled
     */
    private static boolean enableSnoozeAlert(final Context context) {
        // Reschedules the stored snooze directly. It needs a snooze id and a row with that id,
        // then schedules the row at the snooze time even when that differs from its
        // alert_time_local, which is only logged. Returns false when either the id or the row is
        // missing.
        Log.d("alert", "enableSnoozeAlert--->in");
        SharedPreferences prefs = context.getSharedPreferences(
                AlarmDBHelper.PREFERENCES, 0);

        int id = prefs.getInt(AlarmDBHelper.PREF_SNOOZE_ID, -1);
        if (id == -1) {
            Log.d("alert", "enableSnoozeAlert--->out. id = -1");
            return false;
        }
        long time = prefs.getLong(PREF_SNOOZE_TIME, -1);

        Alarm alarm = getAlarm(context, id);
        if (alarm == null) {
            Log.d("alert", "enableSnoozeAlert--->out. id invalidate");
            return false;
        }

        if (alarm.alertTimeLocal != time) {
            Log.d("alert", "snoozed not equals to alert_time_local");
        }

        alarm.alertTimeLocal = time;
        enableAlert(context, alarm, time);
        Log.d("alert", "enableSnoozeAlert--->out.");
        return true;
    }

    /**
     * @param context
     *            application context
     * @param enabled
     *            True if setting the status bar alarm icon
     */
    private static void setStatusBarIcon(Context context, boolean enabled) {
        // Broadcasts android.intent.action.ALARM_CHANGED with alarmSet true or false, for the
        // status-bar alarm icon.
        Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
        alarmChanged.putExtra("alarmSet", enabled);
        context.sendBroadcast(alarmChanged);
    }

    /**
     * 计算报警时间. 主要是根据alarm对象里的时间以及重复模式 计算该对象下一次响铃时间的long值.
     * 
     * @param alarm
     *            Alarm.
     * @return the alert time in milliseconds, or -1 if alarm is null
     */
    private static long calculateAlarm(final Alarm alarm) {
        // Chooses a base time by cycle: 3 or more is weekly, 1 yearly, 2 monthly, and any other
        // value uses alertTime unchanged. The base is cut to whole minutes and moved earlier by
        // advance minutes, with -1 meaning none. Example: a base of 08:30:45 with advance 15 gives
        // 08:15:00. A result already in the past is returned as it is, and callers decide what to
        // do with it.
        long real_alert_time = -1;

        long alert_time_new = -1;
        // 如果alarm非空,计算该alarm的警报时间.并根据重复模式 提醒时间 设置响铃时间.
        if (alarm == null) {
            return real_alert_time;
        }

        Calendar alertCalender = Calendar.getInstance();
        long now = alertCalender.getTimeInMillis();

        // 是否为循环响铃.
        if (alarm.cycle >= 3) { // 周循环
            alert_time_new = calculateAlarmCycleOfWeek(alarm);
        } else if (alarm.cycle == 1) {
            alert_time_new = calculateAlarmCircleOfYearAndMonth(alarm);
        } else if (alarm.cycle == 2) {
            alert_time_new = calculateAlarmCircleOfYearAndMonth(alarm);
        } else {
            alert_time_new = alarm.alertTime;
        }

        alertCalender.setTimeInMillis(alert_time_new);
        alertCalender.set(Calendar.SECOND, 0);
        alertCalender.set(Calendar.MILLISECOND, 0);

        int cycle = alarm.cycle;

        // 判断 设置提前提醒的毫秒数.
        int advance = 1000 * 60 * (alarm.advance != -1 ? alarm.advance : 0);
        if (advance > 0) {
            Log.d("alert", "提前 " + alarm.advance + "分钟.");
        }

        real_alert_time = alertCalender.getTimeInMillis() - advance;

        // 判断响铃时间.
        if (real_alert_time < now) { // 循环响铃状态下,若响铃时间小于当前时间,异常.
            // A past result for a repeating alarm is only logged here; nothing in this method
            // moves it forward.
            if (cycle > 0) {
                Log.e("alert", "calculateAlarm-->in. real_alert_time < now, but has cycle. error happened.");
            } else {
                Log.d("alert", "calculateAlarm-->in. real_alert_time < now, and no cycle.");
            }
        } else {
            Log.d("alert", "calculateAlarm-->in. real_alert_time > now");
            if (advance > 0) {
                Log.d("alert", "成功设置：提前 " + alarm.advance + "分钟.");
            }
        }

        return real_alert_time;
    }

    /**
     * 根据预约时间和周循环判断到下一次响铃时的时间戳
     */
    public static long calculateAlarmCycleOfWeek(Alarm alarm) {
        // The low digits of cycle list weekdays as indexes of R.array.Week, so Sunday is 0 and
        // Saturday is 6. The leading digit is dropped and never read as a day. The search starts
        // today and walks up to seven days ahead. The result keeps the current second and
        // millisecond, and calculateAlarm zeroes them.
        Calendar nowCalender = Calendar.getInstance();
        nowCalender.setTimeInMillis(System.currentTimeMillis());
        int hour_of_day = nowCalender.get(Calendar.HOUR_OF_DAY);
        int minute_of_hour = nowCalender.get(Calendar.MINUTE);
        // Calendar.DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so day_of_week - 1 gives
        // the 0 to 6 digits used in cycle.
        int day_of_week = nowCalender.get(Calendar.DAY_OF_WEEK);

        // 根据循环还会获得响铃的时间
        if (alarm.cycle >= 3) {
            String cycleStr = String.valueOf(alarm.cycle);
            Log.e("alert", "按天：cycleStr=" + cycleStr);
            if (cycleStr.length() > 1) {
                cycleStr = cycleStr.substring(1);
                String gotIt = null;
                int i;
                // i runs up to 7, so when the only listed day is today and its time has already
                // passed, i = 7 picks the same weekday one week later.
                for (i = 0; i <= 7; i++) {
                    // Example: cycle 3135 gives the days "135" (Monday, Wednesday, Friday). On a
                    // Tuesday (2), i=0 tests "2" and i=1 tests "3", so the alert is Wednesday at
                    // hour:minutes. Today's weekday counts only while its hour:minutes is still
                    // ahead.
                    String temp = String.valueOf((day_of_week - 1 + i) % 7);
                    if (cycleStr.contains(temp)) {
                        if (i != 0) {
                            gotIt = temp;
                            break;
                        }
                        if (hour_of_day < alarm.hour
                                || (hour_of_day == alarm.hour && minute_of_hour < alarm.minutes)) {
                            gotIt = temp;
                            break;
                        }
                    }
                }
                Log.e("alert", "按天：gotIt=" + gotIt);
                // If no listed day is found, the value returned is the current time. This happens
                // for a single-digit cycle.
                if (gotIt != null) {
                    // Adding i days through Calendar carries across month and year ends; for
                    // example, the last day of a month plus 1 lands on the 1st of the next month.
                    nowCalender.add(Calendar.DAY_OF_MONTH, i);
                    nowCalender.set(Calendar.HOUR_OF_DAY, alarm.hour);
                    nowCalender.set(Calendar.MINUTE, alarm.minutes);
                } else { // 没找到有效的循环周期.
                    // error. normally can't go into this logic.
                    Log.e("alert", "gotIt == null");
                }
            }
        } else {
            Log.e("alert", "calculateAlarmCycleOfWeek::no valid cycle. it's error of go into here.");
        }

        return nowCalender.getTimeInMillis();
    }

    /**
     * Moves alertTime into the current year (cycle 1), or into the current year and month (cycle
     * 2), keeping day and time of day, then steps one year or month ahead if that moment is
     * already past. Example, cycle 2: an alert on the 5th at 09:00 with today the 20th gives this
     * month's 5th, which is past, so next month's 5th at 09:00. Other cycles return alertTime
     * unchanged.
     */
    public static long calculateAlarmCircleOfYearAndMonth(Alarm alarm) {
        long alarmLong = 0;
        Calendar nowCalender = Calendar.getInstance();
        // 获取当前时间的毫秒.
        long now = nowCalender.getTimeInMillis();

        // 获取闹钟响铃时间的log
        Calendar alarmCalender = Calendar.getInstance();
        alarmCalender.setTimeInMillis(alarm.alertTime);

        if (alarm.cycle == 1) { // 年循环.
            int year = nowCalender.get(Calendar.YEAR);
            alarmCalender.set(Calendar.YEAR, year);
            // The 2000 ms margin counts an alert that passed within the last 2 seconds as still
            // current, so such a time is not pushed a full year or month ahead.
            long shiftTime = 2000;
            if (alarmCalender.getTimeInMillis() + shiftTime < nowCalender.getTimeInMillis()) {
                alarmCalender.add(Calendar.YEAR, 1); // 加一年
            }
        } else if (alarm.cycle == 2) { // 月循环
            int year = nowCalender.get(Calendar.YEAR); // 获取现在的年
            int month = nowCalender.get(Calendar.MONTH);// 获取现在的月
            alarmCalender.set(Calendar.YEAR, year); // 设置年
            alarmCalender.set(Calendar.MONTH, month);// 设置月
            long shiftTime = 2000;
            if (alarmCalender.getTimeInMillis() + shiftTime < nowCalender.getTimeInMillis()) {
                alarmCalender.add(Calendar.MONTH, 1); // 加一个月
            }

        } else {
            Log.e("alert", "calculateAlarmCircleOfYearAndMonth::no valid cycle. it's error of go into here.");
        }
        alarmLong = alarmCalender.getTimeInMillis() + 0;

        return alarmLong;
    }

    /**
     * Formats the time of the given calendar in 12- or 24-hour style.
     */
    public static String formatTime(final Context context, Calendar c) {
        // Picks the 24- or 12-hour pattern from the user's system setting; a null calendar gives
        // an empty string.
        String skeleton = DateFormat.is24HourFormat(context) ? M24 : M12;
        return (c == null) ? "" : (String) android.text.format.DateFormat.format(skeleton, c);
    }

    /**
     * Formats the weekday and time of the given calendar in 12- or 24-hour
     * style.
     */
    private static String formatDayAndTime(final Context context, Calendar c) {
        // Same choice as formatTime with the weekday in front; enableAlert uses it for the
        // next-alarm text in system settings.
        String skeleton = DateFormat.is24HourFormat(context) ? DM24 : DM12;
        return (c == null) ? "" : (String) android.text.format.DateFormat.format(skeleton, c);
    }

    /**
     * With typesclock 100 the clause reads as (type < 100 and userjid = jid) or userjid = '',
     * since AND binds tighter than OR in SQL, so rows with an empty userjid come back whatever
     * their type. Any other value selects that exact type for jid. Hourly rows are dropped. The
     * result is null when the query throws or gives no cursor, otherwise a list that may be empty.
     */
    public static List<Alarm> getAlarmByType(Context mContext, String jid, int typesclock) {
        List<Alarm> list = null;
        String where = null;
        String[] whereArgs = null;
        Cursor cursor = null;

        try {
            if (typesclock == 100) {// 这些都是自己的闹钟
                where = "type < ? and userjid =? or userjid =?";
                whereArgs = new String[] {
                        String.valueOf(typesclock), jid, "",
                };

            } else {
                where = "type=? and userjid =?";
                whereArgs = new String[] {
                        String.valueOf(typesclock), jid
                };
            }

            ContentResolver cr = mContext.getContentResolver();
            cursor = cr.query(RemindColums.CONTENT_URI, null, where,
                    whereArgs, "alarmtime ASC");
            if (cursor != null) {
                list = new ArrayList<Alarm>();
                Log.i(TAG, "alarm counts =" + cursor.getCount());
                while (cursor.moveToNext()) {
                    Alarm alarm = cursorToAlarm(cursor);
                    // hourly alarms are skipped
                    if (alarm.intPointAlarm) {
                        Log.i("HAlarmMain", "one.intPointAlarm=true");
                        continue;
                    }
                    list.add(alarm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return list;
    }

    /**
     * By SQL precedence the clause selects unfinished rows (is_todo_finish 0) that are either type
     * 0 for any user or type 1 or 2 for jid. Hourly rows are skipped, and null comes back when the
     * query throws or gives no cursor.
     */
    public static List<Alarm> getAttentionAlarm(Context mContext, String jid) {
        List<Alarm> list = null;
        String where = null;
        String[] whereArgs = null;
        Cursor cursor = null;

        try {

            where = "( type = 0 or ( type=1 or type = 2 ) and userjid = ? ) and is_todo_finish = ? ";
            whereArgs = new String[] {
                    jid, String.valueOf(0)
            };

            ContentResolver cr = mContext.getContentResolver();
            cursor = cr.query(RemindColums.CONTENT_URI, null, where,
                    whereArgs, "alarmtime ASC");
            if (cursor != null) {
                list = new ArrayList<Alarm>();
                Log.i(TAG, "alarm counts =" + cursor.getCount());
                while (cursor.moveToNext()) {
                    Alarm alarm = cursorToAlarm(cursor);
                    // hourly alarms are skipped
                    if (alarm.intPointAlarm) {
                        Log.i("HAlarmMain", "one.intPointAlarm=true");
                        continue;
                    }
                    list.add(alarm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return list;
    }

    /**
     * type 200 or 300 selects that type, any other value both. whatTime picks a window on
     * alarmtime between the values of AlarmUtil.getTimeMillis(0), (2) and (3): 1 is (now,
     * aftertoday], 2 is (aftertoday, noweek], 3 after noweek, 4 after aftertoday, 5 after now, -1
     * is (0, now], and 6 has no time limit. The bounds go into the SQL text as numbers; only jid
     * is bound.
     */
    public static List<Alarm> getAlarmByRemind(Context mContext, String jid, int whatTime, int type) {
        List<Alarm> list = null;
        String where = null;
        String[] whereArgs = null;
        Cursor cursor = null;

        String orderBy = "alarmtime ASC";
        try {
            String reminType = "";
            switch (type) {
                case 200:
                    reminType = "type= 200";

                    break;
                case 300:
                    reminType = "type= 300";
                    break;

                default:
                    reminType = "type= 200 or type=300";
                    break;
            }

            where = "(userjid=? and ( " + reminType + " ) and ";
            whereArgs = new String[] {
                jid
            };
            long now = AlarmUtil.getTimeMillis(0);
            long aftertoday = AlarmUtil.getTimeMillis(2);
            long noweek = AlarmUtil.getTimeMillis(3);

            switch (whatTime) {
                case 6:
                    where = "(userjid=? and ( " + reminType + " ) )";
                    break;
                case 1:
                    where += "alarmtime > " + now + " and alarmtime<=" + aftertoday + ")";
                    break;
                case 2:
                    where += "alarmtime > " + aftertoday + " and alarmtime<=" + noweek + ")";
                    break;
                case 3:
                    where += "alarmtime > " + noweek + ")";
                    break;
                case 4:
                    where += "alarmtime > " + aftertoday + ")";
                    break;
                case 5:
                    where += "alarmtime > " + now + ")";
                    break;
                case -1:
                    where += "alarmtime > 0 and alarmtime<=" + now + ")";
                    break;

                default:
                    break;
            }

            ContentResolver cr = mContext.getContentResolver();
            cursor = cr.query(RemindColums.CONTENT_URI, null, where,
                    whereArgs, orderBy);
            if (cursor != null) {
                list = new ArrayList<Alarm>();
                Log.i(TAG, "alarm counts =" + cursor.getCount());
                while (cursor.moveToNext()) {
                    Alarm alarm = cursorToAlarm(cursor);
                    list.add(alarm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return list;
    }

    /**
     * Lists rows whose creator differs from their responsible user and whose remind_status is
     * above 0. isReceive true keeps rows whose userjid is jid, false keeps those assigned to
     * anyone else. Newest alarm_create_time comes first and hourly rows are skipped.
     */
    public static List<Alarm> getShareAlarm(Context mContext, boolean isReceive, String jid) {
        List<Alarm> list = null;
        String where = null;
        String[] whereArgs = null;
        Cursor cursor = null;
        String con = "";
        if (isReceive) {
            con = "= ?";
        } else {
            con = "!= ?";
        }

        String orderBy = "alarm_create_time DESC";
        try {
            where = "(creator !=userjid and userjid" + con + " and remind_status > 0 )";

            whereArgs = new String[] {
                jid
            };

            ContentResolver cr = mContext.getContentResolver();
            cursor = cr.query(RemindColums.CONTENT_URI, null, where,
                    whereArgs, orderBy);
            if (cursor != null) {
                list = new ArrayList<Alarm>();
                Log.i(TAG, "alarm counts =" + cursor.getCount());
                while (cursor.moveToNext()) {
                    Alarm alarm = cursorToAlarm(cursor);
                    // hourly alarms are skipped
                    if (alarm.intPointAlarm) {
                        Log.i("HAlarmMain", "one.intPointAlarm=true");
                        continue;
                    }
                    list.add(alarm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return list;
    }

    /**
     * Returns false as soon as any row has exactly alarmTime in alarmtime, and true when none
     * does, when alarmTime is 0, or when the query throws.
     */
    public static boolean isDeleteShareAlarm(ContentResolver contentResolver, String label,
            long alarmTime, String jid) {
        boolean result = true;
        if (alarmTime != 0) {
            Cursor c = null;
            try {
                String where = "alarmtime = ?  ";
                String[] whereArgs = new String[] {
                    String.valueOf(alarmTime)
                };
                c = contentResolver.query(RemindColums.CONTENT_URI, null, where,
                        whereArgs, null);
                if (c.moveToFirst()) {
                    result = false;
                }
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (c != null) {
                    c.close();
                }
            }

        }

        return result;
    }

    /**
     * Sets remind_status to 4 on every row matching the alarm's creation time, creator and
     * responsible user, which can be more rows than the one with alarm.id. createTime is written
     * into the SQL text, while creator and response are bound arguments.
     */
    public static void updateShareStatus(Context context, Alarm alarm) {
        if (alarm == null) {
            Log.e(TAG, "updateShareStatus---alarm is null");
            return;
        }
        String where = "(alarm_create_time = " + alarm.createTime + " and creator =? and userjid =?)";
        String[] whereargs = new String[] {
                alarm.creator, alarm.response
        };
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("remind_status", 4);
        cr.update(RemindColums.CONTENT_URI, values, where, whereargs);
    }

    /**
     * Writes only is_todo_finish, keyed by row id; the alert schedule is not touched.
     */
    public static void updateIsTodoFinish(Context context, Alarm alarm, boolean isTodoFinish) {
        Log.i(TAG, "updateIsTodoFinish >>> isTodoFinish=" + isTodoFinish);
        if (alarm == null) {
            Log.e(TAG, "return");
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("is_todo_finish", isTodoFinish ? 1 : 0);
        Uri uri = ContentUris.withAppendedId(RemindColums.CONTENT_URI, alarm.id);
        contentResolver.update(uri, values, null, null);
    }

    /**
     * Returns the first row with this net_id, or null when none matches or the query throws.
     */
    public static Alarm getAlarmByNetID(Context context, int net_id) {

        Alarm alarm = null;
        Cursor cursor = null;
        try {
            String where = "net_id = ? ";
            String[] whereargs = new String[] {
                String.valueOf(net_id)
            };
            cursor = context.getContentResolver().query(RemindColums.CONTENT_URI, null, where,
                    whereargs, null);
            if (cursor.moveToFirst()) {
                alarm = cursorToAlarm(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if(cursor!=null){
                cursor.close();
            }
        }

        return alarm;
    }

    /**
     * Reads each column by name, so the cursor has to include every column used below, as the
     * queries with a null projection do. The cursor position is left where the caller put it.
     */
    public static Alarm cursorToAlarm(Cursor cursor) {
        Alarm mAlarm;
        mAlarm = new Alarm();
        mAlarm.id = cursor.getInt(cursor.getColumnIndex("_id"));
        // Boolean columns hold 0 or 1, and only 1 reads as true.
        mAlarm.isRemind = cursor.getInt(cursor.getColumnIndex("enabled")) == 1;
        mAlarm.isMessageRemind = cursor.getInt(cursor.getColumnIndex("is_message_remind")) == 1;
        mAlarm.alertTime = cursor.getLong(cursor.getColumnIndex("alarmtime"));
        mAlarm.alertTimeLocal = cursor.getLong(cursor.getColumnIndex("alert_time_local"));
        mAlarm.createTime = cursor.getLong(cursor.getColumnIndex("alarm_create_time"));
        mAlarm.isVibrate = cursor.getInt(cursor.getColumnIndex("vibrate")) == 1;

        mAlarm.title = cursor.getString(cursor.getColumnIndex("label"));
        mAlarm.type = cursor.getInt(cursor.getColumnIndex("type"));
        mAlarm.shareStatus = cursor.getInt(cursor.getColumnIndex("remind_status"));

        mAlarm.advance = cursor.getInt(cursor.getColumnIndex("advance"));
        mAlarm.intPointAlarm = cursor.getInt(cursor.getColumnIndex("intPointAlarm")) == 1;
        mAlarm.cycle = cursor.getInt(cursor.getColumnIndex("cycle"));

        mAlarm.response = cursor.getString(cursor.getColumnIndex("userjid"));
        mAlarm.creator = cursor.getString(cursor.getColumnIndex("creator"));
        mAlarm.ringUrl = cursor.getString(cursor.getColumnIndex("ring_url"));

        mAlarm.duration = cursor.getInt(cursor.getColumnIndex("duration"));
        mAlarm.description = cursor.getString(cursor.getColumnIndex("content"));
        mAlarm.synchroState = cursor.getInt(cursor.getColumnIndex("synchro_state"));

        mAlarm.isLunarCalendar = cursor.getInt(cursor.getColumnIndex("is_lunar_calendar")) == 1;
        mAlarm.isComplete = cursor.getInt(cursor.getColumnIndex("is_todo_finish")) == 1;
        mAlarm.priority = cursor.getInt(cursor.getColumnIndex("priority"));
        mAlarm.net_id = cursor.getInt(cursor.getColumnIndex("net_id"));

        mAlarm.iconPath = cursor.getString(cursor.getColumnIndex("icon_path"));
        mAlarm.responseSex = cursor.getInt(cursor.getColumnIndex("response_sex"));
        mAlarm.responsePhone = cursor.getString(cursor.getColumnIndex("response_phone"));
        mAlarm.responseRelative =
                cursor.getInt(cursor.getColumnIndex("response_relative"));

        mAlarm.extends1 = cursor.getString(cursor.getColumnIndex("extends_1"));
        mAlarm.extends2 = cursor.getString(cursor.getColumnIndex("extends_2"));
        mAlarm.extends3 = cursor.getString(cursor.getColumnIndex("extends_3"));
        mAlarm.extends4 = cursor.getString(cursor.getColumnIndex("extends_4"));
        mAlarm.extends5 = cursor.getString(cursor.getColumnIndex("extends_5"));

        // Silent rows keep the "silent" text in ringUrl; only a null column falls back to the
        // system's default alarm ringtone URI.
        if (ALARM_ALERT_SILENT.equals(mAlarm.ringUrl)) {
            Log.v("AlarmTrace", "Alarm is marked as silent");
            mAlarm.silent = true;
        } else if (mAlarm.ringUrl == null) {
            mAlarm.ringUrl = RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_ALARM).toString();
        }

        // year, month (0-based), day, hour and minutes are not stored; they are derived here from
        // alarmtime in the device's time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mAlarm.alertTime);

        mAlarm.year = calendar.get(Calendar.YEAR);
        mAlarm.month = calendar.get(Calendar.MONTH);
        mAlarm.day = calendar.get(Calendar.DATE);
        mAlarm.hour = calendar.get(Calendar.HOUR_OF_DAY);
        mAlarm.minutes = calendar.get(Calendar.MINUTE);
        return mAlarm;
    }

}
