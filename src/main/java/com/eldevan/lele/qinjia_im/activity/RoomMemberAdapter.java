/*
 * Shows room members as one-line rows from the list given at construction. Profile details are
 * looked up in the activity's memberMap, keyed by username.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gotye.api.bean.GotyeUser;

import java.util.List;

/**
 * 聊天室成员：有资料时显示昵称，否则显示帐号。
 */
class RoomMemberAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final RoomMemberActivity activity;
    private final List<GotyeUser> members;

    RoomMemberAdapter(Context context, RoomMemberActivity activity, List<GotyeUser> members) {
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public GotyeUser getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id, so ids shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and the cast below depends on the root of simple_list_item_1
        // being a TextView.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        GotyeUser user = members.get(position);
        // If memberMap has no entry, or the nickname is null, the account name is shown. For
        // example, user "u1" with no profile shows "u1".
        GotyeUser info = activity.memberMap.get(user.getUsername());
        String name = info != null && info.getNickName() != null ? info.getNickName() : user.getUsername();
        ((TextView) convertView).setText(name);
        return convertView;
    }
}
