/*
 * Backs the custom-repeat week list with one row per entry of weekCycleNames; a row shows its
 * check image when its slot in mCheckedDays is 1. The selection and confirm listeners flip slots
 * through toggleDay and read them back through getCheckedDays.
 */
package com.eldevan.lele.remind.alarm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.lele.R;

/** 自定义重复的星期列表，下标同 R.array.Week(0 为周日)，勾选的为 1。 */
class WeekDayAdapter extends BaseAdapter {

	private final RemindEditNew mActivity;
	/**
	 * Seven slots, one per weekday index; the array must be at least as long as weekCycleNames for
	 * getView to index it.
	 */
	private int[] mCheckedDays = { 0, 0, 0, 0, 0, 0, 0 };

	WeekDayAdapter(RemindEditNew activity) {
		mActivity = activity;
	}

	void setCheckedDays(int[] days) {
		// Keeps the caller's array rather than a copy, so later toggles also change that array.
		mCheckedDays = days;
		notifyDataSetChanged();
	}

	void toggleDay(int position) {
		mCheckedDays[position] = mCheckedDays[position] == 0 ? 1 : 0;
		notifyDataSetChanged();
	}

	int[] getCheckedDays() {
		return mCheckedDays;
	}

	@Override
	public int getCount() {
		return mActivity.weekCycleNames.length;
	}

	@Override
	public Object getItem(int position) {
		return mActivity.weekCycleNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.lele_dialog_item_layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.dialog_item_title)).setText(mActivity.weekCycleNames[position]);
		convertView.findViewById(R.id.dialog_item_image).setVisibility(mCheckedDays[position] == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
