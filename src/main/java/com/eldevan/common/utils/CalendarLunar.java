/*
 * Converts a Gregorian date into Chinese lunar data with the ICU ChineseCalendar and formats it
 * for a calendar cell. setDateInfo fills every field at once, and all getters only read those
 * fields, so set the date before reading. The shared instance starts on today's date. Because the
 * instance is shared and mutable, a caller that sets another date changes what later readers of
 * the same instance see. getDateInfo picks a label in priority order: lunar new year's eve, then a
 * lunar festival, then a solar festival, otherwise the lunar day or month name.
 */
package com.eldevan.common.utils;

import android.content.Context;
import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 公历转农历（干支、农历月日、节日）。先 setDateInfo 设置公历日期，再读取。
 */
public class CalendarLunar {

	private static final String[] GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] ZHI = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DAY_TENS = { "初", "十", "廿", "三" };
	private static final String[] DAY_UNITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	/**
	 * February is stored as 28 here; getDaysOfMonth returns 29 instead for a leap year.
	 */
	private static final int[] DAYS_OF_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/** 农历节日：月*100+日 */
	private static final int[] LUNAR_FESTIVAL_DAYS = { 101, 115, 505, 707, 815, 909, 1208 };
	/**
	 * Parallel to LUNAR_FESTIVAL_DAYS: find returns the name at the matching index, so both arrays
	 * must keep the same length and order.
	 */
	private static final String[] LUNAR_FESTIVALS = { "春节", "元宵", "端午", "七夕", "中秋", "重阳", "腊八" };
	/** 公历节日：月*100+日 */
	private static final int[] SOLAR_FESTIVAL_DAYS = { 101, 214, 308, 501, 601, 1001, 1225 };
	/**
	 * Parallel to SOLAR_FESTIVAL_DAYS in the same way; adding a festival means adding to both
	 * arrays at the same position.
	 */
	private static final String[] SOLAR_FESTIVALS = { "元旦", "情人节", "妇女节", "劳动节", "儿童节", "国庆节", "圣诞节" };

	private static CalendarLunar sInstance;

	private int mSolarYear;
	private int mSolarMonth;
	private int mSolarDay;
	private int mLunarYear;
	private int mLunarMonth;
	private int mLunarDay;
	private boolean mLeapMonth;
	/** 今天是否为农历除夕 */
	private boolean mLunarNewYearEve;

	/**
	 * Calendar.MONTH is zero-based, which matches the month convention setDateInfo expects.
	 */
	private CalendarLunar() {
		Calendar today = Calendar.getInstance();
		setDateInfo(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Lazily creates the one shared instance; synchronized so two threads cannot each build their
	 * own.
	 */
	public static synchronized CalendarLunar getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CalendarLunar();
		}
		return sInstance;
	}

	/**
	 * @param month 公历月，从0开始
	 */
	public void setDateInfo(int year, int month, int day) {
		mSolarYear = year;
		mSolarMonth = month;
		mSolarDay = day;
		// Uses noon of the given day rather than midnight as the instant that ChineseCalendar
		// converts.
		GregorianCalendar solar = new GregorianCalendar(year, month, day, 12, 0, 0);
		ChineseCalendar lunar = new ChineseCalendar(solar.getTime());
		// ICU's MONTH is zero-based, so adding 1 gives 1 for the first month; a leap month carries
		// the same number as the month before it and is told apart only by IS_LEAP_MONTH.
		mLunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;
		mLunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		mLeapMonth = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		// 农历年份按公历纪年：正月初一前仍属上一年
		mLunarYear = lunar.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
		// Eve detection looks one day ahead: if tomorrow is day 1 of the non-leap first month,
		// today is the last day of the lunar year. day + 1 past a month's end rolls over because
		// GregorianCalendar is lenient by default, e.g. January 31 plus one becomes February 1.
		GregorianCalendar next = new GregorianCalendar(year, month, day + 1, 12, 0, 0);
		ChineseCalendar nextLunar = new ChineseCalendar(next.getTime());
		// MONTH == 0 is the first lunar month because ICU months are zero-based.
		mLunarNewYearEve = nextLunar.get(ChineseCalendar.MONTH) == 0 && nextLunar.get(ChineseCalendar.DAY_OF_MONTH) == 1
				&& nextLunar.get(ChineseCalendar.IS_LEAP_MONTH) == 0;
	}

	/** {农历年, 农历月(从1开始), 农历日} */
	public int[] getLunarDate() {
		return new int[] { mLunarYear, mLunarMonth, mLunarDay };
	}

	/** 如"正月"、"闰四月" */
	public String getLunarMonthString() {
		// mLunarMonth runs 1 to 12, so it is shifted down by one to index MONTH_NAMES; a leap
		// month gets the 闰 prefix.
		return (mLeapMonth ? "闰" : "") + MONTH_NAMES[mLunarMonth - 1] + "月";
	}

	/** 如"初一"、"十五"、"廿三" */
	public String getLunarDayString() {
		// 10, 20 and 30 are handled first because the general formula would join a tens prefix
		// with 十, e.g. 10 would give DAY_TENS[1] + DAY_UNITS[9] = 十十.
		if (mLunarDay == 10) {
			return "初十";
		} else if (mLunarDay == 20) {
			return "二十";
		} else if (mLunarDay == 30) {
			return "三十";
		}
		// The tens digit picks the prefix and (day - 1) % 10 the unit: 1 gives 初一, 15 gives
		// DAY_TENS[1] + DAY_UNITS[4] = 十五, 23 gives DAY_TENS[2] + DAY_UNITS[2] = 廿三.
		return DAY_TENS[mLunarDay / 10] + DAY_UNITS[(mLunarDay - 1) % 10];
	}

	/**
	 * 日历格子显示的文字：[0] 节日名，或农历日（初一显示月名）；[1] "1"为节日，"0"不是
	 */
	public String[] getDateInfo() {
		String festival = null;
		// The eve label wins over every other festival.
		if (mLunarNewYearEve) {
			festival = "除夕";
		}
		// Lunar festivals only match in a non-leap month, so the same month and day inside a leap
		// month get no lunar festival label.
		if (festival == null && !mLeapMonth) {
			festival = find(LUNAR_FESTIVAL_DAYS, LUNAR_FESTIVALS, mLunarMonth * 100 + mLunarDay);
		}
		if (festival == null) {
			// mSolarMonth is zero-based, so October 1 is stored as month 9 and becomes the key (9
			// + 1) * 100 + 1 = 1001.
			festival = find(SOLAR_FESTIVAL_DAYS, SOLAR_FESTIVALS, (mSolarMonth + 1) * 100 + mSolarDay);
		}
		if (festival != null) {
			return new String[] { festival, "1" };
		}
		// Day 1 of a lunar month shows the month name, such as 正月, instead of 初一.
		return new String[] { mLunarDay == 1 ? getLunarMonthString() : getLunarDayString(), "0" };
	}

	/**
	 * Linear search over a short table; returns null when no entry equals the key.
	 */
	private static String find(int[] days, String[] names, int key) {
		for (int i = 0; i < days.length; i++) {
			if (days[i] == key) {
				return names[i];
			}
		}
		return null;
	}

	/**
	 * 干支纪年，如"丙午年"。月、日、时为0时只返回年
	 */
	public String getGanzhiString(int year, int month, int day, int hour) {
		// Only year is read; month, day and hour do not change the result. The double modulo keeps
		// negative offsets in range. Example: 2026 gives offset 2022, 2022 % 10 = 2 selects 丙 and
		// 2022 % 12 = 6 selects 午, so 丙午年.
		int offset = year - 4;
		return GAN[((offset % 10) + 10) % 10] + ZHI[((offset % 12) + 12) % 12] + "年";
	}

	public boolean isLeapYear(int year) {
		// Gregorian leap rule: 2024 is leap, 1900 is not because it divides by 100, and 2000 is
		// because it divides by 400.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * @param month 公历月，从1开始
	 */
	public int getDaysOfMonth(boolean isLeapYear, int month) {
		// month is 1-based here; a value outside 1 to 12 indexes past DAYS_OF_MONTH and throws
		// ArrayIndexOutOfBoundsException.
		if (month == 2 && isLeapYear) {
			return 29;
		}
		return DAYS_OF_MONTH[month - 1];
	}
}
