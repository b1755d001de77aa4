/*
 * Hides the keyboard first and then finishes the activity; unlike the save button, it touches no
 * to-do data.
 */
package com.eldevan.lele.remind.alarm;

import com.eldevan.common.widget.HappyTopBarView;

/** 待办编辑页标题栏的返回：收起键盘，不保存，关闭。 */
class TodoLeftClickListener implements HappyTopBarView.OnLeftImageClickListener {

	private final TodoEditNew mActivity;

	TodoLeftClickListener(TodoEditNew activity) {
		mActivity = activity;
	}

	@Override
	public void onLeftImageClickListener() {
		mActivity.hideKeyboard();
		mActivity.finish();
	}
}
