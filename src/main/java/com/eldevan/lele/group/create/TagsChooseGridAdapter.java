/*
 * Binds a list of TagInfo to plain TextViews built in code and sized from the fragment, with the
 * background showing whether each tag is in fragment.selectedTags. Clicking toggles membership and
 * redraws the grid.
 */
package com.eldevan.lele.group.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.service.model.TagInfo;

import java.util.List;

/**
 * 一类标签的表格，点击选中或取消，选中的标签记在fragment的selectedTags里。
 */
class TagsChooseGridAdapter extends BaseAdapter {
    private final TagsChooseFragment fragment;
    private final List<TagInfo> tags;

    TagsChooseGridAdapter(TagsChooseFragment fragment, List<TagInfo> tags) {
        this.fragment = fragment;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public TagInfo getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tagView = (TextView) convertView;
        if (tagView == null) {
            // A new view is built only when none is recycled; a recycled one already has its size
            // and text size.
            tagView = new TextView(fragment.context);
            tagView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fragment.itemHeight));
            tagView.setGravity(android.view.Gravity.CENTER);
            tagView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, fragment.textSize);
        }
        final TagInfo tag = tags.get(position);
        tagView.setText(tag.name);
        tagView.setBackgroundResource(fragment.selectedTags.contains(tag) ? R.drawable.group_tag_checked
                : R.drawable.group_tag_normal);
        // A new listener is attached on every bind because a recycled view may now show a
        // different tag.
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the tag was absent, so one call both deselects and
                // detects the select case.
                if (!fragment.selectedTags.remove(tag)) {
                    fragment.selectedTags.add(tag);
                }
                // Redraws all rows so the changed background appears.
                notifyDataSetChanged();
            }
        });
        return tagView;
    }
}
