/*
 * Saves the untrimmed text on the way back, without the empty check that the next button applies.
 */
package com.eldevan.lele.group.create;

import android.view.View;

/**
 * 输入页“上一步”：先保存已输入的内容，群名称页回到选地点页，群介绍页回到群名称页。
 */
class InputPreListener implements View.OnClickListener {
    private final InputFragment owner;

    InputPreListener(InputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String content = owner.contentEdit.getText().toString();
        if (owner.key == GroupCreateActivity.PAGE_TITLE_INPUT) {
            // Example: a field holding only spaces is stored as is, while an empty one is stored
            // as null.
            owner.callback.setGroupName(content.length() == 0 ? null : content);
            owner.callback.showPage(GroupCreateActivity.PAGE_AREA_CHOOSE);
        } else {
            owner.callback.setGroupInfo(content.length() == 0 ? null : content);
            owner.callback.showPage(GroupCreateActivity.PAGE_TITLE_INPUT);
        }
    }
}
