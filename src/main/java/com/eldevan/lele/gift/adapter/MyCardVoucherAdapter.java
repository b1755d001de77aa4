/*
 * Adapter that shows GiftCommonModel entries as card or voucher rows: one fixed icon, the name,
 * the description, a formatted price and a validity line. Text sizes come from the font manager
 * for the given mode, and row and icon sizes come from the height manager; both are read once in
 * the constructor. As in the other adapters, sizing is applied only when a row is inflated, and
 * per-item text is rebound on every getView call through a holder kept in the row's tag.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GiftCommonModel;

import java.util.List;

public class MyCardVoucherAdapter  extends BaseAdapter {

	/**
	 * Passed to the font manager so that title, hint and time sizes match the chosen mode.
	 */
	private HeightManager.LELE_MODE mleMode;
	private List<GiftCommonModel> mList;
	private Context mContext;
	/**
	 * Holder of the row being bound, overwritten on each getView call.
	 */
	private ViewHodel hodel;
	//用来设置字体的大小
	private FontManagerImpl mFontManagerImpl;
	private int mTitleSize;//标题文字的大小
	private int mHintSize;//通知文字的大小
	private int mTimeSize;//时间文字的大小
	private HeightManager mHeightManager;
	private int mIconHeight;//图片的高程
	private int mIconWidth;//图片的宽度
	private int mViewHeight;//view的高程
	private int mlnGiftHeight;//礼品的高程
	private int mlnValidDateHeight;//有效期的高程
	private int mType;
	/**
	 * The list is kept by reference, so updateData changes the caller's list as well.
	 */
	public MyCardVoucherAdapter(Context context ,List<GiftCommonModel> list , HeightManager.LELE_MODE mode) {
		this.mContext = context;
		this.mList = list;
		mleMode = mode;
		//初始化字体控制管理器
		mFontManagerImpl = TheApplication.mFontManager;
		mTitleSize = mFontManagerImpl.getLeleListTitleSize(mleMode);
		mHintSize = mFontManagerImpl.getLeleListHintSize(mleMode);
		mTimeSize = mFontManagerImpl.getLeleListTimeSize(mleMode);
		//初始化控件高宽的管理器
		mHeightManager = TheApplication.mHeightManager;
		mIconHeight = mHeightManager.getLeleViewHeight150();
		mIconWidth = mHeightManager.getLeleViewHeight150();
		mViewHeight = mHeightManager.getLeleViewHeight370();
		mlnGiftHeight = mHeightManager.getLeleViewHeight150();
		mlnValidDateHeight = mHeightManager.getLeleViewHeight90();
		mType = TypedValue.COMPLEX_UNIT_PX ;
	}

	/**
	 * Empties the held list and refills it from the argument; null or empty input leaves it empty.
	 */
	public synchronized void updateData(List<GiftCommonModel> list ){
		mList.clear();
		if(list != null && list.size() >0){
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Guards against a missing list here only; getItem and getView index the list directly.
		return  mList == null ? 0 : mList.size();
	}

	@Override
	public GiftCommonModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an entry across updates.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Sizes and the fixed row height are set only on first inflation; recycled rows keep them.
		if(convertView == null){
			hodel =new ViewHodel();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cart_item, parent, false);
			hodel.cardImageState = (ImageView)convertView.findViewById(R.id.image_region_state);
			hodel.cartRegionText= (TextView)convertView.findViewById(R.id.card_regeion);
			hodel.cartDiscriptText= (TextView)convertView.findViewById(R.id.card_redenvelope);
			hodel.cartPriceText = (TextView)convertView.findViewById(R.id.card_price);
			hodel.cartvaliteDateText = (TextView)convertView.findViewById(R.id.card_valide_date);

			hodel.cartRegionText.setTextSize(mType, mTitleSize);//标题文字的大小
			hodel.cartPriceText.setTextSize(mType, mTitleSize);//标题文字的大小
			hodel.cartvaliteDateText.setTextSize(mType, mHintSize);//通知文字的大小
			hodel.cartDiscriptText.setTextSize(mType,mHintSize);

			AbsListView.LayoutParams parentParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, mViewHeight);
			convertView.setLayoutParams(parentParams);


			// The state icon is made square, mIconHeight on each side, by editing its params in
			// place before the first layout.
			LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams)hodel.cardImageState.getLayoutParams();
			iconLayoutParams.width = mIconHeight;
			iconLayoutParams.height = mIconHeight;

			convertView.setTag(hodel);
		}else{
			hodel = (ViewHodel)convertView.getTag();
		}

		//获得内容
		final GiftCommonModel model = mList.get(position);
		String picture = model.picture;//图片
		// Every row shows the same drawable, whatever the model.
		hodel.cardImageState.setImageResource(R.drawable.icon_clock_birthday);
		hodel.cartRegionText.setText(model.name);
		hodel.cartDiscriptText.setText(model.desc);
		hodel.cartPriceText.setText(mContext.getString(R.string.card_price,model.price));
		// Fills the validity format with the limited value, the date that model.getCreateDate
		// formats from createDate, and the remaining value, in that order, which must match the
		// placeholders in the string resource.
		hodel.cartvaliteDateText.setText(mContext.getString(R.string.card_valide_date,model.limited,model.getCreateDate(model.createDate),model.remaining));
		return convertView;
	}

	/**
	 * Views of one inflated card row, kept in the row's tag for reuse.
	 */
	public class ViewHodel {
		private ImageView cardImageState;//状态图片
		private TextView cartRegionText;// 地区
		private TextView cartPriceText;// 价格
		private TextView cartDiscriptText;// 描述
		private TextView cartvaliteDateText;// 有效期
	}

}
