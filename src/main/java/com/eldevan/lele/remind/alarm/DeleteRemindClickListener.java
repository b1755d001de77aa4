package com.eldevan.lele.remind.alarm;

import android.view.View;

import com.eldevan.lele.R;

/** 删除待办的提醒时间：alertTime 为 -1 即不提醒。 */
class DeleteRemindClickListener implements View.OnClickListener {

	private final TodoEditNew mActivity;

	DeleteRemindClickListener(TodoEditNew activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.alarm.alertTime = -1;
		mActivity.remindText.setText(R.string.string_add_remind);
		mActivity.deleteRemindText.setVisibility(View.GONE);
	}
}
