/*
 * Click handler that opens the repeat-cycle dialog through RemindEditNew's static showCycleDialog.
 */
package com.eldevan.lele.remind.alarm;

import android.view.View;

/** 重复：弹出选择框。 */
class RemindRepeatClickListener implements View.OnClickListener {

	private final RemindEditNew mActivity;

	RemindRepeatClickListener(RemindEditNew activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		RemindEditNew.showCycleDialog(mActivity);
	}
}
