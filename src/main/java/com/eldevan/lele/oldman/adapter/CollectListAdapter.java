/*
 * Shows the user's collected DynamicModel entries in a RecyclerView, as rows with a date column,
 * action text, description and gift picture. The constructor takes all row sizes from a
 * HeightManager and text sizes from a FontManagerImpl. onCreateViewHolder applies them once per
 * inflated row, with setSize for the text, so binding a row only sets its content and visibility.
 * updateData replaces the contents of the caller's list and redraws every row. Taps are forwarded
 * with the bound position to the listener from setOnItemClickLitener.
 */
package com.eldevan.lele.oldman.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.oldman.model.DynamicModel;

import java.util.List;

/**
 * 我的收藏Adapter
 */
public class CollectListAdapter extends RecyclerView.Adapter<CollectListAdapter.ViewHolder> {
	private OnItemClickLitener mOnItemClickLitener;
	private int mStrategyItemHigh;
	private int mStrategyItemWidth;
	private int margin40;
	/**
	 * Held by reference: updateData clears and refills this same list.
	 */
	private List<DynamicModel> mDynamicList;
	private int mSize;
	private LayoutInflater mInflater;
	private Context mContext;
	HeightManager mHeightManager;
	FontManagerImpl mFontManagerImpl;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public CollectListAdapter(Context context, List<DynamicModel> datats, HeightManager heightManager, FontManagerImpl fontManagerImpl) {
		mInflater = LayoutInflater.from(context);
		mDynamicList = datats;
		mSize = fontManagerImpl.getListHintSize();
		mContext = context;
		mHeightManager = heightManager;
		mFontManagerImpl = fontManagerImpl;
		margin40 = heightManager.getLeleViewHeight40();
		mStrategyItemHigh = heightManager.getLeleViewHeight420();
		mStrategyItemWidth = heightManager.getLeleViewWidth384();
	}

