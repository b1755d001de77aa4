/*
 * Feeds a grid-style AdapterView of gift entries, where each cell is an icon with a name under it.
 * The constructor fixes the cell width and height, the text size, and which picture field to use.
 * getView sizes the cell and the icon from those values and then fills the cell from the bean at
 * that position. updateData copies new entries into the held list and notifies the view. Because
 * getItem always returns null, getOneItem is the way to look up the bean behind a clicked cell.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.shop.GiftGuessLikeBean;

import java.util.List;

public class ChoicenessGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<GiftGuessLikeBean> mDatas;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;
    private int mRecommendedItemWidth;
    private int mRecommendedItemHigh;
    /**
     * Name text size in pixels.
     */
    private int mRecommendedSize;
    private HeightManager heightManager;
    /**
     * A value of 0 loads the bean's picture, and any other value loads its icon.
     */
    private int whichUrl = 0;
    private int padding20;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * The list is kept by reference and is later cleared and refilled by updateData, so it must be
     * mutable. An unmodifiable list makes clear() throw UnsupportedOperationException.
     * heightManager is read at once, so it must not be null.
     */
    public ChoicenessGridAdapter(Context context, List<GiftGuessLikeBean> datats, HeightManager heightManager, int Recommendedsize, int strategyItemHigh, int strategyItemWidth, int whichUrl) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        this.whichUrl = whichUrl;
        mContext = context;
        mRecommendedSize = Recommendedsize;
        this.heightManager = heightManager;
        mRecommendedItemHigh = strategyItemHigh;
        mRecommendedItemWidth = strategyItemWidth;
        mRecommendedItemWidth = strategyItemWidth;
        padding20 = heightManager.getLeleViewHeight20();
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns null for a null or empty list or for a position at or past the end. A negative
     * position still reaches get and throws.
     */
    public GiftGuessLikeBean getOneItem(int position) {
        GiftGuessLikeBean bean = null;
        if (mDatas != null && mDatas.size() > 0 && position < mDatas.size()) {
            bean = mDatas.get(position);
        }
        return bean;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (holder == null) {
            convertView = mInflater.inflate(R.layout.choiceness_item, parent, false);
            holder = new ViewHolder(convertView);
            holder.mItemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            // The cast requires item_layout to sit directly inside a FrameLayout in
            // choiceness_item.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.mItemLayout.getLayoutParams();
            layoutParams.width = mRecommendedItemWidth;
            layoutParams.height = mRecommendedItemHigh;
            holder.mImg = (ImageView) convertView.findViewById(R.id.icon);
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) holder.mImg.getLayoutParams();
            // The icon is a square of 55% of the cell width, with the fraction cut off. For
            // example, a 200 px cell gives (int)(200 * 0.55) = 110 px.
            int iconSize = (int) (mRecommendedItemWidth * 0.55);
            iconParams.height = iconSize;
            iconParams.width = iconSize;
            holder.mTxt = (TextView) convertView.findViewById(R.id.text_sort);
            holder.mTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRecommendedSize);
            holder.mTxt = (TextView) convertView.findViewById(R.id.text_sort);
            // Padding is vertical only, above and below the name.
            holder.mTxt.setPadding(0, padding20, 0, padding20);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // There is no bounds check here. The AdapterView asks only for positions below getCount.
        GiftGuessLikeBean bean = mDatas.get(position);
        String picUrl;
        if(whichUrl == 0){
            picUrl = bean.getPicture();
        }else{
            picUrl = bean. getIcon();
        }
        BitmapUtil.setGiftBackground8888(mContext, holder.mImg,picUrl , position, R.drawable.gift_image_default_bg_square, 0);
        holder.mTxt.setText(bean.getName());

        if (mOnItemClickLitener != null) {
            // itemView is the inflated cell, so the listener receives the whole cell view.
            final View view = holder.itemView;
            // These values are copied to final locals for the anonymous listener, and they keep
            // the position this call was made for.
            final int clickPosition = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(view, clickPosition);
                }
            });
        }
        return convertView;
    }

    // 刷新 界面
    public synchronized void updateData(List<GiftGuessLikeBean> relativeGiftGuessLikeBean) {
        // Clearing before adding makes the held list match the new one. Passing the held list
        // itself would empty it, because it is cleared before being copied from.
        mDatas.clear();
        if (relativeGiftGuessLikeBean != null && relativeGiftGuessLikeBean.size() > 0) {
            mDatas.addAll(relativeGiftGuessLikeBean);
        }
        notifyDataSetChanged();
    }

    /**
     * This holder extends RecyclerView.ViewHolder only to reuse its itemView field. The adapter
     * itself is a BaseAdapter and keeps the holder in the view tag.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mTxt;
        LinearLayout mItemLayout;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }


    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
