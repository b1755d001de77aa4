package com.eldevan.lele.remind.util;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names and URIs for the reminder provider. The query array lists the columns in a fixed
 * order. A new column has to be added to it as well as declared here. Rows sort by alarm time
 * ascending by default.
 */
public class RemindColums implements BaseColumns {

    /**
     * Both URIs use the authority com.eldevan.lele.remind. The alarms path is for reminder rows and
     * alarms_mark for the separate mark table.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.eldevan.lele.remind/alarms");

    public static final Uri CONTENT_URI_MARK = Uri
            .parse("content://com.eldevan.lele.remind/alarms_mark");

    // 提醒时间
    public static final String ALARM_TIME = "alarmtime";

    // 替换了提醒时间（提前提醒之后的） 目前主要用于取最近的闹钟
    public static final String ALERT_TIME_LOCAL = "alert_time_local";

    // 创建时间
    public static final String ALARM_CREATE_TIME = "alarm_create_time";

    // 是否启用
    public static final String IS_REMIND = "enabled";

    // 是否震动
    public static final String VIBRATE = "vibrate";

    // 标题
    public static final String TITLE = "label";

    // 提醒类型
    public static final String TYPE = "type";

    // 分享状态
    public static final String SHARE_STATUS = "remind_status";

    // 提前提醒时间
    public static final String ADVANCE = "advance";

    // int类型的点对点的userID
    public static final String INT_POINT_ALARM = "intPointAlarm";
    // 循环周期
    public static final String CYCLE = "cycle";
    // 分享好友ID
    public static final String RESPONSE = "userjid";
    // 创建 ID
    public static final String CREATOR = "creator";
    // 自定义铃声URL
    public static final String RING_URL = "ring_url";
    // 持续提醒
    public static final String DURATION = "duration";
    // 备注内容
    public static final String DESCRIPTION = "content";
    // 同步提示信息
    public static final String SYNCHRO_STATE = "synchro_state";
    // 公历or农历 is_lunar_calendar字段：
    // 0：公历(阳历), 1:农历,
    // 2:虚拟月（如今年闰6月，明年闰7月，则把今年闰6月改成虚拟7月）
    public static final String IS_LUNAR_CALENDAR = "is_lunar_calendar";

    // is_todo_finish字段：1为完成
    public static final String IS_COMPLETE = "is_todo_finish";

    // 待办事项优先级
    public static final String PRIORITY = "priority";

    // 网络端ID
    public static final String NET_ID = "net_id";

    // 图片本地路径
    public static final String ICON_PATH = "icon_path";

    // 待办事项发送者的性别
    public static final String RESPONSE_SEX = "response_sex";

    // 待办事项发送者的电话
    public static final String RESPONSE_PHONE = "response_phone";

    // 云通讯录所有人信息个人关系
    public static final String RESPONSE_RELATIVE = "response_relative";

    // 是否进行消息提醒
    public static final String IS_MESSAGE_REMIDN = "is_message_remind";

    // 扩展字段
    public static final String EXTENDS1 = "extends_1";
    /**
     * Spare columns with no fixed meaning here. They are still part of the query array.
     */
    public static final String EXTENDS2 = "extends_2";
    public static final String EXTENDS3 = "extends_3";
    public static final String EXTENDS4 = "extends_4";
    public static final String EXTENDS5 = "extends_5";
    // Query used for all the alarm columns.
    // when you add a column, you need to add it to all the
    // following queries
    public static final String[] ALARM_QUERY_COLUMNS = { _ID, ALARM_TIME,
            ALERT_TIME_LOCAL, IS_REMIND, VIBRATE, TITLE, ALARM_CREATE_TIME,
            TYPE, SHARE_STATUS, ADVANCE, INT_POINT_ALARM, CYCLE, RESPONSE,
            CREATOR, RING_URL, DURATION, DESCRIPTION, SYNCHRO_STATE,
            IS_LUNAR_CALENDAR, IS_COMPLETE,
            PRIORITY, NET_ID, ICON_PATH, RESPONSE_SEX,
            RESPONSE_PHONE, RESPONSE_RELATIVE, IS_MESSAGE_REMIDN, EXTENDS1,
            EXTENDS2, EXTENDS3, EXTENDS4, EXTENDS5, };
    // 默认排序
    public static final String DEFAULT_SORT_ORDER = ALARM_TIME + " ASC";

}
