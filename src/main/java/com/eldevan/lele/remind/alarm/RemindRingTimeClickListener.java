/*
 * Click handler for the ring-duration row; all it does is open the duration picker through
 * RemindEditNew.showRingTimeDialog.
 */
package com.eldevan.lele.remind.alarm;

import android.view.View;

/** 响铃时长：弹出选择框。 */
class RemindRingTimeClickListener implements View.OnClickListener {

	private final RemindEditNew mActivity;

	RemindRingTimeClickListener(RemindEditNew activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		RemindEditNew.showRingTimeDialog(mActivity);
	}
}
