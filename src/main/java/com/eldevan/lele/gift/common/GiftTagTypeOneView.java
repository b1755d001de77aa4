/*
 * Lays out one tag tile of fixed size, four to a row across the screen, showing a label whose
 * text, colour and background callers set after construction. All sizes come from the shared
 * HeightManager held by TheApplication, so that object has to exist before the view is built, or
 * initView fails on a null reference. The inflated child views are looked up once and kept in
 * fields for the setters to use.
 */
package com.eldevan.lele.gift.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

public class GiftTagTypeOneView extends LinearLayout{

	private Context mContext;
	private HeightManager mHeightManager;
	private HeightManager.LELE_MODE mLeLeMode;
	private LayoutInflater mInflater;
	private View mView;
	private LinearLayout mTagView;
	private LinearLayout mTagLayout;
	private TextView  mTagText;
	private int mTextSize;
	private int mPaddingSize10;
	private int mPaddingSize20;
	private int mViewHeight;
	private int mViewWidth;
	public GiftTagTypeOneView(Context context) {
		this(context,null);
	}
	public GiftTagTypeOneView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	public GiftTagTypeOneView(Context context, AttributeSet attrs,int defStyle) {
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
  		// Four tiles share the screen with five gaps of mPaddingSize20; e.g. a 1080 px screen with
  		// 20 px padding gives (1080 - 100) / 4 = 245 px per tile, and integer division drops any
  		// remainder.
  		mViewWidth = (mHeightManager.getScreenWidth() - mPaddingSize20 *5)/4;
  		
  		mInflater  = LayoutInflater.from(mContext);
  		mView = mInflater.inflate(R.layout.gift_tag_type_one,this);
  		
  		mTagView = (LinearLayout)mView.findViewById(R.id.gift_tag_type_one_view);
  		// Ten pixels on each side of a tile add up to one full mPaddingSize20 gap between
  		// neighbouring tiles.
  		mTagView.setPadding(mPaddingSize10, 0, mPaddingSize10, 0);
  		
  		mTagLayout  = (LinearLayout)mView.findViewById(R.id.gift_tag_type_one_layout);
  		// One params object is shared by the layout and the text, so both get the same width and
  		// height, and a later change to that object affects both.
  		LayoutParams tagParams = new LayoutParams(mViewWidth,mViewHeight);
  		mTagLayout.setLayoutParams(tagParams);
  		
  		mTagText = (TextView)mView.findViewById(R.id.gift_tag_type_one_textview);
  		mTagText.setLayoutParams(tagParams);
  		// Size is given in raw pixels so it scales with the pixel-based tile height, not with the
  		// user's font scale setting.
  		mTagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
	}
	
	public void setTagTextBackground(int resid)
	{
		 mTagText.setBackgroundResource(resid);
	}
	public void setTagText(String str)
	{
		mTagText.setText(str);
	}
	/**
	 * The value goes straight to TextView.setTextColor, so it must be a colour value, not a
	 * resource id.
	 */
	public void setTagTextColor(int resid)
	{
		mTagText.setTextColor(resid);
	}
	
}
