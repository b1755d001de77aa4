/*
 * Title-bar listener for the tag page. The left button goes back to the icon-choosing page through
 * the owner's callback, and the right button does nothing.
 */
package com.eldevan.lele.group.create;

import com.eldevan.common.widget.HappyTopBarView;

/**
 * 选标签页标题栏：返回选头像页
 */
class TagsChooseTopBarListener implements HappyTopBarView.OnTopBarClickListener {
    private final TagsChooseFragment owner;

    TagsChooseTopBarListener(TagsChooseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLeftClick() {
        owner.callback.showPage(GroupCreateActivity.PAGE_ICON_CHOOSE);
    }

    @Override
    public void onRightClick() {
    }
}
