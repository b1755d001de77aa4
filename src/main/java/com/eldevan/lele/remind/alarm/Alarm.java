/*
 * Alarm holds one reminder as public fields and travels between components as a Parcelable. The
 * Parcel constructor and writeToParcel read and write the same fields in the same order. The
 * no-arg constructor seeds a reminder two minutes ahead with the default alarm ringtone, and
 * setAlertTime keeps alertTime in step with the split year, month, day, hour and minutes fields.
 * The string helpers format those fields through Android resources; a year of zero or less picks
 * formats without a year. The static getGapDay and getTime compare timestamps by local calendar
 * day.
 */
package com.eldevan.lele.remind.alarm;

import android.content.Context;
import android.media.RingtoneManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.eldevan.common.account.BindshipModel;
import com.eldevan.lele.R;
import com.eldevan.lele.remind.util.FuncUtil;

import java.util.Calendar;

/**
 * Only fields read by the Parcel constructor survive a trip through a Parcel; bFakeAlarm,
 * extends4, extends5, mContactBindShip and mContactBirthdayStr keep their Java defaults in a copy
 * made that way.
 */
public final class Alarm implements Parcelable {
    public int id;                      // Automatically assigned database ID.
    public String title;                        // 标题.
    public String description;                            //描述.
    public int type = 200;                        //daysofnotify 0:生日 1:节日 2:纪念日 100:生物节律 200: 重要的事情 300: 记录一件事 .
    public String creator;                        //创建人,手机号码.
    public String response;                    //接收人,手机号码.   没用.
    public int responseSex;                    //接收人性别.   没用
    public String responsePhone = "";               //responsePhone 与 response区别在于 , 后者一般是sqlite的_id,前者是手机号码.
    public int responseRelative = -1;               //接收人与设置者的关系.   0:自己 1:自己的主人 2:恋人 3:家庭 4:朋友 5:同事 其他:自定义的关系名称,以数字表示.
    public int advance = 0;                     // 提前提醒,单位 分钟
    public int cycle = 0;                        // 提醒周期 , 只用于 生日 , 以分为单位.
    public boolean isLunarCalendar = false;               // 是否为农历.
    public long createTime;
    public long alertTime;
    /**
     * A value of zero or less makes getDateStringWithDash, getDateString and getDateTimeString
     * drop the year from their output.
     */
    public int year;
    /**
     * Zero-based like Calendar.MONTH; the display helpers add 1 before showing it.
     */
    public int month;
    public int day;
    public int hour;
    public int minutes;
    public long alertTimeLocal;
    public boolean isVibrate = true;
    public String ringUrl; // 铃声 URI.
    public boolean bFakeAlarm = false;
    public int shareStatus = 0; // 共享状态， 0：不是共享提醒，1：接收提醒的人，--------发送提醒的人。
    /**
     * Values for shareStatus.
     */
    public static final int Share_accept = 1;//接收提醒的人。
    public static final int Share_neglect = 2;
    public static final int Share_processed = 3;
    public static final int Share_see = 4;
    public static final int Share_not_see = 5;
    public static final int Share_birthday_cloud_accept = 6;
    public static final int Share_birthday_cloud_neglect = 7;
    public static final int Share_birthday_cloud_processed = 8;
    public boolean isComplete = false;//是否完成的
    public int synchroState = 0;// 0没有  1手动建的同步
    /**
     * Values for synchroState.
     */
    public static final int NO_SYNCHRO = 0;
    public static final int SYNCHRO = 1;
    public int duration = 30;//弹出窗口持续时间 单位（秒）， 系统默认值为30秒钟。
    public boolean isRemind = true;//是否有提醒。
    public int priority;
    @Deprecated
    public boolean intPointAlarm = false; // 是否为整点报时的闹钟
    public boolean isMessageRemind = false;//是否包含了短信提醒
    public int net_id;//远程ID
    public String iconPath = "";
    public String giftId;
    public String giftName;
    public String giftPicUrl;
    public String extends1 = "";
    public String extends2 = "";
    public String extends3 = "";
    public String extends4;
    public String extends5;
    public BindshipModel mContactBindShip = null;
    public String mContactBirthdayStr = null;

