/*
 * Left button finishes GroupCompletedActivity; the right button has no action.
 */
package com.eldevan.lele.group.create;

import com.eldevan.common.widget.HappyTopBarView;

/**
 * 建群完成页标题栏：返回
 */
class GroupCompletedTopBarListener implements HappyTopBarView.OnTopBarClickListener {
    private final GroupCompletedActivity owner;

    GroupCompletedTopBarListener(GroupCompletedActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLeftClick() {
        owner.finish();
    }

    @Override
    public void onRightClick() {
    }
}
