package com.eldevan.lele.remind.util;

import com.eldevan.lele.R;

/**
 * MyAlarmNew 的闹钟类型(即 Alarm.type)1 … 4 的默认备注和图标，下标为类型减 1，
 * 与 R.array.clockTypeStrForTitle 同序：1 纪念日，2 健身(倒数日)，3 提醒，4 闹钟。
 */
public class ClockTypeConfig {

	public static final String[] defaultNotes = { "纪念日", "健身", "提醒", "闹钟" };

	public static final int[] clockTypeintToDrawable = { R.drawable.icon_clock_birthday, R.drawable.icon_clock_todo,
			R.drawable.icon_clock_remind, R.drawable.alarm_icon_clock };
}
