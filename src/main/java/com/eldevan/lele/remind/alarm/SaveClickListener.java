/*
 * The two buttons are told apart by identity against saveButton, and the save button's current
 * label, compared with closeText and openText, selects the action. The toggle branches only change
 * the enabled flag of alarmId in storage and swap the label, leaving the page open, so the next
 * press does the opposite.
 */
package com.eldevan.lele.remind.alarm;

import android.view.View;

import com.eldevan.lele.remind.util.AlarmDBHelper;

/**
 * 新建闹钟页底部两个按钮：取消直接关闭；保存按钮为“关闭”/“开启”时只停用/启用已有闹钟，
 * 否则(确定、保存)保存闹钟并关闭页面。
 */
class SaveClickListener implements View.OnClickListener {

	private final MyAlarmNew mActivity;

	SaveClickListener(MyAlarmNew activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v != mActivity.saveButton) {
			mActivity.finish();
			return;
		}
		String text = mActivity.saveButton.getText().toString();
		if (text.equals(mActivity.closeText)) {
			AlarmDBHelper.enableAlarm(mActivity, mActivity.alarmId, false);
			mActivity.saveButton.setText(mActivity.openText);
		} else if (text.equals(mActivity.openText)) {
			AlarmDBHelper.enableAlarm(mActivity, mActivity.alarmId, true);
			mActivity.saveButton.setText(mActivity.closeText);
		} else {
			mActivity.saveAlarm();
			mActivity.finish();
		}
	}
}
