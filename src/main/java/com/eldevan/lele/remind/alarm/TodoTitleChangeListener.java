/*
 * Both the constructor and onInputChanged are empty, so attaching this listener changes nothing.
 */
package com.eldevan.lele.remind.alarm;

import android.text.Editable;

import com.eldevan.common.widget.EditTextChangeListener;

/** 待办标题的输入：标题不限字数，空标题在保存时提示，这里不做处理。 */
class TodoTitleChangeListener implements EditTextChangeListener {

	TodoTitleChangeListener(TodoEditNew activity) {
	}

	@Override
	public void onInputChanged(Editable editable) {
	}
}
