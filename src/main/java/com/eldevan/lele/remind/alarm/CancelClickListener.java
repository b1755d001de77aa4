/*
 * Title-bar cancel handler that finishes MyAlarmNew without saving.
 */
package com.eldevan.lele.remind.alarm;

import com.eldevan.common.widget.TopBarView;

/** 新建闹钟页标题栏的返回：不保存，关闭。 */
class CancelClickListener implements TopBarView.OnCancelClickListener {

	private final MyAlarmNew mActivity;

	CancelClickListener(MyAlarmNew activity) {
		mActivity = activity;
	}

	@Override
	public void onCancelClickListener() {
		mActivity.finish();
	}
}
