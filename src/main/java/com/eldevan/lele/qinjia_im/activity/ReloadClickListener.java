/*
 * Reloads the room list from the first page.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.view.View;

/**
 * 聊天室列表：重新载入第一页。
 */
class ReloadClickListener implements View.OnClickListener {
    private final RoomListActivity activity;

    ReloadClickListener(RoomListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The index is reset and the list emptied and redrawn before the request, so the new first
        // page is not added after stale rooms.
        RoomListActivity.resetPageIndex(activity);
        activity.rooms.clear();
        activity.roomAdapter.notifyDataSetChanged();
        activity.roomListRequest = activity.getApi().getRoomList(activity.pageIndex);
    }
}
