/*
 * Shows a list of AllTheamModel items as picture tiles in a RecyclerView, with tile sizes taken
 * once from a HeightManager in the constructor. updateData replaces the contents of the list the
 * adapter was built with and redraws every row. onBindViewHolder loads each picture and forwards
 * taps to the listener set through setOnItemClickLitener.
 */
package com.eldevan.lele.oldman.adapter;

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

public class ChoicessParentAdapter extends RecyclerView.Adapter<ChoicessParentAdapter.ViewHolder> {
	private OnItemClickLitener mOnItemClickLitener;
	/**
	 * Pixel sizes are fixed at construction, so later changes in the height manager do not reach
	 * this adapter.
	 */
	private int mStrategyItemHigh;
	private int mStrategyItemWidth;
	private int margin10;
	private List<AllTheamModel> mDatas;
	private int mSize;
	private LayoutInflater mInflater;
	private Context mContext;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public ChoicessParentAdapter(Context context, List<AllTheamModel> datats, HeightManager heightManager, int size) {
		mInflater = LayoutInflater.from(context);
		// The caller's list is kept, not copied, so updateData clears and refills that same list.
		mDatas = datats;
		mSize = size;
		mContext = context;
		mStrategyItemHigh = heightManager.getLeleViewHeight240();
		mStrategyItemWidth = heightManager.getLeleViewWidth500();
		margin10 = heightManager.getLeleViewWidth10();
	}

	public synchronized void updateData(List<AllTheamModel> list) {
		mDatas.clear();
		// A null or empty list leaves the adapter empty rather than failing.
		if (null != list && list.size() > 0) {
			mDatas.addAll(list);
		}
		notifyDataSetChanged();
	}

	public AllTheamModel getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public int getItemCount() {
		return (mDatas != null ? mDatas.size() : 0);
	}

	static public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView mImg, mCover;
		TextView mTxtSort;
		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
		ViewHolder viewHolder = null;
		if (viewHolder == null) {
			View view = mInflater.inflate(R.layout.choiceness_strategy_item, viewGroup, false);
			viewHolder = new ViewHolder(view);
			viewHolder.mImg = (ImageView) view.findViewById(R.id.icon);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.mImg.getLayoutParams();
			params.height = mStrategyItemHigh;
			params.width = mStrategyItemWidth;
			// The image's left margin is three times margin10.
			params.leftMargin = margin10 * 3;
			viewHolder.mTxtSort = (TextView) view.findViewById(R.id.text_sort);
			viewHolder.mTxtSort.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
			// The caption is hidden, so only the picture shows, even though onBindViewHolder still
			// sets its text.
			viewHolder.mTxtSort.setVisibility(View.GONE);

		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

		if (mDatas != null) {
			AllTheamModel model = mDatas.get(position);
			BitmapUtil.setGiftBackground(mContext, viewHolder.mImg, model.getPictur(), position, R.drawable.gift_image_default_bg_square, 0);
			viewHolder.mTxtSort.setText(model.getName());
		}

		// A listener set after rows are bound applies only to rows bound later. The position
		// passed on a tap is the one captured at bind time.
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
				}
			});
		}

	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);

	}

}
