/*
 * Tells whether this is the first call of the current day by comparing today's date with the year,
 * month and day last saved in the MainGameActivity preferences file, and saves today's date on a
 * new day.
 */
package com.eldevan.lele.gift.luckydraw;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class SharedPreferenceUtils {
	
	/** 上次抽奖的日期 */
	private static final String SP_DATE_YEAR = "currentYear";
	private static final String SP_DATE_MONTH = "currentMonth";
	private static final String SP_DATE_DAY = "currentDay";
	
	public static final String SP_NAME = "MainGameActivity"; 

	/**
	 * 判断是否当天第一次抽奖
	 */
	public static boolean dayFristTombola(Context context) {
		boolean flag = false;
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// sp存储上次抽奖的日期
		int saveYear = sp.getInt(SP_DATE_YEAR, 0);
		int saveMotnh = sp.getInt(SP_DATE_MONTH, 0);
		int saveDay = sp.getInt(SP_DATE_DAY, 0);
		
		Calendar mCalendar = Calendar.getInstance();
		int currentYear = mCalendar.get(Calendar.YEAR);
		int currentMotnh = mCalendar.get(Calendar.MONTH) + 1;
		int currentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		
		// Month is stored 1-based because Calendar.MONTH starts at 0. The defaults of 0 never
		// match a real date, so the very first call returns true; on a new day the date is
		// committed before returning true, so later calls that day return false.
		if (saveYear == currentYear && saveMotnh == currentMotnh && saveDay == currentDay) {
			flag = false;
		} else {
			editor.putInt(SP_DATE_YEAR, currentYear);
			editor.putInt(SP_DATE_MONTH, currentMotnh);
			editor.putInt(SP_DATE_DAY, currentDay);
			editor.commit();
			flag = true;
		}
		return flag;
	}
}
