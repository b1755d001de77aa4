/*
 * A compound view that inflates an icon block, a RotateTextView label on it and an info text below
 * it. initView sizes them once from the screen width. Each public method forwards one change to
 * the label or the info text, so callers style the view after it is constructed.
 */
package com.eldevan.lele.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

public class ModeIconView extends RelativeLayout {

	private Context mContext;
	private LinearLayout mIconLy;
	private RotateTextView mIconText;
	private TextView mTextInfo;
	private RelativeLayout mViewRl;
	
	public ModeIconView(Context context) {
		super(context);
		initView(context);
	}

	public ModeIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ModeIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * All three constructors end here, so every instance gets the same inflation and sizing.
	 */
	private void initView(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_guide_icon_layout, this);
		mViewRl = (RelativeLayout) findViewById(R.id.guide_icon_rl);
		mIconLy = (LinearLayout) findViewById(R.id.guide_icon_ly);
		mIconText = (RotateTextView) findViewById(R.id.guide_icon_tv);
		mTextInfo = (TextView) findViewById(R.id.guide_icon_info);
		
		// sizes are fractions of the screen width
		int screenWith = TheApplication.mHeightManager.getScreenWidth();
		// A 1080 px width gives view padding 32, an icon gap of 21, a square icon of 330, a label
		// 165 wide and an info box of 280 by 70.
		int viewPadding = (int) (screenWith * 0.03);
		int iconPadding = (int) (screenWith * 0.02);
		int iconWith = (int) (screenWith * 0.3055556);
		int iconTvWith = iconWith / 2;
		int infoWith = (int) (screenWith * 0.25926);
		
		
		mIconLy.getLayoutParams().width = iconWith;
		mIconLy.getLayoutParams().height = iconWith;
		
		mIconText.getLayoutParams().width = iconTvWith;
		
		mViewRl.setPadding(0, viewPadding, 0, 0);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTextInfo.getLayoutParams();
		lp.setMargins(0, iconPadding, 0, 0);
		lp.width = infoWith;
		lp.height = infoWith / 4;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mTextInfo.setLayoutParams(lp);
		mTextInfo.setGravity(Gravity.CENTER);
		// Default degrees for the label; setIconTextRotate replaces this value.
		mIconText.setDegrees(357);
	}

	public void setVisibilityInfo(int n){
		mTextInfo.setVisibility(n);
	}
	
	public void setIconTextRotate(int n){
	
		mIconText.setDegrees(n);
	}
	
	/**
	 * The int is a string resource id; the String overload sets the text directly.
	 */
	public void setTextInfo(int id){
		mTextInfo.setText(id);
	}
	/**
	 * The argument goes to setTextColor, so it must be a color value, not a color resource id.
	 */
	public void setTextInfoTextColor(int id){
		mTextInfo.setTextColor(id);
	}
	
	public void setTextInfo(String text){
		mTextInfo.setText(text);
	}
	
	/**
	 * The size is in pixels, matching the pixel-based sizing in initView.
	 */
	public void setTextInfoSize(int size){
		mTextInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	public void setSelectedInfo(boolean bol){
		mTextInfo.setSelected(bol);
	}
	
	public void setTextIcon(int id){
		mIconText.setText(id);
	}
	
	public void setTextIcon(String value){
		mIconText.setText(value);
	}

	public void setTextIconTextColor(int id){
		mIconText.setTextColor(id);
	}
	
	public void setTextIconSize(int iconTextsize){
		mIconText.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextsize);
	}
	public void setIconBackgroundResource(int resid){
		mIconLy.setBackgroundResource(resid);
	}
}
