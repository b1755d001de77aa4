/*
 * Pages switch by integer key through showPage and hand over each entered value through one setter
 * per field.
 */
package com.eldevan.lele.group.create;

import android.graphics.Bitmap;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 建群向导中各页回调到GroupCreateActivity的接口。
 */
public interface GroupCreateInterface {
    void showPage(int key);

    void setGroupIcon(Bitmap icon);

    void setLocation(PoiInfo location);

    void setGroupName(String name);

    void setArea(String areaId, String areaName);

    void setGroupInfo(String groupInfo);

    void goBack();

    void showIconSourceDialog();
}
