/*
 * Shows gift guides in an UltimateRecyclerView as numbered cards, each with a title, description,
 * square picture, price, like count and a detail link. The constructor reads screen-scaled sizes
 * and font sizes from the application's height and font managers. StrategyItemViewHolder applies
 * those sizes once when a card is created. onBindViewHolder shifts the adapter position past the
 * custom header to find the data index. Taps on the picture and on the detail link both send that
 * index and its GiftModel to the listener set through setOnStrategyDetailsClickListener.
 */
package com.eldevan.lele.gift.adapter;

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
 * Also acts as the shared click handler for every detail link, reading the data index from the
 * link's tag.
 */
public class GiftStrategyAdapter extends
		UltimateViewAdapter<GiftStrategyAdapter.StrategyItemViewHolder> implements View.OnClickListener {

	private OnStrategyDetailsClickListener mOnStrategyDetailsClickListener;
	private LayoutInflater mInflater;
	private Context mContext;
	private List<GiftModel> mList;
	private int mTextSize;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private HeightManager mHeightManager;
	private int mImageWidth;
	private final int mWidth20;
	private final int mWidth30;
	private final int mWidth40;
	private final int mWidth60;
	private int mLineWidth;
	private int mLineHeight;
	private int mHintSize;
	private int mTextSize42;
	private int mTextSize52;

	public GiftStrategyAdapter(Context context, int textsize) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTextSize = textsize;
        mHeightManager = TheApplication.mHeightManager;
        mWidth20 = mHeightManager.getLeleViewWidth20();
        mWidth30 = mHeightManager.getLeleViewWidth30();
        mWidth40 = mHeightManager.getLeleViewWidth40();
        mWidth60 = mHeightManager.getLeleViewWidth60();
        // The picture is square and this wide: the screen width less one mWidth40 inset.
        mImageWidth = mHeightManager.getScreenWidth() - mWidth40;
        mLineWidth = mHeightManager.getLeleViewWidth8();
        mLineHeight = mHeightManager.getLeleViewHeight90();
        // Like-count text uses the font manager's list-time size for the Children mode.
        mHintSize = TheApplication.mFontManager.getLeleListTimeSize(HeightManager.LELE_MODE.Children);
        mTextSize42 = TheApplication.mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_0_5, false);
        mTextSize52 = TheApplication.mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_1_4, false);
	}

	/**
	 * Keeps the caller's list by reference; null is allowed and gives zero data items.
	 */
	public void updateDataList(List<GiftModel> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getAdapterItemCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public StrategyItemViewHolder getViewHolder(View view) {
		// Builds a holder with isItem false, so none of its views are looked up and all its fields
		// stay null.
		return new StrategyItemViewHolder(view, false);
	}


    @Override
    public long generateHeaderId(int position) {
        // Each position gets its own header id.
        return position;
    }

    @Override
    public void onBindViewHolder(StrategyItemViewHolder holder,
            final int _position) {
    	Log.d("debug_recycler", "pos="+_position+".itemCount="+getItemCount()+".customHeaderView="+customHeaderView);
    	// the custom header occupies adapter position 0
    	final int position = (_position - (customHeaderView != null ? 1 : 0));
    	// Binds only when the shifted index falls inside the list; the header row and any position
    	// past the end are left unbound.
    	if(mList != null && (position) >= 0 && (_position - (customHeaderView != null ? 1 : 0)) < mList.size()){
    		GiftModel itemModel = mList.get(position);
    		
	        // The visible number is one-based, for example adapter position 1 with a header
	        // becomes index 0 and shows "1".
	        holder.mIdNumber.setText(String.valueOf(position+1));
	        holder.mTitle.setText(itemModel.getGiftName());
	        holder.mDesc.setText(itemModel.getGiftDescription());
	        holder.mPrice.setText(mContext.getString(R.string.string_how_money, String.valueOf(itemModel.getGiftPrice())));
	        holder.mLike.setText(mContext.getString(R.string.string_how_many_people_like, itemModel.giftFavoriteCount));
	        
	        String name = null;
	        // Only the first picture URL is shown; with no URLs, null is passed on to build the
	        // picture URL.
	        String[] urls = itemModel.getGiftPicUrls();
	        if (urls != null && urls.length > 0) {
	            name = urls[0];
            }
	        BitmapUtil.getImageDrawable(mContext, mHandler, holder.mPicture, ChildendConstant.getGiftPictureUrl(name));
	        final int itemPosition = position;
	        // The picture click captures the index in a final copy, while the detail link stores
	        // it as a tag; both report the same item.
	        holder.mPicture.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (mOnStrategyDetailsClickListener != null) {
                        mOnStrategyDetailsClickListener.onStrategyDetails(itemPosition, mList.get(itemPosition));
                    }
                }
            });
	        // view detail click
	        
			holder.mFindDetail.setTag(position);
			// The adapter itself is the listener, so one handler serves every row and reads the
			// index from the tag at click time.
			holder.mFindDetail.setOnClickListener(this);

    	}
    }
    
    @Override
    public void onClick(View v) {
    	// The tag is always an Integer, because onBindViewHolder stores the data index there
    	// before setting this listener.
    	int pos = (Integer) v.getTag();
		if (mOnStrategyDetailsClickListener != null) {
			mOnStrategyDetailsClickListener.onStrategyDetails(pos, mList.get(pos));
		}
	}

	@Override
    public StrategyItemViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = mInflater.inflate(R.layout.gift_strategy_list_item, parent, false);
        // Real list cards are created with isItem true, so every child view is looked up and
        // sized.
        return new StrategyItemViewHolder(v, true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    class StrategyItemViewHolder extends UltimateRecyclerviewViewHolder{
		private TextView mIdNumber;
		public TextView mTitle;
	    public TextView mDesc;
	    public ImageView mPicture;
	    private View mVerticalLine;
        public RelativeLayout mPriceRl;
	    public TextView mPrice;
        public TextView mLike;
        public TextView mFindDetail;

        public StrategyItemViewHolder(View convertView, boolean isItem) {
            super(convertView);
            if (isItem) {
            	mIdNumber = (TextView) convertView.findViewById(R.id.textview_strategy_gift_id_number);
            	mTitle = (TextView) convertView.findViewById(R.id.textview_strategy_gift_title);
            	mDesc = (TextView) convertView.findViewById(R.id.textview_strategy_gift_desc);
                mPicture = (ImageView) convertView.findViewById(R.id.textview_strategy_gift_picture);
                mVerticalLine = convertView.findViewById(R.id.gift_strategy_details_vertical_line);
                mPriceRl = (RelativeLayout) convertView.findViewById(R.id.rl_strategy_gift_price);
                mPrice = (TextView) convertView.findViewById(R.id.textview_strategy_gift_price);
                mLike = (TextView) convertView.findViewById(R.id.textview_strategy_gift_like_count);
                mFindDetail = (TextView) convertView.findViewById(R.id.textview_strategy_gift_finddetail);
                
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(params);
                // Side and bottom padding use mWidth40 and top padding mWidth30, all
                // screen-scaled.
                convertView.setPadding(mWidth40, mWidth30, mWidth40, mWidth40);
                
                RelativeLayout.LayoutParams mNumberLp = (RelativeLayout.LayoutParams) mIdNumber.getLayoutParams();
                mNumberLp.width = mWidth60;
                mNumberLp.height = mWidth60;
                
                mTitle.setPadding(mWidth20, 0, 0, 0);
                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) mPicture.getLayoutParams();
                // Width and height are both mImageWidth, which keeps the picture square at any
                // screen width.
                iconParams.width = iconParams.height = mImageWidth;
                
                mIdNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize42);
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize52);
                mDesc.setPadding(0, mWidth40, 0, mWidth40);
                mDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mPriceRl.getLayoutParams();
                // Puts a screen-scaled top gap above the price row; setting the params again makes
                // the view use the changed margins.
                rlParams.setMargins(0, mHeightManager.getLeleViewHeight60(), 0, 0);
                mPriceRl.setLayoutParams(rlParams);
                mPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                
                // The divider gets its screen-scaled width, height and right gap.
                RelativeLayout.LayoutParams VerticalLineLp = (RelativeLayout.LayoutParams) mVerticalLine.getLayoutParams();
                VerticalLineLp.rightMargin = mWidth20;
                VerticalLineLp.width = mLineWidth;
                VerticalLineLp.height = mLineHeight;
                
                mLike.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintSize);
                mFindDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                
            }
        }

        @Override
        public void onItemSelected() {
            // Light grey marks the card as selected until onItemClear resets it.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // A transparent background removes the selection highlight.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
	
	public interface OnStrategyDetailsClickListener{
		void onStrategyDetails(int position, GiftModel entity);
	}
	
	/**
	 * Can be set at any time, because both click paths read the field when the click happens.
	 */
	public void setOnStrategyDetailsClickListener(OnStrategyDetailsClickListener listener){
		mOnStrategyDetailsClickListener = listener;
	}
}
