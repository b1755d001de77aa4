/*
 * Click handler that finishes the room-list activity it holds, which closes the page.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.view.View;

/**
 * 聊天室列表：退出聊天室列表。
 */
class ExitClickListener implements View.OnClickListener {
    private final RoomListActivity activity;

    ExitClickListener(RoomListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
