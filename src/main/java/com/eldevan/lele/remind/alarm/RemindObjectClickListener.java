/*
 * Opens the friend picker in selection-only mode, with the user able to pick themselves, to choose
 * reminder recipients.
 */
package com.eldevan.lele.remind.alarm;

import android.content.Intent;
import android.view.View;

import com.eldevan.lele.qinjia_im.activity.StartGroupChatActivity;

/** 选择提醒对象：打开好友选择页(请求码 2，可选自己)，已选的先勾上。 */
class RemindObjectClickListener implements View.OnClickListener {

	private final RemindEditNew mActivity;

	RemindObjectClickListener(RemindEditNew activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mActivity, StartGroupChatActivity.class);
		intent.putExtra("whetherCreateGroupChat", false);
		intent.putExtra("extra_is_have_own", true);
		// A new list copy of the selected IDs is passed so the picker can pre-check them. Results
		// come back under request code 2.
		intent.putExtra("group_member", new java.util.ArrayList<String>(mActivity.selectedUserImeis));
		mActivity.startActivityForResult(intent, 2);
	}
}
