/*
 * Applies super-group loading messages to SuperGroupActivity's views and fields; other message
 * codes are ignored. Since it changes views, it must be built with the main looper.
 */
package com.eldevan.lele.group;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * 超级群页：开始载入时显示进度，载入完成后刷新列表。
 */
class SuperGroupHandler extends Handler {
    private final SuperGroupActivity activity;

    SuperGroupHandler(SuperGroupActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SuperGroupActivity.Handler_ON_LOAD_START) {
            activity.refreshProgress.setVisibility(View.VISIBLE);
        } else if (msg.what == SuperGroupActivity.Handler_LOAD_MORE) {
            // The list is refilled in place rather than replaced, so the adapter, which keeps this
            // same list reference, sees the new rows; the adapter is created only on the first
            // load.
            activity.groups.clear();
            activity.groups.addAll(activity.groupManager.getSuperGroupList());
            if (activity.presenter == null) {
                activity.presenter = new SuperGroupAdapter(activity);
                activity.groupList.setAdapter(activity.presenter);
            }
            activity.presenter.setGroups(activity.groups);
            activity.refreshProgress.setVisibility(View.GONE);
            activity.noDataView.setVisibility(activity.groups.isEmpty() ? View.VISIBLE : View.GONE);
            activity.reloadGroupList();
        }
    }
}
