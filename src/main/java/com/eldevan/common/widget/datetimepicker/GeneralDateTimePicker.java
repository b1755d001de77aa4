/*
 * Shows either a year/month/day picker or an hour/minute picker inside one inflated layout, and
 * hides the other half. setDate switches to the date half and setTime or initTime to the time
 * half, so call one of them before reading values. The day picker's range is kept in step with the
 * chosen year and month through fitDays, which runs on every year or month change and inside
 * setDate. getDate returns a 1-based month, while setDate takes Calendar's 0-based month.
 */
package com.eldevan.common.widget.datetimepicker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.eldevan.common.R;

import java.util.Calendar;

/**
 * 闹钟用的日期或时间选择器：setDate 后选日期，setTime/initTime 后选时间。
 * layout : datetime_picker_general.xml
 */
public class GeneralDateTimePicker extends LinearLayout {
	private View mDateLayout, mTimeLayout;
	private NumberPicker mYear, mMonth, mDay, mHour, mMinute;
	private Handler mHandler;

	public GeneralDateTimePicker(Context context) {
		super(context);
		initView(context);
	}

	public GeneralDateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.datetime_picker_general, this);
		mDateLayout = view.findViewById(R.id.linear_calendar);
		mTimeLayout = view.findViewById(R.id.containerForDateTime);
		mYear = (NumberPicker) view.findViewById(R.id.year);
		mMonth = (NumberPicker) view.findViewById(R.id.month);
		mDay = (NumberPicker) view.findViewById(R.id.day);
		mHour = (NumberPicker) view.findViewById(R.id.hour);
		mMinute = (NumberPicker) view.findViewById(R.id.min);
		// Fixed ranges are set once here; the hour range is set in setTime instead, because its
		// labels depend on 12- or 24-hour mode.
		mYear.setMinValue(1901);
		mYear.setMaxValue(2099);
		mMonth.setMinValue(1);
		mMonth.setMaxValue(12);
		mMinute.setMinValue(0);
		mMinute.setMaxValue(59);
		// The same listener is attached to year and month, because the length of February also
		// depends on the year.
		NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		mYear.setOnValueChangedListener(monthChange);
		mMonth.setOnValueChangedListener(monthChange);
	}

	private void updateDays() {
		fitDays(mYear, mMonth, mDay);
	}

	/** Lets the day picker go up to the last day of the month the year and month pickers show. */
	public static void fitDays(NumberPicker year, NumberPicker month, NumberPicker day) {
		Calendar cal = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, month and first day set next
		// decide the month length.
		cal.clear();
		cal.set(year.getValue(), month.getValue() - 1, 1);
		day.setMinValue(1);
		// For example, year 2024 and month 2 set the calendar to 2024-02-01, and the maximum day
		// becomes 29; for 2023 it becomes 28.
		day.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/** 选日期，month 同 Calendar.MONTH 从 0 开始 */
	public void setDate(int year, int month, int day) {
		mDateLayout.setVisibility(View.VISIBLE);
		mTimeLayout.setVisibility(View.GONE);
		mYear.setValue(year);
		mMonth.setValue(month + 1);
		// The day range must be fitted before the day is set, or a day beyond the old maximum
		// would not be kept as given.
		updateDays();
		mDay.setValue(day);
	}

	/** 所选日期 {年, 月, 日}，月从 1 开始 */
	public int[] getDate() {
		// After setDate(2024, 1, 29) this returns {2024, 2, 29}.
		return new int[] { mYear.getValue(), mMonth.getValue(), mDay.getValue() };
	}

	/** 选时间，初始为当前时间 */
	public void initTime(boolean is24Hour) {
		Calendar cal = Calendar.getInstance();
		setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), is24Hour);
	}

	/** 选时间；12 小时制时小时显示为 上午/下午 1-12 */
	public void setTime(int hour, int minute, boolean is24Hour) {
		mDateLayout.setVisibility(View.GONE);
		mTimeLayout.setVisibility(View.VISIBLE);
		// Displayed labels are cleared first, so a 24-hour call after a 12-hour one shows plain
		// numbers again.
		mHour.setDisplayedValues(null);
		mHour.setMinValue(0);
		mHour.setMaxValue(23);
		if (!is24Hour) {
			String[] am = getResources().getStringArray(R.array.AmPm);
			String[] hours = new String[24];
			for (int i = 0; i < 24; i++) {
				// Value i stays the 0-23 hour and only its label changes: i = 0 gives the first
				// AmPm entry plus 12, and i = 13 gives the second entry plus 1.
				hours[i] = am[i < 12 ? 0 : 1] + (i % 12 == 0 ? 12 : i % 12);
			}
			mHour.setDisplayedValues(hours);
		}
		// hour is always 0-23 in both modes, and getHour returns the same scale.
		mHour.setValue(hour);
		mMinute.setValue(minute);
	}

	public int getHour() {
		return mHour.getValue();
	}

	public int getMinute() {
		return mMinute.getValue();
	}
}
