/*
 * Binds GiftModel entries to discount-style rows from discont_item, showing picture, name, rounded
 * price, struck-through original price, sold count, freight and address. The constructor takes a
 * display mode and reads text sizes for that mode, plus several fixed dimensions, from the
 * application-wide managers. getView applies these sizes once, when a row is inflated, and refills
 * recycled rows with the current model. updateData refills the list object passed to the
 * constructor in place instead of replacing the reference.
 */
package com.eldevan.lele.gift.redenvelope.adpter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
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
import com.eldevan.lele.gift.model.GiftModel;

import java.math.BigDecimal;
import java.util.List;

public class PricePrefectureAdapter extends BaseAdapter
{
	private Context mContext;

	private List<GiftModel> mList;

	private FontManagerImpl mFontManagerImpl;

	private int mTitleSize;
	private int mHintSize;
	private int mTimeSize;

	private HeightManager mHeightManager;

	private int mViewHeight;
	private int mIconHeight;
	private int mbutHeight;
	private int mbutWedth;
	private int mTitleHeight;
	private int mTitleWedth;
	private int mType;
	
	private ViewHodel hodel;
	
	/**
	 * Display mode that decides which text sizes the constructor reads.
	 */
	HeightManager.LELE_MODE mleMode;

	public PricePrefectureAdapter(Context mContext, List<GiftModel> list, HeightManager.LELE_MODE mlele)
	{
		this.mContext = mContext;
		this.mList = list;
		mleMode = mlele;
		mFontManagerImpl = TheApplication.mFontManager;
		mTitleSize = mFontManagerImpl.getLeleListTitleSize(mleMode);
		mHintSize = mFontManagerImpl.getLeleListHintSize(mleMode);
		mTimeSize = mFontManagerImpl.getLeleListTimeSize(mleMode);
		
		mHeightManager = TheApplication.mHeightManager;
		// Row height is the 406-unit height plus a 20-unit gap.
		mViewHeight = mHeightManager.getLeleViewHeight406() + mHeightManager.getLeleViewHeight20();
		// The picture side is the 380-unit width plus the 42-unit height, used below for both
		// width and height so the picture is square.
		mIconHeight = mHeightManager.getLeleViewWidth380()+mHeightManager.getLeleViewHeight42();
		mbutHeight = mHeightManager.getLeleViewHeight94();
		mbutWedth = mHeightManager.getLeleViewWidth190();
		mTitleHeight = mHeightManager.getLeleViewHeight140();
		mTitleWedth = mHeightManager.getLeleViewWidth640();
		mType = TypedValue.COMPLEX_UNIT_PX;
	}

	/**
	 * Clears and refills the adapter's list in place; because it is the same object given to the
	 * constructor, the caller's list changes too. A null or empty argument leaves zero rows.
	 */
	public synchronized void updateData(List<GiftModel> list)
	{
		mList.clear();
		if (list != null && list.size() > 0)
		{
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{

		return mList.size();
	}

	@Override
	public GiftModel getItem(int position)
	{

		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			hodel = new ViewHodel();
			// Inflating with the parent and attachToRoot false lets the layout's root params
			// resolve against the list; they are then replaced below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.discont_item, parent, false);
			hodel.productImage = (ImageView) convertView.findViewById(R.id.product_image);
			hodel.productNameText = (TextView) convertView.findViewById(R.id.product_name);
			hodel.productAddText = (TextView) convertView.findViewById(R.id.product_add);
			hodel.productPriceText = (TextView) convertView.findViewById(R.id.product_price);
			hodel.productPriceXText = (TextView) convertView.findViewById(R.id.product_pricex);
			hodel.productLeaveNumnerText = (TextView) convertView.findViewById(R.id.product_leave_number);
			hodel.productFreight = (TextView) convertView.findViewById(R.id.product_freight);
			hodel.productAddress = (TextView) convertView.findViewById(R.id.product_address);

			hodel.productNameText.setTextSize(mType, mTitleSize);
			hodel.productPriceText.setTextSize(mType, mTitleSize);
			hodel.productPriceXText.setTextSize(mType, mHintSize);
			hodel.productLeaveNumnerText.setTextSize(mType, mHintSize);
			hodel.productFreight.setTextSize(mType, mHintSize);
			hodel.productAddress.setTextSize(mType, mHintSize);
			
			// ListView convertView的高度
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mViewHeight);
	
			// Fixes every row at mViewHeight while filling the width.
			convertView.setLayoutParams(lp);
			// image的尺寸
			RelativeLayout.LayoutParams imageLp = (RelativeLayout.LayoutParams) hodel.productImage.getLayoutParams();
			// The picture is forced square at mIconHeight on both sides.
			imageLp.width = mIconHeight;
			imageLp.height = mIconHeight;
			hodel.productImage.setLayoutParams(imageLp);
			
			// buttn的宽高
			LinearLayout.LayoutParams LinearLayoutlp = (LinearLayout.LayoutParams) hodel.productAddText.getLayoutParams();
			// The add button gets the 190-unit width and the 94-unit height.
			LinearLayoutlp.width = mbutWedth;
			LinearLayoutlp.height = mbutHeight;
			hodel.productAddText.setLayoutParams(LinearLayoutlp);

			LinearLayout.LayoutParams title = (LinearLayout.LayoutParams) hodel.productNameText.getLayoutParams();
			// The name text gets a fixed 140-unit height whatever the length of the name.
			title.height = mTitleHeight;
			hodel.productNameText.setLayoutParams(title);
			convertView.setTag(hodel);
		} else
		{
			hodel = (ViewHodel) convertView.getTag();
		}
		
		GiftModel gift = mList.get(position);
		// Rounds the sale price to a whole number, half up: 12.5 becomes 13 and 12.49 becomes 12.
		// The original price below is shown unrounded.
		double price = new BigDecimal(gift.giftPrice).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue(); 
		String picUrl = gift.giftPicUrl;
		
		SpannableString span = new SpannableString(mContext.getString(R.string.string_how_money, price));
		// Picture loading is delegated with the row position and a square default drawable.
		BitmapUtil.setGiftBackground(mContext, hodel.productImage, picUrl, position, R.drawable.gift_image_default_bg_square, 0);
		hodel.productNameText.setText(gift.giftName);
		hodel.productPriceText.setText(span);
		hodel.productPriceXText.setText(mContext.getString(R.string.string_how_money, gift.giftOriginalPrice));
		hodel.productLeaveNumnerText.setText(mContext.getString(R.string.string_sold_many_product, gift.giftAlreadyBought));
		hodel.productAddress.setText(gift.giftAddress);
		hodel.productFreight.setText(mContext.getString(R.string.product_freight, gift.giftFreight));

		// ORs the strike-through flag into the existing paint flags so the other flags are kept;
		// repeating this on a recycled row changes nothing.
		hodel.productPriceXText.getPaint().setFlags(hodel.productPriceXText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		return convertView;
	}

	public class ViewHodel
	{
		private ImageView productImage;
		private TextView productNameText;
		private TextView productAddText;
		private TextView productPriceText;
		private TextView productPriceXText;
		private TextView productLeaveNumnerText;
		private TextView productFreight;
		private TextView productAddress;
	}
}
