/*
 * A bottom bar with three clickable slots, each an icon with a caption: a like toggle, a share
 * action and a buy/comment action, all reported through OnBottomClickListener. initView inflates
 * the layout and sizes the icons and captions from the global height and font managers; setters
 * let the host change images, captions, colours and backgrounds. The like slot depends on state
 * set from outside: a non-null account through setAccountModel and a model through
 * setStrategyModel. With both set, a click starts LikeTask, which on success flips the icon's
 * activated state, moves the count in the first caption by one and reports the new total.
 */
package com.eldevan.lele.gift.common;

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
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.network.ChildendUtils;

public class GiftBottomBarView extends LinearLayout {

	/**
	 * True only after setAccountModel receives a non-null account; it decides whether a like click
	 * starts a request or asks the listener to warn.
	 */
	private boolean isLogin;
	/**
	 * Target like state of the request in flight, read by LikeTask when the request finishes.
	 */
	private boolean mIsCheck = false;

	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * Non-null while a like request runs, so further clicks are ignored until it finishes.
	 */
	private LikeTask mLikeTask;
	private StrategyModel mStrategyModel;
	private AccountModel mAccModel;

	private int mTitleSize;
	/**
	 * Children when the stored default mode is MODE_YOUNG, otherwise Parent; here it only picks
	 * the caption text size.
	 */
	private HeightManager.LELE_MODE mLeLeMode;

	private int mIconWith56;
	private int mLayoutHeight;

	private HeightManager mHeightManager;

	private OnBottomClickListener mOnBottomClickListener;
	
	private View mView;
	
	private LinearLayout mBottomLayout;
	private LinearLayout mBottomLayoutOne;
	private LinearLayout mBottomLayoutTwo;
	private LinearLayout mBottomLayoutBuyDetails;
	private LinearLayout mBottomLayoutThree;
	
	private ImageView mBottomImageOne;
	private TextView mBottomTextOne;
	
	private ImageView mBottomImageTwo;
	private TextView mBottomTextTwo;
	
	private TextView mBottomVerticalLinear;
	
	private ImageView mBottomImageThree;
	private TextView mBottomTextThree;

	/**
	 * 底部按钮点击事件回调
	 * 
	 */
	public static interface OnBottomClickListener {
		public void onLikeClickListener(boolean isCheck, int errorCode, int total);

		public void onShareClickListener();

		public void onBuyCommentClickListener();
		
		public void onNoLoginWarn();
	}

	public GiftBottomBarView(Context context) {
		super(context);
		initView(context);
	}

	public GiftBottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GiftBottomBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 初实化布局
	 * 
	 */
	private void initView(Context context) {
		mContext = context;

		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeLeMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeLeMode =HeightManager.LELE_MODE.Parent;
		}

		mHeightManager = TheApplication.mHeightManager;

		mLayoutHeight = mHeightManager.getLeleViewHeight128();
		mIconWith56 = mHeightManager.getLeleViewWidth56();
		mTitleSize = TheApplication.mFontManager.getLeleTitleBottomSize(mLeLeMode);

		mInflater = LayoutInflater.from(mContext);
		// Inflated with this view as the root, so the layout's children are attached to this
		// LinearLayout and mView is this view itself.
		mView = mInflater.inflate(R.layout.gift_common_bottom, this);
		
