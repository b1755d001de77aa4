/*
 * Turns alarms into chat text and back. sendAlarmMessage walks a recipient list, sends each other
 * user a structMessage string and stores local copies through saveAlarm. alarmObject resets
 * mOriginalAlarm, then getAlarm fills it from a received string and writes it to the alarm
 * database. sendAlarmMessageFeedback sends an alarm string from its response user back to its
 * creator, and parsed alarms are announced with a sticky EventBus event.
 */
package com.eldevan.lele.remind.alarm;

import android.content.Context;

import com.eldevan.common.account.AccountModel;
import com.eldevan.lele.Event;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.utils.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Builds, parses, sends and stores alarms shared over chat as semicolon-separated text. The field
 * order written by structMessage must match the indices read in getAlarm. In the title and the
 * description, '%' is written as "%25" and ';' as "%3B", so neither splits a field.
 */
public class RemoteAlarmManager {
    /**
     * Holds only the most recent instance; getInstance overwrites it on every call and never
     * reuses it.
     */
    private static RemoteAlarmManager SInstance = null;
    /**
     * The alarm that getAlarm fills and returns; initAlarmData must set it first, which
     * alarmObject does, or getAlarm dereferences null.
     */
    private Alarm mOriginalAlarm;
    private Context mContext = null;
    private AccountModel mAccountModel;

    private int mId;

    public RemoteAlarmManager(Context context) {
        mContext = context;
        // Read once when the manager is built; createDefaultClockAlarm uses its user_jid as both
        // creator and response.
        mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
    }

    /**
     * Returns a new manager on every call, so the alarm built by one alarmObject call stays in
     * that caller's instance.
     */
    synchronized public static RemoteAlarmManager getInstance(Context mContext) {
        SInstance = new RemoteAlarmManager(mContext); //每次都新建实例
        return SInstance;
    }

    private void initAlarmData(int type) {
        Alarm alarm = createDefaultClockAlarm(type);
        mOriginalAlarm = alarm;
    }

    /**
     * Only type, response and creator are set here; every other field keeps the value new Alarm()
     * gives it.
     */
    private Alarm createDefaultClockAlarm(int type) {
        Alarm alarm = new Alarm();
        alarm.type = type;
        alarm.response = mAccountModel.user_jid;
        alarm.creator = mAccountModel.user_jid;

        return alarm;
    }

