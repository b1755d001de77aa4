/*
 * Both top bar buttons show the icon page; neither stores anything, so tags picked in the grids
 * remain only in the fragment's selectedTags.
 */
package com.eldevan.lele.group.create;

import com.eldevan.common.widget.HappyTopBarView;

/**
 * 选标签页标题栏：左边返回，右边完成选择回到选头像页。
 */
class TagsChooseActionListener implements HappyTopBarView.OnTopBarClickListener {
    private final TagsChooseFragment owner;

    TagsChooseActionListener(TagsChooseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLeftClick() {
        owner.callback.showPage(GroupCreateActivity.PAGE_ICON_CHOOSE);
    }

    @Override
    public void onRightClick() {
        owner.callback.showPage(GroupCreateActivity.PAGE_ICON_CHOOSE);
    }
}
