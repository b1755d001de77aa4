/*
 * Shows a list of gift products, one row per GiftCommonModel, in a fixed-height row layout. The
 * constructor reads the text sizes for the given mode from the application's font manager, and the
 * row, icon, button and title dimensions from its height manager, once. getView inflates and sizes
 * a row only when no recycled view is given, and fills the text fields and image on every call.
 * updateData refills the shared list in place and then notifies the list view.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GiftCommonModel;

import java.util.List;

public class RedEnvelopeStoreAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<GiftCommonModel> mList = null;
	private ViewHodel hodel = null;
	private FontManagerImpl mFontManagerImpl = null;
	/**
	 * Text sizes in pixels for the mode given to the constructor; they are applied with mType.
	 */
	private int mTitleSize = 0;
	private int mHintSize = 0;
	private int mTimeSize = 0;
	/**
	 * Row height: the manager's 406 and 20 height values added together.
	 */
	private int mViewHeight = 0;
	/**
	 * Edge length of the square product image: a width value plus a height value from the manager.
	 */
	private int mIconHeight = 0;
	private int mbutHeight = 0;
	private int mbutWedth = 0;
	private int mTitleHeight = 0;
	private int mTitleWedth = 0;
	HeightManager.LELE_MODE mleMode;
	/**
	 * The unit passed to setTextSize, so the manager's sizes are applied as raw pixels.
	 */
	private int mType = TypedValue.COMPLEX_UNIT_PX;

	private HeightManager mHeightManager = null;

	/**
	 * Every size is read here once, so rows created later all use the same values even if the
	 * manager's values change afterwards.
	 */
	public RedEnvelopeStoreAdapter(Context context,
			List<GiftCommonModel> objects, HeightManager.LELE_MODE mode) {
		mContext = context;
		mList = objects;
		mleMode = mode;
		mFontManagerImpl = TheApplication.mFontManager;
		mTitleSize = mFontManagerImpl.getLeleListTitleSize(mleMode);
		mHintSize = mFontManagerImpl.getLeleListHintSize(mleMode);
		mTimeSize = mFontManagerImpl.getLeleListTimeSize(mleMode);
		mHeightManager = TheApplication.mHeightManager;
		mViewHeight = mHeightManager.getLeleViewHeight406()
				+ mHeightManager.getLeleViewHeight20();
		mIconHeight = mHeightManager.getLeleViewWidth380()
				+ mHeightManager.getLeleViewHeight42();
		mbutHeight = mHeightManager.getLeleViewHeight94();
		mbutWedth = mHeightManager.getLeleViewWidth190();
		mTitleHeight = mHeightManager.getLeleViewHeight140();
		mTitleWedth = mHeightManager.getLeleViewWidth640();
	}

	/**
	 * Replaces the data of this adapter with the given list.
	 * 
	 * @param list
	 *            the new data; {@code null} or empty clears the adapter
	 */
	public synchronized void updateData(List<GiftCommonModel> list) {
		// Clears the list object that was handed to the constructor, so that list must be non-null
		// and modifiable, and a caller still holding it sees the new contents.
		mList.clear();
		if (null != list && list.size() > 0) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mList == null ? 0 : mList.size());
	}

	@Override
	public GiftCommonModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are not stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating and sizing are done only for a new row; a recycled row already has its sizes
		// and keeps its holder in the view tag.
		if (convertView == null) {
			hodel = new ViewHodel();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.discont_item, parent, false);
			hodel.productImage = (ImageView) convertView
					.findViewById(R.id.product_image);
			hodel.productNameText = (TextView) convertView
					.findViewById(R.id.product_name);
			hodel.productAddText = (TextView) convertView
					.findViewById(R.id.product_add);
			hodel.productPriceText = (TextView) convertView
					.findViewById(R.id.product_price);
			hodel.productPriceXText = (TextView) convertView
					.findViewById(R.id.product_pricex);
			hodel.productLeaveNumnerText = (TextView) convertView
					.findViewById(R.id.product_leave_number);
			hodel.productFreight = (TextView) convertView
					.findViewById(R.id.product_freight);
			hodel.productAddress = (TextView) convertView
					.findViewById(R.id.product_address);

			hodel.productNameText.setTextSize(mType,
					mTitleSize);
			hodel.productPriceText.setTextSize(mType,
					mTitleSize);
			hodel.productPriceXText.setTextSize(mType,
					mHintSize);
			hodel.productLeaveNumnerText.setTextSize(mType,
					mHintSize);
			hodel.productFreight.setTextSize(mType, mHintSize);
			hodel.productAddress.setTextSize(mType,
					mHintSize);
			
			// The row height is fixed to mViewHeight, and the width fills the list.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mViewHeight);
			convertView.setLayoutParams(params);
			// The cast relies on the product image sitting directly inside a RelativeLayout in the
			// row layout; the add button and name text must likewise sit in a LinearLayout.
			RelativeLayout.LayoutParams Rparams = (RelativeLayout.LayoutParams) hodel.productImage
					.getLayoutParams();
			Rparams.width = mIconHeight;
			Rparams.height = mIconHeight;
			hodel.productImage.setLayoutParams(Rparams);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) hodel.productAddText
					.getLayoutParams();
			linearParams.width = mbutWedth;
			linearParams.height = mbutHeight;
			hodel.productAddText.setLayoutParams(linearParams);
			linearParams = (LinearLayout.LayoutParams) hodel.productNameText
					.getLayoutParams();
			linearParams.height = mTitleHeight;
			hodel.productNameText.setLayoutParams(linearParams);
			convertView.setTag(hodel);
		} else {
			hodel = (ViewHodel) convertView.getTag();
		}

		GiftCommonModel data = mList.get(position);
		final String picUrl = data.picture;
		String money = mContext.getString(R.string.string_how_money,
				GiftCommonModel.getDoubleString(data.price));
		// Every character after the first is drawn at twice the base size, so the first character
		// of the formatted price stays small.
		SpannableString spanText = new SpannableString(money);
		spanText.setSpan(new RelativeSizeSpan(2.0f), 1, money.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		BitmapUtil.setGiftBackground(mContext,hodel.productImage, picUrl,
				position, R.drawable.gift_image_default_bg_square, 0);
		hodel.productNameText.setText(data.name);
		hodel.productPriceText.setText(spanText);
		hodel.productPriceXText.setText(mContext.getString(
				R.string.string_how_money, data.originalPrice));
		hodel.productLeaveNumnerText.setText(mContext.getString(
				R.string.string_sold_many_product, data.alreadyBought));
		hodel.productAddress.setText(data.address);
		hodel.productFreight.setText(mContext.getString(R.string.product_freight, data.freight));
		// The strike-through flag is OR-ed in on each bind; setting it again on a recycled row
		// changes nothing.
		hodel.productPriceXText.setPaintFlags(hodel.productPriceXText.getPaintFlags()
				| Paint.STRIKE_THRU_TEXT_FLAG);
		return convertView;
	}

	public class ViewHodel {
		private ImageView productImage = null;
		private TextView productNameText = null;
		private TextView productAddText = null;
		private TextView productPriceText = null;
		private TextView productPriceXText = null;
		private TextView productLeaveNumnerText = null;
		private TextView productFreight = null;
		private TextView productAddress = null;
	}

}
