/*
 * Date and time picker that wraps its own Dialog and switches its year, month and day columns
 * between the Gregorian and lunar calendars with LunarSolar. showSolar and showLunar rebuild the
 * month and day columns and set mIsLunar. Year and month changes, and taps on the two titles, call
 * them again with the current choice converted as needed. Confirm converts the shown date to
 * Gregorian, stores it in mChoice and passes its millis to the listener. The getChoice methods
 * read the pickers as shown, while getYear through getMinute read mChoice.
 */
package com.eldevan.common.widget.datetimepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.HeightManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日期(和时间)选择对话框，可在公历和农历之间切换。创建即显示。
 * 确认时把所选日期时间换算成公历毫秒交给 OnConfirmListener，由调用者决定何时 hiddenDialog()。
 * layout : common_dialog_date_picker.xml
 */
public class DateCommonDialog {
	private Context mContext;
	private Dialog mDialog;
	private TextView mSolarTitle, mLunarTitle;
	private NumberPicker mYearPicker, mMonthPicker, mDayPicker, mHourPicker, mMinutePicker;

	private boolean mIsLunar;
	/** 农历模式下月份列表的每一项：{月, 是否闰月} */
	private ArrayList<int[]> mLunarMonths = new ArrayList<int[]>();
	private String[] mLunarMonthNames;
	private String[] mLunarDayNames;

	/** 确认后的公历时间 */
	private Calendar mChoice = Calendar.getInstance();

	private OnConfirmListener mOnConfirmListener;

	public DateCommonDialog(Context context, boolean hideTime) {
		this(context, System.currentTimeMillis(), hideTime);
	}

