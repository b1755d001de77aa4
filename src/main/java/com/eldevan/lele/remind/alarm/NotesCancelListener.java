/*
 * Title-bar cancel handler that finishes the notes editor without setting a result, so the caller
 * receives the default canceled result.
 */
package com.eldevan.lele.remind.alarm;

import com.eldevan.common.widget.TopBarView;

/** 备注编辑页标题栏的返回：不保存，关闭。 */
class NotesCancelListener implements TopBarView.OnCancelClickListener {

	private final EditAlarmNotesActivity mActivity;

	NotesCancelListener(EditAlarmNotesActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onCancelClickListener() {
		mActivity.finish();
	}
}
