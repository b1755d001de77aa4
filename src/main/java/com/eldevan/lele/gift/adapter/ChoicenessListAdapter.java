/*
 * Backs a RecyclerView of theme entries that are shown as fixed-size pictures. The constructor
 * takes the picture width and height and a spacing unit from the height manager.
 * onCreateViewHolder sizes and indents the picture and hides the name text, and onBindViewHolder
 * loads the picture and still sets the hidden name. updateData replaces the held list's contents
 * and notifies the view, and getItem returns the model at a given position.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.gift.model.AllTheamModel;

import java.util.List;

public class ChoicenessListAdapter extends RecyclerView.Adapter<ChoicenessListAdapter.ViewHolder> {
    private Context mContext;
    private List<AllTheamModel> mDatas;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;
    private int mStrategyItemWidth;
    private int mStrategyItemHigh;
    /**
     * Name text size in pixels.
     */
    private int mSize;
    private int margin10;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * The list is kept by reference and refilled in place by updateData, so it must be mutable.
     * heightManager is only read here and is not stored.
     */
    public ChoicenessListAdapter(Context context, List<AllTheamModel> datats, HeightManager heightManager, int size) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        mSize = size;
        mContext = context;
        mStrategyItemHigh = heightManager.getLeleViewHeight220();
        mStrategyItemWidth = heightManager.getLeleViewWidth370();
        margin10 = heightManager.getLeleViewHeight10();
    }

    // 刷新 界面
    public synchronized void updateData(List<AllTheamModel> relativeGift) {
        // Clearing first means that passing the held list itself would leave it empty.
        mDatas.clear();
        if (relativeGift != null && relativeGift.size() > 0) {
            mDatas.addAll(relativeGift);
        }
        notifyDataSetChanged();
    }

    public AllTheamModel getItem(int position) {
        // There is no bounds or null check here. The position must belong to the current list,
        // such as the one passed to the click listener.
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (holder == null) {
            View convertView = mInflater.inflate(R.layout.choiceness_strategy_item, parent, false);
            holder = new ViewHolder(convertView);
            holder.mImg = (ImageView) convertView.findViewById(R.id.icon);
            FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) holder.mImg.getLayoutParams();
            iconParams.height = mStrategyItemHigh;
            iconParams.width = mStrategyItemWidth;
            // The left margin is three spacing units, so margin10 = 15 px gives a 45 px indent.
            iconParams.leftMargin = 3 * margin10;
            holder.mTxtSort = (TextView) convertView.findViewById(R.id.text_sort);
            holder.mTxtSort.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
            // GONE hides the name so it takes no space, but binding still sets its text.
            holder.mTxtSort.setVisibility(View.GONE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mDatas != null) {
            // Calls get without a bounds check and relies on the RecyclerView asking only for
            // positions below getItemCount.
            AllTheamModel guessLikeBean = mDatas.get(position);
            BitmapUtil.setGiftBackground(mContext, holder.mImg, guessLikeBean.getPictur(), position, R.drawable.gift_image_default_bg_square, 0);
            holder.mTxtSort.setText(guessLikeBean.getName());
        }
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reported position is the one captured at bind time.
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mCover;
        TextView mTxtSort;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }


    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
