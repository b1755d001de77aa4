package com.eldevan.lele.remind.alarm;

/**
 * 闹钟响铃时 AlarmReceiver 启动的提醒窗口：与全屏提醒相同（标签、时间、稍后提醒、关闭）。
 */
public class AlarmAlert extends AlarmAlertFullScreen {
}
