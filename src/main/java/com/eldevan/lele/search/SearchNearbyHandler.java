/*
 * search() checks the keyword, shows the waiting view and runs GroupManager.getGroupByWho on a new
 * thread. The result comes back as MSG_SEARCH_RESULT to handleMessage on this handler's looper,
 * which hides the waiting view, stores the list on the activity and hands it to a GroupAdapter
 * created on first use.
 */
package com.eldevan.lele.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.eldevan.lele.group.GroupAdapter;
import com.eldevan.lele.group.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜群：在后台按群名或群号搜索，结果交回主线程显示。
 */
class SearchNearbyHandler extends Handler {
	static final int MSG_SEARCH_RESULT = 1;

	private final SearchNearbyGroup activity;

	SearchNearbyHandler(SearchNearbyGroup activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	/** reasonWho为GroupManager.SEARCH_GROUP_BYNAME或SEARCH_GROUP_BYID */
	void search(final int reasonWho) {
		// The keyword is captured before the thread starts, so later typing does not change a
		// search already under way.
		final String keyword = activity.keyword;
		if (keyword == null || keyword.trim().length() == 0) {
			return;
		}
		activity.waitingView.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Without account info, an empty session id is passed.
				String sessionId = activity.accountInfo == null ? "" : activity.accountInfo.id;
				List<GroupInfo> result = activity.groupManager.getGroupByWho(activity, keyword.trim(), sessionId,
						reasonWho);
				obtainMessage(MSG_SEARCH_RESULT, result).sendToTarget();
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MSG_SEARCH_RESULT) {
			return;
		}
		activity.waitingView.setVisibility(View.GONE);
		// A null result is shown as an empty list, so earlier results are cleared.
		activity.groups = msg.obj == null ? new ArrayList<GroupInfo>() : (List<GroupInfo>) msg.obj;
		if (activity.groupAdapter == null) {
			activity.groupAdapter = new GroupAdapter(activity);
			activity.listView.setAdapter(activity.groupAdapter);
		}
		activity.groupAdapter.setGroups(activity.groups);
	}
}
