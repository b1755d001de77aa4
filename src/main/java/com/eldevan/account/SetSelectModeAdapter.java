/*
 * Backs a list of relation labels shown as fixed-height rows, styled by page. On any page but 4,
 * each row takes a color from chooseAgeBgColor by position. On page 4, rows toggle: mImage_bs
 * holds a selected flag per position and mList holds the selected labels in the order they were
 * picked. updateRelation swaps the labels and resets the selection, while changeState flips one
 * row, updates mList, recolors a caption by the selected count and redraws.
 */
package com.eldevan.account;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;

import java.util.Vector;

public class SetSelectModeAdapter extends BaseAdapter {

    private String[] mRelations;
    private Context mContext;
    private int mFontSize;

    private LayoutInflater mInflater;
    private ViewHolder mViewHolder;
    private HeightManager mHeightManager;

    /**
     * Indexed by row position in getView when page is not 4, so those pages can show at most six
     * labels.
     */
    int[] chooseAgeBgColor = {R.color.common_color_yellow, R.color.common_color_new_red, R.color.common_color_blue,
            R.color.common_color_yellow, R.color.common_color_new_red, R.color.common_color_blue};

    /**是选择那一页*/
    int page;
    /**放所有的数据*/
    private Vector<String> mImageIds = new Vector<String>();
    /**放被选中的item*/
    private Vector<String> mList = new Vector<String>();

    /**
     * Selected flag per row position, read by getView on page 4 and flipped by changeState.
     */
    private Vector<Boolean> mImage_bs = new Vector<Boolean>();

    /**
     * Row height in pixels from HeightManager, applied to each newly inflated row.
     */
    private int mViewHieght;// 每一行的高度

    private int margin30;
    private int margin36;
    private int margin100;

    public SetSelectModeAdapter(Context context, String[] relations, int fontSize) {
        mRelations = relations;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFontSize = fontSize;

        mHeightManager = HeightManager.getInstance(mContext);
        mViewHieght = mHeightManager.getLeleViewHeight140();
        margin30 = mHeightManager.getLeleViewWidth30();
        margin36 = mHeightManager.getLeleViewWidth36();
        margin100 = mHeightManager.getLeleViewWidth100();
    }

    /** 更新数据和页码并刷新view */
    public void updateRelation(String[] relations, int page) {
        this.page = page;
        mRelations = relations;
        mList.clear();
        mImage_bs.clear();
        // Adds one false flag per label; null relations leave both lists empty, and getCount then
        // reports zero.
        for (int i = 0; relations != null && i < relations.length; i++) {
            mImage_bs.add(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRelations == null ? 0 : mRelations.length;
    }

    @Override
    public String getItem(int position) {
        return mRelations[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated, sized and given its text size once, with its views cached in the
        // tag; a recycled row reuses that holder. Each call reassigns the mViewHolder field, so
        // makeChoose styles the row being returned.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.select_mode_item, null);

            initData(position);
            mViewHolder.mItem = (RelativeLayout) convertView.findViewById(R.id.item);
            LinearLayout.LayoutParams mItemParm = (LinearLayout.LayoutParams) mViewHolder.mItem.getLayoutParams();
            mItemParm.height = mViewHieght;
            mViewHolder.mRelationName = (TextView) convertView
                    .findViewById(R.id.relation_name);

            mViewHolder.mRelationName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.mRelationName.setText(mRelations[position]);
        // For example, positions 0, 1 and 2 get yellow, new red and blue, and positions 3 to 5
        // repeat that order.
        if (page != 4) {
            mViewHolder.mRelationName.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
            mViewHolder.mItem.setBackgroundColor(mContext.getResources().getColor(chooseAgeBgColor[position]));
        } else {
            makeChoose(mImage_bs.elementAt(position));
        }
        return convertView;
    }

    /**
     * 初始化数据中心和按钮状态
     *
     * @param position
     */
    private void initData(int position) {
        //放所有的数据
        mImageIds.add(mRelations[position]);
        //初始ItemState 全部是false
        for (int i = 0; i < mRelations.length; i++) {
            // Each inflated row appends mRelations.length false flags; getView and changeState
            // index the list by position only.
            mImage_bs.add(false);
        }
    }

    /** 改变item的样式 颜色字体等 isChosen 是否被选中 */
    private void makeChoose(boolean isChosen) {
        if (isChosen) {
            mViewHolder.mRelationName.setTextColor(mContext.getResources()
                    .getColor(R.color.common_color_white));
            mViewHolder.mItem.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.common_color_red));
        } else {
            mViewHolder.mRelationName.setTextColor(mContext.getResources()
                    .getColor(R.color.common_color_graydk_black_text));
            mViewHolder.mItem.setBackgroundResource(R.drawable.bg_dikog);
        }
    }

    /**
     * item选择改变
     */
    public void changeState(int position, TextView discript) {
        //点击后状态取反
        mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);

        //将选中的item传递出去
        if (mImage_bs.get(position)) {
            getChooseData(position);
        } else {
            mList.remove(mRelations[position]);
        }

        // j counts the selected rows in position order, and the caption is recolored at each
        // selected row, so the last selected row decides the color. Five or more selected rows
        // give red, one to four give gray, and none leave the color unchanged.
        for (int i = 0, j = 0; i < mImage_bs.size(); i++) {
            if (mImage_bs.get(i)) {
                j++;
                if (j >= 5) {
                    //设置选中5个以上，字体显示颜色为红色
                    discript.setTextColor(mContext.getResources()
                            .getColor(R.color.common_color_red));
                } else {
                    discript.setTextColor(mContext.getResources()
                            .getColor(R.color.common_color_graydk1_text));
                }
            }
        }
        // Redraws so that getView applies the new chosen or unchosen style.
        notifyDataSetChanged();
    }

    /** 获取选中的数据 */
    public Vector<String> getChooseData(int position) {
        // Appends the label and returns mList itself, so later toggles change what the caller
        // holds.
        mList.add(mRelations[position]);
        return mList;
    }

    private class ViewHolder {
        public TextView mRelationName;
        public RelativeLayout mItem;
    }
}
