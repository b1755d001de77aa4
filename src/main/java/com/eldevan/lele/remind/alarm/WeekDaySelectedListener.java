/*
 * Toggles the tapped weekday in the adapter. The activity and dialog given to the constructor are
 * not kept, and unlike the ring-time listener it never hides the dialog.
 */
package com.eldevan.lele.remind.alarm;

import com.eldevan.common.widget.ListSelectDialog;

/** 点一个星期：勾选或取消。 */
class WeekDaySelectedListener implements ListSelectDialog.OnItemSelectedListener {

	private final WeekDayAdapter mAdapter;

	WeekDaySelectedListener(RemindEditNew activity, WeekDayAdapter adapter, ListSelectDialog dialog) {
		mAdapter = adapter;
	}

	@Override
	public void onItemSelected(int position) {
		mAdapter.toggleDay(position);
	}
}
