/*
 * Fills a grid of shop gifts, each cell showing a picture, name, price and a like area. Sizes are
 * worked out in the constructor and applied only when a cell view is first inflated. updataList
 * swaps in the data and the login flag. A like tap either starts a LikeTask, reports the tap to
 * OnCommondityClickListener, or asks it to warn about login. One LikeTask runs at a time:
 * loadLikeTask stores the tapped views, position, model and direction in fields, and onPostExecute
 * reads them back and then clears mLikeTask so a new tap can start.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.GoodShopMode;
import com.eldevan.lele.network.ChildendUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodShopAllGiftCommondityGridAdapter extends BaseAdapter{

    private Context mContext;
	/**
	 * Used only to size the price row, as one fifteenth of this width.
	 */
	private int mScreenWidth;
	private int mColumnWidth;
	/**
	 * Always half again mColumnWidth, e.g. a column width of 200 gives 300.
	 */
	private int mColumnHeight;
	/**
	 * True when an account is present; setAccountModel and updataList overwrite it.
	 */
	boolean isLogin;
	private LayoutInflater mInflater;
	private List<GoodShopMode> mList = new ArrayList<GoodShopMode>();
    /**
     * Non-null while a like request is running; loadLikeTask ignores taps until onPostExecute
     * resets it.
     */
    private LikeTask mLikeTask;
    /**
     * The five fields below hold the state of the running like request for onPostExecute.
     */
    private TextView mlikeText;
    private ImageView mlikeImage;
    private int mCurrPosition;
    private GoodShopMode mCurrGiftModel;
    private boolean mIsCheck;
    private int marginH10;
    private int marginW10;
    private int mImageHeight;
    private int mPriceLayoutHeight;
    private HeightManager mHeightManager;
    private int mLikePictureParams;
    private AccountModel mAccountModel;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * When true, a like tap is reported through onImageClickListener instead of sending a request,
     * and onPostExecute leaves the views unchanged.
     */
    private boolean fromCollectGift = false;
    /**
     * mImageHeight is the column width minus two ruyi_margin_double margins; the price row is
     * screen width / 15, e.g. 1080 gives 72, and the like icon is two thirds of that, 48.
     */
    public GoodShopAllGiftCommondityGridAdapter(Context ctx,List<GiftModel> list,int width,int columnWidth,int columnHeight) {
        super();
        mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        mScreenWidth = width;
        mColumnWidth = columnWidth;
        mColumnHeight = mColumnWidth*3/2;
        mHeightManager = TheApplication.mHeightManager;
        marginH10 = mHeightManager.getLeleViewHeight10();
        marginW10 = mHeightManager.getLeleViewWidth10();
        mImageHeight = mColumnWidth - (int) mContext.getResources().getDimension(R.dimen.ruyi_margin_double)*2;
        mPriceLayoutHeight = mScreenWidth / 15;
        mLikePictureParams = mPriceLayoutHeight * 2/ 3;
        mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext,false);
        isLogin = (mAccountModel != null) ? true:false;
    }
    
	public void setFromCollectGift(boolean flag) {
		fromCollectGift = flag;
	}

    public void setAccountModel(AccountModel accountModel) {
    	mAccountModel = accountModel;
    	isLogin = (mAccountModel != null) ? true:false;
    }
    
    public void refreshGiftAdapter() {
    	notifyDataSetChanged();
    }
    
	@Override
	public int getCount() {
		// A null list counts as empty.
		return (mList == null) ? 0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Items can't be fetched through getItem or getItemId; getView reads mList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * mList keeps the caller's list object, not a copy. After the first call, clear() empties the
	 * list the previous caller passed in, unless it is the same list passed again.
	 */
	public synchronized void updataList(List<GoodShopMode> datas,boolean isLogin){
	    if (mList != null && mList != datas) {
	        mList.clear();
	    }
	    // The caller's flag replaces the one derived from the account.
	    this.isLogin = isLogin;
	    mList = datas;
	    notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HodelView tempHodel;
	    // Cells are sized and wired to a HodelView only on first inflation; recycled views reuse
	    // the holder from their tag.
	    if (convertView == null) {
	    	tempHodel = new HodelView();
	        // Inflated with no parent; the casts below require each sized child to sit inside a
	        // LinearLayout.
	        convertView = mInflater.inflate(R.layout.gift_recommended_gridview_item2, null);
	        tempHodel.mItemLayout = (LinearLayout)convertView.findViewById(R.id.gift_commodity_item_layout);
	        LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) tempHodel.mItemLayout.getLayoutParams();
	        itemParams.height = mColumnHeight;
	        itemParams.width = mColumnWidth;
	        itemParams.leftMargin = marginW10;
	        itemParams.rightMargin = marginW10;
	        // Top margin is half the bottom one, so stacked cells are spaced by one and a half
	        // units.
	        itemParams.topMargin = marginH10/2;
	        itemParams.bottomMargin = marginH10;
	        
	        tempHodel.mDetailsImage = (ImageView)convertView.findViewById(R.id.gift_details_image);
	        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) tempHodel.mDetailsImage.getLayoutParams();
	        imageParams.width = mColumnWidth;
	        imageParams.height = mImageHeight;

	        tempHodel.mNameText = (TextView)convertView.findViewById(R.id.gift_details_name_text);
	        
	        tempHodel.mPriceLayout = (LinearLayout)convertView.findViewById(R.id.gift_price_layout);
	        LinearLayout.LayoutParams priceParams = (LinearLayout.LayoutParams) tempHodel.mPriceLayout.getLayoutParams();
	        priceParams.width =mColumnWidth;
	        priceParams.height = mPriceLayoutHeight;
            
	        tempHodel.mPriceText = (TextView)convertView.findViewById(R.id.gift_price_text);
	        
	        tempHodel.mLikeLayout = (LinearLayout)convertView.findViewById(R.id.gift_like_layout);
            tempHodel.mLikeLayout.setBackgroundResource(0);
	        
	        tempHodel.mLikeText = (TextView)convertView.findViewById(R.id.gift_like_text);
	        tempHodel.mLikeImage = (ImageView)convertView.findViewById(R.id.gift_like_image);
	        // Like icon and count are hidden here, and nothing in this adapter shows them again;
	        // the like area still takes taps.
	        tempHodel.mLikeImage.setVisibility(View.GONE);
	        tempHodel.mLikeText.setVisibility(View.GONE);
	        LinearLayout.LayoutParams likeImageParams = (LinearLayout.LayoutParams) tempHodel.mLikeImage.getLayoutParams();
	        likeImageParams.width = mLikePictureParams;
	        likeImageParams.height = mLikePictureParams;
	        convertView.setTag(tempHodel);
	    }else{
	    	tempHodel = (HodelView)convertView.getTag();
	    }
	    // Final copy so the click handler can reach this cell's views.
	    final HodelView tempHodel2 = tempHodel;
	    final GoodShopMode model = mList.get(position);
        tempHodel.mNameText.setText(model.name);
        tempHodel.mPriceText.setText("￥ "+model.price);
        tempHodel.mLikeText.setText(""+model.favoriteCount);
        // Tags the icon with its model so onPostExecute can tell whether the view has since been
        // rebound to another item.
        tempHodel.mLikeImage.setTag(R.id.gift_like_image, model);
        if(isLogin){
            // While logged in, the activated state mirrors the local collection database for this
            // id; otherwise it is always off.
            boolean isCollection = GiftDBHelper.getHaveGiftCollection(mContext,model.id);
            if(isCollection){
            	tempHodel.mLikeImage.setActivated(true);
            }else{
            	tempHodel.mLikeImage.setActivated(false);
            }
        }else{
        	tempHodel.mLikeImage.setActivated(false);
        }
        String url = model.picture;
        BitmapUtil.setGiftBackground(mContext, tempHodel.mDetailsImage, url,position,R.drawable.gift_image_default_bg_square,0);
        tempHodel.mLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        		if (isLogin) {
        			if (!fromCollectGift) {
    	    			// An activated icon means the gift is already liked, so the tap asks to
    	    			// remove the like (isCheck false); otherwise to add it.
    	    			boolean isCheck = true;
    	    			if(tempHodel2.mLikeImage.isActivated()){
    	    				isCheck = false;
    	    			}
    	                loadLikeTask(tempHodel2.mLikeImage,tempHodel2.mLikeText,position,model,isCheck);
        			} else {
    	        		if(mOnCommondityClickListener != null) {
    	        			mOnCommondityClickListener.onImageClickListener(position,model);
    	        		}
        			}
        		} else {
            		if(mOnCommondityClickListener != null) {
            			mOnCommondityClickListener.onNoLoginWarn();
            		}
            	}
            }
        });

	    return convertView;
	}

    public class HodelView{
    	public LinearLayout mItemLayout;//礼物item布局
    	public ImageView mDetailsImage;//礼物图片
    	public TextView mNameText;//礼物名字
    	public LinearLayout mPriceLayout;//一整行价钱布局
    	public TextView mPriceText;//礼物价格
    	public LinearLayout mLikeLayout;//单独喜欢布局
    	public TextView mLikeText;//喜欢数字
    	public ImageView mLikeImage;//喜欢图标
    }

    private OnCommondityClickListener mOnCommondityClickListener;
    
    public void setOnCommondityClickListener(OnCommondityClickListener onCommondityClickListener) {
    	mOnCommondityClickListener = onCommondityClickListener;
    }
    
    /**
     * onLikeClickListener receives the request's status code as tag1.
     */
    public interface OnCommondityClickListener {
    	public void onImageClickListener(int position, GoodShopMode specialActiveModel);
    	
    	public void onLikeClickListener(int position, GoodShopMode specialActiveModel,boolean isCheck,int tag1);
    	
    	public void onNoLoginWarn();
    }

    public class LikeTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
        	// params[0] is the user jid and params[1] the gift id; the returned status drives
        	// onPostExecute.
        	return ChildendUtils.setGiftFavorite(mContext, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            if(mOnCommondityClickListener != null) {
        		// Views change only on status 1 while the icon still shows the requested model; if
        		// the cell was recycled meanwhile, the views are left alone but the listener is
        		// still called.
        		if (isLogin && status.intValue() == 1
        				&& mlikeImage.getTag(R.id.gift_like_image) == mCurrGiftModel) {
        			if (!fromCollectGift) {
	                	mlikeImage.setActivated(mIsCheck);
        			}
                	
                	// The count is read back from the displayed text and moved by one, e.g. "7"
                	// becomes 8 on a like and 6 on an unlike.
                	int count = Integer.parseInt(mlikeText.getText().toString());
                	if (!fromCollectGift ) {
	                	if(mIsCheck){
	                		mlikeText.setText(""+(count+1));
	                	}else{
	                		mlikeText.setText(""+(count-1));
	                	}
                	}
        		} 
        		// Called for every result, whatever the status or login state.
        		mOnCommondityClickListener.onLikeClickListener(mCurrPosition,mCurrGiftModel,mIsCheck,status);
        	}
            // Cleared last so the next like tap can start a new request.
            mLikeTask = null;
        }
    }
    
    /**
     * A tap made while a request is running is dropped, and the stored fields are left as they
     * were.
     */
    private void loadLikeTask(ImageView imageView,TextView textView,int position,GoodShopMode giftModel,boolean isCheck) {
        if (mLikeTask == null) {
            mlikeImage = imageView;
            mlikeText = textView;
            mCurrPosition = position;
            mCurrGiftModel = giftModel;
            mIsCheck = isCheck;
            mLikeTask = new LikeTask();
            mLikeTask.execute(mAccountModel.user_jid, mCurrGiftModel.id);
        }
    }
}
