/*
 * Builds a settings row by inflating a layout into this RelativeLayout. It then sizes the row
 * height, side padding, text and icons from HeightManager and FontManager for the current mode.
 * Setters fill in the title, hint and images. getItemViewChildView and setItemViewVisibility give
 * direct access to the four children.
 */
package com.eldevan.lele.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

public class SettingItemView extends RelativeLayout {

	/**
	 * Keys for getItemViewChildView, one per child view.
	 */
	public static enum ChildIndex {
		CHILD_LEFT_IMAGE, CHILD_TITLE, CHILD_HINT, CHILD_ICON
	};

	private Context mContext;
	private RelativeLayout mRelativeRoot;
	private TextView mTextTitle;
	private TextView mTextHint;
	private ImageView mImageNodete;
	private ImageView mImageIcon;

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SettingItemView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Both constructors run this, so rows made from XML or from code get the same layout and
	 * sizing.
	 */
	private void initView(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.relativelayout_itemview, this);

		mRelativeRoot = (RelativeLayout) findViewById(R.id.relative_layout_root);
		mTextTitle = (TextView) findViewById(R.id.text_title);
		mTextHint = (TextView) findViewById(R.id.text_hint);
		mImageNodete = (ImageView) findViewById(R.id.image_denote);
		mImageIcon = (ImageView) findViewById(R.id.image_icon);
		
		
		
		/*** 适配身高和字体 ****/
		
		HeightManager.LELE_MODE leleMode = StorageUtils.getDefaultMode(mContext)==StorageUtils.MODE_YOUNG?HeightManager.LELE_MODE.Children:HeightManager.LELE_MODE.Parent;
		
		// leleMode is Children when the stored default mode is StorageUtils.MODE_YOUNG and Parent
		// otherwise; every size below is read for that mode.
		int leftMargin = TheApplication.mHeightManager.getLeleLeftMargin(leleMode);
		int listHight  = (int)TheApplication.mHeightManager.getLeleMsgListHeight(leleMode);
		int listFont   = TheApplication.mFontManager.getLeleListTitleSize(leleMode);
		
		// Height is set on the inflated root's existing layout params, so it applies at the next
		// layout pass.
		mRelativeRoot.getLayoutParams().height=listHight;
		mRelativeRoot. setPadding(leftMargin, 0, leftMargin, 0);
		
		mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, listFont);
		mTextHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, listFont);
		mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, listFont);
		mImageNodete.setLayoutParams(TheApplication.mHeightManager.getLeleIconParams(leleMode));
		
		// The left image is a square 40 percent of the row height, e.g. 120 px rows give a 48 px
		// image.
		int imageHight = (int) (TheApplication.mHeightManager.getLeleMsgListHeight(leleMode)*0.4);
		mImageIcon.getLayoutParams().height=imageHight;
		mImageIcon.getLayoutParams().width=imageHight;
		
		
		
	}

	public void setItemViewBackground(int resID) {
		mRelativeRoot.setBackgroundResource(resID);
	}

	public void setItemViewTitle(CharSequence str) {
		mTextTitle.setText(str);
	}

	public void setItemViewTitle(int resID) {
		mTextTitle.setText(resID);
	}

	/**
	 * The argument is applied as a pixel size, not looked up as a resource.
	 */
	public void setItemViewTitleSize(int resID) {
		mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resID);
	}

	/**
	 * setTextColor reads the argument as a color value, not a resource id.
	 */
	public void setItemViewTitleColor(int resID) {
		mTextTitle.setTextColor(resID);
	}

	public void setItemViewHint(String str) {
		mTextHint.setText(str);
	}

	public void setItemViewHint(int resID) {
		mTextHint.setText(resID);
	}

	public void setItemViewHintSize(int resID) {
		mTextHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, resID);
	}

	public void setItemViewHintColor(int resID) {
		mTextHint.setTextColor(resID);
	}

	public void setItemViewIconImage(int resID) {
		mImageNodete.setImageResource(resID);
	}

	public void setItemArrowVisibility(int visibility) {
		mImageNodete.setVisibility(visibility);
	}

	/**
	 * Makes the left image visible before setting its picture.
	 */
	public void setItemViewLeftImage(int resID) {
		mImageIcon.setVisibility(VISIBLE);
		mImageIcon.setImageResource(resID);
	}

	/**
	 * All four enum values are mapped, so a non-null index yields one of the views found in
	 * initView.
	 */
	public View getItemViewChildView(ChildIndex index) {
		View view = null;
		switch (index) {
		case CHILD_TITLE:
			view = mTextTitle;
			break;
		case CHILD_HINT:
			view = mTextHint;
			break;
		case CHILD_ICON:
			view = mImageNodete;
			break;
		case CHILD_LEFT_IMAGE:
			view = mImageIcon;
			break;
		}
		return view;
	}

	/**
	 * Null children are ignored, so a null from getItemViewChildView does no harm here.
	 */
	public void setItemViewVisibility(View childView, int visibility) {
		if (null == childView) {
			return;
		}
		childView.setVisibility(visibility);
	}

}
