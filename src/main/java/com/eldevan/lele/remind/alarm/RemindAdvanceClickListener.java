/*
 * Click handler that opens the advance-reminder dialog through RemindEditNew's static
 * showAdvanceDialog.
 */
package com.eldevan.lele.remind.alarm;

import android.view.View;

/** 提前提醒：弹出选择框。 */
class RemindAdvanceClickListener implements View.OnClickListener {

	private final RemindEditNew mActivity;

	RemindAdvanceClickListener(RemindEditNew activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		RemindEditNew.showAdvanceDialog(mActivity);
	}
}
