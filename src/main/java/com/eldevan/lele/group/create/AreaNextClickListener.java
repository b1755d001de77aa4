/*
 * Moves to the title input page without checking whether an area was chosen.
 */
package com.eldevan.lele.group.create;

import android.view.View;

/**
 * 选地点页“下一步”：填群名称。
 */
class AreaNextClickListener implements View.OnClickListener {
    private final AreaChooseFragment owner;

    AreaNextClickListener(AreaChooseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.callback.showPage(GroupCreateActivity.PAGE_TITLE_INPUT);
    }
}
