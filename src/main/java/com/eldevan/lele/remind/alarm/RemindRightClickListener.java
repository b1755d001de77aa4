/*
 * The title is set on alarm before either branch runs, with the keyboard hidden first; a null
 * groupUsers list counts as empty and leads to the local saveAlarm, and finish runs after
 * whichever path was taken.
 */
package com.eldevan.lele.remind.alarm;

import com.eldevan.common.widget.HappyTopBarView;

/**
 * 提醒编辑页标题栏的保存：内容作标题(分号换成全角逗号，因为分享消息以分号分隔)；
 * 选了提醒对象时发给每个人，否则只存自己的，然后关闭。
 */
class RemindRightClickListener implements HappyTopBarView.OnRightAddClickListener {

	private final RemindEditNew mActivity;

	RemindRightClickListener(RemindEditNew activity) {
		mActivity = activity;
	}

	@Override
	public void onRightAddClickListener() {
		mActivity.alarm.title = mActivity.inputEdit.getInputText().toString().trim().replace(';', '，');
		mActivity.hideKeyboard();
		if (mActivity.groupUsers != null && !mActivity.groupUsers.isEmpty()) {
			RemindEditNew.sendAlarm(mActivity, mActivity.groupUsers);
		} else {
			mActivity.saveAlarm();
		}
		mActivity.finish();
	}
}
