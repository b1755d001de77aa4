/*
 * Shows gift items as picture tiles with a price line, and reports taps through an optional
 * listener. The constructor keeps the caller's list by reference, reads sizes from the
 * HeightManager and a font size from the application's font manager, and getView applies them to
 * every row. updateData refills that same list and triggers a redraw. getCount and getOneItem read
 * the list, while getItem always returns null.
 */
package com.eldevan.lele.parent.adapter;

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

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.TheOldManGiftModel;

import java.util.List;

public class DetailsecommendedAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * This is the caller's list itself, not a copy: updateData clears and refills it, so the
	 * caller sees the change too.
	 */
	private List<TheOldManGiftModel> mDatas;
	private Context mContext;
	private HeightManager heightManager;
	private int mRecommendedSize;
	private int mFontsize;
	private int padding20;
	private int mHeight320;
	private final int mHeight460;
	private int mWedth210;
	private int mRecommendedItemHigh;
	private int mRecommendedItemWidth;
	private FontManagerImpl mFontManagerImpl;
	private int whichUrl;
	/**
	 * Read in getView, so it must be set before rows are bound. Rows bound while it is null get no
	 * click listener.
	 */
	private OnItemClickLitener mOnItemClickLitener;
	
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
	{
		this.mOnItemClickLitener = mOnItemClickLitener;
	}
	@Override
	public int getCount() {
		return mDatas != null? mDatas.size() :0;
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
	 * viewHolder is null on entry, so each call inflates deteil_item and sizes it. The item layout
	 * gets the caller's width and height, the picture gets the full item width and mHeight460 as
	 * height, and the text ends with mFontsize, the last size set. Then the picture and price of
	 * position i are bound.
	 */
	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (viewHolder == null) {
			convertView = mInflater.inflate(R.layout.deteil_item,  viewGroup, false);
			 viewHolder = new ViewHolder(convertView);
			viewHolder.mItemLayout = (LinearLayout) convertView
					.findViewById(R.id.item_layout);
			// Changes the existing params in place; the cast requires item_layout's parent in
			// deteil_item to be a FrameLayout.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.mItemLayout.getLayoutParams();
			params.width = mRecommendedItemWidth;
			params.height = mRecommendedItemHigh;
			
			viewHolder.mImg = (ImageView) convertView
					.findViewById(R.id.icon);
			viewHolder.mImg.getLayoutParams().height = mHeight460;
			viewHolder.mImg.getLayoutParams().width = mRecommendedItemWidth;
			viewHolder.mTxt = (TextView) convertView
					.findViewById(R.id.text_sort);
			viewHolder.mTxt
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRecommendedSize);
			viewHolder.mTxt = (TextView) convertView
					.findViewById(R.id.text_sort);
			viewHolder.mTxt
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontsize);
			viewHolder.mTxt.setPadding(0, padding20, 0, 0) ;
			convertView.setTag(viewHolder);
	
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final TheOldManGiftModel giftGuessLikeBean = mDatas.get(i);
		BitmapUtil.setGiftBackground(mContext, viewHolder.mImg,
				giftGuessLikeBean.getPic_url(), i,
				R.drawable.gift_image_default_bg_square, 3);
		// Shows the price after a yuan sign and a space, e.g. "￥ 99" for a price of 99.
		viewHolder.mTxt.setText("￥ "+ giftGuessLikeBean.getPrice());
		if (mOnItemClickLitener != null)
		{
			// itemView is the convertView handed to the holder, so a tap anywhere on the row
			// reports that row view and position i.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mOnItemClickLitener.onItemClick(v, i);
				}
			});
		}
		return convertView;
	}
	
	
	public interface OnItemClickLitener
	{
		void onItemClick(View view, int pos);
	}
	
	public DetailsecommendedAdapter(Context context,List<TheOldManGiftModel> datats ,HeightManager heightManager,  int mRecommendedSize, int mRecommendedItemHigh, int mRecommendedItemWidth, int whichUrl) {
		mInflater = LayoutInflater.from(context);
		mDatas = datats;
		
		mFontManagerImpl = TheApplication.mFontManager;
		this.whichUrl  = whichUrl;
		
		mContext = context;
		this.mRecommendedSize = mRecommendedSize;
		this.heightManager =heightManager;
		this.mRecommendedItemHigh = mRecommendedItemHigh;
		this.mRecommendedItemWidth = mRecommendedItemWidth;
		this.mRecommendedItemWidth = mRecommendedItemWidth;
		this.padding20 = heightManager.getLeleViewHeight20();
		this.mHeight320 = heightManager.getLeleViewHeight320();
		this. mHeight460 = heightManager.getLeleViewHeight460();
		this .mWedth210= heightManager.getLeleViewWidth210();
		// Font size for text level 0_8; getView applies it to the price text after the recommended
		// size.
		this.mFontsize = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false);
	}

	/**
	 * Returns null for an empty list or for an index at or past the end.
	 */
	public TheOldManGiftModel getOneItem(int index) {
		return mDatas != null && mDatas.size() > 0 &&  index < mDatas.size() ? mDatas.get(index) : null;
	}
	/**
	 * Clears the shared list first, so a null or empty argument leaves the adapter empty, then
	 * notifies so the view redraws.
	 */
	public synchronized void updateData(List<TheOldManGiftModel> relativeGiftGuessLikeBean) {
		mDatas.clear();
		if (relativeGiftGuessLikeBean != null && relativeGiftGuessLikeBean.size() > 0) {
		mDatas.addAll(relativeGiftGuessLikeBean);
		}
		this.notifyDataSetChanged();
	}
	/**
	 * Extends RecyclerView.ViewHolder to carry the row as itemView; getView fills in the three
	 * fields.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView mImg;
		TextView  mTxt;
		LinearLayout mItemLayout;
		
		 public ViewHolder(View view) {
			 super(view);
	       }
	}
}
