/*
 * The back button reuses InputPreListener with a null view, which works because that onClick never
 * reads its view.
 */
package com.eldevan.lele.group.create;

import com.eldevan.common.widget.HappyTopBarView;

/**
 * 输入页标题栏：返回上一页
 */
class InputTopBarListener implements HappyTopBarView.OnTopBarClickListener {
    private final InputFragment owner;

    InputTopBarListener(InputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLeftClick() {
        new InputPreListener(owner).onClick(null);
    }

    @Override
    public void onRightClick() {
    }
}
