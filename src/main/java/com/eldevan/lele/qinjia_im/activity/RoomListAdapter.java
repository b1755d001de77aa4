/*
 * Turns the activity's rooms list into one-line text rows. It reads that list directly on each
 * call, so whenever the activity changes rooms it must call notifyDataSetChanged.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gotye.api.bean.GotyeRoom;

/**
 * 聊天室列表：显示房间名，没有名字时显示房间号。
 */
class RoomListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final RoomListActivity activity;

    RoomListAdapter(Context context, RoomListActivity activity) {
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.rooms.size();
    }

    @Override
    public GotyeRoom getItem(int position) {
        return activity.rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The room's own ID is used as the row id instead of the position.
        return activity.rooms.get(position).getRoomID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. The TextView cast below depends on
        // simple_list_item_1 having a TextView as its root.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // A null room name falls back to the numeric ID; for example, a room 1024 with no name
        // shows "1024". An empty name is shown as it is.
        GotyeRoom room = getItem(position);
        ((TextView) convertView).setText(room.getRoomName() != null ? room.getRoomName()
                : String.valueOf(room.getRoomID()));
        return convertView;
    }
}
