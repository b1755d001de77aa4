/*
 * Builds a title bar with a back area, an operation area, a bottom divider and a centre that shows
 * left text, middle text or a middle image. Heights come from the shared HeightManager, and the
 * title font size comes from the font manager for the mode read from StorageUtils, both fetched
 * once in initView. Taps on the back and operation areas are forwarded to an OnTitleListener if
 * one has been set. The text and image setters switch the centre views' visibility as they change
 * content.
 */
package com.eldevan.lele.gift.common;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

public class GiftTitleBarView extends LinearLayout {
	
	private Context mContext;
	private View mView;
	private LinearLayout mTitleLayout;
	private LinearLayout mTitleBackLayout;
	private ImageView mTitleBack;
	private LinearLayout mTitleOperationLayout;
	private ImageView mTitleOperation;
	private TextView  mTitleLeftText,mTitleMiddleText;
	private ImageView mTitleMiddleImg;
	private int mTitleSize;
	private View mTitleBottomDivider;
	private HeightManager.LELE_MODE mLeLeMode;
	private int mLayoutHeight,mIconHeight;
	private LayoutInflater mInflater;
	private HeightManager mHeightManager;
	private OnTitleListener mOnTitleListener;
	
	public GiftTitleBarView(Context context){
		super(context);
		initView(context);
	}
	public GiftTitleBarView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context,attrs, defStyle);	
		initView(context);
	}
	public GiftTitleBarView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		initView(context);
	}
	
	private void initView(Context context)
	{
		mContext = context;
		int mModeDefault = StorageUtils.getDefaultMode(mContext);
  		// Young mode picks the Children title size; any other stored mode falls back to Parent.
  		if (mModeDefault == StorageUtils.MODE_YOUNG) {
			mLeLeMode = HeightManager.LELE_MODE.Children;
		}else
		{
			mLeLeMode = HeightManager.LELE_MODE.Parent;
		}
  		mHeightManager = TheApplication.mHeightManager;
  		mLayoutHeight = mHeightManager.getLeleViewHeight128();
        // Icons are half the bar height, e.g. a 128 px bar gives 64 x 64 px icons inside 128 x 128
        // px tap areas.
        mIconHeight = mLayoutHeight/2;
  		mTitleSize = TheApplication.mFontManager.getLeleTitleSize(mLeLeMode);
  		
  		mInflater  = LayoutInflater.from(mContext);
  		mView = mInflater.inflate(R.layout.gift_common_title,this);
  		
  		mTitleLayout = (LinearLayout)mView.findViewById(R.id.gift_common_title_layout);
  		LinearLayout.LayoutParams mTitleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,mLayoutHeight);
  		mTitleLayout.setLayoutParams(mTitleParams);
  		
  		mTitleBack = (ImageView)mView.findViewById(R.id.gift_common_title_back);
  		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(mIconHeight,mIconHeight);
  		mTitleBack.setLayoutParams(backParams);
  		
  		mTitleBackLayout  = (LinearLayout)mView.findViewById(R.id.gift_common_title_back_layout);
  		LinearLayout.LayoutParams backLayoutParams = new LinearLayout.LayoutParams(mLayoutHeight, mLayoutHeight);
  		// The whole square area, not just the icon, takes the tap, giving a larger touch target.
  		mTitleBackLayout.setLayoutParams(backLayoutParams);
  		mTitleBackLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before setOnTitleListener is called, or after it is given null, are
				// ignored.
				if (mOnTitleListener != null) {
					mOnTitleListener.onTitleBackClickListener();
				}
			}
		});
  		
  		mTitleOperation = (ImageView)mView.findViewById(R.id.gift_common_title_operation);
  		LinearLayout.LayoutParams operaParams = new LinearLayout.LayoutParams(mIconHeight,mIconHeight);
  		mTitleOperation.setLayoutParams(operaParams);
  		
  		mTitleOperationLayout  = (LinearLayout)mView.findViewById(R.id.gift_common_title_operation_layout);
  		LinearLayout.LayoutParams operaLayoutParams = new LinearLayout.LayoutParams(mLayoutHeight, mLayoutHeight);
  		mTitleOperationLayout.setLayoutParams(operaLayoutParams);
  		mTitleOperationLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnTitleListener != null) {
					mOnTitleListener.onTitleOperationClickListener();
				}
			}
		});
  		
  		mTitleBottomDivider = mView.findViewById(R.id.gift_common_title_divider);
  		
  		mTitleLeftText = (TextView)mView.findViewById(R.id.gift_common_title_left_text);
  		// Left and middle texts share the mode-dependent size, given in raw pixels.
  		mTitleLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
  		
  		mTitleMiddleImg = (ImageView)mView.findViewById(R.id.gift_common_title_middle_icon);
  		
  		mTitleMiddleText = (TextView)mView.findViewById(R.id.gift_common_title_middle_text);
  		mTitleMiddleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
	}
	
	//设置后退条显示状态
	public void setTitleBackLayoutVisibility(int visibility) {
		mTitleBackLayout.setVisibility(visibility);
	}
	//设置操作按键显示状态
	public void setTitleOperationShow(boolean isShow) {
		// INVISIBLE keeps the operation area's space in the layout when hidden, unlike GONE.
		mTitleOperationLayout.setVisibility(isShow?VISIBLE:INVISIBLE);
	}
	//设置底部分割线显示状态
	public void setTitleBottomDivider(int visibility) {
		mTitleBottomDivider.setVisibility(visibility);
	}
	//设置中部文字颜色
	public void setTitleMidTextColor(int resid) {
		mTitleMiddleText.setTextColor(resid);
	}
	//设置中部文字
	public void setTitleMidText(int resid){
		// Shows only the middle text by hiding the left text and the middle image.
		mTitleLeftText.setVisibility(View.GONE);
		mTitleMiddleImg.setVisibility(View.GONE);
		mTitleMiddleText.setVisibility(View.VISIBLE);
		mTitleMiddleText.setText(resid);
	}
	public void setTitleMidText(String str)
	{
		mTitleLeftText.setVisibility(View.GONE);
		mTitleMiddleImg.setVisibility(View.GONE);
		mTitleMiddleText.setVisibility(View.VISIBLE);
		mTitleMiddleText.setText(str);
	}
	//设置中部图片
	public void setTitleMidImg(int resId,int imgWidth,int imgHeight){
		mTitleMiddleImg.setVisibility(View.VISIBLE);
		mTitleMiddleText.setVisibility(View.GONE);
		mTitleLeftText.setVisibility(View.GONE);
		// The cast requires the image's parent in the inflated layout to be a RelativeLayout. The
		// new size is written into the existing params, and the drawable is set as background, so
		// it is stretched to imgWidth by imgHeight.
		RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) mTitleMiddleImg.getLayoutParams();
		imgLp.width = imgWidth;
		imgLp.height = imgHeight;
		mTitleMiddleImg.setBackgroundResource(resId); 
	}
	//设置中部文字是否加粗
	public void setTitleMidTextBold(boolean BoldText){
		// Fake bold thickens strokes on the paint, so it works with any typeface, even one without
		// a bold variant.
		TextPaint tp = mTitleMiddleText.getPaint(); 
		tp.setFakeBoldText(BoldText); 
	}
	//设置左边文字颜色
	public void setTitleLeftTextColor(int resid){
		mTitleLeftText.setTextColor(resid);
	}
	//设置左边文字
	public void setTitleLeftText(int resid)
	{
		// Hides the middle text but leaves the middle image's visibility as it is.
		mTitleMiddleText.setVisibility(View.GONE);
		mTitleLeftText.setVisibility(View.VISIBLE);
		mTitleLeftText.setText(resid);
	}
	public void setTitleLeftText(String str)
	{
		mTitleMiddleText.setVisibility(View.GONE);
		mTitleLeftText.setVisibility(View.VISIBLE);
		mTitleLeftText.setText(str);
	}
	//设置背景颜色
	public void setTitleBackground(int resid,boolean isColor)
	{
		// With isColor the id is resolved to a colour through Resources.getColor; otherwise it is
		// applied as a background resource such as a drawable.
		if (isColor) {
			Resources res = getContext().getResources();
			mTitleLayout.setBackgroundColor(res.getColor(resid));
		}else
		{
			mTitleLayout.setBackgroundResource(resid);
		}
	}
	//设置返回键按钮资源
	public void setTitleBackImageRes(int resid){
		// The image goes on the background, so it is stretched to the icon size set in initView.
		mTitleBack.setBackgroundResource(resid);
	}
	//设置操作按钮资源
	public void setTitleOperaImageRes(int resid) {
		mTitleOperation.setBackgroundResource(resid);
	}
	
	
	/**
	 * Only one listener is kept; a new call replaces the old one.
	 */
	public void setOnTitleListener(OnTitleListener onTitleListener){
		mOnTitleListener = onTitleListener;
	}
	
	/**
	 * Both callbacks are invoked from click listeners, so they run on the UI thread.
	 */
	public interface OnTitleListener {
		void onTitleBackClickListener();
		void onTitleOperationClickListener();
	}

	
	
}
