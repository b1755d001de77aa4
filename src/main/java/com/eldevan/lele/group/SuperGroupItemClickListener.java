/*
 * Opens the public group detail page for a clicked group; openGroup is static so the same checks
 * can be reused with any Context.
 */
package com.eldevan.lele.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eldevan.lele.qinjia_im.activity.GroupDetailPublicActivity;

/**
 * 点击超级群：打开群资料页。
 */
class SuperGroupItemClickListener implements AdapterView.OnItemClickListener {
    private final SuperGroupActivity activity;

    SuperGroupItemClickListener(SuperGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition accounts for list headers; a header or any non-GroupInfo item fails
        // the instanceof test and is ignored.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof GroupInfo) {
            openGroup(activity, (GroupInfo) item);
        }
    }

    /** 标题项不打开；有群号的打开群资料页 */
    static boolean openGroup(android.content.Context context, GroupInfo info) {
        // Dummy header rows and groups with a null or empty id return false without starting
        // anything.
        if (info.getmIsDummyGroup() || info.getmGroupId() == null || info.getmGroupId().length() == 0) {
            return false;
        }
        Intent intent = new Intent(context, GroupDetailPublicActivity.class);
        intent.putExtra("extra_target_object", GroupManager.convertToGotyeGroup(info));
        context.startActivity(intent);
        return true;
    }
}
