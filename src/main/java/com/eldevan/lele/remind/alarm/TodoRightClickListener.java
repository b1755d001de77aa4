package com.eldevan.lele.remind.alarm;

import android.util.Log;

import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.ToastHelper;
import com.eldevan.lele.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 待办编辑页标题栏的保存：标题不能为空；子项以 [{"checked","content"}] 存入，然后关闭。 */
class TodoRightClickListener implements HappyTopBarView.OnRightAddClickListener {

	private final TodoEditNew mActivity;

	TodoRightClickListener(TodoEditNew activity) {
		mActivity = activity;
	}

	@Override
	public void onRightAddClickListener() {
		// A whitespace-only title counts as empty, and in that case the keyboard is left up.
		if (mActivity.titleEdit.getInputText().toString().trim().length() == 0) {
			ToastHelper.showTextRes(mActivity, R.string.string_remind_title_no_null);
			return;
		}
		mActivity.hideKeyboard();
		JSONArray array = new JSONArray();
		for (Todo todo : mActivity.todoAdapter.getTodoList()) {
			JSONObject member = new JSONObject();
			try {
				member.put(Todo.CHECKED, todo.ismChecked());
				member.put(Todo.CONTENT, todo.getmContent());
			} catch (JSONException e) {
				Log.e("TodoEditNew", "error todo:" + e);
				// An item that fails to serialize is logged and left out, so the saved array can
				// be shorter than the list on screen.
				continue;
			}
			array.put(member);
		}
		TodoEditNew.saveTodo(mActivity, array);
		mActivity.finish();
	}
}
