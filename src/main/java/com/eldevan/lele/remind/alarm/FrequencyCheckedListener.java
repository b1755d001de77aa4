/*
 * When a saved alarm's frequency changes (alarmId is not -1), relabels the save button with
 * saveResultText. New alarms are left unchanged.
 */
package com.eldevan.lele.remind.alarm;

import android.widget.RadioGroup;

/** 已有闹钟改了提醒频率：保存按钮改为“保存”。 */
class FrequencyCheckedListener implements RadioGroup.OnCheckedChangeListener {

	private final MyAlarmNew mActivity;

	FrequencyCheckedListener(MyAlarmNew activity) {
		mActivity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (mActivity.alarmId != -1) {
			mActivity.saveButton.setText(mActivity.saveResultText);
		}
	}
}