		mBottomLayout = (LinearLayout) mView.findViewById(R.id.gift_bottom_layout);
		// Forces the bar's height to the managed value while keeping it full width.
		LinearLayout.LayoutParams mBottomParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLayoutHeight);
		mBottomLayout.setLayoutParams(mBottomParams);
		
		mBottomLayoutOne = (LinearLayout) mView.findViewById(R.id.bottom_layout_one);
		mBottomLayoutOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isLogin) {
					// The request asks for the opposite of the icon's current activated state, so
					// an activated icon means liked.
					boolean isChecked = !mBottomImageOne.isActivated();
					loadLikeTask(isChecked);
				} else {
					if(null != mOnBottomClickListener) {
						mOnBottomClickListener.onNoLoginWarn();
					}
				}
			}
		});
		mBottomLayoutTwo = (LinearLayout) mView.findViewById(R.id.bottom_layout_two);
		mBottomLayoutTwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != mOnBottomClickListener) {
					mOnBottomClickListener.onShareClickListener();
				}
			}
		});
		
		mBottomLayoutBuyDetails = (LinearLayout) mView.findViewById(R.id.bottom_layout_buy_or_details);
		
		mBottomLayoutThree = (LinearLayout) mView.findViewById(R.id.bottom_layout_three);
		mBottomLayoutThree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != mOnBottomClickListener) {
					mOnBottomClickListener.onBuyCommentClickListener();
				}
			}
		});
		
		mBottomImageOne = (ImageView) mView.findViewById(R.id.bottom_image_one);
		// Icon params are edited in place to a square of the managed size, and the same is done
		// for the other two icons.
		LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) mBottomImageOne.getLayoutParams();
		imageParams.height = mIconWith56;
		imageParams.width = mIconWith56;
		
		mBottomImageTwo = (ImageView) mView.findViewById(R.id.bottom_image_two);
		LinearLayout.LayoutParams imageParamsTwo = (LinearLayout.LayoutParams) mBottomImageTwo.getLayoutParams();
		imageParamsTwo.height = mIconWith56;
		imageParamsTwo.width = mIconWith56;
		
		mBottomImageThree = (ImageView) mView.findViewById(R.id.bottom_image_three);
		LinearLayout.LayoutParams imageParamsThree = (LinearLayout.LayoutParams) mBottomImageThree.getLayoutParams();
		imageParamsThree.height = mIconWith56;
		imageParamsThree.width = mIconWith56;
		
		mBottomTextOne = (TextView) mView.findViewById(R.id.bottom_text_one);
		mBottomTextOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		
		mBottomTextTwo = (TextView) mView.findViewById(R.id.bottom_text_two);
		mBottomTextTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		
		mBottomTextThree = (TextView) mView.findViewById(R.id.bottom_text_three);
		mBottomTextThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		
		mBottomVerticalLinear = (TextView) mView.findViewById(R.id.bottom_vertical_linear);
	}
	
	/**
	 * 获取第一个位置的提示文字
	 */
	public String getOneText() {
		return mBottomTextOne.getText().toString();
	}
	
	/**
	 * 设置第一个位置的激活效果
	 */
	public void setOneImageActivated(boolean isActivated) {
		mBottomImageOne.setActivated(isActivated);
	}
	
	/**
	 * 获取第一个位置的激活效果
	 */
	public boolean getOneImageActivated() {
		return mBottomImageOne.isActivated();
	}
	
	/**
	 * 设置第一个位置的提示文字
	 */
	public void setOneImageText(int resid, int color) {
		mBottomTextOne.setText(resid);
		mBottomTextOne.setTextColor(mContext.getResources().getColor(color));
	}
	
	public void setOneImageText(String text, int color) {
		mBottomTextOne.setText(text);
		mBottomTextOne.setTextColor(mContext.getResources().getColor(color));
	}
	
	/**
	 * 设置第二个位置的图片与文字内容
	 */
	public void setTwoImageText(int resid, int txtRes, int color) {
		mBottomImageTwo.setImageResource(resid);
		mBottomTextTwo.setText(txtRes);
		mBottomTextTwo.setTextColor(mContext.getResources().getColor(color));
	}
	
	public void setTwoImageText(int resid, String txtStr, int color) {
		mBottomImageTwo.setImageResource(resid);
		mBottomTextTwo.setText(txtStr);
		mBottomTextTwo.setTextColor(mContext.getResources().getColor(color));
	}
	
	/**
	 * 设置第三个位置的图片与文字内容
	 */
	public void setThreeImageText(int resid, int txtRes, int color) {
		mBottomImageThree.setImageResource(resid);
		mBottomTextThree.setText(txtRes);
		mBottomTextThree.setTextColor(mContext.getResources().getColor(color));
	}
	
	public void setThreeImageText(int resid, String txtStr, int color) {
		mBottomImageThree.setImageResource(resid);
		mBottomTextThree.setText(txtStr);
		mBottomTextThree.setTextColor(mContext.getResources().getColor(color));
	}
	
	/**
	 * 设置第三个位置的背景
	 */
	public void setThreeLayoutBg(int resid) {
		mBottomLayoutThree.setBackgroundResource(resid);
	}
	
	/**
	 * 设置第二个位置的背景
	 */
	public void setTwoLayoutBg(int resid) {
		mBottomLayoutTwo.setBackgroundResource(resid);
	}
	
	/**
	 * 设置第一个位置的背景
	 */
	public void setOneLayoutBg(int resid) {
		mBottomLayoutOne.setBackgroundResource(resid);
	}
	
	/**
	 * 设置购买或详情位置的背景
	 */
	public void setDetailsLayoutBg(int resid) {
		mBottomLayoutBuyDetails.setBackgroundResource(resid);
	}
	
	
	/**
	 * 设置文字间隔线的显示与隐藏
	 */
	public void setVerticalLineShow(boolean isShow) {
		// GONE, rather than INVISIBLE, also removes the line's space from the layout.
		mBottomVerticalLinear.setVisibility(isShow ? VISIBLE : GONE);
	}
	
	/**
	 * 设置底部按钮点击事件
	 * 
	 */
	public void setOnBottomClickListener(
			OnBottomClickListener onBottomClickListener) {
		mOnBottomClickListener = onBottomClickListener;
	}

	/**
	 * 设置数据实体
	 * 
	 */
	public void setStrategyModel(StrategyModel strategyModel) {
		mStrategyModel = strategyModel;
	}

	/**
	 * 设置数据实体
	 * 
	 */
	public void setAccountModel(AccountModel accModel) {
		mAccModel = accModel;
		// Passing null marks the user as logged out, so later like clicks go to onNoLoginWarn.
		isLogin = null != mAccModel;
	}

	/**
	 * 收藏的异步请求
	 * 
	 */
	private void loadLikeTask(boolean isCheck) {
		// Does nothing while a request is running or when no strategy model is set. Otherwise it
		// records the target state and sends the user jid and strategy id. mAccModel is non-null
		// here because the click handler checks isLogin first, and isLogin is set together with
		// mAccModel.
		if (mLikeTask == null && null != mStrategyModel) {
			mIsCheck = isCheck;
			mLikeTask = new LikeTask();
			mLikeTask.execute(mAccModel.user_jid, mStrategyModel.getStrategyId());
		}
	}

	/**
	 * 收藏异步类
	 * 
	 */
	public class LikeTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... string) {
			// Runs off the main thread; the returned code decides the outcome in onPostExecute,
			// where 1 means success.
			return ChildendUtils.setStrategyFavorite(mContext, string[0], string[1]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The icon and count change only when a listener is set. Either way the task slot is
			// cleared at the end, so another click can start a request.
			if (null != mOnBottomClickListener) {
				if(result == 1) {
					setOneImageActivated(mIsCheck);
					// The first caption must hold the current count as a plain integer: "5"
					// becomes "6" when liking and "4" when unliking, and the new number is passed
					// on as the total.
					int tmpNum = Integer.parseInt(getOneText());
					if(mIsCheck) {
						tmpNum += 1;
						mBottomTextOne.setText("" + (tmpNum));
					} else {
						tmpNum -= 1;
						mBottomTextOne.setText("" + (tmpNum));
					}
					mOnBottomClickListener.onLikeClickListener(mIsCheck, result, tmpNum);
				} else {
					// On any other result the icon and caption stay as they were, and the reported
					// total is 0.
					mOnBottomClickListener.onLikeClickListener(mIsCheck, result, 0);
				}
			}
			mLikeTask = null;
		}
	}
}
