/*
 * Converts between Gregorian and lunar dates by counting days from a base day, lunar 1900 month 1
 * day 1. LUNAR_INFO gives each lunar year's leap month and the length of every month; leapMonth,
 * monthDays, leapMonthDays and yearDays read it. solarToLunar subtracts whole lunar years, then
 * months, from the day offset, with a leap month counted right after the regular month of the same
 * number; lunarToSolar adds them up the same way and turns the total back into a date. Years must
 * stay within MIN_YEAR to MAX_YEAR, or the table lookup goes out of bounds.
 */
package com.eldevan.common.widget.datetimepicker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历与农历互转，支持 1900 年至 2100 年。
 * 月份都从 1 开始。
 */
public class LunarSolar {

	/**
	 * 1900-2100 年的农历数据：低 4 位为闰月月份(0 为无闰月)，第 4-15 位依次为 1-12 月是否大月(30 天)，
	 * 第 16 位为闰月是否大月。
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
			0x0d520 };

	static final int MIN_YEAR = 1900;
	static final int MAX_YEAR = 2100;

	/** 农历 1900 年正月初一是公历 1900-01-31，按 UTC 的天数计 */
	private static final long BASE_DAY = utcDay(1900, 1, 31);

	private static long utcDay(int year, int month, int day) {
		// UTC has no daylight-saving shifts, so midnight is always a whole multiple of a day and
		// the division below is exact.
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(year, month - 1, day);
		// Days since 1970-01-01; for example, 1970-01-02 gives 1.
		return cal.getTimeInMillis() / 86400000L;
	}

	/** 闰月月份，0 为无闰月 */
	static int leapMonth(int lunarYear) {
		// The low 4 bits hold the leap month number, 1-12, or 0 when the year has none.
		return LUNAR_INFO[lunarYear - MIN_YEAR] & 0xf;
	}

	static int leapMonthDays(int lunarYear) {
		if (leapMonth(lunarYear) == 0) {
			return 0;
		}
		// Bit 16 is read only when the year has a leap month; otherwise the result is 0 days, so
		// yearDays adds nothing.
		return (LUNAR_INFO[lunarYear - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	static int monthDays(int lunarYear, int month) {
		// month 1 tests 0x8000 and month 12 tests 0x10; a set bit means 30 days, a clear bit 29.
		return (LUNAR_INFO[lunarYear - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	static int yearDays(int lunarYear) {
		int days = 0;
		for (int m = 1; m <= 12; m++) {
			days += monthDays(lunarYear, m);
		}
		// Twelve regular months plus the leap month, if there is one.
		return days + leapMonthDays(lunarYear);
	}

	/**
	 * 公历转农历
	 * @return {农历年, 月, 日, 是否闰月(1 是 0 否)}
	 */
	public static int[] solarToLunar(int year, int month, int day) {
		// The input should be on or after 1900-01-31, so the offset starts at 0 or more; for that
		// day it is 0 and the result is {1900, 1, 1, 0}.
		int offset = (int) (utcDay(year, month, day) - BASE_DAY);
		int lunarYear = MIN_YEAR;
		// Yearly lengths are subtracted until the remainder fits inside one year; the loop stops
		// at MAX_YEAR even if days remain.
		while (lunarYear < MAX_YEAR && offset >= yearDays(lunarYear)) {
			offset -= yearDays(lunarYear);
			lunarYear++;
		}
		int leap = leapMonth(lunarYear);
		int lunarMonth = 1;
		boolean isLeap = false;
		while (true) {
			// In leap state the length comes from the leap-month bit, otherwise from the regular
			// month's bit.
			int days = isLeap ? leapMonthDays(lunarYear) : monthDays(lunarYear, lunarMonth);
			if (offset < days) {
				break;
			}
			offset -= days;
			// After the regular month that equals leap, the next step enters its leap month with
			// the same number, and only after that does the month number go up.
			if (!isLeap && lunarMonth == leap) {
				isLeap = true;
			} else {
				isLeap = false;
				lunarMonth++;
			}
		}
		// offset now counts days into the month, so day = offset + 1.
		return new int[] { lunarYear, lunarMonth, offset + 1, isLeap ? 1 : 0 };
	}

	/**
	 * 农历转公历。isLeap 只在该年闰的正是这个月时有效；日超出当月天数时取当月最后一天。
	 * @return {公历年, 月, 日}
	 */
	public static int[] lunarToSolar(int lunarYear, int lunarMonth, int lunarDay, boolean isLeap) {
		int offset = 0;
		// Sums the full lunar years before the target year, mirroring the first loop of
		// solarToLunar.
		for (int y = MIN_YEAR; y < lunarYear; y++) {
			offset += yearDays(y);
		}
		int leap = leapMonth(lunarYear);
		for (int m = 1; m < lunarMonth; m++) {
			offset += monthDays(lunarYear, m);
			// A leap month that falls before the target month adds its days after the regular
			// month of the same number.
			if (m == leap) {
				offset += leapMonthDays(lunarYear);
			}
		}
		// A leap request for a month that is not this year's leap month is treated as the regular
		// month.
		boolean leapHere = isLeap && leap == lunarMonth;
		if (leapHere) {
			// The leap month follows its regular month, so that whole regular month is skipped
			// first.
			offset += monthDays(lunarYear, lunarMonth);
		}
		int days = leapHere ? leapMonthDays(lunarYear) : monthDays(lunarYear, lunarMonth);
		// The day is clamped to the month length; for example, day 30 in a 29-day month adds 28
		// and gives the last day.
		offset += Math.min(lunarDay, days) - 1;
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// Reading the fields in UTC turns the whole-day count back into the same date that utcDay
		// produced.
		cal.setTimeInMillis((BASE_DAY + offset) * 86400000L);
		return new int[] { cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH) };
	}
}
