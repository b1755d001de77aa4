/*
 * Static helpers for the reminder screens. They hold the type and time-window constants, read
 * festival advance-reminder arrays and type labels from resources, and parse a to-do JSON list and
 * count its checked items. They also decode a numeric weekly cycle and build the styled countdown
 * text shown for an alarm. The only mutable statics are the two week-cycle selector ints; every
 * other field is a final constant. The countdown path picks the alarm time, splits the remaining
 * milliseconds into days, hours and minutes, and builds a sentence from at most two of them. It
 * then lays colour and double-size spans over the numbers at fixed character offsets and writes
 * the result into a TextView.
 */
package com.eldevan.lele.remind.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.alarm.Todo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmUtil {
    /**
     * Reminder type codes compared against an alarm's type and passed to getAlarmNotes. 0–2 are
     * personal days, 100s are festivals and relatives' birthdays, 150 is cloud birthdays, 200s are
     * clocks and 300s are to-dos. The clock and to-do share variants are the base plus 1 and plus
     * 2.
     */
    public static final int ALARM_TYPE_BIRTHDAY = 0;
    public static final int ALARM_TYPE_MEMORYDAY = 1;
    public static final int ALARM_TYPE_DAYS_MATTER = 2;

    public static final int ALARM_TYPE_FESTIVAL = 100;
    public static final int ALARM_TYPE_RELATIVE_BIRTHDAY = 101;// 生日

    public static final int ALARM_TYPE_CLOCK = 200;
    public static final int ALARM_TYPE_BIRTHDAY_CLOUD = 150;
    public static final int ALARM_TYPE_TODO = 300;

    //闹钟和todo
    public static final int Type_colock_and_todo = 250;

    // 分享别人给自己的闹钟
    public static final int Type_clock_receive_share = 201;

    // 自己发送给别人的闹钟，分享之后的，或者云通讯录的
    public static final int Type_clock_send_share = 202;

    //自己分享给别人-todo
    public static final int Type_todo_send_share = 302;
    //别人分享给自己-todo
    public static final int Type_todo_receive_share = 301;
    // alarm extra of clock type for alarm service
    public static final String EXTRA_CLOCKTYPE = "ClockType";
    /**
     * One minute is 60,000 ms. The day constant below is 86,400,000, which still fits in an int.
     */
    public static final int MILISECOND_OF_MINUTE = 60 * 1000;
    /**
     * Time-window selectors. getTimeMillis turns NOW, TODAY, TOMORROW and FUTURE into timestamps
     * and returns the current time for every other value, including PAST and TOMORROW_AND_FUTURE.
     */
    public static final int TIME_PAST = -1;
    public static final int TIME_NOW = 0;
    public static final int TIME_TODAY = 1;
    public static final int TIME_TOMORROW = 2;
    public static final int TIME_FUTURE = 3;
    public static final int TIME_TOMORROW_AND_FUTURE = 4;
    public static final int TIME_NOT_PAST = 5;
    public static final int TIME_ALL = 6;

    /**
     * Cycle units understood by getNextDate, which adds one year, month, week or day for 1 to 4.
     */
    public static final int YEAR = 1;
    public static final int MONTH = 2;
    public static final int YWEEK = 3;
    public static final int DAY = 4;

    public static final int START_TIME = 6;
    public static final int END_TIME = 20;

    public static final int MILISECOND_OF_DAY = 86400 * 1000;

    public static final String[] getFestivalReminds(final Resources resources) {
        return resources.getStringArray(R.array.festival_reminds);
    }

    // deleteAlarm()里的同步操作的消息类型
    public static final int MSG_DELETE_ALARM_FAIL = 0x0a;
    public static final int MSG_DELETE_ALARM_NOT_NETWORK = 0x0f;
    public static final int MSG_DELETE_ALARM_SUCCESS = 0x14;

    // 0 生日, 1 纪念日, 2 健身, 300 待办
    public static String getAlarmNotes(Context mContext, int type) {
        // Only types 0, 1, 2 and 300 have a label. Any other type, such as a clock (200), yields
        // the literal "??".
        return (type == ALARM_TYPE_BIRTHDAY ? mContext.getString(R.string.birthday_content) :
                (type == ALARM_TYPE_MEMORYDAY ? mContext.getString(R.string.memoryday_content) :
                        (type == ALARM_TYPE_DAYS_MATTER ? mContext.getString(R.string.fitness_content) :
                                (type == ALARM_TYPE_TODO ? mContext.getString(R.string.todo) : "??"))));
    }

    public static final int[] getFestivalRemindValues(final Resources res) {
        return res.getIntArray(R.array.festival_remind_values);
    }

    /**
     * 得到指定提前提醒项在数组列表中的位置
     *
     * @param res
     * @param value
     * @return 默认为0
     */
    public static final int getAdvanceValueposition(final Resources res, final int value) {
        // Returns the first index whose value matches. A value not in the array also gives 0, so a
        // miss looks the same as a match at index 0.
        final int[] remindValues = getFestivalRemindValues(res);
        for (int i = 0; i < remindValues.length; i++) {
            if (value == remindValues[i]) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 根据时间段（今天、明天、后天）获取相应的时间戳，其他值返回当前时间
     */
    public static long getTimeMillis(int begin) {

        // The current instant is read once and reused, so TIME_NOW and the fallback return the
        // same moment the midnight base was built from.
        Calendar cal = Calendar.getInstance();
        long currentTime = System.currentTimeMillis();
        cal.setTimeInMillis(currentTime);
        // Hour, minute, second and millisecond are set to zero to get the base for today. Tomorrow
        // and the day after are then whole days of 86,400,000 ms added to it.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long now = cal.getTimeInMillis();
        long tommorry = now + MILISECOND_OF_DAY;
        long future = tommorry + MILISECOND_OF_DAY;

        // Example: at 15:20 on some day, TIME_TODAY gives that day's 00:00, TIME_TOMORROW the next
        // 00:00, and TIME_FUTURE the 00:00 after that. The default and TIME_TOMORROW_AND_FUTURE
        // break out to the current time.
        switch (begin) {
            default:
                break;
            case TIME_NOW:
                return currentTime;
            case TIME_TODAY:
                return now;
            case TIME_TOMORROW:
                return tommorry;
            case TIME_FUTURE:
                return future;
            case TIME_TOMORROW_AND_FUTURE:
                break;

        }
        return currentTime;
    }

    public static List<Todo> getTodoListForJson(String json) {
        List<Todo> mTodos = new ArrayList<Todo>();
        // A null string gives an empty list. Each element is cast to an object that needs a
        // boolean "checked" and a string "content". On the first JSONException parsing stops, and
        // the items already read are returned.
        if (json != null) {
            try {
                JSONArray jArray = new JSONArray(json);
                for (int i = 0; i < jArray.length(); i++) {
                    Todo todo = new Todo();
                    JSONObject job = (JSONObject) jArray.get(i);
                    todo.setmChecked(job.getBoolean("checked"));
                    todo.setmContent(job.getString("content"));
                    mTodos.add(todo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mTodos;
    }

    /**
     * Counts the items whose checked flag is set. An empty list gives 0.
     */
    public static int getTodoListForFinishedCount(List<Todo> todos) {
        int count = 0;
        for (Todo todo : todos) {
            if (todo.ismChecked()) {
                count++;
            }

        }
        return count;
    }

    /**
     * Selectors for what getWeekDayCycle returns: 0 for the int[] of weekday flags, anything else
     * for the label string.
     */
    public static int WEEK_CYCLE_INT_ARRAY = 0;
    public static int WEEK_CYCLE_STRING = 1;

    /**
     * remindCycle is read as decimal digits. A one-digit value indexes the remind_cycle labels
     * directly and must be a valid index. With more digits, the first digit is skipped and each
     * later digit, which must be 0–6, marks that weekday. Example: 1135 gives {0,1,0,1,0,1,0} and
     * the string " " + Week[1] + " " + Week[3] + " " + Week[5].
     */
    public static Object getWeekDayCycle(Context mContext, int remindCycle, int type) {
        String cycle = String.valueOf(remindCycle);
        int[] weekCycle = {0, 0, 0, 0, 0, 0, 0};// 星期
        String[] cycleArray = mContext.getResources().getStringArray(
                R.array.remind_cycle);
        String[] cycleWeekArray = mContext.getResources().getStringArray(
                R.array.Week);
        String weeks = "";
        String cycleStr = "0123456";
        if (cycle.length() > 1) {
            for (int i = 1; i < cycle.length(); i++) {
                int index = cycleStr.indexOf(cycle.charAt(i));
                weekCycle[index] = 1;
                weeks += " " + cycleWeekArray[index];
            }
        } else {
            weeks = cycleArray[remindCycle];
        }
        return (type == WEEK_CYCLE_INT_ARRAY ? weekCycle : weeks);
    }

    /**
     * Writes the countdown or status text into alarmDistanceTime. Returns true when at least one
     * of days, hours or minutes is positive, and false when the text is the "nearly" or "expired"
     * string.
     */
    public static boolean setTimeDistanceColorSize(Context mContext,
            Alarm mOriginalAlarm, int colorValue, TextView alarmDistanceTime) {

        String remDayStr = "";
        String remHourStr = "";
        String remMinuteStr = "";
        int cutLength = 1;
        int wordLengthDay = 0;
        int wordLengthHour = 0;
        int wordLengthMinutes = 0;
        boolean isMinutesShowTime = false;
        boolean isDayShowTime = false;
        boolean isHourShowTime = false;
        boolean isPassShowTime = false;
        SpannableStringBuilder stringBuilder = null;

        long remainingTime = 0;
        long mAlarmTime = 0;
        long counDownMills = 0;
        // An advance of -1 or 0 counts down to the raw alert time. Any other advance uses
        // alertTimeLocal, the stored time after the advance is applied.
        if (mOriginalAlarm.advance == -1 || mOriginalAlarm.advance == 0) {
            mAlarmTime = mOriginalAlarm.alertTime;
        } else {
            mAlarmTime = mOriginalAlarm.alertTimeLocal;
        }
        long currentTimeMillis = System.currentTimeMillis();
        counDownMills = mAlarmTime - currentTimeMillis;
        // Only a non-repeating alarm (cycle 0) is marked expired. For a repeating alarm,
        // counDownMills is left negative here. The divisions below then give zero or negative
        // parts, none pass the > 0 tests, and the "nearly" text is shown.
        if (counDownMills < 0) {// 计算出来的结果是负数则是已经过期了...
                                // 判断是否循环闹钟..若是把时间设为最后闹钟时间的一天就好
            if (mOriginalAlarm.cycle != 0) {
                // 如果不是循环闹钟 则显示已逾期 若是 则推到下一天
                int addDay = 1;
                // A clock alarm passes its own cycle value as the getNextDate unit. Other types
                // pass 1, which getNextDate treats as YEAR.
                if (mOriginalAlarm.type == AlarmUtil.ALARM_TYPE_CLOCK) {
                    addDay = mOriginalAlarm.cycle;
                }
                getNextDate(mAlarmTime, addDay);
                // 推测下一个闹钟 还没写...
            } else {
                isPassShowTime = true;
            }

        }
        long tmpMills = MILISECOND_OF_DAY;
        // Integer division splits the remainder into whole days, hours and minutes, and seconds
        // are dropped. Example: 106,220,000 ms (1 day 5 h 30 min 20 s) gives 1, 5 and 30.
        remainingTime = counDownMills / tmpMills;
        counDownMills -= (remainingTime * tmpMills);
        tmpMills = 3600 * 1000;
        long remainingTime1 = counDownMills / tmpMills;
        counDownMills -= (remainingTime1 * tmpMills);
        tmpMills = 60 * 1000;
        long remainingTime2 = counDownMills / tmpMills;

        if (remainingTime > 0) {
            // Values 1–9 get a leading zero. The word length then counts the added "0" through
            // cutLength, so 5 gives "05" and a length of 2.
            if (remainingTime < 10) {
                remDayStr = "0" + remainingTime + " " + mContext.getString(R.string.day) + " ";
                wordLengthDay = String.valueOf(remainingTime).length() + cutLength;
            } else {
                remDayStr = (remainingTime) + " "
                        + mContext.getString(R.string.day) + " ";
                wordLengthDay = String.valueOf(remainingTime).length();
            }
            isDayShowTime = true;
        }
        // 算小时
        if (remainingTime1 > 0) {
            // Hours follow the same padding rule as days, so 5 becomes "05" with a word length of
            // 2.
            if (remainingTime1 < 10) {
                remHourStr = "0" + remainingTime1 + " "
                        + mContext.getString(R.string.xiao_shi) + " ";
                wordLengthHour = String.valueOf(remainingTime1).length() + cutLength;
            } else {
                remHourStr = remainingTime1 + " "
                        + mContext.getString(R.string.xiao_shi) + " ";
                wordLengthHour = String.valueOf(remainingTime1).length();
            }

            isHourShowTime = true;
        }
        // 算分钟
        if (remainingTime2 > 0) {
            // Minutes are padded the same way, and 30 stays "30" with a word length of 2.
            if (remainingTime2 < 10) {
                remMinuteStr = "0" + remainingTime2 + " "
                        + mContext.getString(R.string.fen_zhong) + " ";
                wordLengthMinutes = String.valueOf(remainingTime2).length() + cutLength;
            } else {
                remMinuteStr = remainingTime2 + " "
                        + mContext.getString(R.string.fen_zhong) + " ";
                wordLengthMinutes = String.valueOf(remainingTime2).length();
            }
            isMinutesShowTime = true;
        }

        // 拼接显示的文字
        if (isDayShowTime) {
            if (isHourShowTime) {
                stringBuilder = new SpannableStringBuilder(
                        mContext.getString(R.string.hai_you) + " " + remDayStr
                        + remHourStr);
            } else if (isMinutesShowTime) {
                stringBuilder = new SpannableStringBuilder(
                        mContext.getString(R.string.hai_you) + " " + remDayStr
                        + remMinuteStr);
            } else
                stringBuilder = new SpannableStringBuilder(
                        mContext.getString(R.string.hai_you) + " " + remDayStr
                        + remHourStr);
        } else if (isHourShowTime) {
            stringBuilder = new SpannableStringBuilder(
                    mContext.getString(R.string.hai_you) + " " + remHourStr
                    + remMinuteStr);
        } else if (isMinutesShowTime) {
            stringBuilder = new SpannableStringBuilder(
                    mContext.getString(R.string.hai_you) + " " + remMinuteStr);
        }

        // 距离小于一分钟或已过期
        if (!isDayShowTime && !isHourShowTime && !isMinutesShowTime) {
            String mTit = mContext.getString(R.string.nearly);
            // "expired" replaces "nearly" only for a past non-repeating alarm. Less than a minute
            // to go, or a past repeating alarm, keeps "nearly".
            if (isPassShowTime) {
                mTit = mContext.getString(R.string.expired);
            }
            stringBuilder = new SpannableStringBuilder(mTit);
        }

        // Each number gets its own span objects, because setting one span instance again on a
        // Spannable moves it rather than adding a second range.
        ForegroundColorSpan foreDayGroundColorSpan = new ForegroundColorSpan(
                colorValue);
        RelativeSizeSpan relaDaySizeSpan = new RelativeSizeSpan(2f);// 放大两倍
        ForegroundColorSpan foreHourGroundColorSpan = new ForegroundColorSpan(
                colorValue);
        RelativeSizeSpan relaHourSizeSpan = new RelativeSizeSpan(2f);// 放大两倍

        ForegroundColorSpan foreMinutesGroundColorSpan = new ForegroundColorSpan(
                colorValue);
        RelativeSizeSpan relaMinutesSizeSpan = new RelativeSizeSpan(2f);// 放大两倍

        // Offsets assume a three-character prefix (hai_you plus its space) and a one-character
        // unit word. The first span covers the digits plus the following space: "01" has word
        // length 2, so the span runs from 3 to 6. The second number starts after that space, the
        // unit character and one more space, at 3+2+1+1+1 = 8.
        if (isDayShowTime) {
            stringBuilder.setSpan(foreDayGroundColorSpan, 3,
                    3 + wordLengthDay + cutLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(relaDaySizeSpan, 3,
                    3 + wordLengthDay + cutLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (isHourShowTime) {
                stringBuilder.setSpan(foreHourGroundColorSpan,
                        3 + wordLengthDay + cutLength + 1 + cutLength,
                        3 + wordLengthDay + cutLength + 1 + cutLength
                                + wordLengthHour,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(relaHourSizeSpan,
                        3 + wordLengthDay + cutLength + 1 + cutLength,
                        3 + wordLengthDay + cutLength + 1 + cutLength
                                + wordLengthHour,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {

                // With no hours, the second number is the minutes. With neither hours nor minutes,
                // wordLengthMinutes is 0 and this span is empty.
                stringBuilder.setSpan(foreHourGroundColorSpan,
                        3 + wordLengthDay + cutLength + 1 + cutLength,
                        3 + wordLengthDay + cutLength + 1 + cutLength
                                + wordLengthMinutes,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(relaHourSizeSpan,
                        3 + wordLengthDay + cutLength + 1 + cutLength,
                        3 + wordLengthDay + cutLength + 1 + cutLength
                                + wordLengthMinutes,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (isHourShowTime) {
            stringBuilder.setSpan(foreHourGroundColorSpan, 3, 3
                    + wordLengthHour + cutLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(relaHourSizeSpan, 3, 3 + wordLengthHour
                    + cutLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 只有整小时时没有分钟部分
            if (isMinutesShowTime) {
                // Example: hours "05" and minutes "30" give a minute span from 3+2+1+2 = 8 to
                // 8+1+2+1 = 12.
                stringBuilder.setSpan(foreMinutesGroundColorSpan, 3 + wordLengthHour
                        + cutLength + 2, 3 + wordLengthHour + cutLength
                        + 2 + cutLength + wordLengthMinutes + cutLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(relaMinutesSizeSpan, 3 + wordLengthHour
                        + cutLength + 2, 3 + wordLengthHour + cutLength
                        + 2 + cutLength + wordLengthMinutes + cutLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (isMinutesShowTime) {
            stringBuilder.setSpan(foreMinutesGroundColorSpan, 3,
                    3 + wordLengthMinutes + cutLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(relaMinutesSizeSpan, 3, 3
                    + wordLengthMinutes + cutLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // With no unit shown, the span covers the length of the "nearly" string from index 0,
            // even when the text is the "expired" string.
            stringBuilder.setSpan(foreDayGroundColorSpan, 0, mContext
                    .getString(R.string.nearly).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(relaDaySizeSpan, 0, mContext.getString(
                    R.string.nearly).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        alarmDistanceTime.setText(stringBuilder);

        return isMinutesShowTime || isHourShowTime || isDayShowTime;
    }

    /**
     * Adds one unit of the given cycle type to time in the default calendar, and returns 0 for any
     * type other than YEAR, MONTH, YWEEK or DAY. Adding to WEEK_OF_MONTH moves one week and adding
     * to DAY_OF_WEEK moves one day, rolling into later months or years as needed.
     */
    private static long getNextDate(long time, int cycleType) {
        long nextCleTime = 0;
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(time);
        switch (cycleType) {
            case AlarmUtil.YEAR:
                ca.add(Calendar.YEAR, 1);
                nextCleTime = ca.getTimeInMillis();
                break;
            case AlarmUtil.MONTH:
                ca.add(Calendar.MONTH, 1);
                nextCleTime = ca.getTimeInMillis();
                break;
            case AlarmUtil.YWEEK:
                ca.add(Calendar.WEEK_OF_MONTH, 1);
                nextCleTime = ca.getTimeInMillis();
                break;
            case AlarmUtil.DAY:
                ca.add(Calendar.DAY_OF_WEEK, 1);
                nextCleTime = ca.getTimeInMillis();
                break;

        }
        return nextCleTime;
    }
}
