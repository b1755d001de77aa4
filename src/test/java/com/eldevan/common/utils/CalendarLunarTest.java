/*
 * Drives CalendarLunar through setDateInfo and reads back the lunar date, the day or festival
 * label with its flag, the month and day names, the year's ganzhi name and the solar month
 * lengths.
 */
package com.eldevan.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Solar to lunar dates as the calendar and the birthday texts show them. */
@RunWith(RobolectricTestRunner.class)
public class CalendarLunarTest {

	@Test
	public void lunarDatesFestivalsAndYearNames() {
		CalendarLunar lunar = CalendarLunar.getInstance(RuntimeEnvironment.getApplication());
		// setDateInfo takes a zero-based month, as Calendar does, so (2024, 1, 10) is 10 February.
		lunar.setDateInfo(2024, 1, 10); // 2024-02-10
		assertArrayEquals(new int[] { 2024, 1, 1 }, lunar.getLunarDate());
		// getDateInfo gives a label and a flag. The flag is "1" with the festival label here and
		// "0" with the plain day name at 2024-03-21.
		assertArrayEquals(new String[] { "春节", "1" }, lunar.getDateInfo());
		lunar.setDateInfo(2024, 1, 9);
		assertArrayEquals(new int[] { 2023, 12, 30 }, lunar.getLunarDate());
		assertEquals("除夕", lunar.getDateInfo()[0]);
		lunar.setDateInfo(2023, 2, 22); // 2023-03-22: leap second month, day 1
		assertEquals("闰二月", lunar.getLunarMonthString());
		assertEquals("初一", lunar.getLunarDayString());
		lunar.setDateInfo(2024, 2, 21); // 2024-03-21: second month, day 12
		assertArrayEquals(new String[] { "十二", "0" }, lunar.getDateInfo());
		assertEquals("甲辰年", lunar.getGanzhiString(2024, 0, 0, 0));
		// Here 2 names February, as the 29 for 2024 shows. 1900 is divisible by 100 but not by
		// 400, so it is not a leap year and gives 28.
		assertEquals(29, lunar.getDaysOfMonth(lunar.isLeapYear(2024), 2));
		assertEquals(28, lunar.getDaysOfMonth(lunar.isLeapYear(1900), 2));
	}
}
