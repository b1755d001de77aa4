/*
 * Checks LunarSolar's conversions and DateCommonDialog. Lunar results are {year, month, day, leap
 * flag}, with 1-based months on both sides. In the dialog, switching a 2023-03-22 start to the
 * lunar view selects the leap second month's first day. Confirming day 15 then hands the listener
 * the solar date with the hour and minute kept.
 */
package com.eldevan.common.widget.datetimepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.NumberPicker;

import com.eldevan.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Solar/lunar conversion, and the date dialog picking a day in a leap lunar month. */
@RunWith(RobolectricTestRunner.class)
public class LunarSolarTest {

	@Test
	public void convertsKnownDatesBothWays() {
		// Spring Festival 2024 and Mid-Autumn 2024
		assertArrayEquals(new int[] { 2024, 1, 1, 0 }, LunarSolar.solarToLunar(2024, 2, 10));
		assertArrayEquals(new int[] { 2024, 8, 15, 0 }, LunarSolar.solarToLunar(2024, 9, 17));
		// 2023 has a leap second month starting on 2023-03-22
		assertArrayEquals(new int[] { 2023, 2, 1, 1 }, LunarSolar.solarToLunar(2023, 3, 22));
		// The same lunar month and day without the leap flag is the ordinary second month, one
		// month earlier: 2023-02-20.
		assertArrayEquals(new int[] { 2023, 2, 20 }, LunarSolar.lunarToSolar(2023, 2, 1, false));
		assertArrayEquals(new int[] { 2023, 3, 22 }, LunarSolar.lunarToSolar(2023, 2, 1, true));
		// the leap flag is ignored for a month that is not the leap month of that year
		assertArrayEquals(new int[] { 2024, 2, 10 }, LunarSolar.lunarToSolar(2024, 1, 1, true));
		// Round trip over dates from 1901 to 2099: solar to lunar and back, with the returned leap
		// flag, must give the starting date.
		for (int[] d : new int[][] { { 1901, 2, 19 }, { 1990, 1, 27 }, { 2033, 12, 22 }, { 2099, 12, 31 } }) {
			int[] l = LunarSolar.solarToLunar(d[0], d[1], d[2]);
			assertArrayEquals(d, LunarSolar.lunarToSolar(l[0], l[1], l[2], l[3] == 1));
		}
	}

	@Test
	public void dateDialogConfirmsALeapMonthDayAsItsSolarDate() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Calendar start = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds, so the start is exactly 08:30:00.000.
		start.clear();
		start.set(2023, Calendar.MARCH, 22, 8, 30);
		// A one-element array lets the anonymous listener hand the confirmed time back to the
		// test.
		final long[] confirmed = new long[1];
		DateCommonDialog dialog = new DateCommonDialog(activity, start.getTimeInMillis(), false);
		dialog.setOnConfirmListener(new DateCommonDialog.OnConfirmListener() {
			@Override
			public void confirmListener(long millis) {
				confirmed[0] = millis;
			}
		});
		// No show() call is made here; the test relies on the dialog already being the latest
		// shown after construction.
		android.app.Dialog shown = ShadowDialog.getLatestDialog();
		shown.findViewById(R.id.title_lunar).performClick();
		assertEquals(true, dialog.getIsLunar());
		// getChoiceDate has no leap flag, so the leap state is what makes day 15 land in April
		// rather than March.
		assertArrayEquals(new int[] { 2023, 2, 1 }, dialog.getChoiceDate());
		((NumberPicker) shown.findViewById(R.id.common_date_day)).setValue(15);
		shown.findViewById(R.id.common_date_confirm).performClick();

		Calendar result = Calendar.getInstance();
		result.setTimeInMillis(confirmed[0]);
		// leap second month, 15th day = 2023-04-05, time kept
		assertEquals(2023, result.get(Calendar.YEAR));
		assertEquals(Calendar.APRIL, result.get(Calendar.MONTH));
		assertEquals(5, result.get(Calendar.DAY_OF_MONTH));
		assertEquals(8, dialog.getHour());
		assertEquals(30, dialog.getMinute());
		// getMonth is zero-based like Calendar, hence APRIL.
		assertEquals(Calendar.APRIL, dialog.getMonth());
	}
}
