/*
 * Feeds a RecyclerView grid of at most six coloured tiles from a GiftGuessLikeBean list, skipping
 * element 0. count() caps the tile number so that onBindViewHolder can read element position+1 and
 * index the six-entry background array by position. The tile at position 5 shows a fixed string
 * instead of a description. Clicks are passed on with the bound position to an optional listener,
 * which must be set before binding.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.shop.GiftGuessLikeBean;

import java.util.List;

public class TheOldChoicenessGridAdapter extends RecyclerView.Adapter<TheOldChoicenessGridAdapter.ViewHolder> {

	/**
	 * One background per tile position 0–5; count() never returns more than 6, so imgs[position]
	 * stays in range.
	 */
	private int[] imgs = { R.drawable.green_bg, R.drawable.blue_bg, R.drawable.green_bg, R.drawable.blue_bg, R.drawable.green_bg,
			R.drawable.purple_bg
				};
	private LayoutInflater mInflater;
	private List<GiftGuessLikeBean> mDatas;
	private Context mContext;
	private int mMidleTextSize;
	private int mRecommendedItemHigh;
	private int mRecommendedItemWidth;
	
	public TheOldChoicenessGridAdapter(Context context,List<GiftGuessLikeBean> datats,HeightManager mHeightManager, int mMidleTextSize,int recommendedItemHigh,int recommendedItemWidth) {
		mInflater = LayoutInflater.from(context);
		mDatas = datats;
		mContext = context;
		this.mMidleTextSize = mMidleTextSize;
		mRecommendedItemHigh = recommendedItemHigh;
		mRecommendedItemWidth = recommendedItemWidth;
	}
	
    private OnItemClickLitener mOnItemClickLitener;
    
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    
    /**
	 * 更新数据列表 全删全增
	 */
	public synchronized void updateData(List<GiftGuessLikeBean> relativeGiftGuessLikeBean) {
		// The list passed to the constructor is cleared and refilled in place, so it must be
		// modifiable.
		mDatas.clear();
		if (null != relativeGiftGuessLikeBean && relativeGiftGuessLikeBean.size() > 0) {
			mDatas.addAll(relativeGiftGuessLikeBean);
		}
		notifyDataSetChanged();
	}


	@Override
	public int getItemCount() {
		return count();
	}
	/**
	 * Element 0 is never shown (see onBindViewHolder). Example: 10 items give 6, 4 items give 3,
	 * and a null or empty list gives 0.
	 */
	private int count(){
		int count =0;
		if (null != mDatas){
			if (mDatas.size()>6){
				count = 6;
			}else if (mDatas.size() > 0) {
				count = mDatas.size() - 1;
			}
		}
		return count;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		ViewHolder viewHolder = null;
		if (null  == viewHolder) {
			// Each holder is newly created here; the image takes the width and height given to the
			// constructor, with 10 px of top and bottom padding.
			View view = mInflater.inflate(R.layout.the_old_choiceness_item, viewGroup, false);
			viewHolder = new ViewHolder(view);
			viewHolder.mImg = (ImageView) view.findViewById(R.id.the_old_disceipt_image);
			FrameLayout.LayoutParams mImgLayoutParams = (FrameLayout.LayoutParams) viewHolder.mImg.getLayoutParams();
			mImgLayoutParams.width = mRecommendedItemWidth;
			mImgLayoutParams.height = mRecommendedItemHigh;
			viewHolder.mImg.setLayoutParams(mImgLayoutParams);
			viewHolder.mImg.setPadding(0, 10, 0, 10);
			viewHolder.mTxt = (TextView) view.findViewById(R.id.the_old_disceipt);
			viewHolder.mTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMidleTextSize);
			viewHolder.mTxt.setTextColor(Color.WHITE);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		// The shift by one keeps element 0 out of the grid. Example: with 4 items, count() gives
		// 3, and positions 0–2 read elements 1–3.
		GiftGuessLikeBean mode = mDatas.get(position+1);
		if (position!=5){
			viewHolder.mTxt.setText(mode.description);
		}else {
			// Position 5 is reached only when there are at least 7 items, and that tile shows the
			// fixed string in place of element 6's description.
			viewHolder.mTxt.setText(R.string.moreOption);
		}
		viewHolder.mImg.setBackgroundResource(imgs[position]);
		// The listener is attached only if one was set before this bind, and the click reports the
		// position captured at bind time.
		if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		
		ImageView mImg;
		TextView mTxt;
		FrameLayout mItemLayout;
        public ViewHolder(View arg0) {
            super(arg0);
        }
    }
	
	public static interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
