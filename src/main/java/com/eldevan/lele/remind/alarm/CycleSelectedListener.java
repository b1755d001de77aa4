/*
 * Applies a repeat choice from the list dialog and then hides the dialog.
 */
package com.eldevan.lele.remind.alarm;

import com.eldevan.common.widget.ListSelectDialog;

/** 选了重复方式：0 到 2 直接作 cycle，3(自定义)再选星期。 */
class CycleSelectedListener implements ListSelectDialog.OnItemSelectedListener {

	private final RemindEditNew mActivity;
	private final ListSelectDialog mDialog;

	CycleSelectedListener(RemindEditNew activity, ListSelectDialog dialog) {
		mActivity = activity;
		mDialog = dialog;
	}

	@Override
	public void onItemSelected(int position) {
		// Position 3 opens the weekday dialog. Any other position becomes the cycle and also
		// indexes cycleNames, so the two must stay aligned.
		if (position == 3) {
			RemindEditNew.showWeekDayDialog(mActivity);
		} else {
			mActivity.alarm.cycle = position;
			mActivity.repeatText.setText(mActivity.cycleNames[position]);
		}
		mDialog.dialogHide();
	}
}
