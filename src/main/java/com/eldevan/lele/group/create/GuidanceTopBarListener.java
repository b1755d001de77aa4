/*
 * Left button finishes GroupGuidanceActivity; the right button is accepted but does nothing.
 */
package com.eldevan.lele.group.create;

import com.eldevan.common.widget.HappyTopBarView;

/**
 * 建群引导页标题栏：返回
 */
class GuidanceTopBarListener implements HappyTopBarView.OnTopBarClickListener {
    private final GroupGuidanceActivity owner;

    GuidanceTopBarListener(GroupGuidanceActivity owner) {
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
