/*
 * Maps UserRole to LELE_MODE. Only Parent becomes Parent mode; every other role, including null,
 * becomes Children mode.
 */
package com.eldevan.lele.remind.adapter;

import android.content.Context;

import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.common.ui.UserRole;
import com.eldevan.lele.remind.alarm.Todo;

import java.util.List;

/** 待办子项列表，同 TodoListDetailsAdapter，界面模式用 UserRole 给出。 */
public class SubTodoAdapter extends TodoListDetailsAdapter {

	public SubTodoAdapter(Context context, List<Todo> list, UserRole role) {
		super(context, list, role == UserRole.Parent ? LELE_MODE.Parent : LELE_MODE.Children);
	}
}
