/*
 * Left button does the same as the page's previous button, showing the info input page; the right
 * button does nothing.
 */
package com.eldevan.lele.group.create;

import com.eldevan.common.widget.HappyTopBarView;

/**
 * 选头像页标题栏：返回群介绍页
 */
class IconChooseTopBarListener implements HappyTopBarView.OnTopBarClickListener {
    private final IconChooseFragment owner;

    IconChooseTopBarListener(IconChooseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLeftClick() {
        owner.callback.showPage(GroupCreateActivity.PAGE_INFO_INPUT);
    }

    @Override
    public void onRightClick() {
    }
}
