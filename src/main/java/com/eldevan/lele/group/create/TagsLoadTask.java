/*
 * Gets the tag list, grouped by key, through ChildendUtils and copies each TagBean into a new
 * TagInfo with the same id, category and name. It then posts to the fragment's handler, which
 * stores the groups and builds one row per key. The fetch runs on whatever thread calls run; only
 * the posted part touches views.
 */
package com.eldevan.lele.group.create;

import android.view.View;

import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.service.bean.TagBean;
import com.eldevan.lele.service.model.TagInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 从服务器取建群可选的标签，按类显示到选标签页。
 */
class TagsLoadTask implements Runnable {
    private final TagsChooseFragment fragment;

    TagsLoadTask(TagsChooseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        HashMap<String, ArrayList<TagBean>> beans = ChildendUtils.getTagList(fragment.context);
        final HashMap<String, ArrayList<TagInfo>> groups = new HashMap<String, ArrayList<TagInfo>>();
        for (Map.Entry<String, ArrayList<TagBean>> entry : beans.entrySet()) {
            ArrayList<TagInfo> tags = new ArrayList<TagInfo>();
            for (TagBean bean : entry.getValue()) {
                TagInfo tag = new TagInfo();
                tag.id = bean.id;
                tag.category = bean.category;
                tag.name = bean.name;
                tags.add(tag);
            }
            groups.put(entry.getKey(), tags);
        }
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                // The groups are stored and the spinner hidden before the activity check. So a
                // detached fragment still keeps the data but builds no rows.
                fragment.tagGroups = groups;
                fragment.loadingProgress.setVisibility(View.GONE);
                if (fragment.getActivity() == null) {
                    return;
                }
                // Old rows are cleared first so that a repeated load does not add duplicates. Row
                // order follows HashMap iteration, not any sorted order.
                fragment.tagLayout.removeAllViews();
                for (Map.Entry<String, ArrayList<TagInfo>> entry : groups.entrySet()) {
                    fragment.tagLayout.addView(fragment.createTagRow(entry.getKey(), entry.getValue()));
                }
            }
        });
    }
}
