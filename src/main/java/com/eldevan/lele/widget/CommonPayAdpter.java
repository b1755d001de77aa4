/*
 * Supplies the payment options for a list. Each row is a CommonPayItemView that shows one name
 * from the pay_name_array string resource and the icon at the same index in a fixed drawable
 * array. Screen-scaled sizes are read once from the application's HeightManager in the
 * constructor. They are applied to a row's children only when that row is first built; after that
 * the row is reused through a ViewHolder kept as its tag. The adapter sets no checked state: the
 * row's own Checkable implementation holds it, so a list in choice mode can mark the selected
 * option.
 */
package com.eldevan.lele.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.luckydraw.AddressAdapter;

public class CommonPayAdpter extends BaseAdapter {

	private Context mContext;
	private String[] mPayNameArray;
	private int textSize;
	private int textHintSize;
	private AddressAdapter.OnEditClickListener  onEditClickListener; 
	private HeightManager mHeightManager;
	private int[] mIconArray;
	
	/**
	 * Holder for the row currently being bound; each getView call overwrites it, so it only has
	 * meaning inside that call.
	 */
	private ViewHolder mViewHolder;
	private int mView20;
	private int mView40;
	private int mView50;
	private int mView76;
	private int mViewHeight128;

	/**
	 * textsize is in pixels, because it is applied with COMPLEX_UNIT_PX.
	 */
	public CommonPayAdpter(Context context, int textsize, int hintSize) {
		mContext = context;
		textSize = textsize;
		textHintSize = hintSize;
		mPayNameArray = mContext.getResources().getStringArray(R.array.pay_name_array);
		// The order must match pay_name_array by index: position 0 gets the first drawable,
		// position 1 the second.
		mIconArray = new int[]{R.drawable.icon_payment_wechatpay,
				R.drawable.icon_payment_alipay};
		mHeightManager = TheApplication.mHeightManager;
		mView20 = mHeightManager.getLeleViewWidth20();
		mView40 = mHeightManager.getLeleViewWidth40();
		mView50 = mHeightManager.getLeleViewWidth50();
		mView76 = mHeightManager.getLeleViewWidth76();
		mViewHeight128 = mHeightManager.getLeleViewHeight128();
	}

	@Override
	public int getCount() {
		// A missing string array gives an empty list instead of a failure.
		return mPayNameArray ==null? 0 :mPayNameArray.length;
	}

	@Override
	public String getItem(int position) {
		return mPayNameArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// First build of a row: find its children once, size them for the screen, and store the
		// holder as the tag so recycled rows skip this work.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = new CommonPayItemView(mContext);
			mViewHolder.mPayIcon = (ImageView) convertView.findViewById(R.id.icon_item_pay);
			mViewHolder.mPayName = (TextView) convertView.findViewById(R.id.textview_item_pay_name);
			mViewHolder.mCheckImageview = (ImageView) convertView.findViewById(R.id.checkbox_item_pay);
			// 获取布局 根据屏幕设置
			RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) mViewHolder.mPayIcon.getLayoutParams();
			// Icon is a square of mView76 with mView40 on the left and mView20 on the right; the
			// check image is a square of mView50 with mView40 on both sides.
			iconLp.setMargins(mView40, 0, mView20, 0);
			iconLp.height = mView76;
			iconLp.width = mView76;

			RelativeLayout.LayoutParams checkLp = (RelativeLayout.LayoutParams) mViewHolder.mCheckImageview.getLayoutParams();
			checkLp.setMargins(mView40, 0, mView40, 0);
			checkLp.height = mView50;
			checkLp.width = mView50;

			mViewHolder.mPayName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			// The parent is a list, so the row needs AbsListView layout params; every row gets the
			// same fixed height from HeightManager.
			AbsListView.LayoutParams viewLp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mViewHeight128);
			convertView.setLayoutParams(viewLp);	
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Icon and name are bound on every call, both recycled and new rows, so a reused row never
		// keeps another position's content.
		mViewHolder.mPayIcon.setBackgroundResource(mIconArray[position]);
		mViewHolder.mPayName.setText(mPayNameArray[position]);
		return convertView;
	}

	private class ViewHolder {
		private ImageView mPayIcon;
		private TextView mPayName;
		private ImageView mCheckImageview;
	}

}
