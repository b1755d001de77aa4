/*
 * Click handler that forwards to RoomListActivity's static requestCustomerService with the
 * activity it was built with.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.view.View;

/**
 * 聊天室列表：请求客服。
 */
class CustomerServiceClickListener implements View.OnClickListener {
    private final RoomListActivity activity;

    CustomerServiceClickListener(RoomListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RoomListActivity.requestCustomerService(activity);
    }
}
