/*
 * Validates the trimmed text of the shared input page and stores it as name or info depending on
 * the fragment's key.
 */
package com.eldevan.lele.group.create;

import android.view.View;

import com.eldevan.common.widget.ToastUtil;
import com.eldevan.lele.R;

/**
 * 输入页“下一步”：内容不能为空；群名称页进入群介绍页，群介绍页进入选头像页。
 */
class InputNextListener implements View.OnClickListener {
    private final InputFragment owner;

    InputNextListener(InputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String content = owner.contentEdit.getText().toString().trim();
        // Example: input of only spaces trims to empty, shows a toast and stays on the page.
        if (content.length() == 0) {
            ToastUtil.show(owner.getActivity(), R.string.input_is_empty);
            return;
        }
        if (owner.key == GroupCreateActivity.PAGE_TITLE_INPUT) {
            owner.callback.setGroupName(content);
            owner.callback.showPage(GroupCreateActivity.PAGE_INFO_INPUT);
        } else {
            owner.callback.setGroupInfo(content);
            owner.callback.showPage(GroupCreateActivity.PAGE_ICON_CHOOSE);
        }
    }
}
