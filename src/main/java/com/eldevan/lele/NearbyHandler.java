/*
 * Updates the nearby-groups screen on the given looper: a start message shows the progress bar,
 * and a load-more message refills the list from the group manager. The adapter is created on first
 * use and reused after that.
 */
package com.eldevan.lele;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.eldevan.lele.group.NearbyGroupAdapter;

/**
 * 附近的群：开始载入时显示进度，载入完成后刷新列表。
 */
class NearbyHandler extends Handler {
	private final NearbyFragment fragment;

	NearbyHandler(NearbyFragment fragment, Looper looper) {
		super(looper);
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// No list view means the view is not built, so the message is ignored.
		if (fragment.groupList == null) {
			return;
		}
		if (msg.what == NearbyFragment.Handler_ON_LOAD_START) {
			fragment.refreshProgress.setVisibility(View.VISIBLE);
		} else if (msg.what == NearbyFragment.Handler_LOAD_MORE) {
			// The shared list is cleared and refilled, so the groups always match the manager's
			// current list and never pile up duplicates.
			fragment.groups.clear();
			fragment.groups.addAll(fragment.groupManager.getNearGroupList());
			if (fragment.groupAdapter == null) {
				fragment.groupAdapter = new NearbyGroupAdapter(fragment.context);
				fragment.groupList.setAdapter(fragment.groupAdapter);
			}
			fragment.groupAdapter.setGroups(fragment.groups);
			fragment.refreshProgress.setVisibility(View.GONE);
			// The empty view shows only when the manager returned no groups.
			fragment.noDataView.setVisibility(fragment.groups.isEmpty() ? View.VISIBLE : View.GONE);
			fragment.reloadGroupList();
		}
	}
}
