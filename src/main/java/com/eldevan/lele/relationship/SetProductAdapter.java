/*
 * Feeds a grid of plain strings, drawing the chosen cell's text in red and all others in gray.
 * Unlike RelationAdapter, it shows every entry, and only the text colour marks the choice. Loading
 * a new list resets the choice to position 0, and cells are recycled through a view holder kept in
 * each view's tag.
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

public class SetProductAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mRelations;
    private int mChoicePosition = 0;
    private LayoutInflater mInflater;
    private int mFontSize;
    private int mViewHieght;
    private ViewHolder mViewHolder;
    public SetProductAdapter(Context context, List<String> relations,
             int fontSize) {
        mRelations = relations;
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFontSize = fontSize;
        // Cell height is 60% of the list-row height, truncated to an int: a row height of 155
        // gives 93.
        mViewHieght = (int) ((int) TheApplication.mHeightManager.getLeleMyListHeight() * 0.6);
    }

    public void updateRelation(List<String> relations ) {
        mRelations = relations;
        mChoicePosition = 0;
        notifyDataSetChanged();
    }

    // 表示群组中默认选择的子选项
    public void setSelectPostion(int postion) {
        // There is no range check; an index outside 0 to count-1 simply leaves every cell gray.
        mChoicePosition = postion;
        notifyDataSetChanged();
    }

 
    @Override
    public int getCount() {
        // A null list shows no cells; otherwise every entry is shown.
        return mRelations == null ? 0: mRelations.size();
    }

    @Override
    public String getItem(int position) {
        return mRelations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView,
            ViewGroup parent) {

        if (null == convertView) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.set_relation_gridview_item, null);
            mViewHolder.mRelationName = (TextView) convertView.findViewById(R.id.relation_name);
            mViewHolder.mRelationName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
            // Text size and height are set only when a cell is inflated; recycled cells keep them.
            mViewHolder.mRelationName.getLayoutParams().height = mViewHieght;
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder)convertView.getTag();
        }
        mViewHolder.mRelationName.setText(mRelations.get(position));
        // Both branches set the colour, because a recycled cell may still carry the red of an
        // earlier position.
        if(mChoicePosition == position) {
            mViewHolder.mRelationName.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
        }else {
            mViewHolder.mRelationName.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk1_text));
        }

        return convertView;
    }
    
    private class ViewHolder {
        public TextView mRelationName;
    }

 

}
