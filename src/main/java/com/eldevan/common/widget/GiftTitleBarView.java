/*
 * Builds a title bar by inflating gift_common_title into itself, then sizing its parts for the
 * current mode. The bar takes the mode's top-bar height from HeightManager, the back and operation
 * tap areas are squares of that height holding icons half as tall, and both title texts use the
 * mode's title size. Every constructor runs initView, so all child references are set before any
 * setter can run. Setters then choose which title element shows (left text, middle text or middle
 * image) and change images, colours and backgrounds, while clicks on the two tap areas go to an
 * optional OnTitleListener.
 */
package com.eldevan.common.widget;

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

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

/**
 * Title bar View.
 * layout : gift_common_title.xml
 */
public class GiftTitleBarView extends LinearLayout {
	private Context mContext;
	private View mView;
	private LayoutInflater mInflater;
	
	private LinearLayout mTitleLayout;
	private ImageView mTitleBack;
	private LinearLayout mTitleBackLayout;
	private ImageView mTitleOperation;
	private LinearLayout mTitleOperationLayout;
	private ImageView mTitleMiddleImg;
	private TextView mTitleMiddleText;
	private TextView mTitleLeftText;
	
	private View mTitleBottomDivider;
	/**
	 * Bar height in pixels for the chosen mode; also the side of the square back and operation tap
	 * areas.
	 */
	private int mLayoutHeight;
	/**
	 * Half the bar height, used for both icon images; for a 96 px bar this gives 48 px icons
	 * centred in 96 px tap areas.
	 */
	private int mIconHeight;
	/**
	 * Title text size from FontManagerImpl, applied as raw pixels.
	 */
	private int mTitleSize;
	private HeightManager mHeightManager;
	private HeightManager.LELE_MODE mLeLeMode;
	
	private OnTitleListener mOnTitleListener;
	
	public GiftTitleBarView(Context context) {
		super(context);
		initView(context);
	}
	
