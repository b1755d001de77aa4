/*
 * Asks the API for the room list at the activity's current pageIndex and keeps the returned
 * request in roomListRequest; pageIndex is not changed here.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.view.View;

/**
 * 聊天室列表：载入下一页。
 */
class LoadNextPageClickListener implements View.OnClickListener {
    private final RoomListActivity activity;

    LoadNextPageClickListener(RoomListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.roomListRequest = activity.getApi().getRoomList(activity.pageIndex);
    }
}