    /**
     * Fields are read in exactly the order writeToParcel writes them, so a field added to one must
     * be added at the same position in the other. Booleans travel as one byte, where 1 is true.
     */
    public Alarm(Parcel p) {
        id = p.readInt();
        title = p.readString();
        description = p.readString();
        type = p.readInt();
        creator = p.readString();
        response = p.readString();
        responseSex = p.readInt();
        responsePhone = p.readString();
        responseRelative = p.readInt();
        advance = p.readInt();
        cycle = p.readInt();
        isLunarCalendar = p.readByte() == 1;
        createTime = p.readLong();
        alertTime = p.readLong();
        year = p.readInt();
        month = p.readInt();
        day = p.readInt();
        hour = p.readInt();
        minutes = p.readInt();
        alertTimeLocal = p.readLong();
        isVibrate = p.readByte() == 1;
        ringUrl = p.readString();
        shareStatus = p.readInt();
        isComplete = p.readByte() == 1;
        synchroState = p.readInt();
        duration = p.readInt();
        isRemind = p.readByte() == 1;
        isMessageRemind = p.readByte() == 1;
        priority = p.readInt();
        net_id = p.readInt();
        iconPath = p.readString();
        giftId = p.readString();
        giftName = p.readString();
        giftPicUrl = p.readString();
        intPointAlarm = p.readByte() == 1;
        // silent is declared further down the class; field order in the source does not matter,
        // only the read order here.
        silent = p.readByte() == 1;
        extends1 = p.readString();
        extends2 = p.readString();
        extends3 = p.readString();
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor; a mismatch shifts every later
        // read onto the wrong field.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(type);
        dest.writeString(creator);
        dest.writeString(response);
        dest.writeInt(responseSex);
        dest.writeString(responsePhone);
        dest.writeInt(responseRelative);
        dest.writeInt(advance);
        dest.writeInt(cycle);
        dest.writeByte((byte) (isLunarCalendar ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeLong(alertTime);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(hour);
        dest.writeInt(minutes);
        dest.writeLong(alertTimeLocal);
        dest.writeByte((byte) (isVibrate ? 1 : 0));
        dest.writeString(ringUrl);
        dest.writeInt(shareStatus);
        dest.writeByte((byte) (isComplete ? 1 : 0));
        dest.writeInt(synchroState);
        dest.writeInt(duration);
        dest.writeByte((byte) (isRemind ? 1 : 0));
        dest.writeByte((byte) (isMessageRemind ? 1 : 0));
        dest.writeInt(priority);
        dest.writeInt(net_id);
        dest.writeString(iconPath);
        dest.writeString(giftId);
        dest.writeString(giftName);
        dest.writeString(giftPicUrl);
        dest.writeByte((byte) (intPointAlarm ? 1 : 0));
        dest.writeByte((byte) (silent ? 1 : 0));
        dest.writeString(extends1);
        dest.writeString(extends2);
        dest.writeString(extends3);
    }

    //有声音，
    //无声音
    @Deprecated
    public boolean silent;

    /**
     * Parcelable requires this static field to be named CREATOR; Parcel unpacking calls it to
     * rebuild the object through the Parcel constructor.
     */
    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        public Alarm createFromParcel(Parcel p) {
            return new Alarm(p);
        }

        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    /**
     * Creates a new Alarm set two minutes from now.
     */
    public Alarm() {
        id = -1;
        // 2 * 60 * 1000 is 120000 ms, so the new reminder is created and due two minutes from now.
        createTime = System.currentTimeMillis() + (2 * 60 * 1000);
        alertTime = createTime;
        // The split fields come from the same Calendar as alertTime, in the default time zone, so
        // they agree with it.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alertTime);
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH);
        this.day = c.get(Calendar.DAY_OF_MONTH);

        this.hour = c.get(Calendar.HOUR_OF_DAY);
        this.minutes = c.get(Calendar.MINUTE);
        this.ringUrl = RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_ALARM).toString();
        // Only this constructor sets these two to empty strings; the Parcel constructor leaves
        // them null.
        extends4 = "";
        extends5 = "";
    }


