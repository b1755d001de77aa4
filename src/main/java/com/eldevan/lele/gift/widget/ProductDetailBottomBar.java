/*
 * Builds the bottom action bar of a gift detail screen. It inflates its layout into itself, sizes
 * the bar and its text from the application's height and font managers, and forwards taps on its
 * four controls to one OnDetailBottomListener. A tap on the like area is handled here. If
 * setAccModel was given an account, a LikeTask sends the toggled favorite state in the background,
 * and on completion it updates the like icon and notifies the listener. Otherwise the listener is
 * asked to warn about login. A like tap does nothing until setGiftModel has supplied a gift, and
 * only one LikeTask runs at a time.
 */
package com.eldevan.lele.gift.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.network.ChildendUtils;

public class ProductDetailBottomBar extends LinearLayout implements android.view.View.OnClickListener {

	/**
	 * Callbacks for the bar's controls. onLikeClickListener receives the state that was requested
	 * and, as its second argument, the integer status that LikeTask got back from the favorite
	 * request.
	 */
	public interface OnDetailBottomListener {
		public void onGoShoppingClickListener();
		public void onSendFriend();
		public void onAddCartClickListener();
		public void onLikeClickListener(boolean isChecked,int likeNumber);
		public void onNoLoginWarn();
	}
	
	private Context mContext;
	private View mView;
	private LinearLayout mGiftDetailLayout;
	private LinearLayout mLikeLayout;
	private TextView mLikeTextView;
	private ImageView mLikeImage;
	private TextView mGoShopping;
	private TextView mSendFriend;
	private TextView mAddCart;
	private OnDetailBottomListener mOnGiftDetailBottomListener;
	/**
	 * Non-null only while a favorite request is in flight. loadLikeTask ignores taps while it is
	 * set, and onPostExecute clears it.
	 */
	private LikeTask mLikeTask;
	/**
	 * Set only by setAccModel: true exactly when a non-null account was given, and false again if
	 * null is passed later.
	 */
	private boolean isLogin;

    private GiftModel mGiftModel;
    private AccountModel mAccModel;
    /**
     * The like state requested by the pending task. onPostExecute reads it, so the icon ends up in
     * the state chosen at tap time rather than one recomputed later.
     */
    private boolean mIsCheck = false;
	public ProductDetailBottomBar(Context context) {
		this(context, null);
	}
	
	public ProductDetailBottomBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProductDetailBottomBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.product_detail_bottom_bar, this);
		mGiftDetailLayout = (LinearLayout) mView.findViewById(R.id.gift_detail_bottom_bar);
		mLikeLayout = (LinearLayout) mView.findViewById(R.id.linear_like);
		mLikeTextView = (TextView) mView.findViewById(R.id.textview_like);
		mLikeImage = (ImageView) mView.findViewById(R.id.imageview_like);
		mGoShopping = (TextView) mView.findViewById(R.id.textview_right_away_shopping);
		mSendFriend = (TextView) mView.findViewById(R.id.textview_Send_friend);
		mAddCart = (TextView) mView.findViewById(R.id.textview_add_cart);

		HeightManager.LELE_MODE leleMode;
        // Young mode selects the Children size set and any other mode selects Parent. The font
        // manager returns a title size per mode.
        if(StorageUtils.getDefaultMode(context) == StorageUtils.MODE_YOUNG) {
            leleMode = HeightManager.LELE_MODE.Children;
        } else {
            leleMode= HeightManager.LELE_MODE.Parent;
        }

        int mLayoutHeight = TheApplication.mHeightManager.getLeleViewHeight128();
        int mTitleSize = TheApplication.mFontManager.getLeleTitleBottomSize(leleMode);
        // The bar height and all four text sizes are in pixels, because setTextSize is called with
        // COMPLEX_UNIT_PX.
        mGiftDetailLayout.getLayoutParams().height = mLayoutHeight;
        mLikeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTitleSize);
        mGoShopping.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTitleSize);
        mSendFriend.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTitleSize);
        mAddCart.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTitleSize);

		mLikeTextView.setText(context.getString(R.string.like_degree, ""));
		LinearLayout.LayoutParams like_param = (LinearLayout.LayoutParams)mLikeImage.getLayoutParams();
        // The like icon is made square at the title text size, e.g. a 30 px title gives a 30x30 px
        // icon, so it matches the label height.
        like_param.height = mTitleSize;
        like_param.width = mTitleSize;
        mLikeLayout.setOnClickListener(this);
		mGoShopping.setOnClickListener(this);
		mSendFriend.setOnClickListener(this);
		mAddCart.setOnClickListener(this);
	}

	public void setLikeImageBg(int srcID) {
		mLikeImage.setImageResource(srcID);
	}

	public void setLikeImageActivated(boolean activit) {
		mLikeImage.setActivated(activit);
	}

	public boolean getLikeImageActivated() {
		return mLikeImage.isActivated();
	}

	public void setOnGiftDetailBottomListener(
			OnDetailBottomListener listener) {
		mOnGiftDetailBottomListener = listener;
	}
    public void setAccModel(AccountModel accModel){
        mAccModel = accModel;
        isLogin = (mAccModel != null);
    }
    public void setGiftModel(GiftModel giftModel){
        mGiftModel = giftModel;
    }

    private void loadLikeTask(boolean isCheck) {
        // Returns early while a request is running or before a gift is set. Callers reach here
        // only when isLogin is true, so mAccModel is non-null at the dereference below.
        if (mLikeTask != null || mGiftModel == null) {
            return;
        }
        // Stored before execute so that onPostExecute can read the requested state.
        mIsCheck = isCheck;
        mLikeTask = new LikeTask();
        mLikeTask.execute(mAccModel.user_jid,mGiftModel.getGiftId());
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.linear_like:
			if(isLogin) {
                // The requested state is the inverse of the icon's current activation: an
                // activated icon requests false and an inactive one requests true.
                loadLikeTask(!mLikeImage.isActivated());
			} else {
				if(mOnGiftDetailBottomListener != null) {
					mOnGiftDetailBottomListener.onNoLoginWarn();
				}
			}
			break;
		case R.id.textview_right_away_shopping:
			if(mOnGiftDetailBottomListener != null) {
				mOnGiftDetailBottomListener.onGoShoppingClickListener();
			}
			break;
		case R.id.textview_add_cart:
			if(mOnGiftDetailBottomListener != null) {
				mOnGiftDetailBottomListener.onAddCartClickListener();
			}
			break;
		case R.id.textview_Send_friend:
			if(mOnGiftDetailBottomListener != null) {
				mOnGiftDetailBottomListener.onSendFriend();
			}
			break;
		}
	}

	/**
	 * Its parameters are, in order, the user jid and the gift id, as passed by loadLikeTask. The
	 * integer result of setGiftFavorite flows to onPostExecute.
	 */
	public class LikeTask extends AsyncTask<String,Void,Integer>{
		@Override
		protected Integer doInBackground(String... params) {
			return ChildendUtils.setGiftFavorite(mContext, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Integer status) {
			super.onPostExecute(status);
			if(mOnGiftDetailBottomListener != null ) {
                // The icon changes only while still logged in and when the status equals 1. In
                // every other case the listener is still notified but the icon stays as it was.
                // Because this check is nested inside the listener check, the icon is never
                // updated when no listener is set.
                if(isLogin && status == 1) {
                    setLikeImageActivated(mIsCheck);
                }
				mOnGiftDetailBottomListener.onLikeClickListener(mIsCheck, status);
			}
			// Cleared whatever the outcome, so the next like tap can start a new request.
			mLikeTask = null;
		}
	}
}
