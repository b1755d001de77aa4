package com.eldevan.lele.remind.alarm;

import android.view.KeyEvent;
import android.view.View;

/** 子项输入框按回车：把输入加为一条未完成的子项并清空输入框。 */
class SubTodoKeyListener implements View.OnKeyListener {

	private final TodoEditNew mActivity;

	SubTodoKeyListener(TodoEditNew activity) {
		mActivity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Key-up events and other keys return false, so the view still handles them itself.
		if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) {
			return false;
		}
		// 分号换成全角逗号，因为分享消息以分号分隔
		String text = mActivity.contentEdit.getInputText().toString().trim().replace(';', '，');
		// Blank input adds nothing but still scrolls and clears.
		if (text.length() > 0) {
			mActivity.todoAdapter.addTodo(new Todo(false, text));
		}
		mActivity.todoList.setSelection(mActivity.todoList.getCount() - 1);
		mActivity.contentEdit.setInputText("");
		return true;
	}
}
