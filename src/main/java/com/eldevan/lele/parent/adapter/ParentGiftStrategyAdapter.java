/*
 * Binds gift strategy entries to rows of an UltimateRecyclerView. Each row shows a running number,
 * title, description, square picture, price, like count and a details link. The constructor
 * computes pixel sizes from the HeightManager and the font manager, and the inner view holder
 * reads those fields when it lays out a new row. onBindViewHolder subtracts one from the position
 * when a custom header is present, then fills the row from mList. Taps on the picture or on the
 * details link both go to the single OnStrategyDetailsClickListener, with the entry's index and
 * model.
 */
package com.eldevan.lele.parent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GiftModel;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;

/**
 * 送礼攻略列表项
 */
public class ParentGiftStrategyAdapter extends UltimateViewAdapter<ParentGiftStrategyAdapter.StrategyItemViewHolder> implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * A Handler on the main looper, passed to BitmapUtil with each picture, so anything it posts
	 * runs on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private List<GiftModel> mList;
	private OnStrategyDetailsClickListener mOnStrategyDetailsClickListener;
	/**
	 * Replaces the list reference rather than copying it, so later changes to the caller's list
	 * show on the next bind. A null list gives zero items.
	 */
	public void updateDataList(List<GiftModel> list){
			mList = list;
			notifyDataSetChanged();
	}

	private HeightManager mHeightManager;
	private int mTextSize;
	private int mWidth20;
	private int mWidth30;
	private int mWidth40;
	private int mWidth60;
	private int mImageWidth;
	private int mLineWidth;
	private int mLineHeight;
	private int mHintSize;
	
	private int mTextSize42;
	private int mTextSize52;
	
	public ParentGiftStrategyAdapter(Context context, int textsize ) {

		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTextSize = textsize;
		mHeightManager = TheApplication.mHeightManager;
		
		mWidth20 = mHeightManager.getLeleViewWidth20();
		mWidth30 = mHeightManager.getLeleViewWidth30();
		mWidth40 = mHeightManager.getLeleViewWidth40();
		mWidth60 = mHeightManager.getLeleViewWidth60();
		// Side length of the square picture: the screen width minus mWidth40, e.g. 1080 - 40 =
		// 1040 if mWidth40 is 40.
		mImageWidth = mHeightManager.getScreenWidth() - mWidth40;
		mLineWidth = mHeightManager.getLeleViewWidth8();
		mLineHeight = mHeightManager.getLeleViewHeight90();
		mHintSize = TheApplication.mFontManager.getLeleListTimeSize(HeightManager.LELE_MODE.Children);
		
		mTextSize42 = TheApplication.mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_0_5, false);
		mTextSize52 = TheApplication.mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_1_4, false);
	}

	@Override
	public int getAdapterItemCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a holder with isItem false, which skips the child lookups and sizing, so all of its
	 * view fields stay null.
	 */
	@Override
	public StrategyItemViewHolder getViewHolder(View view) {
		return new StrategyItemViewHolder(view,false);
	}

	
	
	/**
	 * Uses the position itself as the header id, so each position gets a distinct id.
	 */
	@Override
	public long generateHeaderId(int position) {
		return position;
	}

	@Override
	public void onBindViewHolder(StrategyItemViewHolder holder, int _position) {
		Log.d("debug_recycler", "pos="+_position+".itemCount="+getItemCount()+".customHeaderView="+customHeaderView);
		int position;
		if(customHeaderView != null){//header不为空时，实际的position应-1；
			position=_position-1;
		}else{
			position=_position;
		}
		// Positions outside the list, such as -1 for the header slot, and a null list leave the
		// row unbound.
		if (mList == null || position < 0 || position >= mList.size()) {
			return;
		}
		final GiftModel model = mList.get(position);
		// The number shown is one-based: list index 0 shows 1.
		holder.mIdNumber.setText(String.valueOf(position + 1));
		holder.mTitle.setText(model.getGiftName());
		holder.mDesc.setText(model.getGiftDescription());
		holder.mPrice.setText(mContext.getString(R.string.string_how_money,String.valueOf(model.getGiftPrice())));
		holder.mLike.setText(mContext.getString(R.string.string_how_many_people_like,model.giftFavoriteCount));
		// Only the first picture URL is used. With no URLs, null is passed to getGiftPictureUrl.
		String[] urls = model.getGiftPicUrls();
		String url = null;
		if (urls != null && urls.length > 0) {
			url = urls[0];
		}

		BitmapUtil.getImageDrawable(mContext, mHandler, holder.mPicture, ChildendConstant.getGiftPictureUrl(url));
		final int i= position;
		// This listener captures the model at bind time, whereas the details link looks its model
		// up in mList at tap time.
		holder.mPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnStrategyDetailsClickListener != null) {
					mOnStrategyDetailsClickListener.onStrategyDetails(i, model);
				}
			}
		});

		// The position is stored as the tag so the shared onClick below can find the entry; the
		// adapter itself is the one listener for every row's link.
		holder.mFindDetail.setTag(position);
		holder.mFindDetail.setOnClickListener(this);
	}


	/**
	 * Reads the position tag set at bind time and fetches the entry from the current mList when
	 * the link is tapped.
	 */
	public void onClick(View v) {
		int position = (Integer)v.getTag();
		if (mOnStrategyDetailsClickListener != null) {
			mOnStrategyDetailsClickListener.onStrategyDetails(position, mList.get(position));
		}
	}

	@Override
	public StrategyItemViewHolder onCreateViewHolder(ViewGroup parent) {
		View v = mInflater.inflate(
				R.layout.gift_strategy_list_item, parent,
				false);
		return new StrategyItemViewHolder(v,true);
	}


	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		return null;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
	}
	/**
	 * An inner class, not static, so its constructor can read the adapter's size fields; the
	 * adapter constructor must have set them first.
	 */
	class StrategyItemViewHolder extends UltimateRecyclerviewViewHolder {
		public TextView mTitle;
		public TextView mDesc;
		public ImageView mPicture;
		public RelativeLayout mPriceRl;
		public TextView mPrice;
		public TextView mLike;
		public TextView mFindDetail;
		private TextView mIdNumber;
		
		private View mVerticalLine;

		/**
		 * isItem is true only when the holder comes from onCreateViewHolder; only then is each
		 * child looked up and sized.
		 */
		public StrategyItemViewHolder(View convertView,boolean isItem) {
			super(convertView);
	
			if(isItem){			
				mIdNumber = (TextView) convertView.findViewById(R.id.textview_strategy_gift_id_number);
				mTitle = (TextView) convertView.findViewById(R.id.textview_strategy_gift_title);
				mDesc = (TextView) convertView.findViewById(R.id.textview_strategy_gift_desc);
				mPicture = (ImageView) convertView.findViewById(R.id.textview_strategy_gift_picture);
				mVerticalLine = convertView.findViewById(R.id.gift_strategy_details_vertical_line);
				mPriceRl = (RelativeLayout) convertView.findViewById(R.id.rl_strategy_gift_price);
				mPrice = (TextView) convertView.findViewById(R.id.textview_strategy_gift_price);
				mLike = (TextView) convertView.findViewById(R.id.textview_strategy_gift_like_count);
				mFindDetail = (TextView) convertView.findViewById(R.id.textview_strategy_gift_finddetail);
				
				// Makes the row full width and as tall as its content.
				AbsListView.LayoutParams  params = new AbsListView.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(params);
				
				// Padding of mWidth40 on the left, right and bottom, and mWidth30 on top.
				convertView.setPadding(mWidth40, mWidth30, mWidth40, mWidth40);
				
				RelativeLayout.LayoutParams mNumberLp = (RelativeLayout.LayoutParams)  mIdNumber.getLayoutParams();
				mNumberLp.width = mWidth60;mNumberLp.height = mWidth60;
				
				mTitle.setPadding(mWidth20, 0, 0, 0);
				
				RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams)  mPicture.getLayoutParams() ;
				// Makes the picture square, mImageWidth on each side.
				iconParams.width = iconParams.height = mImageWidth;
				
				mIdNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize42);
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize52);
				
				mDesc.setPadding(0, mWidth40, 0, mWidth40);
				mDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				
				RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams)  mPriceRl.getLayoutParams();
				rlParams.setMargins(0, mHeightManager.getLeleViewHeight60(), 0, 0);
				mPriceRl.setLayoutParams(rlParams);
				
				mPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				
				// A bar mLineWidth wide and mLineHeight tall, with a right margin of mWidth20.
				RelativeLayout.LayoutParams VerticalLineLp = (RelativeLayout.LayoutParams)  mVerticalLine.getLayoutParams();
				VerticalLineLp.rightMargin = mWidth20; 	VerticalLineLp.width = mLineWidth; VerticalLineLp.height = mLineHeight;
				
				mLike.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintSize);
				mFindDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			}
		}
		
		/**
		 * Gives the row a light gray background.
		 */
		@Override
		public void onItemSelected() {
			itemView.setBackgroundColor(Color.LTGRAY);
		}

		@Override
		public void onItemClear() {
			// Clearing removes the tint.
			itemView.setBackgroundColor(Color.TRANSPARENT);
		}
		
	}

	/**
	 * Both click paths check this listener for null, so taps do nothing until it is set.
	 */
	public void setOnStrategyDetailsClickListener(OnStrategyDetailsClickListener onStrategyDetailsClickListener) {
		mOnStrategyDetailsClickListener = onStrategyDetailsClickListener;
	}

	public interface OnStrategyDetailsClickListener {
		public void onStrategyDetails(int postion, GiftModel model);
	}

}
