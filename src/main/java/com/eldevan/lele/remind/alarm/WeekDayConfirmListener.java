/*
 * On confirm, rebuilds alarm.cycle from the adapter's checked days and fills repeatText with those
 * day names, each preceded by a space, falling back to cycleNames[3] when none is checked.
 */
package com.eldevan.lele.remind.alarm;

import com.eldevan.common.widget.ListSelectDialog;

/**
 * 确定自定义重复：cycle 为 3 后跟勾选的星期下标，如周一、周四为 314；一个都没选时为 3。
 */
class WeekDayConfirmListener implements ListSelectDialog.OnConfirmListener {

	private final RemindEditNew mActivity;
	private final WeekDayAdapter mAdapter;

	WeekDayConfirmListener(RemindEditNew activity, WeekDayAdapter adapter) {
		mActivity = activity;
		mAdapter = adapter;
	}

	@Override
	public void onConfirm() {
		int[] days = mAdapter.getCheckedDays();
		String cycle = "3";
		String names = "";
		for (int i = 0; i < days.length; i++) {
			if (days[i] == 1) {
				cycle += i;
				names += " " + mActivity.weekCycleNames[i];
			}
		}
		// Example: Sunday (0) and Saturday (6) checked build "306", so cycle is 306; Sunday alone
		// gives 30.
		mActivity.alarm.cycle = Integer.valueOf(cycle);
		if (names.length() == 0) {
			names = mActivity.cycleNames[3];
		}
		mActivity.repeatText.setText(names);
	}
}
