/*
 * Fills a grid with one cell per gift model, each showing the gift's icon and name, sized from
 * pixel values given to the constructor and read from the height manager. updateData copies a new
 * list into the adapter's own list and asks the grid to redraw, getView builds each cell from that
 * list, and getOneItem gives callers the model behind a position. When a click listener is set, it
 * is attached to each cell as the cell is built and receives the cell view and its position.
 */
package com.eldevan.lele.parent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.List;

public class SecondLevelGridAdapter extends BaseAdapter {
	/**
	 * Pixel sizes read once in the constructor: the icon's width and height, and the top padding
	 * above the name.
	 */
	private int iconSize,padding20;
	/**
	 * Owned list that updateData clears and refills in place, so the field is never replaced and
	 * never null.
	 */
	private List<TheOldManGiftModel> mDatas = new ArrayList<TheOldManGiftModel>();
	private LayoutInflater mInflater;
	private Context mContext;
	private int mRecommendedItemWidth, mRecommendedItemHigh;
	private AbsListView.LayoutParams paramslayout;
	private HeightManager heightManager;
	private int mRecommendedSize;
	/**
	 * Read when each cell is built, so a listener set later reaches only cells built after that.
	 */
	private OnItemClickLitener mOnItemClickLitener;
	
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public SecondLevelGridAdapter(Context context, HeightManager heightManager, int recommendedSize, int mRecommendedItemHigh, int mRecommendedItemWidth) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mRecommendedSize = recommendedSize;
		this.heightManager = heightManager;
		this.mRecommendedItemHigh = mRecommendedItemHigh;
		this.mRecommendedItemWidth = mRecommendedItemWidth;
		this.mRecommendedItemWidth = mRecommendedItemWidth;
		padding20 = heightManager.getLeleViewHeight20();
		iconSize = heightManager.getLeleViewHeight150();
	}

	@Override
	public int getCount() {
		return mDatas != null ? mDatas.size() : 0;
	}

	/**
	 * Returns the model at position, or null when the list is empty or position is at or past its
	 * end; for a list of 3, position 3 gives null.
	 */
	public TheOldManGiftModel getOneItem(int position) {
		if ((mDatas != null) && (mDatas.size() > 0) && (position < mDatas.size())) {
			return mDatas.get(position);
		} else {
			return null;
		}
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHodler = null;
		// Rows are always inflated anew; the recycled view is never reused
		if (true) {
			convertView = mInflater.inflate(
					R.layout.the_old_choice_item, viewGroup, false);
			viewHodler = new ViewHolder(convertView);
			viewHodler.mItemLayout = (LinearLayout) convertView
					.findViewById(R.id.item_layout);
			// Every cell gets the same fixed width and height given to the constructor, overriding
			// whatever the layout file sets.
			paramslayout = new AbsListView.LayoutParams(mRecommendedItemWidth,
					mRecommendedItemHigh);
			viewHodler.mItemLayout.setLayoutParams(paramslayout);

			viewHodler.mImg = (ImageView) convertView.findViewById(R.id.icon);
			LinearLayout.LayoutParams Parms = (LinearLayout.LayoutParams) viewHodler.mImg
					.getLayoutParams();
			Parms.height = iconSize;
			Parms.width = iconSize;

			viewHodler.mTxt = (TextView) convertView
					.findViewById(R.id.text_sort);
			// mRecommendedSize is taken as raw pixels.
			viewHodler.mTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,mRecommendedSize);
			viewHodler.mTxt.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
			viewHodler.mTxt = (TextView) convertView
					.findViewById(R.id.text_sort);
			viewHodler.mTxt.setPadding(0, padding20, 0, 0);
			convertView.setTag(viewHodler);
		} else {
			convertView.getTag();
		}
		
		// Reads mDatas directly, so i must be below getCount; the row index is also passed on to
		// the image loader.
		TheOldManGiftModel tom = mDatas.get(i);
		String url = tom.getIcon();
		BitmapUtil.setGiftBackground8888(mContext, viewHodler.mImg, url, i, R.drawable.gift_image_default_bg_square, 0);
		viewHodler.mTxt.setText(tom.getName());
		
		if (mOnItemClickLitener != null) {
			// itemView is the inflated root, so the whole cell is clickable; the listener captures
			// i, the position this cell was built for.
			final View itemView = viewHodler.itemView;
			viewHodler.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(itemView, i);
				}
			});
		}
		return convertView;
	}
	
	public static interface OnItemClickLitener {
		public void onItemClick(View view, int position);
	}

	/**
	 * Extends RecyclerView.ViewHolder only to keep the cell root in itemView; getView fills the
	 * three view fields and stores the holder as the cell's tag.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View itemView) {
			super(itemView);
		}

		TextView mTxt;
		ImageView mImg;
		LinearLayout mItemLayout;
	}
	
	/**
	 * Copies the given models into the owned list, so later additions or removals in the caller's
	 * list don't show here; null or empty input leaves the grid empty.
	 */
	public synchronized void updateData(List<TheOldManGiftModel> mDatas) {
		if (this.mDatas != null) {
			this.mDatas.clear();
		}

		if ((mDatas != null) && (mDatas.size() > 0)) {
			this.mDatas.addAll(mDatas);
		}

		notifyDataSetChanged();
	}
}
