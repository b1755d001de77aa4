/*
 * Disables the pressed view before asking for the create page, so a second tap cannot start
 * another creation.
 */
package com.eldevan.lele.group.create;

import android.view.View;

/**
 * 选头像页“提交”：创建群。
 */
class IconChooseSubmitListener implements View.OnClickListener {
    private final IconChooseFragment owner;

    IconChooseSubmitListener(IconChooseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        v.setEnabled(false);
        owner.callback.showPage(GroupCreateActivity.PAGE_CREATE);
    }
}
