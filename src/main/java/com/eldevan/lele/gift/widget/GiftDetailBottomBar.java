/*
 * Bottom bar of a gift detail screen with a like toggle and a buy-now button, sized from the
 * application's height and font managers according to the stored young or parent mode. Until
 * setAccModel supplies an account, a like tap only asks the listener to warn. Until setGiftModel
 * supplies a gift, a like tap does nothing. Otherwise it asks ChildendUtils.giftClickToCollect to
 * store the opposite of the icon's current activated state. The callback, only when a listener is
 * set, flips the icon on result 1 and reports the requested state and result code.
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
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.network.ChildendUtils;

import java.util.List;

public class GiftDetailBottomBar extends LinearLayout {
	private LinearLayout mGiftDetailLayout, mLikeLayout;
	private TextView mLikeTextView;
	private ImageView mLikeImage;
	private TextView mGoShopping;
	private AccountModel mAccModel;
	private Context mContext;
	private View mView;
	private GiftModel mGiftModel;
	private LikeTask mLikeTask;
	/**
	 * True exactly when the last setAccModel call passed a non-null account; both the like tap and
	 * the result callback check it.
	 */
	private boolean isLogin;
	/**
	 * Like state asked for by the latest tap, stored before the request is sent and read back by
	 * its callback to set the icon and report to the listener.
	 */
	private boolean mIsCheck = false;
	private OnGiftDetailBottomListener mOnGiftDetailBottomListener;
	
	public GiftDetailBottomBar(Context context) {
		this(context, null);
	}
	
	public GiftDetailBottomBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GiftDetailBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView(context);
	}

	private void initView(Context context){
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.gift_detail_bottom_bar, this);
		mGiftDetailLayout = (LinearLayout)mView.findViewById(R.id.gift_detail_bottom_bar);
		mLikeLayout = (LinearLayout)mView.findViewById(R.id.linear_like);
		mLikeTextView = (TextView)mView.findViewById(R.id.textview_like);
		mLikeImage = (ImageView)mView.findViewById(R.id.imageview_like);
		mGoShopping = (TextView)mView.findViewById(R.id.textview_right_away_shopping);		
		
		HeightManager.LELE_MODE leleMode;
		// MODE_YOUNG picks the Children sizes; any other stored mode falls back to Parent.
		if (StorageUtils.getDefaultMode(context) == StorageUtils.MODE_YOUNG) {
			leleMode = HeightManager.LELE_MODE.Children;
		} else {
			leleMode = HeightManager.LELE_MODE.Parent;
		}
				
		//设置高度
		int mLayoutHeight = TheApplication.mHeightManager.getLeleViewHeight128();
		//设置字体大小
		int mTitleSize = TheApplication.mFontManager.getLeleTitleBottomSize(leleMode);
		
		mGiftDetailLayout.getLayoutParams().height = mLayoutHeight;
		mLikeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		mGoShopping.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		mLikeTextView.setText(context.getString(R.string.like_degree, ""));
		// The icon becomes a square whose side equals the text size in pixels, so it lines up with
		// the label.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLikeImage.getLayoutParams();
		params.height = mTitleSize;
		params.width = mTitleSize;
		
		//添加点击事件
		mLikeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin) {
					// The request is the opposite of what the icon shows: an activated (liked)
					// icon sends false, an inactive one sends true.
					boolean isCheck = !mLikeImage.isActivated();
					loadLikeTask(isCheck);
				} else {
					if (mOnGiftDetailBottomListener != null) {
						mOnGiftDetailBottomListener.onNoLoginWarn();
					}
				}
			}
		});
		
		mGoShopping.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnGiftDetailBottomListener != null) {
					mOnGiftDetailBottomListener.onGoShoppingClickListener();
				}
			}
		});
	}
	
	public void setLikeImageBg(int resId) {
		mLikeImage.setImageResource(resId);
	}
	
	public void setLikeImageActivated(boolean activated) {
		mLikeImage.setActivated(activated);
	}
	
	public boolean getLikeImageActivated() {
		return mLikeImage.isActivated();
	}
	
	public void setOnGiftDetailBottomListener(OnGiftDetailBottomListener listener) {
		mOnGiftDetailBottomListener = listener;
	}
	
	public void setAccModel(AccountModel accModel) {
		mAccModel = accModel;
		isLogin = mAccModel != null ? true : false;
	}

	public void setGiftModel(GiftModel giftModel) {
		mGiftModel = giftModel;
	}
	
	private void loadLikeTask(boolean isCheck) {
		// Without a gift the tap is dropped silently; mAccModel is used unchecked because the only
		// caller runs when isLogin is true.
		if (mGiftModel != null) {
			
			mIsCheck = isCheck;
			LikeTask(mAccModel.user_jid, mGiftModel.getGiftId());			
		}
	}
	
	private void LikeTask(String userId, String giftId) {
		
		ChildendUtils.OnResultListener<ResponseJson> onResultListener = new ChildendUtils.OnResultListener<ResponseJson>() {
			@Override
			public int onResult(List<ResponseJson> objectList,	ResponseJson object) {
				if (mOnGiftDetailBottomListener != null) {
					// A network error calls back with a null object, which counts as result 0.
					int result = object == null ? 0 : object.head.result;
					// Only result 1 changes the icon; any other code, including 0 from a failed
					// call, leaves it unchanged while the listener still receives the code.
					if(isLogin && result == 1) {
						setLikeImageActivated(mIsCheck);
					}
					mOnGiftDetailBottomListener.onLikeClickListener(mIsCheck, result);
				}
				return 0;
			}
		};
		ChildendUtils.giftClickToCollect(mContext, userId, giftId, onResultListener);
	}
	
	public class LikeTask extends AsyncTask<String, Void, Integer >{
		@Override
		protected Integer doInBackground(String... string) {
			return ChildendUtils.setGiftFavorite(mContext, string[0], string[1]);
		}
		
		@Override
		protected void onPostExecute(Integer status) {
			super.onPostExecute(status);
			if (mOnGiftDetailBottomListener != null) {
				if(isLogin && status == 1) {
					setLikeImageActivated(mIsCheck);
				}
				mOnGiftDetailBottomListener.onLikeClickListener(mIsCheck, status);
			}
			mLikeTask = null;
		}
	}
	
	public interface OnGiftDetailBottomListener{
		/**
		 * isChecked is the state that was requested, not necessarily the icon's state; result is
		 * the raw code, where 1 means the icon was updated.
		 */
		void onLikeClickListener(boolean isChecked, int result);
		void onNoLoginWarn();
		void onGoShoppingClickListener();
	}
}
