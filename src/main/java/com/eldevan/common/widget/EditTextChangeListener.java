/*
 * Callback that receives the edited text each time the input changes.
 */
package com.eldevan.common.widget;

import android.text.Editable;

/**
 * SearchEditText 的输入变化监听。
 */
public interface EditTextChangeListener {
	void onInputChanged(Editable editable);
}
