/*
 * Feeds a RecyclerView with activity-feed rows built from a list of DynamicModel items. The
 * constructor reads pixel sizes and font sizes once from the height and font managers.
 * onCreateViewHolder inflates each row and applies those sizes, colours and text sizes, and
 * onBindViewHolder fills the row from its model and wires the clicks. The list passed to the
 * constructor is held by reference, and updateData refills that same list in place before
 * notifying the RecyclerView. Tapping the portrait opens the user's collection screen, tapping the
 * gift area opens a strategy or gift detail screen, and tapping the row is forwarded to an
 * optional listener.
 */
package com.eldevan.lele.oldman.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.eldevan.lele.account.CollectionMain;
import com.eldevan.lele.gift.GiftRecommendDetails;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.oldman.model.DynamicModel;
import com.eldevan.lele.strategy.StrategyDetailActivity;

import java.util.List;

public class DynamicListAdapter extends RecyclerView.Adapter<DynamicListAdapter.ViewHolder> {

	private LayoutInflater mInflater;
	private List<DynamicModel> mDynamicList;
	private int mSize;
	private Context mContext;

	HeightManager mHeightManager;
	FontManagerImpl mFontManagerImpl;

	/**
	 * Row height in pixels, applied to each row's item layout in onCreateViewHolder.
	 */
	private int mStrategyItemHigh;
	private int mStrategyItemWidth;
	/**
	 * Pixel margins are computed once here and reused for every inflated row, so inflating a row
	 * does not query the height manager again.
	 */
	private int margin20;// 20
	private int margin30;// 30
	private int margin90;// 90
	private int margin40;// 40
	private int imageW190;// 190
	/**
	 * Pixel text sizes for the time and action (42), the description (46) and the name (52);
	 * setSize applies them with COMPLEX_UNIT_PX so they are not rescaled as sp.
	 */
	private int fontSize42;
	private int fontSize46;
	private int fontSize52;

