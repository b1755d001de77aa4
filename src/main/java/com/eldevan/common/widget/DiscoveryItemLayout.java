/*
 * Reusable list row with an icon, a title, an optional description and an unread badge, all
 * inflated from one layout. setItemLayout reads the source type and the magnification when it
 * sizes the row, icon, fonts and paddings from the shared height and font managers, so setFrom and
 * setMagnification must be called before it. The other setters change single child views
 * afterwards.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

public class DiscoveryItemLayout extends RelativeLayout {

	/**
	 * 来自于我的联系人
	 */
	public static final int FROM_CONTACT = 1;

	/**
	 * Scales the row height in setItemLayout; 1 leaves it unscaled.
	 */
	private double mMagnification = 1;
	/**
	 * 0 by default; FROM_CONTACT switches the icon to a fixed managed size.
	 */
	private int mType = 0;

	private RelativeLayout mSelf;
	private LinearLayout mItemlayout;
	private ImageView mItemICon;
	private TextView mItemName;
	private TextView mItemDesc;
	private TextView mItemUnread;
	private LayoutParams mSelfParams;

	private Context mContext;
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManagerImpl;

	public DiscoveryItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.discover_item_layout, this);

		mSelf = (RelativeLayout) findViewById(R.id.item_self);
		mItemlayout = (LinearLayout) this
				.findViewById(R.id.divcovery_item_layout);
		mItemICon = (ImageView) this.findViewById(R.id.divcover_item_icon);
		mItemName = (TextView) this.findViewById(R.id.divcover_item_name);
		mItemDesc = (TextView) this.findViewById(R.id.divcover_item_desc);
		mItemUnread = (TextView) this.findViewById(R.id.head_contact_unread);
		// Kept so setItemLayout can change the inner row's height and top margin in place.
		mSelfParams = (LayoutParams) mSelf.getLayoutParams();

		mHeightManager = HeightManager.getInstance(mContext);
		mFontManagerImpl = FontManagerImpl.getInstance(mContext);
	}

	public void setItemLayout(final HeightManager.LELE_MODE mode, int icon, int title,
			boolean needMargin) {

		// Row height is the managed list height times the magnification, truncated, e.g. 100px at
		// 1.5 gives 150px.
		int h = (int) ((int) mHeightManager.getLeleMyListHeight() * mMagnification);
		int margin = 0;
		int textPaddingLeft = mHeightManager.getLeleViewWidth30();
		int iconSize;
		// Contact rows use the managed icon height for the Children mode. Other rows derive the
		// icon size from h: a 100px row at magnification 1 gets a 50px icon, and a 150px row at
		// 1.5 gets 120px.
		if (mType == FROM_CONTACT) {
			iconSize = mHeightManager
					.getLeleIconHeight(HeightManager.LELE_MODE.Children);
		} else {
			if (mMagnification != 1) {
				iconSize = (int) (h * 0.8);
			} else {
				iconSize = (int) (h * 0.5 * mMagnification);
			}
		}
		int textSize = mFontManagerImpl.getLeleListTitleSize(mode);
		// The description uses the same managed title size as the name.
		int textHintSize = mFontManagerImpl.getLeleListTitleSize(mode);
		int leftPadding = mHeightManager.getLeleLeftMargin(mode);
		// needMargin adds a managed top margin above the row; without it the margin is set to 0.
		if (needMargin) {
			margin = mHeightManager.getLeleViewHeight60();
		}
		mSelf.setPadding(leftPadding, 0, 0, 0);
		mItemICon.setImageResource(icon);
		mItemName.setText(title);
		mSelfParams.height = h;
		mSelfParams.topMargin = margin;
		RelativeLayout.LayoutParams iconParams = (LayoutParams) mItemICon
				.getLayoutParams();
		iconParams.height = iconSize;
		iconParams.width = iconSize;
		mItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mItemName.setPadding(textPaddingLeft, 0, 0, 0);
		mItemDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHintSize);
		mItemDesc.setPadding(textPaddingLeft, 0, 0, 0);
	}

	/**
	 * @param magnification
	 *            the magnification to set
	 */
	public void setMagnification(double magnification) {
		mMagnification = magnification;
	}

	public void setFrom(int from) {
		mType = from;
	}

	public void setTitleText(String text) {
		mItemName.setText(text);
	}

	public void setTitleText(int stringId) {
		mItemName.setText(stringId);
	}

	public void setTitleFontSize(int size) {
		mItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * Setting hint text also makes the description visible, so callers need not call
	 * setHintTextVisibility as well.
	 */
	public void setHintText(String text) {
		mItemDesc.setVisibility(View.VISIBLE);
		mItemDesc.setText(text);
	}

	public void setHintText(int stringId) {
		mItemDesc.setVisibility(View.VISIBLE);
		mItemDesc.setText(stringId);
	}

	public void setHintTextVisibility(boolean isVisible) {
		mItemDesc.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setHintFontSize(int size) {
		mItemDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setIconImage(int resID) {
		mItemICon.setImageResource(resID);
	}

	public ImageView getIconImageView() {
		return mItemICon;
	}

	public void setIconImage(Drawable resID) {
		mItemICon.setImageDrawable(resID);
	}

	public void setIconImage(Bitmap btm) {
		mItemICon.setImageBitmap(btm);
	}

	/**
	 * The badge is made visible and shows the given text exactly as passed.
	 */
	public void setUnreadCountShow(String num) {
		mItemUnread.setVisibility(View.VISIBLE);
		mItemUnread.setText(num);
	}

	public void setUnreadCountGone() {
		mItemUnread.setVisibility(View.GONE);
	}

	public void setItemLayoutOrientation() {
		mItemlayout.setOrientation(LinearLayout.HORIZONTAL);
	}
}
