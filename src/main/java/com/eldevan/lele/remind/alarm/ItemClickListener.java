/*
 * Routes a tap on an alarm-type row. The birthday row opens the birthday page; every other row
 * opens MyAlarmNew with a clock type.
 */
package com.eldevan.lele.remind.alarm;

import android.content.Intent;
import android.view.View;

import com.eldevan.lele.R;
import com.eldevan.lele.remind.AddBirthdayActivity;
import com.eldevan.lele.remind.util.AlarmUtil;

/**
 * 新建闹钟页各类型的点击：生日交给添加生日页，其他打开 MyAlarmNew，"ClockType" 即保存的 Alarm.type
 * (见 ClockTypeConfig)：纪念日 1，健身 2，喝水、吃药 3(提醒)，起床、闹钟 4。
 */
class ItemClickListener implements View.OnClickListener {

	private final AlarmCreateActivity mActivity;

	ItemClickListener(AlarmCreateActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		int clockType;
		switch (v.getId()) {
		case R.id.relative_birthday:
			Intent birthday = new Intent(mActivity, AddBirthdayActivity.class);
			birthday.putExtra("choose_contact_type", AlarmUtil.ALARM_TYPE_BIRTHDAY);
			mActivity.startActivity(birthday);
			// Returning here means no MyAlarmNew is started for birthdays.
			return;
		case R.id.relative_memoryday:
			clockType = AlarmUtil.ALARM_TYPE_MEMORYDAY;
			break;
		case R.id.relative_fitness:
			clockType = AlarmUtil.ALARM_TYPE_DAYS_MATTER;
			break;
		// Drink and medicine share type 3.
		case R.id.relative_drink:
		case R.id.relative_medicine:
			clockType = 3;
			break;
		// Any other view id falls back to type 4.
		default:
			clockType = 4;
			break;
		}
		Intent intent = new Intent(mActivity, MyAlarmNew.class);
		intent.putExtra(AlarmUtil.EXTRA_CLOCKTYPE, clockType);
		mActivity.startActivity(intent);
	}
}
