/*
 * Draws a sort button, three to a row across the screen, with an optional square label on the left
 * and a right side that shows either text or an icon. Sizes are taken once from the shared
 * HeightManager in initView. The button layout and the right icon each carry an activated state
 * that callers set, and the icon's state can be read back, so the view can hold an on/off state
 * that state-list backgrounds can reflect.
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

public class GoodShopCommoditySortButton extends LinearLayout {
	
	private Context mContext;
	private HeightManager mHeightManager;
	private HeightManager.LELE_MODE mLeLeMode;
	private LayoutInflater mInflater;
	private View mView;
	private LinearLayout mButtonView;
	private LinearLayout mButtonLayout;
	private TextView  mLeftText;
	private TextView mRightText;
	private ImageView mRightImage;
	private boolean changeViewWidth = false;
	private int mTextSize,mIconHeight;
	private int mPaddingSize10;
	private int mPaddingSize20;
	private int mViewHeight;
	private int mViewWidth;
	public GoodShopCommoditySortButton(Context context) {
		this(context,null);
	}
	public GoodShopCommoditySortButton(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	public GoodShopCommoditySortButton(Context context, AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		initView(context);
	   }
	
	private void initView(Context context)
	{
		mContext= context;
		int mModeDefault = StorageUtils.getDefaultMode(mContext);
  		if (mModeDefault == StorageUtils.MODE_YOUNG) {
			mLeLeMode = HeightManager.LELE_MODE.Children;
		}else
		{
			mLeLeMode = HeightManager.LELE_MODE.Parent;
		}
  		
  		mHeightManager = TheApplication.mHeightManager;
  		mTextSize = mHeightManager.getLeleViewHeight46();
  		mPaddingSize20 = mHeightManager.getLeleViewWidth20();
  		mPaddingSize10 = mPaddingSize20/2;
  		mViewHeight = mHeightManager.getLeleViewHeight100();
  		mIconHeight = mViewHeight/2;
  		// Three buttons share the screen with six gaps of mPaddingSize20; e.g. a 1080 px screen
  		// with 20 px padding gives (1080 - 120) / 3 = 320 px per button.
  		mViewWidth = (mHeightManager.getScreenWidth() - mPaddingSize20 *6)/3;
  		
  		mInflater  = LayoutInflater.from(mContext);
  		mView = mInflater.inflate(R.layout.gift_commodity_sort_button_view,this);

  		mButtonView = (LinearLayout)mView.findViewById(R.id.gift_commodity_sort_view);
  		// Ten pixels on each side of a button add up to one mPaddingSize20 gap between neighbours.
  		mButtonView.setPadding(mPaddingSize10, 0, mPaddingSize10, 0);
  		
  		mButtonLayout  = (LinearLayout)mView.findViewById(R.id.gift_commodity_sort_layout);
  		LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(mViewWidth,mViewHeight);
  		mButtonLayout.setLayoutParams(tagParams);
  		
  		mLeftText = (TextView)mView.findViewById(R.id.gift_commodity_sort_text_left);
  		// The left label is a square whose side equals the font size in pixels.
  		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(mTextSize,mTextSize);
  		mLeftText.setLayoutParams(leftParams);
  		mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
  		
  		mRightImage = (ImageView)mView.findViewById(R.id.gift_commodity_sort_image_right);
  		// The icon is a square half the button height, e.g. a 100 px button gives a 50 x 50 px
  		// icon.
  		FrameLayout.LayoutParams mRightImageParams = new FrameLayout.LayoutParams(mIconHeight,mIconHeight);
  		mRightImage.setLayoutParams(mRightImageParams);
  		
  		mRightText = (TextView)mView.findViewById(R.id.gift_commodity_sort_text_right);
  		mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
	}
	
	/**
	 * False hides the label and ignores resid; true only sets the background and does not make a
	 * hidden label visible again.
	 */
	public void setLeftTextBackground(Boolean isShow,int resid)
	{
		if (isShow) {
			 mLeftText.setBackgroundResource(resid);
		}else
		{
			mLeftText.setVisibility(View.GONE);
		}
	}
	public void setChangeViewWidth(boolean changeViewWidth) {
		this.changeViewWidth = changeViewWidth;
	}
	
	public void setRightText(int resid){
		mRightText.setText(resid);
	}
	public void setRightText (String str)
	{
		mRightText.setText(str);
	}
	public void setRightTextColor(int resid){
		 mRightText.setTextColor(resid);
	}
	public void setRightTextBackground(int resid){
		 mRightText.setBackgroundResource(resid);
	}
	   
	public void setButtonActivated(boolean isActivated) {
		mButtonLayout.setActivated(isActivated);
	}
	/**
	 * Despite the name, this toggles the right image's activated state, which
	 * getRightTextActivated reads back.
	 */
	public void setRightTextActivated(boolean isActivated) {
		mRightImage.setActivated(isActivated);
	}
	public boolean getRightTextActivated()  {
		return mRightImage.isActivated();
	}
	
	/**
	 * Hides the right text so the icon shows in its place; no method here makes the text visible
	 * again.
	 */
	public void setRightImageBackground(int resid){
		mRightText.setVisibility(View.GONE);
		mRightImage.setBackgroundResource(resid);
	}
}
