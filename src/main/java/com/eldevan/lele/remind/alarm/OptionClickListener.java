/*
 * Title-bar option handler that opens the delete confirmation. Deletion happens only after the
 * user confirms.
 */
package com.eldevan.lele.remind.alarm;

import com.eldevan.common.widget.TopBarView;

/** 新建闹钟页标题栏的“删除”：先弹出确认框。 */
class OptionClickListener implements TopBarView.OnOptionClickListener {

	private final MyAlarmNew mActivity;

	OptionClickListener(MyAlarmNew activity) {
		mActivity = activity;
	}

	@Override
	public void onOptionClickListener() {
		mActivity.deleteDialog.showDialog();
	}
}
