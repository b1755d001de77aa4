package com.eldevan.lele.remind.alarm;

/**
 * 闹钟响铃的星期，day 0 为周一 … 6 为周日。
 * toCycle() 转为 Alarm.cycle 的自定义重复：3 后跟 R.array.Week 的下标(0 为周日)，如周一、周三为 313。
 */
class DaysOfWeek {

	private int mDays;

	DaysOfWeek(int days) {
		mDays = days;
	}

	void setDay(int day) {
		mDays |= 1 << day;
	}

	int toCycle() {
		StringBuilder cycle = new StringBuilder("3");
		for (int week = 0; week < 7; week++) {
			// R.array.Week 的下标 week 对应本类的 (week + 6) % 7
			if ((mDays & (1 << ((week + 6) % 7))) != 0) {
				cycle.append(week);
			}
		}
		return Integer.parseInt(cycle.toString());
	}
}
