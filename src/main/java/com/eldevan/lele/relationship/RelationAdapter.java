/*
 * Feeds a grid of relationship names and highlights one chosen cell. The visible count is either
 * the whole list or a fixed short prefix whose length depends on the sex flag. Loading new data
 * resets both the choice and the expansion. Cells are recycled through a view holder kept in each
 * view's tag and fully restyled on every getView call.
 */
package com.eldevan.lele.relationship;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

import java.util.List;

public class RelationAdapter extends BaseAdapter {

    private Context mContext;
    private List<RelationshipModel> mRelations;
    /**
     * Index drawn as selected in getView; it is 0 by default and after updateRelation, and it is
     * never checked against getCount.
     */
    private int mChoicePosition = 0;
    private LayoutInflater mInflater;
    private boolean mIsMan;
    public int getSex() {
        // Returns 1 when the man flag is set and 0 otherwise.
        return mIsMan ? 1: 0;
    }

    private int mFontSize;
    private boolean mIsShowAllRelation = false;
    private int mViewHieght;
    private ViewHolder mViewHolder;

    public RelationAdapter(Context context, List<RelationshipModel> relations, boolean isMan,
            int fontSize) {
        mRelations = relations;
        mIsMan = isMan;
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFontSize = fontSize;
        // Cell height is 60% of the list-row height, truncated to an int: a row height of 155
        // gives 93.
        mViewHieght = (int) ((int) TheApplication.mHeightManager.getLeleMyListHeight() * 0.6);
    }

    /**
     * Besides swapping the list and flag, this also collapses back to the short prefix and selects
     * position 0 again.
     */
    public void updateRelation(List<RelationshipModel> relations, boolean isMan) {
        mRelations = relations;
        mIsMan = isMan;
        mChoicePosition = 0;
        mIsShowAllRelation = false;
        notifyDataSetChanged();
    }

    public void setShowAllRelation(boolean isShowAll) {
        mIsShowAllRelation = isShowAll;
        notifyDataSetChanged();
    }

    // 表示群组中默认选择的子选项
    public void setSelectPostion(int postion) {
        mChoicePosition = postion;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // When collapsed, the count is fixed at 6 if mIsMan is true and 4 otherwise, whatever the
        // list size, so the list must hold at least that many entries or getView's get throws.
        // With 10 entries and mIsMan true: 6 cells collapsed, 10 after setShowAllRelation(true); a
        // null list gives 0.
        return mRelations == null ? 0
                : (mIsShowAllRelation ? mRelations.size() : mIsMan ? 6 : 4);
    }

    @Override
    public RelationshipModel getItem(int position) {
        return mRelations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            // Text size and height are set only when a cell is inflated; recycled cells keep what
            // they were given then.
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.set_relation_gridview_item, null);
            mViewHolder.mRelationName = (TextView) convertView.findViewById(R.id.relation_name);
            mViewHolder.mRelationName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
            mViewHolder.mRelationName.getLayoutParams().height = mViewHieght;
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.mRelationName.setText(mRelations.get(position).mName);
        // Both branches set the background and the colour, because a recycled cell may still carry
        // the other state.
        if (mChoicePosition == position) {
            mViewHolder.mRelationName
                    .setBackgroundResource(R.drawable.reader_icon_bottom_r_normal);
            mViewHolder.mRelationName.setTextColor(mContext.getResources().getColor(
                    R.color.common_color_white));
        } else {
            mViewHolder.mRelationName
                    .setBackgroundResource(R.drawable.new_parents_street_app_classification_bg);
            mViewHolder.mRelationName.setTextColor(mContext.getResources().getColor(
                    R.color.common_color_graydk1_text));
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView mRelationName;
    }

}
