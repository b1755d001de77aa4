/*
 * Dialog of five NumberPickers for year, month, day, hour and minute. The constructor fills the
 * date columns with today's date and the time columns with 00:00. It links year and month changes
 * to GeneralDateTimePicker.fitDays for the day column. The dialog is not shown until showPicker(),
 * and OK closes it before handing the values to the listener.
 */
package com.eldevan.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.datetimepicker.GeneralDateTimePicker;

import java.util.Calendar;

/**
 * 时间选择对话框：年、月、日、时、分，可隐藏其中几列，showPicker() 显示。
 * 确认后关闭并把所选值交给 OnTimeSetListener(月从 1 开始)。
 * layout : timepicker.xml
 */
public class TimePickDialog extends Dialog {
	private Context mContext;
	private TextView mTitle;
	private NumberPicker mYear, mMonth, mDay, mHour, mMinute;
	private OnTimeSetListener mOnTimeSetListener;

	public TimePickDialog(Context context) {
		super(context, R.style.MyDialog);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timepicker);
		mTitle = (TextView) findViewById(R.id.title);
		mYear = (NumberPicker) findViewById(R.id.year);
		mMonth = (NumberPicker) findViewById(R.id.month);
		mDay = (NumberPicker) findViewById(R.id.day);
		mHour = (NumberPicker) findViewById(R.id.hour);
		mMinute = (NumberPicker) findViewById(R.id.min);
		Calendar cal = Calendar.getInstance();
		// Years run from 1901 to 2099. Calendar months are 0-based, so 1 is added to match the 1
		// to 12 column; for example, March is 2 and shows as 3.
		init(mYear, 1901, 2099, cal.get(Calendar.YEAR));
		init(mMonth, 1, 12, cal.get(Calendar.MONTH) + 1);
		init(mDay, 1, 31, cal.get(Calendar.DAY_OF_MONTH));
		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Only year and month changes trigger this; a change in the day column itself does
				// not.
				GeneralDateTimePicker.fitDays(mYear, mMonth, mDay);
			}
		};
		mYear.setOnValueChangedListener(dayRange);
		mMonth.setOnValueChangedListener(dayRange);
		// Run once with the starting values, since the listeners fire only on later changes.
		GeneralDateTimePicker.fitDays(mYear, mMonth, mDay);
		// Hour and minute start at 0 rather than at the current time.
		init(mHour, 0, 23, 0);
		init(mMinute, 0, 59, 0);
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.btn_OK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read after dismiss(), while the pickers still hold them, so the
				// dialog is already gone when the listener runs.
				dismiss();
				if (mOnTimeSetListener != null) {
					mOnTimeSetListener.onTimeSet(mYear.getValue(), mMonth.getValue(), mDay.getValue(),
							mHour.getValue(), mMinute.getValue());
				}
			}
		});
	}

	/**
	 * Min and max are set before the value, so the value lands inside the new range.
	 */
	private static void init(NumberPicker picker, int min, int max, int value) {
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
	}

	public void setTitleText(int resId) {
		mTitle.setText(resId);
	}

	public void hideYear() {
		mYear.setVisibility(View.GONE);
	}

	public void hideMonth() {
		mMonth.setVisibility(View.GONE);
	}

	public void hideDay() {
		mDay.setVisibility(View.GONE);
	}

	public void hideHour() {
		mHour.setVisibility(View.GONE);
	}

	public void showPicker() {
		// Width is 85% of the screen, set after show() on each call; for example, 720 px gives 612
		// px.
		show();
		getWindow().setLayout((int) (HeightManager.getInstance(mContext).getScreenWidth() * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setOnTimeSetListener(OnTimeSetListener listener) {
		mOnTimeSetListener = listener;
	}

	public interface OnTimeSetListener {
		void onTimeSet(int year, int month, int day, int hour, int minute);
	}
}
