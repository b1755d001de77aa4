/*
 * Shows a grid of gift items, each cell an icon above a name, and opens the gift's screen when a
 * cell is tapped. The constructor takes the text size and the cell width and height from the
 * caller, and reads padding and icon size from the HeightManager. getView applies these sizes to
 * each row it builds. updateData copies the given items into the adapter's own list and redraws
 * the grid, and getView, getItem and getOneItem read from that list.
 */
package com.eldevan.lele.parent.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.gift.model.TheOldManGiftModel;
import com.eldevan.lele.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChoicenessGridParentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Owned by the adapter: updateData copies into it, so later changes to the caller's list do
	 * not show here.
	 */
	private List<TheOldManGiftModel> mDatas = new ArrayList<TheOldManGiftModel>();
	private Context mContext;
	private HeightManager heightManager;
	private int mRecommendedSize;
	private int padding20;
	private int iconSize;
	private int mRecommendedItemHigh;
	private int mRecommendedItemWidth;
	
	/**
	 * Shared by every row and replaced on each inflation, so it only holds the size given to the
	 * latest row.
	 */
	AbsListView.LayoutParams paramslayout;
	@Override
	public int getCount() {
		return mDatas != null? mDatas.size() :0;
	}

	@Override
	public TheOldManGiftModel getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * viewHolder is null on entry, so the first branch runs on each call. It inflates a new row,
	 * sizes it to the cell width and height, and binds a click listener to this position's item.
	 * The icon and name are then filled in.
	 */
	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		final TheOldManGiftModel giftGuessLikeBean = mDatas.get(i);
				
		if (viewHolder == null) {
			convertView = mInflater.inflate(R.layout.the_old_choice_item,  viewGroup, false);
			viewHolder = new ViewHolder();
			
			viewHolder.mItemLayout = (LinearLayout) convertView
					.findViewById(R.id.item_layout);
			
			paramslayout = new AbsListView.LayoutParams(mRecommendedItemWidth, mRecommendedItemHigh);
			viewHolder.mItemLayout.setLayoutParams(paramslayout);

			viewHolder.mImg = (ImageView) convertView
					.findViewById(R.id.icon);

			// Changes the icon's existing layout params in place to a square of iconSize; the cast
			// requires the icon's parent in the_old_choice_item to be a LinearLayout.
			LinearLayout.LayoutParams Parms = (LinearLayout.LayoutParams) viewHolder.mImg.getLayoutParams();
			Parms.height = iconSize;
			Parms.width  =iconSize;
			
			viewHolder.mTxt = (TextView) convertView
					.findViewById(R.id.text_sort);
			viewHolder.mTxt
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRecommendedSize);
			viewHolder.mTxt.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
			viewHolder.mTxt.setPadding(0, padding20, 0, 0) ;
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the screen for this item, then logs an analytics event whose id is the
					// recommend prefix followed by the item's tag id, e.g. the prefix plus 12 for
					// tag 12.
					CommonUtil.gotoActivity(mContext, giftGuessLikeBean);
					
					MobclickAgent.onEvent(mContext, CommonUtil.umEventRecommend+giftGuessLikeBean.getTagId());

				}
			});
			convertView.setTag(viewHolder);
		} else {
		    viewHolder =	(ViewHolder) convertView.getTag();
		}
		
		String picUrl = giftGuessLikeBean.getIcon();
		BitmapUtil.setGiftBackground8888(mContext, viewHolder.mImg, picUrl, i,
				R.drawable.gift_image_default_bg_square,0);

		viewHolder.mTxt.setText(giftGuessLikeBean.getName());
		return convertView;
	}
	
	
	public static interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
	
	public ChoicenessGridParentAdapter(Context context, HeightManager instant ,int mRecommendedSize, int mRecommendedItemHigh, int mRecommendedItemWidth) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.mRecommendedSize = mRecommendedSize;
		this.heightManager =instant;
		this.mRecommendedItemHigh = mRecommendedItemHigh;
		this.mRecommendedItemWidth = mRecommendedItemWidth;
		this.mRecommendedItemWidth = mRecommendedItemWidth;
		this.padding20 = heightManager.getLeleViewHeight20();
		this.iconSize = heightManager.getLeleViewHeight172();
	}

	/**
	 * Returns null for an empty list or for an index at or past the end, where getItem would throw
	 * instead.
	 */
	public TheOldManGiftModel getOneItem(int index) {
		return mDatas != null && mDatas.size() > 0 &&  index < mDatas.size() ? mDatas.get(index) : null;
	}
	/**
	 * Clears the list first, so a null or empty argument leaves the grid empty.
	 * notifyDataSetChanged must follow so the grid redraws with the new count.
	 */
	public synchronized void updateData(List<TheOldManGiftModel> relativeGiftGuessLikeBean) {
		mDatas.clear();
		if (relativeGiftGuessLikeBean != null && relativeGiftGuessLikeBean.size() > 0) {
		mDatas.addAll(relativeGiftGuessLikeBean);
		}
		this.notifyDataSetChanged();
	}
	
	public static class ViewHolder {
		ImageView mImg;
		TextView  mTxt;
		LinearLayout mItemLayout;
	}
}
