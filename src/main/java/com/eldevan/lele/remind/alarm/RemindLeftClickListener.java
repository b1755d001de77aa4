/*
 * Back button on the reminder edit page. It hides the keyboard first, then finishes without
 * saving.
 */
package com.eldevan.lele.remind.alarm;

import com.eldevan.common.widget.HappyTopBarView;

/** 提醒编辑页标题栏的返回：收起键盘，不保存，关闭。 */
class RemindLeftClickListener implements HappyTopBarView.OnLeftImageClickListener {

	private final RemindEditNew mActivity;

	RemindLeftClickListener(RemindEditNew activity) {
		mActivity = activity;
	}

	@Override
	public void onLeftImageClickListener() {
		mActivity.hideKeyboard();
		mActivity.finish();
	}
}
