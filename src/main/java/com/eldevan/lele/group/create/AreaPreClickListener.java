/*
 * Calls the wizard's goBack, the same action as the top bar's left button.
 */
package com.eldevan.lele.group.create;

import android.view.View;

/**
 * 选地点页“上一步”：关闭向导。
 */
class AreaPreClickListener implements View.OnClickListener {
    private final AreaChooseFragment owner;

    AreaPreClickListener(AreaChooseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.callback.goBack();
    }
}
