/*
 * Left button returns to the area-choose page without storing a result; the right button does
 * nothing.
 */
package com.eldevan.lele.group.create;

import com.eldevan.common.widget.HappyTopBarView;

/**
 * 搜地点页标题栏：返回选地点页
 */
class AreaSearchTopBarListener implements HappyTopBarView.OnTopBarClickListener {
    private final AreaSearchFragment owner;

    AreaSearchTopBarListener(AreaSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLeftClick() {
        owner.callback.showPage(GroupCreateActivity.PAGE_AREA_CHOOSE);
    }

    @Override
    public void onRightClick() {
    }
}
