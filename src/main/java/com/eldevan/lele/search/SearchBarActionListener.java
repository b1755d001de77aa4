/*
 * Any editor action, whatever its actionId, stores the field text as the keyword and runs a search
 * by group name; returning true consumes the action.
 */
package com.eldevan.lele.search;

import android.view.KeyEvent;
import android.widget.TextView;

import com.eldevan.lele.group.GroupManager;

/**
 * 输入法的搜索键：按群名搜索。
 */
class SearchBarActionListener implements TextView.OnEditorActionListener {
	private final SearchNearbyGroup activity;

	SearchBarActionListener(SearchNearbyGroup activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.keyword = v.getText().toString();
		activity.handler.search(GroupManager.SEARCH_GROUP_BYNAME);
		return true;
	}
}