	/**
	 * 
	 * 创建一个回调接口
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	/**
	 * Optional; while it is null, onBindViewHolder attaches no row-level click listener.
	 */
	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/**
	 * The context must be able to start activities, because every click handler calls
	 * startActivity on it; datats is stored by reference, so updateData changes the caller's list
	 * too.
	 */
	public DynamicListAdapter(Context context, List<DynamicModel> datats,
			HeightManager heightManager, FontManagerImpl fontManagerImpl) {
		mInflater = LayoutInflater.from(context);
		mDynamicList = datats;
		mSize = fontManagerImpl.getListHintSize();
		mContext = context;
		mHeightManager = heightManager;
		mFontManagerImpl = fontManagerImpl;

		mStrategyItemHigh = heightManager.getLeleViewHeight420();
		mStrategyItemWidth = heightManager.getLeleViewWidth384();
		margin20 = heightManager.getLeleViewWidth20();
		margin30 = heightManager.getLeleViewWidth30();
		margin90 = heightManager.getLeleViewWidth90();
		heightManager.getLeleViewWidth90();// 90
		margin40 = heightManager.getLeleViewHeight40();// 40
		heightManager.getLeleViewWidth170();// 170
		imageW190 = heightManager.getLeleViewWidth190();// 190
		heightManager.getLeleViewHeight190();// 190
		fontSize42 = mFontManagerImpl
				.getFontSize(FontManagerImpl.TEXT_LEVEL_0_5, false);
		fontSize46 = mFontManagerImpl
				.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false);
		fontSize52 = mFontManagerImpl
				.getFontSize(FontManagerImpl.TEXT_LEVEL_1_4, false);
	}

	/**
	 * Clears the held list, then copies each element of list into it, so a null or empty argument
	 * leaves the adapter empty; if list is the held list itself, the clear empties it first and
	 * the adapter ends empty. synchronized only orders concurrent calls to this method, and
	 * notifyDataSetChanged makes the RecyclerView rebind every row.
	 */
	synchronized public void updateData(List<DynamicModel> list) {
		mDynamicList.clear();
		if (list != null && list.size() > 0) {
			for (DynamicModel model : list) {
				mDynamicList.add(model);

			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * position must lie in 0..getItemCount()-1, otherwise List.get throws
	 * IndexOutOfBoundsException.
	 */
	public DynamicModel getItem(int position) {
		return mDynamicList.get(position);
	}

	@Override
	public int getItemCount() {
		// A null list is reported as zero rows.
		return mDynamicList != null ? mDynamicList.size() : 0;
	}

	@Override
	public DynamicListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		ViewHolder viewHolder = null;
		if (viewHolder == null) {

			// Inflated with attachToRoot false so the RecyclerView attaches it itself; the casts
			// below assume each child's parent in dynamic_item is a LinearLayout (a RelativeLayout
			// for the name), and any other parent type throws ClassCastException.
			View view = mInflater.inflate(R.layout.dynamic_item, viewGroup,
					false);
			viewHolder = new ViewHolder(view);

			viewHolder.mItemLayout = (LinearLayout) view
					.findViewById(R.id.item_layout);
			LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams) viewHolder.mItemLayout
					.getLayoutParams();
			// The LayoutParams object is changed in place without setLayoutParams; the new values
			// take effect because the view has not been laid out yet.
			coverParams.height = mStrategyItemHigh;

			viewHolder.mLnPerson = (LinearLayout) view
					.findViewById(R.id.ln_person);
			LinearLayout.LayoutParams paramsP = (LinearLayout.LayoutParams) viewHolder.mLnPerson
					.getLayoutParams();
			paramsP.topMargin = margin20;

			viewHolder.mPortrait = (ImageView) view.findViewById(R.id.portrait);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mPortrait
					.getLayoutParams();
			// The portrait is a square whose width and height both come from getLeleViewHeight130.
			int portraitSize = mHeightManager.getLeleViewHeight130();
			params.height = portraitSize;
			params.width = portraitSize;

			viewHolder.mName = (TextView) view.findViewById(R.id.name);
			RelativeLayout.LayoutParams nameP = (RelativeLayout.LayoutParams) viewHolder.mName
					.getLayoutParams();
			nameP.leftMargin = margin30;

			viewHolder.mTime = (TextView) view.findViewById(R.id.time);

			viewHolder.mAction = (TextView) view.findViewById(R.id.action);
			LinearLayout.LayoutParams mActionP = (LinearLayout.LayoutParams) viewHolder.mAction
					.getLayoutParams();
			mActionP.leftMargin = margin30;

			viewHolder.mDescription = (TextView) view
					.findViewById(R.id.description);
			LinearLayout.LayoutParams mDescriptionP = (LinearLayout.LayoutParams) viewHolder.mDescription
					.getLayoutParams();
			mDescriptionP.leftMargin = margin20;
			mDescriptionP.rightMargin = margin90;

			viewHolder.mGiftLayout = (LinearLayout) view
					.findViewById(R.id.gift_layout);
			LinearLayout.LayoutParams GiftLayoutParams = (LinearLayout.LayoutParams) viewHolder.mGiftLayout
					.getLayoutParams();
			// One 190-based value sets the gift box height and both sides of the gift icon, and
			// the box is indented on the left by imageW190.
			int GiftIconSize = mHeightManager.getLeleViewHeight190();
			GiftLayoutParams.height = GiftIconSize;
			GiftLayoutParams.topMargin = margin40;
			GiftLayoutParams.leftMargin = imageW190;

			viewHolder.mGiftIcon = (ImageView) view.findViewById(R.id.gift_icon);
			LinearLayout.LayoutParams GiftIconParams = (LinearLayout.LayoutParams) viewHolder.mGiftIcon
					.getLayoutParams();
			GiftIconParams.width = GiftIconSize;
			GiftIconParams.height = GiftIconSize;

			// Text sizes and colours do not depend on the item, so they are set once per holder
			// here rather than on every bind.
			setSize(viewHolder);
			setColor(viewHolder);
		}
		return viewHolder;
	}

	private void setColor(ViewHolder viewHolder) {
		viewHolder.mName.setTextColor(mContext.getResources().getColor(
				R.color.common_color_black2_text));
		viewHolder.mTime.setTextColor(mContext.getResources().getColor(
				R.color.common_color_graydk1_text));
		viewHolder.mAction.setTextColor(mContext.getResources().getColor(
				R.color.common_color_graydk1_text));
		viewHolder.mDescription.setTextColor(mContext.getResources().getColor(
				R.color.common_color_black2_text));
	}

	private void setSize(ViewHolder viewHolder) {
		viewHolder.mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize52);
		viewHolder.mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize42);
		viewHolder.mAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize42);
		viewHolder.mDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				fontSize46);
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		if (mDynamicList != null) {
			final DynamicModel model = mDynamicList.get(position);

			// Loads model.descIcon into the gift icon, with the square default drawable as its
			// background; position is passed through to the loader.
			BitmapUtil.setGiftBackground(this.mContext,
					viewHolder.mGiftIcon, model.descIcon, position,
					R.drawable.gift_image_default_bg_square, 0);
			viewHolder.mDescription.setText(model.description);

			viewHolder.mName.setText(model.nickname);
			viewHolder.mTime.setText(model.createDate);
			viewHolder.mAction.setText(model.typeDesc);

			// The jid is copied to a final local so the portrait click listener captures this
			// bind's value; the portrait image is fetched by the same jid.
			final String userJid = model.userjid;
			BitmapUtil.getBitMapFromSdCard(mContext,
					viewHolder.mPortrait, userJid, 2);
			// Each bind sets a new listener, which replaces any listener left on this recycled
			// holder by an earlier bind.
			viewHolder.mPortrait.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(mContext, CollectionMain.class);
					intent.putExtra(CollectionMain.EXTRA_USERJID, userJid);
					mContext.startActivity(intent);
				}
			});

			viewHolder.mGiftLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// typeId 1 or 4 opens the strategy detail with objId as "StrategyId"; every
					// other value, including 2, 3 and 0, opens the gift details with a GiftModel
					// that carries only objId.
					if (model.typeId == DynamicModel.TYPE_CHECK_ZHUANTI
							|| model.typeId == DynamicModel.TYPE_COLLECTION_ZHUANTI) {
						Intent intent = new Intent(mContext,
								StrategyDetailActivity.class);
						intent.putExtra("StrategyId", model.objId);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								GiftRecommendDetails.class);
						GiftModel giftModel = new GiftModel();
						giftModel.setGiftId(model.objId);
						intent.putExtra(GiftModel.EXTRA_GIFT_MODEL, giftModel);
						mContext.startActivity(intent);
					}
				}
			});
		}

		// The listener reports the position passed to this bind call, not a position looked up at
		// click time.
		if (mOnItemClickLitener != null) {
			// 为ItemView设置监听器
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(viewHolder.itemView,
							position);
				}
			});
		}
	}

	/**
	 * The fields are assigned in onCreateViewHolder, not in the constructor.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		LinearLayout mItemLayout;
		LinearLayout mLnPerson;
		ImageView mPortrait;
		TextView mName;
		TextView mLookMore;
		TextView mTime;
		TextView mAction;
		TextView mDescription;
		LinearLayout mGiftLayout;
		ImageView mGiftIcon;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}
}
