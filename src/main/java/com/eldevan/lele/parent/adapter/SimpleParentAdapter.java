/*
 * Binds gift models to grid cards in a recycler view that may carry a custom header, with card and
 * text sizes taken from the application's height and font managers. Tapping a card's image opens
 * the gift detail screen, and tapping its like area sends a favourite request through
 * ChildendUtils with a LikeTask as callback. Only one request runs at a time: loadLikeTask stores
 * the row's views, gift and wanted state in shared fields, and LikeTask reads them when the answer
 * arrives. LikeTask then updates the card and hands the status to the inner listener, which adds
 * the gift to or removes it from the local collection database.
 */
package com.eldevan.lele.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.model.CollectGiftModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.parent.common.GiftDetails;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimpleParentAdapter  extends UltimateViewAdapter<SimpleParentAdapter.GiftViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<GiftModel> mList = new ArrayList<GiftModel>();
    private HeightManager mHeightManager;
    private FontManagerImpl mFontManagerImpl;
    private int size42,size46;
    private int margin40, margin35, magin25,magin10,magin20,mWedth40;
    private int mLikePictureParams;
    private int itemW,itemH,layoutH;
    private AccountModel mAccModel;
    /**
     * Decides whether a like tap sends a request or asks for login; setAccountModel recomputes it
     * from the account, and updateStrategyList overwrites it.
     */
    private boolean isLogin = false;
    /**
     * Non-null while a favourite request is pending; loadLikeTask ignores taps until LikeTask
     * clears it.
     */
    private LikeTask mLikeTask;///收藏fuwu
    /**
     * Like image and count text of the card that sent the pending request, which LikeTask updates
     * when the answer comes back.
     */
    private ImageView mlikeImage;////喜爱图片
    private TextView mlikeText;
    private OnStrategyItemClickListener mOnStrategyItemClickListener;
    /**
     * Used as the text size unit; 0 is TypedValue.COMPLEX_UNIT_PX, so font sizes are applied as
     * raw pixels.
     */
    private int mType;
    boolean fromMyCollect = false;
    /**
     * Position, gift and wanted liked state of the pending request, kept here for LikeTask.
     */
    private int mCurrPosition = 0;
    private GiftModel mCurrGiftModel = null;
    private boolean mIsCheck = false;
	/**
	 * LikeTask calls this handler after every answer.
	 */
	private OnCommondityClickListener mOnCommondityClickListener = new OnCommondityClickListener() {
		@Override
		public void onLikeClickListener(int mCurrPosition,
				GiftModel giftModel, boolean check, int type) {
			// type receives the response status from LikeTask, so the database changes only when
			// the request reported 1, whether or not the card still shows this gift.
			if (type == 1) { // 赞
				if (check) {
					CollectGiftModel mCollectGiftModel = new CollectGiftModel();
					mCollectGiftModel.setCollectGiftId(giftModel
							.getOpen_iid());// 礼物的id
					mCollectGiftModel.setCollectName(giftModel
							.getGiftName());// 礼物的名字
					mCollectGiftModel.setCollectPrice(giftModel
							.getGiftPrice());// 礼物价格
					mCollectGiftModel.setCollectPicUrl(giftModel
							.getGiftPicUrl());// 礼物的图片url
					mCollectGiftModel.setCollectBuyLink(giftModel
							.getGiftBuyLink());// 礼物的购买链接
					mCollectGiftModel
							.setCollectDescription(giftModel
									.getGiftDescription());// 礼物的描述
					// The stored favourite count includes this like, e.g. a gift with 12 is stored
					// with 13.
					mCollectGiftModel
							.setCollectFavoritecount(giftModel
									.getGiftFavoriteCount() + 1);// 点赞数
					mCollectGiftModel
							.setCollectSharecount(giftModel
									.getGiftShareCount());// 分享数
					mCollectGiftModel
							.setCollectCommentcount(giftModel
									.getGiftCommentCount());// 评论数
					mCollectGiftModel
							.setCollectCreatedate(giftModel
									.getGiftCreateDate());
					GiftDBHelper.saveOneGiftCollection(mContext,
							mCollectGiftModel);
				} else {
					// Unliking removes the stored collection entry by open_iid only.
					GiftDBHelper.deleteGiftCollection(
							mContext,
							giftModel.getOpen_iid());
				}
			}
		}

		@Override
		public void onImageClickListener(int mCurrPosition, GiftModel model) {
			// Opens the detail screen with the tapped gift in the extra named GiftModel.
			Intent mIntent = new Intent(mContext, GiftDetails.class);
			mIntent.putExtra("GiftModel", model);
			mContext.startActivity(mIntent);
		}

		@Override
		public void onNoLoginWarn() {
			// Sends a user who isn't logged in to the account screen.
			Intent mIntent = new Intent(mContext, AccountMainActivity.class);
			mContext.startActivity(mIntent);
		}
	};

	public static interface OnStrategyItemClickListener{  
		public void onStrategyItemClick(int mCurrPosition, StrategyModel mCurrStrategyModel);
        public void onNoLoginWarn();
		public void onStrategyLikeClick(int mCurrPosition, StrategyModel mCurrStrategyModel,boolean check,int type,int trueId);
	}
    
    public static interface OnCommondityClickListener{
        public void onNoLoginWarn();//需要登陆的警告
        public void onImageClickListener(int mCurrPosition, GiftModel model);//点击图片跳入详情
        public void onLikeClickListener(int mCurrPosition, GiftModel giftModel,boolean check,int type);//点赞相应
    }

    /**
     * The account is looked up once here to set isLogin, and all pixel and font sizes are copied
     * from TheApplication's managers, so those must be set before any adapter is built.
     */
    public SimpleParentAdapter(Context mContext, int fragmentIndex) {
    	this.mContext = mContext;
		mAccModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
		isLogin = mAccModel != null;
        this.mInflater = LayoutInflater.from(mContext);
        this.mHeightManager = TheApplication.mHeightManager;
        magin10 = mHeightManager.getLeleViewWidth10();
        magin20 = mHeightManager.getLeleViewWidth20();
        mWedth40 = mHeightManager.getLeleViewWidth40();
        itemW = mHeightManager.getLeleViewWidth510();
        margin40 = mHeightManager.getLeleViewHeight40();
        margin35 = mHeightManager.getLeleViewHeight35();
        magin25 = mHeightManager.getLeleViewHeight25();
        layoutH = mHeightManager.getLeleViewHeight714();
        itemH = mHeightManager.getLeleViewHeight466();
        mType = 0;
        this.mFontManagerImpl = TheApplication.mFontManager;
        this.size42 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false);
        this.size46 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false);
        mLikePictureParams = mWedth40;
    }
    @Override
    public void onBindViewHolder(final GiftViewHolder hodelView, int _position) {
        Log.d("debug_viewpool", "onBindViewHolder--->holder=" + hodelView);
        // With a custom header, the adapter position is one ahead of the list, e.g. adapter
        // position 3 shows mList entry 2; positions outside the list bind nothing.
        final int position = customHeaderView != null ? _position - 1 : _position;
        if (position >= 0 && position < mList.size()) {
            final int i = position;
            final GiftModel model = mList.get(position);
            hodelView.mNameText.setText(model.getTitle());
            
            hodelView.mPriceText.setText("￥" + model.getDiscount_price());
            hodelView.mLikeText.setText(model.getGiftFavoriteCount() + "");
            // The tag ties the like image to this gift so that LikeTask can tell whether the card
            // was rebound to another gift before its answer came.
            hodelView.mLikeImage.setTag(model);
            // Shown as liked only when the user is logged in and the gift's open_iid is in the
            // local collection.
            hodelView.mLikeImage.setActivated(isLogin && GiftDBHelper.getHaveGiftCollection(mContext, model.getOpen_iid()));
            BitmapUtil.setGiftBackgroundG8888G(mContext,
    				hodelView.mDetailsImage, model.getPic_url(), 0, 0, 3);
            hodelView.mDetailsImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnCommondityClickListener != null) {
						mOnCommondityClickListener.onImageClickListener(i, model);
					}
				}
			});
            
            hodelView.mLikeLayout.setOnClickListener( new View.OnClickListener() {                
                @Override
                public void onClick(View view) {
                    // The account is re-read on each tap, so a login made after the adapter was
                    // built is seen here.
                    setAccountModel(TheApplication.mAccountController.getAccountInfo(mContext, false));
                    if( isLogin){
                        // The requested state is the opposite of what the image shows; the image
                        // itself changes only when the request succeeds.
                        boolean mCheckState = !hodelView.mLikeImage.isActivated();
                        loadLikeTask(hodelView.mLikeImage,hodelView.mLikeText, i, model, mCheckState);
                    }else{
                        if( mOnCommondityClickListener != null ){
                            mOnCommondityClickListener.onNoLoginWarn();
                        }
                    }
                }
            });
        }
    }
    /**
     * Keeps the given list itself rather than a copy and makes no notify call, so the caller must
     * refresh the view; isLogin set here can differ from the account until the next like tap.
     */
    public void updateStrategyList(List<GiftModel> list, boolean mIsLogin) {
		this.isLogin = mIsLogin;
		this.mList = list;
    }
    public void setAccountModel(AccountModel account){
        this.mAccModel = account;
        isLogin = mAccModel != null;
    }

    // Provide a reference to the type of views you're using
    public class GiftViewHolder extends UltimateRecyclerviewViewHolder {
        public LinearLayout mItemLayout;
        public LinearLayout mGridItemLayout;
        public ImageView mDetailsImage;
        public TextView mNameText;//礼物名称
        public LinearLayout mPriceLayout;//价格布局
        public TextView mPriceText;//价格
        public LinearLayout mLikeLayout;
        public ImageView mLikeImage;
        public TextView mLikeText;

        /**
         * isItem is true only from onCreateViewHolder; views from getViewHolder skip the lookups
         * and keep every field null. Sizes are applied by editing each view's existing layout
         * params in place.
         */
        public GiftViewHolder(View v , boolean isItem) {
            super(v);
            if(isItem){
                mGridItemLayout = (LinearLayout) v.findViewById(R.id.gift_commodity_grid_item_layout);
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)mGridItemLayout.getLayoutParams();
                p.width = itemW;
                p.height = layoutH;
                // The left margin is half of margin35 by integer division, e.g. 35 px gives 17 px.
                p.leftMargin = margin35/2;
                p.rightMargin = magin25 ;
                p.bottomMargin = margin35;
                
                mDetailsImage = (ImageView) v.findViewById(R.id.gift_details_image);
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams)mDetailsImage.getLayoutParams();
                imageParams.width = itemW;
                imageParams.height = itemH;
                mNameText = (TextView) v.findViewById(R.id.gift_details_name_text);
                mNameText.setPadding(magin10*3, magin10*3, magin10*3, 0);
                mNameText.setTextSize(mType, size42);
                mPriceLayout = (LinearLayout) v.findViewById(R.id.gift_price_layout);
                mPriceLayout.setPadding(magin10*3, magin10, magin10*3, magin10 );
                mPriceText = (TextView) v.findViewById(R.id.gift_price_text);
                mPriceText.setTextSize(mType, size42);
                mLikeLayout = (LinearLayout) v.findViewById(R.id.gift_like_layout);
                mLikeText = (TextView) v.findViewById(R.id.gift_like_text);
                mLikeText.setTextSize(mType, size42);
                mLikeImage = (ImageView) v.findViewById(R.id.gift_like_image);
                LinearLayout.LayoutParams imagesParams = (LinearLayout.LayoutParams) mLikeImage.getLayoutParams();
                imagesParams.width = mLikePictureParams;
                imagesParams.height = mLikePictureParams;
                imagesParams.rightMargin = magin10;
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mList.size();
    }

    @Override
    public GiftViewHolder getViewHolder(View view) {
        return new GiftViewHolder(view, false);
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent) {
        final View convertView = mInflater.inflate(R.layout.gift_gridview_item_parent, parent, false);
        return new GiftViewHolder(convertView, true);
    }

    public void remove(int position) {
        remove(mList, position);
    }

    public void clear() {
        clear(mList);
    }

    @Override
    public void toggleSelection(int pos) {
        super.toggleSelection(pos);
    }

    @Override
    public void setSelected(int pos) {
        super.setSelected(pos);
    }

    @Override
    public void clearSelection(int pos) {
        super.clearSelection(pos);
    }

    public void swapPositions(int from, int to) {
        swapPositions(mList, from, to);
    }

    @Override
    public long generateHeaderId(int position) {
        return position;
    }

    /**
     * in case there is a need for more than one header be sure to check the header type
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.stick_header_item, viewGroup, false);

        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the header
        // view.
        RecyclerView.ViewHolder vh = new RecyclerView.ViewHolder(v) {
        };
        Log.d("debug_viewpool", "onCreate<Header>ViewHolder--->vh=" + vh);
        return vh;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The list is reordered before the base class is told of the move, and the same order
        // holds for dismiss below.
        swapPositions(fromPosition, toPosition);
        super.onItemMove(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        remove(position);
        super.onItemDismiss(position);
    }

    public void setOnDragStartListener(OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
    }
    public void setFromMyCollect(boolean fromMyCollect) {
		this.fromMyCollect = fromMyCollect;
	}
    private void loadLikeTask(ImageView imageView,TextView textView, int position, GiftModel giftModel, boolean check) {
        // A tap while a request is pending is dropped, and so is a tap with no account, which
        // leaves mLikeTask null.
        if (mLikeTask == null) {
            mlikeImage = imageView;
            mlikeText = textView;
            mCurrPosition = position;
            mCurrGiftModel = giftModel;
            mIsCheck = check;
            if (mAccModel != null) {
                // user_jid is sent as the user id together with the gift's open_iid.
                String userId = mAccModel.user_jid;
                mLikeTask = new LikeTask();
                ChildendUtils.giftCollect(mContext, userId, mCurrGiftModel.getOpen_iid(), mLikeTask);
            }
        }
    }
  
    /**
     * Takes the answer to the favourite request of the item's open_iid, as its item page likes it.
     */
    public class LikeTask implements ChildendUtils.OnResultListener<ResponseJson> {
        @Override
        public int onResult(List<ResponseJson> objectList, ResponseJson object) {
            // A null answer counts as status 0, which leaves the card unchanged and makes the
            // inner listener skip the database.
            int status = object != null ? object.head.result : 0;
            // The card is updated only if the image's tag is still the same gift object, since the
            // holder may have been rebound while the request was running.
            if (isLogin && status == 1 && mlikeImage.getTag() == mCurrGiftModel) {
                mlikeImage.setActivated(mIsCheck);
                // The shown count moves by one from its current text, e.g. "12" becomes 13 on like
                // or 11 on unlike; the text must be a plain integer or parseInt throws.
                int count = Integer.parseInt(mlikeText.getText().toString());
                mlikeText.setText((mIsCheck ? count + 1 : count - 1) + "");
            }
            mOnCommondityClickListener.onLikeClickListener(mCurrPosition, mCurrGiftModel, mIsCheck, status);
            // Clearing the task lets loadLikeTask accept the next tap.
            mLikeTask = null;
            return 0;
        }
    }

    public void setOnStrategyItemClickListener(
    		OnStrategyItemClickListener mClickListener) {
        this.mOnStrategyItemClickListener = mClickListener;
    }

    /**
     * Takes an adapter position: with a header, position 0 becomes -1 and gives null, and position
     * 3 returns mList entry 2.
     */
    public GiftModel getItem(int position) {
    	if(customHeaderView != null ){
    		position = position - 1;
    	}
        return position >= 0 && position < mList.size() ? mList.get(position):null;
    }

}
