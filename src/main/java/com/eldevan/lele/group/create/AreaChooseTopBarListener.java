/*
 * Maps the area-choose page's top bar to the wizard: left goes back through the callback, right
 * does nothing.
 */
package com.eldevan.lele.group.create;

import com.eldevan.common.widget.HappyTopBarView;

/**
 * 选地点页标题栏：返回关闭向导
 */
class AreaChooseTopBarListener implements HappyTopBarView.OnTopBarClickListener {
    private final AreaChooseFragment owner;

    AreaChooseTopBarListener(AreaChooseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLeftClick() {
        owner.callback.goBack();
    }

    @Override
    public void onRightClick() {
    }
}
