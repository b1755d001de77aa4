/*
 * Opens a date-time dialog preset to the alarm's current alertTime. On confirm it hides the
 * dialog, stores the chosen millis and the lunar flag on the alarm, and refreshes timeSetText.
 */
package com.eldevan.lele.remind.alarm;

import android.view.View;

import com.eldevan.common.widget.datetimepicker.DateCommonDialog;

/** 提醒时间：日期时间对话框(可选农历)，确定后写入提醒并显示。 */
class RemindTimeClickListener implements View.OnClickListener {

	private final RemindEditNew mActivity;

	RemindTimeClickListener(RemindEditNew activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		final DateCommonDialog dialog = new DateCommonDialog(mActivity.context, mActivity.alarm.alertTime, false);
		dialog.setOnConfirmListener(new DateCommonDialog.OnConfirmListener() {
			@Override
			public void confirmListener(long millis) {
				dialog.hiddenDialog();
				mActivity.alarm.setAlertTime(millis);
				mActivity.alarm.isLunarCalendar = dialog.getIsLunar();
				// Formatted only after both fields are written, so the text shows the new time and
				// calendar choice.
				mActivity.timeSetText.setText(mActivity.alarm.getDateTimeString(mActivity.context));
			}
		});
	}
}
