/*
 * Asks the wizard callback to show the area search page; no state is changed here.
 */
package com.eldevan.lele.group.create;

import android.view.View;

/**
 * 选地点页点击“选择地点”：打开附近地点搜索页。
 */
class AreaDoChooseClickListener implements View.OnClickListener {
    private final AreaChooseFragment owner;

    AreaDoChooseClickListener(AreaChooseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.callback.showPage(GroupCreateActivity.PAGE_AREA_SEARCH);
    }
}
