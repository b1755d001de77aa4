/*
 * A bottom bar for a gift detail screen with a like toggle and a shopping button, sized for the
 * current young or parent mode. A like click works only after setAccModel has stored a non-null
 * account and setGiftId a non-null id. It then records the inverted icon state and sends a
 * giftCollect request. The result callback applies that state to the icon and reports it to the
 * listener. Without an account, a like click only raises onNoLoginWarn.
 */
package com.eldevan.lele.gift.widget;

import android.annotation.TargetApi;
import android.content.Context;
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

public class TheOldGiftDetailBottomBar extends LinearLayout {

	private Context mContext = null;
	private View mView = null;
	private OnGiftDetailBottomListener mOnGiftDetailBottomListener;
	private AccountModel mAccModel;
	private GiftModel mGiftModel;

	private TextView mLikeTextView, mGoShopping;
	private ImageView mLikeImage;
	private LinearLayout mLikeLayout;
	private LinearLayout mGiftDetailLayout;
	/**
	 * The like state asked for by the last click, held until the network callback reads it back.
	 */
	private boolean mIsCheck = false;
	/**
	 * True only while the last account passed to setAccModel was non-null.
	 */
	private boolean isLogin;
	private String giftId;

	public TheOldGiftDetailBottomBar(Context context) {
		this(context, null);
	}

	public TheOldGiftDetailBottomBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TheOldGiftDetailBottomBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@TargetApi(21)
	public TheOldGiftDetailBottomBar(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.gift_detail_bottom_bar, this);

		mGiftDetailLayout = (LinearLayout) mView
				.findViewById(R.id.gift_detail_bottom_bar);
		mLikeLayout = (LinearLayout) mView.findViewById(R.id.linear_like);
		mLikeTextView = (TextView) mView.findViewById(R.id.textview_like);
		mLikeImage = (ImageView) mView.findViewById(R.id.imageview_like);
		mGoShopping = (TextView) mView
				.findViewById(R.id.textview_right_away_shopping);

		HeightManager.LELE_MODE leleMode;
		// Only MODE_YOUNG picks Children font sizes; every other stored mode falls back to Parent.
		if (StorageUtils.getDefaultMode(context) == StorageUtils.MODE_YOUNG) {
			leleMode = HeightManager.LELE_MODE.Children;
		} else {
			leleMode = HeightManager.LELE_MODE.Parent;
		}

		int mLayoutHeight = TheApplication.mHeightManager.getLeleViewHeight128();
		int mTitleSize = TheApplication.mFontManager
				.getLeleTitleBottomSize(leleMode);

		// The height is written straight into the inflated layout params, and text sizes use pixel
		// units, so both manager values are treated as raw pixels.
		mGiftDetailLayout.getLayoutParams().height = mLayoutHeight;
		mLikeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		mGoShopping.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		mLikeTextView.setText(context.getString(R.string.like_degree, ""));

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLikeImage
				.getLayoutParams();
		// The like icon is a square whose side equals the title text size.
		params.height = mTitleSize;
		params.width = mTitleSize;

		mLikeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin) {
					// The request asks for the opposite of what the icon shows: an activated icon
					// sends false, an inactive one sends true.
					boolean isCheck = !(mLikeImage.isActivated());
					loadLikeTask(isCheck);
					return;
				}
				if (mOnGiftDetailBottomListener != null) {
					mOnGiftDetailBottomListener.onNoLoginWarn();
				}
			}
		});

		mGoShopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (mOnGiftDetailBottomListener != null) {
					mOnGiftDetailBottomListener.onGoShoppingClickListener();
				}
			}
		});
	}

	/** 设置喜欢图片的背景 */
	public void setLikeImageBg(int resId) {
		mLikeImage.setImageResource(resId);
	}

	/** 设置喜欢图片是否被选中 */
	public void setLikeImageActivated(boolean activated) {
		mLikeImage.setActivated(activated);
	}

	/** 获取喜欢图片是否被选中 */
	public boolean getLikeImageActivated() {
		return mLikeImage.isActivated();
	}

	/** 喜欢或立即购买点击事件监听器 */
	public interface OnGiftDetailBottomListener {
		void onLikeClickListener(boolean isCheck, int likeNumber);

		void onNoLoginWarn();

		void onGoShoppingClickListener();
	}

	public void setOnGiftDetailBottomListener(
			OnGiftDetailBottomListener onGiftDetailBottomListener) {
		mOnGiftDetailBottomListener = onGiftDetailBottomListener;
	}

	public void setAccModel(AccountModel accModel) {
		mAccModel = accModel;
		isLogin = mAccModel != null;
	}

	public void setGiftModel(GiftModel giftModel) {
		mGiftModel = giftModel;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	/** 喜欢任务 */
	private void loadLikeTask(boolean isCheck) {
		// With no gift id the click is silently dropped. mAccModel is non-null here because
		// isLogin is only true when it was set.
		if (giftId != null) {
			mIsCheck = isCheck;
			LikeTask(mAccModel.user_jid, giftId);
		}
	}

	/**
	 * Sends the like request and handles its reply in the callback below.
	 */
	private void LikeTask(String userId, String giftId) {
		ChildendUtils.OnResultListener<ResponseJson> onResultListener = new ChildendUtils.OnResultListener<ResponseJson>() {
			@Override
			public int onResult(List<ResponseJson> objectList,
					ResponseJson object) {
				// The icon is updated only when a listener is set, and the listener always
				// receives 1 as the like number, whether the like was added or removed.
				if (mOnGiftDetailBottomListener != null) {
					setLikeImageActivated(mIsCheck);
					int likeNumber = 1;
					mOnGiftDetailBottomListener.onLikeClickListener(mIsCheck,
							likeNumber);
				}

				// Pending requests tagged "giftCollect" are cancelled after every reply, and the
				// callback always returns 0.
				TheApplication.getInstance().cancelPendingRequests(
						"giftCollect");
				return 0;
			}
		};
		ChildendUtils.giftCollect(mContext, userId, giftId, onResultListener);
	}
}
