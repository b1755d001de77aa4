/*
 * Applies a choice from the advance-reminder list dialog to the edit page and then hides the
 * dialog.
 */
package com.eldevan.lele.remind.alarm;

import com.eldevan.common.widget.ListSelectDialog;
import com.eldevan.lele.remind.util.AlarmUtil;

/** 选了提前多久：按同一下标取提前的分钟数和文字。 */
class AdvanceSelectedListener implements ListSelectDialog.OnItemSelectedListener {

	private final RemindEditNew mActivity;
	private final ListSelectDialog mDialog;

	AdvanceSelectedListener(RemindEditNew activity, ListSelectDialog dialog) {
		mActivity = activity;
		mDialog = dialog;
	}

	@Override
	public void onItemSelected(int position) {
		mActivity.remindType = position;
		// The value and label arrays are read at the same index, so they must keep the same length
		// and order. The position itself is also stored as remindType.
		mActivity.alarm.advance = AlarmUtil.getFestivalRemindValues(mActivity.getResources())[position];
		mActivity.advanceDayText.setText(AlarmUtil.getFestivalReminds(mActivity.getResources())[position]);
		mDialog.dialogHide();
	}
}
