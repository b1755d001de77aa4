/*
 * Handles a pick in the ring-duration list: the last entry opens the custom-duration dialog, and
 * any other position copies ringTimeValues at that index into alarm.duration and shows it through
 * R.string.how_second.
 */
package com.eldevan.lele.remind.alarm;

import com.eldevan.common.widget.ListSelectDialog;
import com.eldevan.lele.R;

/** 选了响铃时长(秒)：最后一项自定义。 */
class RingTimeSelectedListener implements ListSelectDialog.OnItemSelectedListener {

	private final RemindEditNew mActivity;
	private final ListSelectDialog mDialog;

	RingTimeSelectedListener(RemindEditNew activity, ListSelectDialog dialog) {
		mActivity = activity;
		mDialog = dialog;
	}

	@Override
	public void onItemSelected(int position) {
		// The last name is the custom entry, so ringTimeValues needs values only for the positions
		// before it; with four names, position 3 opens the custom dialog.
		if (position == mActivity.ringTimeNames.length - 1) {
			RemindEditNew.showCustomRingTimeDialog(mActivity);
		} else {
			mActivity.alarm.duration = mActivity.ringTimeValues[position];
			mActivity.ringTimeText.setText(mActivity.getString(R.string.how_second, mActivity.alarm.duration));
		}
		// The list dialog is hidden in both branches.
		mDialog.dialogHide();
	}
}
