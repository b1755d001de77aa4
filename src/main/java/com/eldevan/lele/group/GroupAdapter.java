/*
 * Binds a list of GroupInfo rows to the group_info_item layout, filling name, description and a
 * distance label. setGroups takes the caller's list by reference and redraws, so the list stays
 * shared with the caller; null becomes an empty list. Dummy groups act as section headers with a
 * grey background and no distance.
 */
package com.eldevan.lele.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.lele.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表：群名、介绍、距离。地址分组的标题项只显示地址和群数。
 */
public class GroupAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final Context mContext;
    private List<GroupInfo> mGroups = new ArrayList<GroupInfo>();

    public GroupAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setGroups(List<GroupInfo> groups) {
        mGroups = groups == null ? new ArrayList<GroupInfo>() : groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public GroupInfo getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so every field below is set on each call, including the
            // background.
            convertView = mInflater.inflate(R.layout.group_info_item, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.group_item_name);
        TextView info = (TextView) convertView.findViewById(R.id.group_item_info);
        TextView distance = (TextView) convertView.findViewById(R.id.group_item_distance);
        GroupInfo group = mGroups.get(position);
        name.setText(group.getmGroupName());
        info.setText(group.getmDescription());
        // 距离为千米；0.01和0.001表示不知道
        double km = group.getmDistance();
        // Example: 0.005 km leaves the label empty, while 2.5 km is formatted through
        // group_distance_km.
        if (group.getmIsDummyGroup() || km <= 0.01) {
            distance.setText("");
        } else {
            distance.setText(mContext.getString(R.string.group_distance_km, km));
        }
        // Both colours are set explicitly so a recycled header row does not stay grey.
        convertView.setBackgroundColor(group.getmIsDummyGroup() ? 0xffeeeeee : 0xffffffff);
        return convertView;
    }
}