    /**
     * Field indices follow structMessage: 0 to 4 date and time, 5 alertTime, 6 advance, 7 cycle, 8
     * title, 9 creator, 10 name list (not read), 11 createTime, 12 type, 13 (not read), 14
     * duration, 15 description, 16 response. A null content skips parsing, and the default alarm
     * is still stored and returned.
     */
    private Alarm getAlarm(String content, boolean isFeedback) {
        String alarmInfo = content;

        if (alarmInfo != null) {
            String[] info = alarmInfo.split(";");
            // split drops trailing empty strings, so empty final fields shorten the array; under
            // ten fields nothing is stored and null is returned.
            if (info.length < 10) {
                return null;
            }
            try {
                mOriginalAlarm.year = Integer.parseInt(info[0]);
                mOriginalAlarm.month = Integer.parseInt(info[1]);
                mOriginalAlarm.day = Integer.parseInt(info[2]);
                mOriginalAlarm.hour = Integer.parseInt(info[3]);
                mOriginalAlarm.minutes = Integer.parseInt(info[4]);
                mOriginalAlarm.alertTime = Long.parseLong(info[5]);
                mOriginalAlarm.advance = Integer.parseInt(info[6]);
                mOriginalAlarm.cycle = Integer.parseInt(info[7]);
                mOriginalAlarm.title = unescapeField(info[8]);
                mOriginalAlarm.creator = info[9];

                // Ten or eleven fields carry no createTime, so the time of parsing is used
                // instead.
                if (info.length < 12) {
                    mOriginalAlarm.createTime = System.currentTimeMillis();
                    mOriginalAlarm.shareStatus = 2;

                } else {
                    mOriginalAlarm.createTime = Long.parseLong(info[11]);
                    if (info.length > 12) {
                        mOriginalAlarm.type = Integer.parseInt(info[12]);
                    }
                    mOriginalAlarm.shareStatus = 2;
                    if (info.length > 14) {
                        mOriginalAlarm.duration = Integer.parseInt(info[14]);
                    }
                    if (info.length > 15 && info[15] != null) {
                        mOriginalAlarm.description = unescapeField(info[15]);
                    }
                    if (info.length > 16 && info[16] != null) {
                        mOriginalAlarm.response = info[16];
                    } else {
                        // With no response field, the alarm is assigned to the current account.
                        if (mAccountModel != null) {
                            mOriginalAlarm.response = mAccountModel.user_jid;
                        }
                    }

                }
            } catch (NumberFormatException e) {
                // Fields parsed before the bad number stay in mOriginalAlarm, but nothing reaches
                // the database.
                return null;
            }

            Calendar c = Calendar.getInstance();
            // A set alertTime wins over the sent date fields; they are recomputed from it in the
            // device's time zone, with Calendar.MONTH counting January as 0.
            if (mOriginalAlarm.alertTime != -1) {
                c.setTimeInMillis(mOriginalAlarm.alertTime);
                mOriginalAlarm.year = c.get(Calendar.YEAR);
                mOriginalAlarm.month = c.get(Calendar.MONTH);
                mOriginalAlarm.day = c.get(Calendar.DATE);
                mOriginalAlarm.hour = c.get(Calendar.HOUR_OF_DAY);
                mOriginalAlarm.minutes = c.get(Calendar.MINUTE);

                mOriginalAlarm.shareStatus = 2;

            }

        }

        Alarm alarm = mOriginalAlarm;

        // Feedback only updates the share status of an alarm already held locally; any other
        // message is saved as a new or existing alarm.
        if (isFeedback) {
            AlarmDBHelper.updateShareStatus(mContext, alarm);
            //通知前一个界面，可以更新列表啦
            EventBus.getDefault().postSticky(new Event.RemindShareEvent(true));

        } else {
            alarm.isRemind = false;
            // id is never parsed, so this branch depends on the id that new Alarm() gives.
            if (alarm.id == -1) {
                AlarmDBHelper.addAlarm(mContext, alarm, true);
            } else {
                AlarmDBHelper.setAlarm(mContext, alarm);
            }
            // postSticky keeps this event for subscribers that register later.
            EventBus.getDefault().postSticky(new Event.RemindShareEvent(alarm.type));

        }

        return alarm;
    }

    public Alarm alarmObject(String value, boolean isFeedback) {
        // Type 200 stays only when the message has no type field at index 12.
        initAlarmData(200);
        return getAlarm(value, isFeedback);
    }

    /** A title or description as a field: '%' becomes "%25" and ';' becomes "%3B". */
    static String escapeField(String text) {
        // '%' must be replaced first; otherwise the '%' in each new "%3B" would be escaped again.
        return text.replace("%", "%25").replace(";", "%3B");
    }

    /** Reads a field that escapeField wrote back to its text. */
    static String unescapeField(String text) {
        // Reverses escapeField in the opposite order: "a%3B%253B" becomes "a;%253B", then "a;%3B",
        // which is the text that was escaped.
        return text.replace("%3B", ";").replace("%25", "%");
    }

    /**
     * 构造同步或反馈消息内容，字段以分号分隔
     */
    public static String structMessage(Alarm alarm, String mNameList) {
        // Pads minutes to two digits, so 5 is sent as "05", which parseInt reads back as 5.
        String minutes = (alarm.minutes > 9 ? alarm.minutes + ";" :
                "0" + alarm.minutes + ";");
        StringBuffer value = new StringBuffer();
        value.append(alarm.year + ";");
        value.append(alarm.month + ";");
        value.append(alarm.day + ";");
        value.append(alarm.hour + ";");
        value.append(minutes);
        value.append(alarm.alertTime + ";");
        value.append(alarm.advance + ";");
        value.append(alarm.cycle + ";");
        // A null title is sent as the text "null".
        value.append(escapeField(String.valueOf(alarm.title)) + ";");
        value.append(alarm.creator + ";");
        // Index 10; getAlarm skips it, and the feedback message sends "null" here.
        value.append(mNameList + ";");
        value.append(alarm.createTime + ";");
        value.append(alarm.type + ";");
        // Index 13 is always "2"; getAlarm sets shareStatus to 2 itself rather than reading it.
        value.append("2;");
        value.append(alarm.duration + ";");
        value.append((alarm.description == null ? "" : escapeField(alarm.description)) + ";");
        // The last field, index 16, has no trailing separator, giving 17 fields in all.
        value.append(alarm.response);
        return value.toString();
    }


