/*
 * Stores a chosen ring length on the edit page's alarm and updates its label.
 */
package com.eldevan.lele.remind.alarm;

import com.eldevan.common.widget.TimePickDialog;
import com.eldevan.lele.R;

/** 自定义响铃时长：只剩分钟一列，选几分钟即响铃几分钟(按秒存)。 */
class CustomRingTimeListener implements TimePickDialog.OnTimeSetListener {

	private final RemindEditNew mActivity;

	CustomRingTimeListener(RemindEditNew activity, TimePickDialog dialog) {
		mActivity = activity;
	}

	@Override
	public void onTimeSet(int year, int month, int day, int hour, int minute) {
		// Only the minute is used, and it is saved in seconds; for example, 3 minutes stores 180.
		// The dialog argument is not used.
		mActivity.alarm.duration = minute * 60;
		mActivity.ringTimeText.setText(mActivity.getString(R.string.how_second, mActivity.alarm.duration));
	}
}
