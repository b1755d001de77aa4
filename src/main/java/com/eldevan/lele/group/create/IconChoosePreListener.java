/*
 * Shows the info input page again; the icon chosen so far is neither cleared nor stored here.
 */
package com.eldevan.lele.group.create;

import android.view.View;

/**
 * 选头像页“上一步”：回到群介绍页。
 */
class IconChoosePreListener implements View.OnClickListener {
    private final IconChooseFragment owner;

    IconChoosePreListener(IconChooseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.callback.showPage(GroupCreateActivity.PAGE_INFO_INPUT);
    }
}