	public synchronized void updateData(List<DynamicModel> list) {
		mDynamicList.clear();
		// Null or empty input leaves the list empty.
		if (null != list && list.size() > 0) {
			mDynamicList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public DynamicModel getItem(int position) {
		return mDynamicList.get(position);
	}

	@Override
	public int getItemCount() {
		return (mDynamicList != null ? mDynamicList.size() : 0);
	}

	static public class ViewHolder extends RecyclerView.ViewHolder {

		LinearLayout mItemLayout, mDateLayout, mGiftLayout;
		RelativeLayout mRelativeAction;
		TextView mTime, mAction, mDescription, mDividerAll, mDividerPart, mLookMore;
		TextView mDayText, mMonthText;
		ImageView mGiftIcon;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
		ViewHolder viewHolder = null;
		if (viewHolder == null) {
			View view = mInflater.inflate(R.layout.collection_item, viewGroup, false);
			viewHolder = new ViewHolder(view);
			// 外层背景
			viewHolder.mItemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
			LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams) viewHolder.mItemLayout.getLayoutParams();
			// Every row gets the fixed height mStrategyItemHigh, and the gift block's top margin
			// below is derived from it.
			coverParams.height = mStrategyItemHigh;

			// 相对布局
			viewHolder.mRelativeAction = (RelativeLayout) view.findViewById(R.id.relative_action);
			LinearLayout.LayoutParams relativeActionParams = (LinearLayout.LayoutParams) viewHolder.mRelativeAction
					.getLayoutParams();
			relativeActionParams.topMargin = margin40;

			// 左边布局
			viewHolder.mDateLayout = (LinearLayout) view.findViewById(R.id.dateLayout);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mDateLayout.getLayoutParams();
			// The date column gets a fixed width, so the text columns of all rows line up whether
			// or not a date is shown.
			int portraitSize = mHeightManager.getLeleViewHeight128();
			params.width = portraitSize;
			viewHolder.mDayText = (TextView) view.findViewById(R.id.dateDay);
			viewHolder.mMonthText = (TextView) view.findViewById(R.id.dateMonth);
			viewHolder.mTime = (TextView) view.findViewById(R.id.time);
			viewHolder.mAction = (TextView) view.findViewById(R.id.action);
			viewHolder.mDescription = (TextView) view.findViewById(R.id.description);

			// 右边布局
			viewHolder.mGiftLayout = (LinearLayout) view.findViewById(R.id.gift_layout);

			LinearLayout.LayoutParams GiftLayoutParams = (LinearLayout.LayoutParams) viewHolder.mGiftLayout.getLayoutParams();
			int GiftIconSize = mHeightManager.getLeleViewHeight190();
			GiftLayoutParams.height = GiftIconSize;
			// Places the gift block a third of the leftover height from the top. If the two
			// heights were 420 and 190 px, the margin would be (420 - 190) / 3 = 76 px after
			// integer division.
			GiftLayoutParams.topMargin = (mStrategyItemHigh - GiftIconSize) / 3;

			viewHolder.mGiftIcon = (ImageView) view.findViewById(R.id.gift_icon);
			LinearLayout.LayoutParams GiftIconParams = (LinearLayout.LayoutParams) viewHolder.mGiftIcon.getLayoutParams();
			// The gift icon is a square whose side is the block's height.
			GiftIconParams.width = GiftIconSize;
			GiftIconParams.height = GiftIconSize;

			// 线
			viewHolder.mDividerAll = (TextView) view.findViewById(R.id.dividerAll);
			viewHolder.mDividerPart = (TextView) view.findViewById(R.id.dividerPart);
			setSize(viewHolder);
		}
		return viewHolder;
	}

	/**
	 * Sizes are read from FontManagerImpl levels and applied as raw pixels; the day number and the
	 * description share one size.
	 */
	private void setSize(ViewHolder viewHolder) {
		int Size60 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_2, false);
		int Size30 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_A_5, false);
		int Size48 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_1, false);
		int Size42 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_5, false);
		viewHolder.mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Size42);
		viewHolder.mAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, Size48);
		viewHolder.mMonthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Size30);
		viewHolder.mDayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Size60);
		viewHolder.mDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, Size60);

	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

		if (mDynamicList != null) {
			DynamicModel model = mDynamicList.get(position);
			BitmapUtil.setGiftBackground(mContext, viewHolder.mGiftIcon, model.descIcon, position,
					R.drawable.gift_image_default_bg_square, 0);
			viewHolder.mDescription.setText(model.description);
			viewHolder.mTime.setText(model.createDate);
			viewHolder.mAction.setText(model.typeDesc);
			String showDate = model.showDate;
			// A row without a date makes its date column INVISIBLE, not GONE, so the column keeps
			// its width and the row's text stays aligned. The shorter divider then replaces the
			// full one.
			if (showDate == null || showDate.length() == 0) {
				viewHolder.mDateLayout.setVisibility(View.INVISIBLE);
				viewHolder.mDividerAll.setVisibility(View.GONE);
				viewHolder.mDividerPart.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mDateLayout.setVisibility(View.VISIBLE);
				viewHolder.mDividerAll.setVisibility(View.VISIBLE);
				viewHolder.mDividerPart.setVisibility(View.GONE);
				// showDate is split at its first '-': the part after it becomes the day, and the
				// part before it is passed into the collect_mouth string. For example, '3-15'
				// gives the day '15' and the month argument '3'. A value without '-' makes indexOf
				// return -1, so the month substring throws.
				viewHolder.mDayText.setText(showDate.substring(showDate.indexOf("-") + 1, showDate.length()));
				viewHolder.mMonthText.setText(mContext.getString(R.string.collect_mouth,
						showDate.substring(0, showDate.indexOf("-"))));
			}
		}

		// The listener captures the position at bind time. Rows are rebound after updateData
		// because it calls notifyDataSetChanged.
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