	public GiftTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public GiftTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		mContext = context;
		// Young mode selects the Children sizes; every other stored mode falls back to Parent.
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeLeMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeLeMode = HeightManager.LELE_MODE.Parent;
		}
		mHeightManager = HeightManager.getInstance(mContext);
		mLayoutHeight = (int) mHeightManager.getLeleTopbarHeight(mLeLeMode);
		mIconHeight = mLayoutHeight / 2;
		mTitleSize = FontManagerImpl.getInstance(mContext).getLeleTitleSize(mLeLeMode);
		mInflater = LayoutInflater.from(mContext);
		// With this view passed as root, the layout is attached to it and inflate returns this
		// view, so the lookups below search this title bar.
		mView = mInflater.inflate(R.layout.gift_common_title, this);
		
		// Title Background
		mTitleLayout = (LinearLayout) mView.findViewById(R.id.gift_common_title_layout);
		LinearLayout.LayoutParams mTitleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLayoutHeight);
		mTitleLayout.setLayoutParams(mTitleParams);
		// Title Back Button bg
		mTitleBack = (ImageView) mView.findViewById(R.id.gift_common_title_back);
		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(mIconHeight, mIconHeight);
		mTitleBack.setLayoutParams(backParams);
		// Title Back Button Layout
		mTitleBackLayout = (LinearLayout) mView.findViewById(R.id.gift_common_title_back_layout);
		LinearLayout.LayoutParams backLayoutParams = new LinearLayout.LayoutParams(mLayoutHeight, mLayoutHeight);
		mTitleBackLayout.setLayoutParams(backLayoutParams);
		// The click is registered on the whole square layout rather than the small icon, so the
		// full bar-height square is the touch target.
		mTitleBackLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// No listener is required; until setOnTitleListener is called, taps are ignored.
				if (mOnTitleListener != null) {
					mOnTitleListener.onTitleBackClickListener();
				}
			}
		});
		// Title Operation Button bg
		mTitleOperation = (ImageView) mView.findViewById(R.id.gift_common_title_operation);
		LinearLayout.LayoutParams operaParams = new LinearLayout.LayoutParams(mIconHeight, mIconHeight);
		mTitleOperation.setLayoutParams(operaParams);
		// Title Operation Button Layout
		mTitleOperationLayout = (LinearLayout) mView.findViewById(R.id.gift_common_title_operation_layout);
		LinearLayout.LayoutParams operaLayoutParams = new LinearLayout.LayoutParams(mLayoutHeight, mLayoutHeight);
		mTitleOperationLayout.setLayoutParams(operaLayoutParams);
		mTitleOperationLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mOnTitleListener != null) {
					mOnTitleListener.onTitleOperationClickListener();
				}
			}
		});
		mTitleBottomDivider = mView.findViewById(R.id.gift_common_title_divider);
		mTitleLeftText = (TextView) mView.findViewById(R.id.gift_common_title_left_text);
		// COMPLEX_UNIT_PX keeps the font manager's value as pixels instead of scaling it as sp.
		mTitleLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		mTitleMiddleImg = (ImageView) mView.findViewById(R.id.gift_common_title_middle_icon);
		mTitleMiddleText = (TextView) mView.findViewById(R.id.gift_common_title_middle_text);
		mTitleMiddleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
	}
	
	/**
	 * Setting whether the Back Button Layout is displayed.
	 * @param visibility
	 */
	public void setTitleBackLayoutVisibility(int visibility) {
		// Takes a View visibility constant (VISIBLE, INVISIBLE or GONE).
		mTitleBackLayout.setVisibility(visibility);
	}
	
	/**
	 * Setting Title Operation Button Layout visibility
	 * @param bool <code>true</code> display, <code>false</code> don't display
	 */
	public void setTitleOperationShow(boolean bool){
		// Hiding uses INVISIBLE rather than GONE, so the operation area keeps its space in the
		// layout.
		mTitleOperationLayout.setVisibility(bool ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setTitleBottomDivider(int visibility) {
		mTitleBottomDivider.setVisibility(visibility);
	}
	
	public void setTitleMidTextColor(int resid){
		// The int is passed straight to setTextColor, so it is applied as a colour value.
		mTitleMiddleText.setTextColor(resid);
	}
	
	public void setTitleMidText(int resid) {
		// The middle text replaces both the left text and the middle image, so only one title
		// element shows at a time.
		mTitleLeftText.setVisibility(View.GONE);
		mTitleMiddleImg.setVisibility(View.GONE);
		mTitleMiddleText.setVisibility(View.VISIBLE);
		mTitleMiddleText.setText(resid);
	}
	
	public void setTitleMidText(String text){
		mTitleLeftText.setVisibility(View.GONE);
		mTitleMiddleImg.setVisibility(View.GONE);
		mTitleMiddleText.setVisibility(View.VISIBLE);
		mTitleMiddleText.setText(text);
	}
	
	public void setTitleMidImg(int resId, int imgWidth, int imgHeight){
		mTitleMiddleImg.setVisibility(View.VISIBLE);
		mTitleMiddleText.setVisibility(View.GONE);
		mTitleLeftText.setVisibility(View.GONE);
		// The existing params are changed in place; the cast requires the image's parent to give
		// it RelativeLayout params. Width and height are in pixels.
		RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) mTitleMiddleImg.getLayoutParams();
		imgLp.width = imgWidth;
		imgLp.height = imgHeight;
		// The drawable is set as the background, so it stretches to the given width and height.
		mTitleMiddleImg.setBackgroundResource(resId);
	}
	
	public void setTitleMidTextBold(boolean BoldText) {
		TextPaint tp = mTitleMiddleText.getPaint(); 
		// Fake bold is drawn by the paint itself, so it works with any typeface and affects only
		// the middle text.
		tp.setFakeBoldText(BoldText);
	}
	
	public void setTitleLeftTextColor(int resid){
		mTitleLeftText.setTextColor(resid);
	}
	
	public void setTitleLeftText(int resid) {
		// Only the middle text is hidden here; the middle image keeps whatever visibility it
		// already had.
		mTitleMiddleText.setVisibility(View.GONE);
		mTitleLeftText.setVisibility(View.VISIBLE);
		mTitleLeftText.setText(resid);
	}
	
	public void setTitleLeftText(String text) {
		mTitleMiddleText.setVisibility(View.GONE);
		mTitleLeftText.setVisibility(View.VISIBLE);
		mTitleLeftText.setText(text);
	}
	
	public void setTitleBackground(int resid, boolean isColor) {
		// With isColor true, resid is resolved through Resources as a colour; otherwise it is used
		// as a drawable resource.
		if (isColor) {
			Resources res = this.getContext().getResources();
			mTitleLayout.setBackgroundColor(res.getColor(resid));
		} else {
			mTitleLayout.setBackgroundResource(resid);
		}
	}
	
	public void setTitleBackImageRes(int resid) {
		mTitleBack.setBackgroundResource(resid);
	}
	
	public void setTitleOperaImageRes(int resid){
		mTitleOperation.setBackgroundResource(resid);
	}
	
	public void setOnTitleListener(OnTitleListener onTitleListener) {
		this.mOnTitleListener = onTitleListener;
	}

	/**
	 * Both callbacks run on the UI thread from the click handlers set up in initView.
	 */
	public interface OnTitleListener {
		void onTitleBackClickListener();
		
		void onTitleOperationClickListener();
	}
}
