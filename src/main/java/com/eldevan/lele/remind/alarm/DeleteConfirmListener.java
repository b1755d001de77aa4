/*
 * Confirm handler for the delete dialog that calls deleteAlarm on MyAlarmNew.
 */
package com.eldevan.lele.remind.alarm;

import com.eldevan.common.widget.CommonConfirmDialog;

/** 删除确认框的确定：删除闹钟并关闭页面。 */
class DeleteConfirmListener implements CommonConfirmDialog.OnConfirmListener {

	private final MyAlarmNew mActivity;

	DeleteConfirmListener(MyAlarmNew activity) {
		mActivity = activity;
	}

	@Override
	public void onConfirm() {
		mActivity.deleteAlarm();
	}
}
