/*
 * Shows a scrolling list of shops, each row holding an icon, a name, a description and up to three
 * product pictures. The constructor reads every size once from the app-wide HeightManager and
 * FontManagerImpl, and the ViewHolder applies them when a row view is created. updateData replaces
 * the rows. onBindViewHolder maps the adapter position to a data index, fills the views and
 * attaches click handlers that open GoodShopDetail with a slide animation. Taps on a whole row are
 * handed to the registered OnItemClickLitener instead.
 */
package com.eldevan.lele.gift.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GoodShopMode;
import com.eldevan.lele.goodshop.recommend.GoodShopDetail;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class GoodShopAdapter extends UltimateViewAdapter<GoodShopAdapter.ViewHolder> {
	/**
	 * Click handlers cast this to Activity to call overridePendingTransition, so the adapter must
	 * be built with an Activity or those taps throw ClassCastException.
	 */
	private Context mContext;
	/**
	 * Used as the unit argument of setTextSize, so the font sizes below are applied as raw pixels.
	 */
	private int mType = TypedValue.COMPLEX_UNIT_PX;
	/**
	 * Passed on only as the "page" extra when the store info area is tapped.
	 */
	private int whichPage;
	/**
	 * Starts empty; only updateData and swapPositions change it.
	 */
	private List<GoodShopMode> mDatas = new ArrayList<GoodShopMode>(0);
	private LayoutInflater mInflater;
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManagerImpl;
    /**
     * Pixel sizes cached by the constructor and read by the ViewHolder constructor, so they affect
     * a row only at the moment its view is created.
     */
    private int margin20;
    private int margin30;
    private int margin40;
    private int mSize42;
    private int mSize52;
	private int mIconHeight;
	private int mProductHeight;
	private int mItemHeight;
	/**
	 * Read at bind time only, so setting a listener after rows are bound affects just the rows
	 * bound later.
	 */
	private OnItemClickLitener mOnItemClickLitener;
	public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
		this.mOnItemClickLitener = onItemClickLitener;
	}

	/**
	 * Reads the static managers on TheApplication, which must already be set up, or these calls
	 * throw NullPointerException.
	 */
	public GoodShopAdapter(Context context, int whichPage) {
		mInflater = LayoutInflater.from(context);
		mContext = context; this.whichPage = whichPage;
		mFontManagerImpl = TheApplication.mFontManager;
		mHeightManager = TheApplication.mHeightManager;
		margin20 = mHeightManager.getLeleViewHeight20();
		margin30 = mHeightManager.getLeleViewWidth30();
		margin40 = mHeightManager.getLeleViewWidth40();
		mSize42 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_5, false);
		mSize52 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_1_4, false);
		mIconHeight = mHeightManager.getLeleViewHeight150();
		mProductHeight = mHeightManager.getLeleViewHeight310();
		mItemHeight = mHeightManager.getLeleViewHeight560();
		mType = TypedValue.COMPLEX_UNIT_PX;
	}

	/**
	 * Copies the elements into mDatas instead of keeping the caller's list; a null or empty
	 * argument leaves the adapter with no rows and still refreshes.
	 */
	public synchronized void updateData(List<GoodShopMode> relativeGiftGuessLikeBean) {
		mDatas.clear();
		if (relativeGiftGuessLikeBean != null && relativeGiftGuessLikeBean.size() > 0)
			mDatas.addAll(relativeGiftGuessLikeBean);
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup vg) {
		// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass;
		// onBindHeaderViewHolder does nothing, so the header shows the layout exactly as inflated.
		View v = LayoutInflater.from(vg.getContext()).inflate(R.layout.stick_header_item, vg, false);
		Log.d("debug_recycler", "onCreateHeaderViewHolder--->");
		return new RecyclerView.ViewHolder(v) {
		};
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	@Override
	public ViewHolder getViewHolder(View view) {
		// Built with isItem false, so none of the row views are looked up and every field of this
		// holder stays null.
		return new ViewHolder(view, false);
	}

	@Override
	public long generateHeaderId(int pos) {
		// Each position gets its own header id, e.g. positions 0 and 1 get ids 0 and 1, so no two
		// rows share a sticky header.
		return pos;
	}

	public void swapPositions(int from, int to) {
		// Uses the base-class helper on mDatas; indices are data indices, not adapter positions.
		swapPositions(mDatas, from, to);
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
	}

	@Override
	public int getAdapterItemCount() {
		// Counts only data rows; the header is accounted for separately in onBindViewHolder.
		return mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
		View mCell = mInflater.inflate(R.layout.good_shop_layout_item, viewGroup, false);
		return new ViewHolder(mCell, true);
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int pos) {
		// With a custom header, adapter position 3 becomes data index 2; the range check then
		// skips the header itself (index -1) and any position past the data.
		int position = pos;
		// the custom header occupies the first adapter position
		if (customHeaderView != null)
			position -= 1;
		if ((position >= 0) && (position < mDatas.size())) {
			final GoodShopMode mode = mDatas.get(position);
			String iconUrl = mode.icon;
			viewHolder.goodShopTitle.setText(mode.name);
			viewHolder.goodShopDicript.setText(mode.description);
			// The data index is passed to the image loader together with a square default
			// background.
			BitmapUtil.setGiftBackground8888(mContext, viewHolder.goodShopIcon, iconUrl, position,
					R.drawable.gift_image_default_bg_square, 0);
			// Only the first three gifts are shown. Slots at or beyond giftCount are hidden
			// in this bind.
			int giftCount = mode.giftList != null ? mode.giftList.size() : 0;
			viewHolder.goodShopProductOne.setVisibility(giftCount > 0 ? View.VISIBLE : View.INVISIBLE);
			viewHolder.goodShopProductTwo.setVisibility(giftCount > 1 ? View.VISIBLE : View.INVISIBLE);
			viewHolder.goodShopProductThree.setVisibility(giftCount > 2 ? View.VISIBLE : View.INVISIBLE);
			if (mode.giftList != null) {
				if (giftCount > 0) {
					BitmapUtil.setGiftBackground8888(mContext, viewHolder.goodShopProductOne, mode.giftList.get(0).picture, position,
							R.drawable.gift_image_default_bg_square, 0);
				}
				if (giftCount > 1) {
					BitmapUtil.setGiftBackground8888(mContext, viewHolder.goodShopProductTwo, mode.giftList.get(1).picture, position,
							R.drawable.gift_image_default_bg_square, 0);
				}
				if (giftCount > 2) {
					BitmapUtil.setGiftBackground8888(mContext, viewHolder.goodShopProductThree, mode.giftList.get(2).picture, position,
							R.drawable.gift_image_default_bg_square, 0);
				}
			}

			if (mOnItemClickLitener != null) {
				// Captured at bind time, so the listener receives the data index, not the adapter
				// position.
				final int clickPosition = position;
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnItemClickLitener.onItemClick(viewHolder.itemView, clickPosition);
					}
				});
			}
			// Starts GoodShopDetail once, with the page, description and REORDER_TO_FRONT. That flag
			// brings a running GoodShopDetail to the front instead of creating another one.
			viewHolder.storeInfoLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Carries page, store id, icon, name and description; the product taps below
					// go through toStore, which sends neither page nor description.
					Intent intent = new Intent();
					intent.putExtra("page", whichPage);
					intent.putExtra("store_id", mode.id);
					intent.putExtra("store_icon", mode.icon);
					intent.putExtra("store_name", mode.name);
	                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	                intent.putExtra("descript", mode.description);
					intent.setClass(mContext, GoodShopDetail.class);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				}
			});
			// All three product pictures lead to the same store page, not to the single gift
			// shown.
			viewHolder.goodShopProductOne.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toStore(mode);
				}
			});
			viewHolder.goodShopProductTwo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toStore(mode);
				}
			});
			viewHolder.goodShopProductThree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toStore(mode);
				}
			});
		}
	}

	/**
	 * The store extras are added only when the shop has at least one gift; with a null or empty
	 * list GoodShopDetail is started with no extras at all.
	 */
	private void toStore(GoodShopMode mode) {
		Intent intent = new Intent();
		if (mode.giftList != null && mode.giftList.size() > 0) {
			intent.putExtra("store_id", mode.id);
			intent.putExtra("store_icon", mode.icon);
			intent.putExtra("store_name", mode.name);
		}
		intent.setClass(mContext, GoodShopDetail.class);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}


	/**
	 * Row sizes, paddings, font sizes and colours are set once here, so recycled holders keep them
	 * and binding only changes content.
	 */
	public class ViewHolder extends UltimateRecyclerviewViewHolder {
		private LinearLayout goodShopItem;
		private LinearLayout storeInfoLayout;
		private ImageView goodShopIcon;
		private ImageView goodShopProductOne;
		private ImageView goodShopProductTwo;
		private ImageView goodShopProductThree;
		private TextView goodShopTitle;
		private TextView goodShopDicript;

		/**
		 * isItem is true only for row views from onCreateViewHolder; views from getViewHolder skip
		 * all lookups.
		 */
		public ViewHolder(View view, boolean isItem) {
			super(view);
			if (isItem) {
				goodShopItem = (LinearLayout) view.findViewById(R.id.good_shop_item);
				goodShopItem.getLayoutParams().height = mItemHeight;
				// Bottom padding of margin30 is taken from inside the fixed row height
				// mItemHeight.
				goodShopItem.setPadding(0, 0, 0, margin30);
				storeInfoLayout = (LinearLayout) view.findViewById(R.id.store_info_layout);
				goodShopIcon = (ImageView) view.findViewById(R.id.good_shop_image_icon);
				// The cast requires the icon's parent in the layout to be a LinearLayout.
				LinearLayout.LayoutParams prams = (android.widget.LinearLayout.LayoutParams) goodShopIcon.getLayoutParams();
				prams.width = mIconHeight;
				prams.height = mIconHeight;
				prams.leftMargin = margin30;
				prams.topMargin = margin30;
				prams.bottomMargin = margin20;

				goodShopProductOne = (ImageView) view.findViewById(R.id.good_shop_product_one);
				goodShopProductOne.getLayoutParams().height = mProductHeight;
				goodShopProductOne.getLayoutParams().width = mProductHeight;
				// Padding sits inside the fixed square size, so the visible image shrinks; the
				// outer pictures get margin30 on their outer edge and margin40 separates them.
				goodShopProductOne.setPadding(margin30, 0, margin40, 0);
				goodShopProductTwo = (ImageView) view.findViewById(R.id.good_shop_product_two);
				goodShopProductTwo.getLayoutParams().height = mProductHeight;
				goodShopProductTwo.getLayoutParams().width = mProductHeight;
				goodShopProductTwo.setPadding(0, 0, margin40, 0);
				goodShopProductThree = (ImageView) view.findViewById(R.id.good_shop_product_three);
				goodShopProductThree.getLayoutParams().height = mProductHeight;
				goodShopProductThree.getLayoutParams().width = mProductHeight;
				goodShopProductThree.setPadding(0, 0, margin30, 0);

				goodShopTitle = (TextView) view.findViewById(R.id.good_shop_title);
				goodShopDicript = (TextView) view.findViewById(R.id.good_shop_discript);
				goodShopTitle.setTextSize(mType, mSize52);
				goodShopDicript.setTextSize(mType, mSize42);
				goodShopTitle.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
				goodShopDicript.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk1_text));
			}
		}


	}


}