    /**
     * A null or empty list saves the alarm only locally. Otherwise all messages share one message
     * time, and each gets its own message id.
     */
    public static void sendAlarmMessage(Context context, Alarm sendAlarm, List<String> mUserJidList, String mNameList, AccountModel model) {

        if (mUserJidList != null && mUserJidList.size() >= 1) {

            long msgTime = RoomChatActivity.getMessageTime();

            //对于每一个对象都发一条

            int duration = sendAlarm.duration;
            // The loop changes these fields on sendAlarm, so their first values are kept here to
            // restore them.
            int id = sendAlarm.id;
            int shareStatus = sendAlarm.shareStatus;
            String creator = sendAlarm.creator;
            String response = sendAlarm.response;

            for (int i = 0; i < mUserJidList.size(); i++) {
                String userjid = mUserJidList.get(i);

                GotyeUser mMySelf = new GotyeUser(model.user_jid);
                // The sender's own entry is saved without a message. The fields changed for other
                // recipients are restored first, so its saved values do not depend on where the
                // own jid sits in the list.
                if (userjid.equals(model.user_jid)) {//自身

                    sendAlarm.id = id;
                    sendAlarm.duration = duration;
                    sendAlarm.shareStatus = shareStatus;
                    sendAlarm.creator = creator;
                    sendAlarm.response = response;
                    saveAlarm(context, sendAlarm);

                } else {
                    String msgId = RoomChatActivity.getMessageId();
                    // Each recipient's message names the sender as creator and that recipient as
                    // response.
                    sendAlarm.creator = model.user_jid;
                    sendAlarm.response = userjid;
                    // Restores the duration that the previous recipient's local copy set to -1, so
                    // each message carries the original value.
                    sendAlarm.duration = duration;
                    String text = structMessage(sendAlarm, mNameList);
                    GotyeUser mTarget = new GotyeUser(userjid);
                    // The byte tag "remote_alarm" is passed with the message; feedback messages
                    // use "remote_alarm_feedback" instead.
                    GotyeMessage message = RoomChatActivity.createMsgFroSendAndDb(mTarget, mMySelf, 1, msgTime, msgId, text, null, null, 0L, "remote_alarm".getBytes());
                    RoomChatActivity.sendMessageToTarget(message);
                    sendAlarm.id = -1;//必须清空这里的ID
                    // The local copy for this recipient has no duration and share status 5, unlike
                    // the sender's own entry.
                    sendAlarm.duration = -1;
                    sendAlarm.shareStatus = 5;
                    saveAlarm(context, sendAlarm);
                }
            }
        } else {
            //个人定闹钟
            saveAlarm(context, sendAlarm);
        }


    }

    /**
     * 远程反馈&回复
     */
    public static void sendAlarmMessageFeedback(Alarm alarm) {

        // The name list field is sent as "null". The alarm is not saved here, and the message goes
        // from alarm.response to alarm.creator.
        String text = RemoteAlarmManager.structMessage(alarm, null);
        GotyeUser mTarget = new GotyeUser(alarm.creator);
        GotyeUser mMySelf = new GotyeUser(alarm.response);
        long msgTime = TimeUtil.getCurrentTime();
        String msgId = UUID.randomUUID().toString();
        GotyeMessage textMessage = RoomChatActivity.createMsgFroSendAndDb(mTarget, mMySelf, 1, msgTime, msgId, text, null, null, 0L, "remote_alarm_feedback".getBytes());
        RoomChatActivity.sendMessageToTarget(textMessage);
    }


    /**
     * An advance of -1 turns the reminder off. A to-do alarm ignores advance: a set alertTime
     * forces reminder and vibration on with advance 0, and no alertTime turns both off with
     * advance -1. An id of -1 inserts a row; any other id updates one.
     */
    public static void saveAlarm(Context context, Alarm alarm) {
        if (alarm.advance == -1) {
            alarm.isRemind = false;
        } else {
            alarm.isRemind = true;
        }

        if (alarm.type == AlarmUtil.ALARM_TYPE_TODO) {
            if (alarm.alertTime != -1) {
                alarm.isRemind = true;
                alarm.isVibrate = true;
                alarm.advance = 0;
            } else {
                alarm.isRemind = false;
                alarm.isVibrate = false;
                alarm.advance = -1;
            }
        }

        if (alarm.id == -1) {
            AlarmDBHelper.addAlarm(context, alarm, true);
        } else {
            AlarmDBHelper.setAlarm(context, alarm);
        }
    }
}
