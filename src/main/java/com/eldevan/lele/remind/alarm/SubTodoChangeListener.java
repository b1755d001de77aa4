/*
 * The limit is tested on the trimmed text but applied to the untrimmed text: the first 12
 * characters as typed are written back and a toast is shown.
 */
package com.eldevan.lele.remind.alarm;

import android.text.Editable;

import com.eldevan.common.widget.EditTextChangeListener;
import com.eldevan.common.widget.ToastHelper;
import com.eldevan.lele.R;

/** 子项输入最多 12 个字，多出的截掉并提示。 */
class SubTodoChangeListener implements EditTextChangeListener {

	private final TodoEditNew mActivity;

	SubTodoChangeListener(TodoEditNew activity) {
		mActivity = activity;
	}

	@Override
	public void onInputChanged(Editable editable) {
		if (editable.toString().trim().length() > 12) {
			// Example: two spaces followed by 13 letters trims to 13 characters, so the field
			// becomes the two spaces plus the first 10 letters.
			mActivity.contentEdit.setInputText(editable.subSequence(0, 12).toString());
			ToastHelper.showTextRes(mActivity, R.string.input_12_char);
		}
	}
}
