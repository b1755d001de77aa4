/*
 * Handles the buttons on the notes editor; only the OK button does anything.
 */
package com.eldevan.lele.remind.alarm;

import android.content.Intent;
import android.view.View;

import com.eldevan.lele.R;

/**
 * 备注编辑页的按钮：确定时把备注以 "editNotes" 带回（结果码 11），语音按钮没有可用的语音识别页，不做处理。
 */
class NotesActionClickListener implements View.OnClickListener {

	private final EditAlarmNotesActivity mActivity;

	NotesActionClickListener(EditAlarmNotesActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_notesOK) {
			Intent data = new Intent();
			data.putExtra("editNotes", mActivity.notesEdit.getText().toString());
			// The caller reads result code 11 and the editNotes extra. Other buttons leave the
			// page open.
			mActivity.setResult(11, data);
			mActivity.finish();
		}
	}
}