	/**
	 * @param millis 初始的公历时间
	 * @param hideTime 为 true 时只选日期
	 */
	public DateCommonDialog(Context context, long millis, boolean hideTime) {
		mContext = context;
		mLunarMonthNames = context.getResources().getStringArray(R.array.LunarMonths);
		mLunarDayNames = context.getResources().getStringArray(R.array.LunarDays);
		mDialog = new Dialog(context, R.style.MyDialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.common_dialog_date_picker);
		mSolarTitle = (TextView) mDialog.findViewById(R.id.title_solar);
		mLunarTitle = (TextView) mDialog.findViewById(R.id.title_lunar);
		mYearPicker = (NumberPicker) mDialog.findViewById(R.id.common_date_year);
		mMonthPicker = (NumberPicker) mDialog.findViewById(R.id.common_date_month);
		mDayPicker = (NumberPicker) mDialog.findViewById(R.id.common_date_day);
		mHourPicker = (NumberPicker) mDialog.findViewById(R.id.common_date_hour);
		mMinutePicker = (NumberPicker) mDialog.findViewById(R.id.common_date_minute);
		mDialog.findViewById(R.id.common_date_time_layout).setVisibility(hideTime ? View.GONE : View.VISIBLE);

		// The year column stays one year inside LunarSolar's bounds on each side. Wrapping is off,
		// so scrolling stops at the ends instead of jumping from last to first.
		mYearPicker.setMinValue(LunarSolar.MIN_YEAR + 1);
		mYearPicker.setMaxValue(LunarSolar.MAX_YEAR - 1);
		mYearPicker.setWrapSelectorWheel(false);
		mHourPicker.setMinValue(0);
		mHourPicker.setMaxValue(23);
		mMinutePicker.setMinValue(0);
		mMinutePicker.setMaxValue(59);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		// mChoice starts as the initial time, so getYear and the other getters return it until the
		// first confirm.
		mChoice.setTimeInMillis(millis);
		mHourPicker.setValue(cal.get(Calendar.HOUR_OF_DAY));
		mMinutePicker.setValue(cal.get(Calendar.MINUTE));
		// The dialog always opens in Gregorian mode; Calendar months are 0-based, hence the +1.
		showSolar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));

		NumberPicker.OnValueChangeListener dateChange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Day changes are not listened to; only year and month rebuild the columns. In
				// lunar mode the month is read from the list built for the previous year, before
				// showLunar rebuilds it. So the month number carries over, and the leap flag
				// survives only if the new year has that same leap month.
				if (mIsLunar) {
					int[] month = currentLunarMonth();
					showLunar(mYearPicker.getValue(), month[0], month[1] == 1, mDayPicker.getValue());
				} else {
					showSolar(mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue());
				}
			}
		};
		mYearPicker.setOnValueChangedListener(dateChange);
		mMonthPicker.setOnValueChangedListener(dateChange);

		mSolarTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsLunar) {
					// Switching to Gregorian converts the shown lunar date first, so the same day
					// stays selected.
					int[] solar = selectedSolarDate();
					showSolar(solar[0], solar[1], solar[2]);
				}
			}
		});
		mLunarTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mIsLunar) {
					// The result is used as {year, month, day, leap flag}, while showLunar takes
					// the day as its last argument.
					int[] lunar = LunarSolar.solarToLunar(mYearPicker.getValue(), mMonthPicker.getValue(),
							mDayPicker.getValue());
					showLunar(lunar[0], lunar[1], lunar[3] == 1, lunar[2]);
				}
			}
		});
		mDialog.findViewById(R.id.common_date_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hiddenDialog();
			}
		});
		mDialog.findViewById(R.id.common_date_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] solar = selectedSolarDate();
				// clear() zeroes every field, including milliseconds, before the set. For example,
				// 5 March 2024 at 08:30 becomes set(2024, 2, 5, 8, 30, 0) with Calendar's 0-based
				// month.
				mChoice.clear();
				mChoice.set(solar[0], solar[1] - 1, solar[2], mHourPicker.getValue(), mMinutePicker.getValue(), 0);
				if (mOnConfirmListener != null) {
					mOnConfirmListener.confirmListener(mChoice.getTimeInMillis());
				}
			}
		});
		showDialog();
	}

	private void showSolar(int year, int month, int day) {
		mIsLunar = false;
		mSolarTitle.setSelected(true);
		mLunarTitle.setSelected(false);
		mYearPicker.setValue(year);
		// Lunar mode leaves the month column with a 0-based range and names, so the names are
		// dropped before the 1 to 12 range returns.
		mMonthPicker.setDisplayedValues(null);
		mMonthPicker.setMinValue(1);
		mMonthPicker.setMaxValue(12);
		mMonthPicker.setValue(month);
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// Day 1 keeps the month from rolling over while its length is read. For example, February
		// 2024 gives 29, and a requested day 31 drops to 29.
		cal.set(year, month - 1, 1);
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		mDayPicker.setDisplayedValues(null);
		mDayPicker.setMinValue(1);
		mDayPicker.setMaxValue(days);
		mDayPicker.setValue(Math.min(day, days));
	}

	private void showLunar(int year, int month, boolean isLeap, int day) {
		mIsLunar = true;
		mSolarTitle.setSelected(false);
		mLunarTitle.setSelected(true);
		mYearPicker.setValue(year);
		mLunarMonths.clear();
		int leap = LunarSolar.leapMonth(year);
		// One entry per month, plus a second entry right after the leap month. For example, leap
		// month 4 gives 13 entries, with the leap fourth month at index 4.
		for (int m = 1; m <= 12; m++) {
			mLunarMonths.add(new int[] { m, 0 });
			if (m == leap) {
				mLunarMonths.add(new int[] { m, 1 });
			}
		}
		String[] names = new String[mLunarMonths.size()];
		int index = 0;
		for (int i = 0; i < names.length; i++) {
			int[] item = mLunarMonths.get(i);
			names[i] = (item[1] == 1 ? mContext.getString(R.string.leap_label) : "") + mLunarMonthNames[item[0] - 1];
			// A leap entry matches only when a leap month was asked for and this year's leap month
			// is that month; otherwise the ordinary month matches. If nothing matches, the first
			// month stays chosen.
			if (item[0] == month && (item[1] == 1) == (isLeap && leap == month)) {
				index = i;
			}
		}
		// 先清掉旧的显示值再改范围，避免范围和显示值个数不一致
		mMonthPicker.setDisplayedValues(null);
		mMonthPicker.setMinValue(0);
		mMonthPicker.setMaxValue(names.length - 1);
		mMonthPicker.setDisplayedValues(names);
		mMonthPicker.setValue(index);
		int[] item = mLunarMonths.get(index);
		int days = item[1] == 1 ? LunarSolar.leapMonthDays(year) : LunarSolar.monthDays(year, item[0]);
		mDayPicker.setDisplayedValues(null);
		mDayPicker.setMinValue(1);
		mDayPicker.setMaxValue(days);
		String[] dayNames = new String[days];
		// LunarDays must have at least as many names as the longest month, because the day
		// picker's shown names must match its 1 to days range.
		System.arraycopy(mLunarDayNames, 0, dayNames, 0, days);
		mDayPicker.setDisplayedValues(dayNames);
		mDayPicker.setValue(Math.min(day, days));
	}

	private int[] currentLunarMonth() {
		// Clamps the picker value to the last entry in case it points past the list.
		return mLunarMonths.get(Math.min(mMonthPicker.getValue(), mLunarMonths.size() - 1));
	}

	/** 当前选择的公历日期 {年, 月, 日} */
	private int[] selectedSolarDate() {
		if (mIsLunar) {
			int[] month = currentLunarMonth();
			return LunarSolar.lunarToSolar(mYearPicker.getValue(), month[0], mDayPicker.getValue(), month[1] == 1);
		}
		return new int[] { mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue() };
	}

	public void showDialog() {
		// Width is 90% of the screen, applied after show(); for example, 1080 px gives 972 px.
		mDialog.show();
		mDialog.getWindow().setLayout((int) (HeightManager.getInstance(mContext).getScreenWidth() * 0.9),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void hiddenDialog() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/** 选择的是否是农历 */
	public boolean getIsLunar() {
		return mIsLunar;
	}

	/** 对话框上显示的日期 {年, 月, 日}，农历模式下为农历日期，月从 1 开始 */
	public int[] getChoiceDate() {
		if (mIsLunar) {
			// In lunar mode this is the lunar month number without its leap flag, so a leap month
			// and the ordinary month of the same number give the same value.
			return new int[] { mYearPicker.getValue(), currentLunarMonth()[0], mDayPicker.getValue() };
		}
		return new int[] { mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue() };
	}

	/** 对话框上显示的日期和时间 {年, 月, 日, 时, 分} */
	public int[] getChoiceDateAndTime() {
		int[] date = getChoiceDate();
		return new int[] { date[0], date[1], date[2], mHourPicker.getValue(), mMinutePicker.getValue() };
	}

	/** 确认时间的公历年 */
	public int getYear() {
		return mChoice.get(Calendar.YEAR);
	}

	/** 确认时间的公历月，同 Calendar.MONTH 从 0 开始 */
	public int getMonth() {
		return mChoice.get(Calendar.MONTH);
	}

	public int getDay() {
		return mChoice.get(Calendar.DAY_OF_MONTH);
	}

	public int getHour() {
		return mChoice.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return mChoice.get(Calendar.MINUTE);
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		mOnConfirmListener = listener;
	}

	public interface OnConfirmListener {
		void confirmListener(long millis);
	}
}
