/*
 * Opens the notes editor, prefilled with the current notes text and a title.
 */
package com.eldevan.lele.remind.alarm;

import android.content.Intent;
import android.view.View;

import com.eldevan.lele.R;

/** 编辑备注：打开备注编辑页(请求码 1)，结果码 11 带回 "editNotes"。 */
class EditNotesClickListener implements View.OnClickListener {

	private final MyAlarmNew mActivity;

	EditNotesClickListener(MyAlarmNew activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mActivity, EditAlarmNotesActivity.class);
		intent.putExtra("FlagFromWhickActivity", 1);
		intent.putExtra("titleStr", mActivity.getString(R.string.remark_ship));
		intent.putExtra("AlarmNotes", mActivity.notesView.getText().toString());
		// The editor sends the text back under editNotes with result code 11, which the activity's
		// result handler must match with request code 1.
		mActivity.startActivityForResult(intent, 1);
	}
}
