/*
 * A compound sort button for goods lists: an optional left text used as a divider mark, and on the
 * right either a caption or an image, inside a box sized from the screen. initView computes every
 * size from the global HeightManager, inflates the layout into this view and applies those sizes.
 * The public setters toggle the divider, change the caption, its colour and background, and set
 * the activated states of the box and the right image.
 */
package com.eldevan.lele.gift.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

/**
 * 商品排序按钮类
 * 
 */
public class GiftCommoditySortButton extends LinearLayout {

	private LayoutInflater mInflater;
	private Context mContext;
	
	private HeightManager mHeightManager;
	private HeightManager.LELE_MODE mLeLeMode;
	
	private int mTextSize;
	
	private int mPaddingSize20;
	private int mPaddingSize10;
	private int mViewHeight;
	private int mViewWidth;
	private int mIconHeight;
	
	private View mView;
	private LinearLayout mButtonView;
	private LinearLayout mButtonLayout;
	private TextView mLeftText;
	private ImageView mRightImage;
	private TextView mRightText;
	
	/**
	 * Both shorter constructors delegate to the three-argument one, so initView runs exactly once
	 * per instance.
	 */
	public GiftCommoditySortButton(Context context) {
		this(context, null);
	}

	public GiftCommoditySortButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GiftCommoditySortButton(Context context, AttributeSet attrs, int defStyle) {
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

		mTextSize = mHeightManager.getLeleViewHeight46();
		mPaddingSize20 = mHeightManager.getLeleViewWidth20();
		// Half of the managed 20-unit width, truncated by integer division, so 21 gives 10.
		mPaddingSize10 = mPaddingSize20 / 2; 
		mViewHeight = mHeightManager.getLeleViewHeight100();
		// The icon side is half the button height.
		mIconHeight = mViewHeight / 2;
		// Screen width minus six paddings, split across four buttons: with a 1080 px screen and a
		// padding of 20, (1080 - 120) / 4 = 240.
		mViewWidth = (mHeightManager.getScreenWidth() - (mPaddingSize20 * 6)) / 4;
		
		mInflater = LayoutInflater.from(mContext);
		mView = mInflater.inflate(R.layout.gift_commodity_sort_button_view, this);
		mButtonView = (LinearLayout) mView.findViewById(R.id.gift_commodity_sort_view);
		// Half the 20-unit padding on each horizontal side, none vertically.
		mButtonView.setPadding(mPaddingSize10, 0, mPaddingSize10, 0);
		
		mButtonLayout = (LinearLayout) mView.findViewById(R.id.gift_commodity_sort_layout);
		LinearLayout.LayoutParams tagParams = (LinearLayout.LayoutParams) mButtonLayout.getLayoutParams();
		tagParams.height = mViewHeight;
		tagParams.width = mViewWidth;
		
		mLeftText = (TextView) mView.findViewById(R.id.gift_commodity_sort_text_left);
		LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams)mLeftText.getLayoutParams();
		// The left text is a square whose side equals its own text size.
		leftParams.width = mTextSize;
		leftParams.height = mTextSize;
		mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		
		mRightImage = (ImageView) mView.findViewById(R.id.gift_commodity_sort_image_right);
		// Cast to FrameLayout params because the image sits inside a FrameLayout in the inflated
		// layout.
		FrameLayout.LayoutParams mRightImageParams = (FrameLayout.LayoutParams)mRightImage.getLayoutParams();
		mRightImageParams.width = mIconHeight;
		mRightImageParams.height = mIconHeight;
		
		mRightText = (TextView) mView.findViewById(R.id.gift_commodity_sort_text_right);
		mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
	}
	
	/**
	 * 设置左边垂直线条的显示与隐藏
	 * 
	 */
	public void setLeftTextBackground(Boolean isShow, int resid) {
		// The resource is applied only when showing; hiding uses GONE, so the text takes no space.
		if(isShow) {
			mLeftText.setBackgroundResource(resid);
			mLeftText.setVisibility(View.VISIBLE);
		} else {
			mLeftText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置右边的文字资源内容
	 * 
	 */
	public void setRightText(int resids) {
		mRightText.setText(resids);
	}
	
	/**
	 * 设置右边的文字内容
	 * 
	 */
	public void setRightText(String resids) {
		mRightText.setText(resids);
	}
	
	/**
	 * 设置右边文字颜色
	 * 
	 */
	public void setRightTextColor(int resids) {
		// Takes a colour value, not a resource id, because it goes straight to setTextColor.
		mRightText.setTextColor(resids);
	}
	
	/**
	 * 设置右边文字背景
	 * 
	 */
	public void setRightTextBackground(int resids) {
		mRightText.setBackgroundResource(resids);
	}
	
	/**
	 * 设置按钮激活效果
	 */
	public void setButtonActivated(boolean isActivated) {
		// Marks the whole box as activated; this flag is separate from the right image's activated
		// state.
		mButtonLayout.setActivated(isActivated);
	}

	/**
	 * 设置右边图片激活效果
	 */
	public void setRightTextActivated(boolean isActivated) {
		// Sets the activated state of the right image, which getRightTextActivated reads back.
		mRightImage.setActivated(isActivated);
	}
	
	/**
	 * 获取右边图片激活效果
	 */
	public boolean getRightTextActivated() {
		return mRightImage.isActivated();
	}

	/**
	 * 隐藏右边的文字，显示图片背景
	 * 
	 */
	public void setRightImageBackground(int resids) {
		// The caption stays hidden after this call, since no method here makes it visible again.
		mRightText.setVisibility(View.GONE);
		mRightImage.setBackgroundResource(resids);
	}
	
}
