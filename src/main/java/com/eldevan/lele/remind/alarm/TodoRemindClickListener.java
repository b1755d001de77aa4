/*
 * Follows the same flow as the reminder editor's time row, but for a to-do. The dialog starts at
 * alarm.alertTime; on confirm the time and lunar flag go onto the alarm, remindText shows the
 * to-do date string, and deleteRemindText becomes visible so the reminder can be removed again.
 */
package com.eldevan.lele.remind.alarm;

import android.view.View;

import com.eldevan.common.widget.datetimepicker.DateCommonDialog;

/** 待办的提醒时间：日期时间对话框(可选农历)，确定后写入并显示，可再删除。 */
class TodoRemindClickListener implements View.OnClickListener {

	private final TodoEditNew mActivity;

	TodoRemindClickListener(TodoEditNew activity) {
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
				mActivity.remindText.setText(mActivity.alarm.getTodoDateTimeString(mActivity.context));
				mActivity.deleteRemindText.setVisibility(View.VISIBLE);
			}
		});
	}
}
