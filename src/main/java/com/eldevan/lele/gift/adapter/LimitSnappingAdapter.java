/*
 * Adapter for limited-time sale rows, built from a list of GiftModel items. Each row shows a
 * picture, the item description, a rounded price with enlarged digits, a hidden struck-out
 * original price, a bought percentage, a progress bar and a bought count. Sizes come once from the
 * application font and height managers and are applied only when a row is inflated; per-item
 * values are rebound on every getView call. The isReden flag picks the action button's label, and
 * taps on the row or on the button go to an optional OnLimitSnappinClickListener together with the
 * item and its position.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GiftModel;

import java.math.BigDecimal;
import java.util.List;

public class LimitSnappingAdapter extends BaseAdapter {

	private HeightManager.LELE_MODE mleMode;
	private List<GiftModel> mList;
	private Context mContext;
	/**
	 * Holder of the row being bound, replaced on each getView call.
	 */
	private ViewHodel hodel;

	//用来设置字体的大小
	private FontManagerImpl mFontManagerImpl;
	private int mTitleSize46;//标题文字的大小
	private int mHintSize42;//通知文字的大小
	private int mTimeSize30;//时间文字的大小
	private HeightManager mHeightManager;
	private int mIconHeight;// 头像的高程
	private int mbutHeight;// 按钮的的高程
	private int mbutWedth;// 按钮的宽度
	private int mTitleHeight;// 标题的高程
	private int mTitleWedth;// 标题的宽度
	private int mViewHeight;// listview的高程
	private int mprogressHeight;// 进度条的高程
	private int mleftMargin;
	private int mUpAndDownMargin;
	private int mType;
	/**
	 * Fixed for the adapter's lifetime and read only at inflation, so recycled rows always keep
	 * the right button label.
	 */
	private boolean mIsRedEnvelope=false;
	
	/**
	 * May stay null; taps are then ignored, because both handlers check it at click time.
	 */
	private OnLimitSnappinClickListener mClickListener;

	/**
	 * The list is stored by reference and must not be null, because getCount, getItem and
	 * updateData use it without a null check.
	 */
	public LimitSnappingAdapter(Context context ,List<GiftModel> list , HeightManager.LELE_MODE mode , boolean isReden) {
		this.mContext = context;
		this.mList = list;
		mleMode = mode;
		//初始化字体控制管理器
		mFontManagerImpl = TheApplication.mFontManager;
		mTitleSize46 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false);
		mHintSize42 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_0_5, false);
		mTimeSize30 = mFontManagerImpl.getFontSize(FontManagerImpl.TEXT_LEVEL_A_5, false);
		//初始化控件高宽的管理器
		mHeightManager = TheApplication.mHeightManager;
		mViewHeight = mHeightManager.getLeleViewHeight400();
		mIconHeight = mHeightManager.getLeleViewHeight340();
		mbutHeight = mHeightManager.getLeleViewHeight70();
		mbutWedth = mHeightManager.getLeleViewWidth190();
		mTitleHeight = mHeightManager.getLeleViewHeight100();
		mTitleWedth = mHeightManager.getLeleViewWidth640();
		mprogressHeight = mHeightManager.getLeleViewWidth30();
		mleftMargin = mHeightManager.getLeleViewHeight20();
		mUpAndDownMargin = mHeightManager.getLeleViewHeight30();
		mType = TypedValue.COMPLEX_UNIT_PX ;
		mIsRedEnvelope =isReden;
	}

	/**
	 * Clears the list given to the constructor and copies the new items in; null or empty input
	 * leaves no rows.
	 */
	public synchronized void updateData(List<GiftModel> list ){
		mList.clear();
		if(list != null && list.size() >0){
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public GiftModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so it does not follow an item across updates.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Sizing, colours, the strike-through and the button label are set once here; the per-item
		// text, progress and click handlers below are set on every call, recycled or not.
		if(convertView == null){
			hodel =new ViewHodel();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_limit_snapping_up, parent, false);
			hodel.productImage = (ImageView)convertView.findViewById(R.id.limit_product_image);
			hodel.productNameText = (TextView)convertView.findViewById(R.id.limit_product_name);
			hodel.productPriceText = (TextView)convertView.findViewById(R.id.limit_product_price);
			hodel.productPriceXText = (TextView)convertView.findViewById(R.id.limit_product_pricex);
			hodel.productMustBuyText = (TextView)convertView.findViewById(R.id.limit_product_must_buy);
			hodel.productCurrentNumnerText = (TextView)convertView.findViewById(R.id.limit_product_current_number);
			hodel.progressState= (ProgressBar)convertView.findViewById(R.id.limit_progressbar_state);
			hodel.productLeaveNumnerText = (TextView)convertView.findViewById(R.id.limit_product_leave_number);
			hodel.lnContent = (LinearLayout) convertView.findViewById(R.id.ln_content);
			hodel.viewLayout = (LinearLayout)convertView.findViewById(R.id.all_view);
			hodel.priceLayout = (LinearLayout)convertView.findViewById(R.id.ln_price);

			// The original-price view is hidden, but its text is still set for each row. The
			// strike-through flag is ORed into the existing paint flags so that flags already set
			// are kept.
			hodel.productPriceXText.setVisibility(View.GONE);
			hodel.productPriceXText.getPaint().setFlags(hodel.productPriceXText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中间删除线
			hodel.productNameText.setTextSize(mType, mTitleSize46);//标题文字的大小
			hodel.productPriceText.setTextSize(mType, mTitleSize46);//标题文字的大小
			hodel.productPriceXText.setTextSize(mType, mTimeSize30);//时间文字的大小
			hodel.productMustBuyText.setTextSize(mType, mHintSize42);//通知文字的大小
			hodel.productCurrentNumnerText.setTextSize(mType, mTimeSize30);//时间文字的大小
			hodel.productLeaveNumnerText.setTextSize(mType, mTimeSize30);//时间文字的大小


			hodel.productNameText.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
			hodel.productPriceText.setTextColor(mContext.getResources().getColor(R.color.common_color_red_dark));
			hodel.productMustBuyText.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
			hodel.productCurrentNumnerText.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk1_text));//灰色
			hodel.productLeaveNumnerText.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk1_text));//灰色
			// Chooses the button text once per inflated row, based on whether this adapter shows
			// red envelopes.
			if(mIsRedEnvelope){
				hodel.productMustBuyText.setText(R.string.add);
			} else {
				hodel.productMustBuyText.setText(R.string.must_buy);
			}

			// The fixed row height is applied to the all_view layout with AbsListView params, the
			// type a list view child needs.
			AbsListView.LayoutParams parentParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, mViewHeight);
			hodel.viewLayout.setLayoutParams(parentParams);

			LinearLayout.LayoutParams pParams=
					(LinearLayout.LayoutParams) hodel.priceLayout.getLayoutParams();
			pParams.bottomMargin = mleftMargin;
			// Pins the price block to the bottom of its parent, with the small margin value below
			// it.
			pParams.gravity= Gravity.BOTTOM;

			//限时的Icon
			LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams)hodel.productImage.getLayoutParams();
			iconLayoutParams.width = mIconHeight;
			iconLayoutParams.height = mIconHeight;
			iconLayoutParams.leftMargin = mleftMargin;
			iconLayoutParams.topMargin = mUpAndDownMargin;
			iconLayoutParams.bottomMargin = mUpAndDownMargin;
			// Unlike the other params edited in place here, the icon's params are assigned back
			// explicitly.
			hodel.productImage.setLayoutParams(iconLayoutParams);

			LinearLayout.LayoutParams lContentLayoutParams = (LinearLayout.LayoutParams)hodel.lnContent.getLayoutParams();
			lContentLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			// The content column fills the row height and has twice as much space on its left as
			// on its right.
			lContentLayoutParams.leftMargin = 2*mleftMargin;
			lContentLayoutParams.rightMargin = mleftMargin;

			LinearLayout.LayoutParams prLayoutParams = (LinearLayout.LayoutParams)hodel.productNameText.getLayoutParams();
			prLayoutParams.topMargin = mUpAndDownMargin;

			LinearLayout.LayoutParams proLayoutParams = (LinearLayout.LayoutParams)hodel.progressState.getLayoutParams();
			proLayoutParams.height = mprogressHeight;
			// The bar is twice mTitleHeight wide; if mTitleHeight were 100 px, the bar would be
			// 200 px wide, with 2 × mUpAndDownMargin on each side.
			proLayoutParams.width  = mTitleHeight*2;
			proLayoutParams.leftMargin = mUpAndDownMargin*2;
			proLayoutParams.rightMargin = mUpAndDownMargin*2;

			convertView.setTag(hodel);
		}else{
			hodel = (ViewHodel)convertView.getTag();
		}

		final GiftModel model = mList.get(position);
		// Rounds half-up to a whole number but keeps a double, so its text ends in ".0", which the
		// span below relies on for its length.
		double Price = new BigDecimal(model.giftPrice).setScale(0,BigDecimal.ROUND_HALF_UP).doubleValue();
		String picUrl = model.giftPicUrl;

		SpannableString spStr = new SpannableString(mContext.getString(R.string.string_how_money,Price));
		// For example, a price of 12.5 becomes 13.0, whose text has length 4, so characters 1 to 3
		// are shown at double size.
		spStr.setSpan(new RelativeSizeSpan(2.0f), 1,String.valueOf(Price).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		BitmapUtil.setGiftBackground(mContext, hodel.productImage, picUrl, position, R.drawable.gift_image_default_bg_square, 1);
		// The title line shows giftDescription, not giftName.
		hodel.productNameText.setText(model.giftDescription);
		hodel.productPriceText.setText(spStr);

		// The original price is formatted without the rounding applied to the current price.
		hodel.productPriceXText.setText(mContext.getString(R.string.string_how_money, model.giftOriginalPrice));
		// 已购百分比
		int has_buy = 0;
		// Integer percentage, calculated only when both values are positive and otherwise 0. For
		// example, giftCount 37 and giftAllGoods 120 give 3700 / 120 = 30 after truncation.
		if(model.giftCount>0&&model.giftAllGoods>0){
			has_buy=model.giftCount*100/model.giftAllGoods;
		}
		hodel.productCurrentNumnerText.setText(mContext.getString(R.string.has_buy_ration, has_buy));
		// The maximum is set before the progress because ProgressBar clamps progress to the
		// current maximum; the other order could cut the value short.
		hodel.progressState.setMax(model.giftAllGoods);//进度条
		hodel.progressState.setProgress(model.giftAlreadyBought);
		// The count text and the bar use giftAlreadyBought, while the percentage above is based on
		// giftCount.
		hodel.productLeaveNumnerText.setText(mContext.getString(R.string.has_buy,model.giftAlreadyBought));
		// A new listener is attached on every bind, replacing the one left on a recycled row, so
		// each tap reports this row's current model and position.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mClickListener!=null){
					mClickListener.onLimitSnappinClick(model, position);
				}
			}
		});
		
		// The button has its own click handler, so tapping it fires onLimitSnappinButtonClick and
		// not the row's onLimitSnappinClick.
		hodel.productMustBuyText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mClickListener!=null){
					mClickListener.onLimitSnappinButtonClick(model, position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Views of one inflated row, stored in the row's tag for reuse.
	 */
	public class ViewHodel {
		private ImageView productImage;//喜欢的商品图片
		private TextView productNameText;//喜欢的商品名称
		private TextView productPriceText;//喜欢的商品价格
		private TextView productPriceXText;//喜欢的商品价格 删除线
		private TextView productMustBuyText;//喜欢的商品必买
		private TextView productCurrentNumnerText;//商品已经买了的比例
		private TextView productLeaveNumnerText;//商品已经买了的数量
		private ProgressBar progressState;//进度条
		private LinearLayout lnContent ;
		private LinearLayout viewLayout ;
		private LinearLayout priceLayout ;
	}

	/**
	 * The listener can be set or replaced at any time; it takes effect on the next tap because the
	 * handlers read the field when clicked.
	 */
	public void setOnLimitSnappinClickListener(OnLimitSnappinClickListener clickListener){
		mClickListener = clickListener;
	}

	/**
	 * 限时抢购条目点击事件
	 */
	public interface OnLimitSnappinClickListener{

		/**
		 * 商品||红包点击事件
		 * @param model 商品||红包
		 * @param position 位置
		 */
		public void onLimitSnappinClick(GiftModel model , int position);

		/**
		 * 商品||红包按钮点击事件
		 * @param model 商品||红包
		 * @param position 位置
		 */
		public void onLimitSnappinButtonClick(GiftModel model , int position);

	}
}
