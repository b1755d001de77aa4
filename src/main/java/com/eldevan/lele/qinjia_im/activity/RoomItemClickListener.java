/*
 * Opens RoomChatActivity for a tapped list row and passes the room under the key
 * extra_target_object.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gotye.api.bean.GotyeRoom;

/**
 * 点击聊天室：进入该房间的聊天页。
 */
class RoomItemClickListener implements AdapterView.OnItemClickListener {
    private final RoomListActivity activity;

    RoomItemClickListener(RoomListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // A row whose item is not a GotyeRoom, including a null item, is ignored instead of being
        // cast.
        if (item instanceof GotyeRoom) {
            Intent intent = new Intent(activity, RoomChatActivity.class);
            intent.putExtra("extra_target_object", (GotyeRoom) item);
            activity.startActivity(intent);
        }
    }
}
