/*
 * Title-bar cancel handler for AlarmCreateActivity; it only finishes the activity.
 */
package com.eldevan.lele.remind.alarm;

import com.eldevan.common.widget.TopBarView;

/** 新建闹钟页标题栏的返回。 */
class CreateCancelListener implements TopBarView.OnCancelClickListener {

	private final AlarmCreateActivity mActivity;

	CreateCancelListener(AlarmCreateActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onCancelClickListener() {
		mActivity.finish();
	}
}
