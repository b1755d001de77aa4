/*
 * Hands the clicked PoiInfo to the wizard twice, whole as the location and as uid plus name for
 * the area, before switching pages.
 */
package com.eldevan.lele.group.create;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 点击搜索到的地点：记为群的地点，回到选地点页。
 */
class AreaSearchItemClickListener implements AdapterView.OnItemClickListener {
    private final AreaSearchFragment owner;

    AreaSearchItemClickListener(AreaSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PoiInfo poi = (PoiInfo) parent.getItemAtPosition(position);
        // A null item leaves the wizard unchanged.
        if (poi == null) {
            return;
        }
        owner.callback.setLocation(poi);
        owner.callback.setArea(poi.uid, poi.name);
        owner.callback.showPage(GroupCreateActivity.PAGE_AREA_CHOOSE);
    }
}