    /**
     * Seconds and milliseconds are cleared before storing, so 10:15:42.500 is kept as
     * 10:15:00.000, and the split fields are read from that same truncated Calendar.
     */
    public void setAlertTime(long alertTime) {
        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(alertTime);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        this.alertTime = c.getTimeInMillis();
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH);
        this.day = c.get(Calendar.DAY_OF_MONTH);
        this.hour = c.get(Calendar.HOUR_OF_DAY);
        this.minutes = c.get(Calendar.MINUTE);
    }

    /**
     * A null or empty title falls back to the default label resource.
     */
    public String getLabelOrDefault(Context context) {
        if (title != null && title.length() != 0) {
            return title;
        }
        return context.getString(R.string.default_label);
    }

    /**
     * Formats only the given number into the resource text; no field of this alarm is used.
     */
    public String getRingDuration(Context context, int time) {
        return context.getString(R.string.remind_how_time, new Object[]{time});
    }

    /**
     * Month and day are not padded: month 2, day 7 with no year give "3-7".
     */
    public String getDateStringWithDash() {
        if (this.year > 0) {
            return this.year + "-" + (this.month + 1) + "-" + this.day;
        }
        return (this.month + 1) + "-" + this.day;
    }

    /**
     * The with-year format gets month and day padded to two digits as strings, while the no-year
     * format gets the raw ints.
     */
    public String getDateString(Context context) {
        StringBuilder month_sb = new StringBuilder();
        int realMonth = this.month + 1;
        // For example month index 2 gives realMonth 3 and the text "03"; month index 11 gives
        // "12".
        if (realMonth < 10) {
            month_sb.append("0").append((realMonth));
        } else {
            month_sb.append(realMonth);
        }
        String x = "";
        StringBuilder day_sb = new StringBuilder();
        if (this.day > 9) {
            day_sb.append(day);
        } else {
            day_sb.append("0").append(day);
        }
        if (this.year > 0) {
            x = context.getString(R.string.alarm_date_string, this.year, month_sb.toString(), day_sb.toString());
        } else {
            x = context.getString(R.string.alarm_date_string2, realMonth, this.day);
        }
        return x;
    }

    /**
     * With a year, the date part comes from alertTime through getSolarAndLunarBirthday, not from
     * the year, month and day fields, while the clock part comes from hour and minutes.
     */
    public String getDateTimeString(Context context) {
        String x = "";
        int realMonth = this.month + 1;
        if (this.year > 0) {
            String solarBirthday = "";
            String lunarBirthday = "";
            // Index 0 holds the solar date text and index 1 the lunar one; isLunarCalendar chooses
            // which to show.
            String[] splitedSolarAndLunar = BindshipModel.getSolarAndLunarBirthday(context, alertTime);
            solarBirthday = splitedSolarAndLunar[0];
            lunarBirthday = splitedSolarAndLunar[1];
            if (isLunarCalendar) {
                x = lunarBirthday + " " + FuncUtil.twoDigitalFormat(this.hour)
                        + ":" + FuncUtil.twoDigitalFormat(this.minutes);
            } else {
                x = solarBirthday + " " + FuncUtil.twoDigitalFormat(this.hour)
                        + ":" + FuncUtil.twoDigitalFormat(this.minutes);
            }
        } else {
            // Without a year, the resource receives realMonth, day, hour and minutes as ints.
            x = context.getString(R.string.alarm_date_time_string2, realMonth, this.day, this.hour, this.minutes);
        }
        return x;
    }


    // Like getDateTimeString(), without the year check; lunar dates are marked.
    public String getTodoDateTimeString(Context context) {
        String solarBirthday = "";
        String lunarBirthday = "";
        String[] splitedSolarAndLunar = BindshipModel.getSolarAndLunarBirthday(context, alertTime);
        solarBirthday = splitedSolarAndLunar[0];
        lunarBirthday = splitedSolarAndLunar[1];
        // Both branches put two spaces before the HH:mm time.
        String str = isLunarCalendar ? lunarBirthday + "[农历]  "
                + FuncUtil.twoDigitalFormat(hour) + ":"
                + FuncUtil.twoDigitalFormat(minutes) : (solarBirthday + "  "
                + FuncUtil.twoDigitalFormat(hour) + ":" + FuncUtil
                .twoDigitalFormat(minutes));
        return str;
    }

    /**
     * The year is passed even when it is zero or less; only minutes are zero-padded here.
     */
    public String getTimeString(Context context) {
        StringBuilder min_sb = new StringBuilder();
        if (this.minutes > 9) {
            min_sb.append(this.minutes);
        } else {
            min_sb.append("0").append(this.minutes);
        }
        return context.getString(R.string.alarm_time_string, this.year, this.month + 1, this.day, this.hour, min_sb.toString());
    }

    /**
     * Calendar.set with year, month and day keeps the current time of day, which does not change
     * the weekday.
     */
    public String getWeekString(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(this.year, this.month, this.day);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weekDay - 1 indexes 0 to 6 of a
        // seven-entry array starting on Sunday.
        return context.getResources().getStringArray(R.array.Week)[weekDay - 1];
    }

    /*
         * 获得天数差
         */
    public static int getGapDay(long fromMilliSecond, long endSecond) {
        // Both timestamps are in milliseconds and are moved to local midnight before subtracting,
        // so 23:00 on one day to 01:00 the next counts as 1. An end before the start gives a
        // negative count.
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(fromMilliSecond);
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(endSecond);
        to.set(Calendar.HOUR_OF_DAY, 0);
        to.set(Calendar.MINUTE, 0);
        to.set(Calendar.SECOND, 0);
        to.set(Calendar.MILLISECOND, 0);
        long gap = to.getTimeInMillis() - from.getTimeInMillis();
        // The 24d forces floating division; rounding turns a 23- or 25-hour day across a daylight
        // saving change into a whole day.
        int day = (int) Math.round(gap / (24d * 60 * 60 * 1000));
        return day;
    }

    /**
     * Only the month and day of month are compared with now; the year is not read.
     */
    public static String getTime(Context context, long milliscond) {
        String text;

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        int cur_month = now.get(Calendar.MONTH);
        int cur_day = now.get(Calendar.DAY_OF_MONTH);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliscond);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // For example, on the 10th a timestamp on the 9th of the same month gives gap 1 and the
        // yesterday text, while one on the 11th gives -1 and the plain "M-DD" form.
        int gap = cur_day - day;
        if (cur_month == month) {
            if (gap == 0) {
                text = context.getString(R.string.today_birthday);
            } else if (gap == 1) {
                text = context.getString(R.string.yesterday);
            } else {
                text = (month + 1) + "-" + FuncUtil.twoDigitalFormat(day);
            }
        } else {
            text = (month + 1) + "-" + FuncUtil.twoDigitalFormat(day);
        }

        // Every branch gets the two-digit hour and minute appended, such as "5-11 08:05".
        text = text + " " + FuncUtil.twoDigitalFormat(hour) + ":" + FuncUtil.twoDigitalFormat(minute);
        return text;
    }

}
