/*
 * Starts a search by group number using the activity's current keyword; SearchNearbyHandler.search
 * returns early if that keyword is blank.
 */
package com.eldevan.lele.search;

import android.view.View;

import com.eldevan.lele.group.GroupManager;

/**
 * 点击“按群号搜索”：按群号搜索。
 */
class ByNumberClickListener implements View.OnClickListener {
	private final SearchNearbyGroup activity;

	ByNumberClickListener(SearchNearbyGroup activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handler.search(GroupManager.SEARCH_GROUP_BYID);
	}
}
