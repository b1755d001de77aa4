/*
 * Shows Baidu PoiInfo search results in group_area_item rows, name above address, with the name
 * sized from the owning fragment. setPoiList only stores the reference, so the caller must call
 * notifyDataSetChanged for the list to redraw.
 */
package com.eldevan.lele.group.create;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.eldevan.lele.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近地点搜索结果：地点名和地址。
 */
class AreaSearchAdapter extends BaseAdapter {
    private final AreaSearchFragment fragment;
    private final LayoutInflater inflater;
    /**
     * Starts empty so getCount returns 0 before any search.
     */
    private List<PoiInfo> poiList = new ArrayList<PoiInfo>();

    AreaSearchAdapter(AreaSearchFragment fragment, Context context) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
    }

    public void setPoiList(List<PoiInfo> poiList) {
        this.poiList = poiList;
    }

    @Override
    public int getCount() {
        return poiList.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        return poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_area_item, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.area_item_name);
        TextView address = (TextView) convertView.findViewById(R.id.area_item_address);
        // Applied on every bind in pixel units, so recycled rows follow the fragment's current
        // textSize; the address keeps its layout size.
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.textSize);
        PoiInfo poi = poiList.get(position);
        name.setText(poi.name);
        address.setText(poi.address);
        return convertView;
    }
}
