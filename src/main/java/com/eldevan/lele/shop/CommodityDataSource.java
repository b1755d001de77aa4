/*
 * Adapter that shows each commodity as one padded TextView with its name, two spaces and a
 * currency sign before the price.
 */
package com.eldevan.lele.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 商品列表的数据源：每行显示商品名称和价格
 */
class CommodityDataSource extends BaseAdapter {

	private final Context mContext;
	private final List<CommodityBean> mCommodities;

	CommodityDataSource(Context context, List<CommodityBean> commodities) {
		mContext = context;
		mCommodities = commodities;
	}

	@Override
	public int getCount() {
		return mCommodities.size();
	}

	@Override
	public CommodityBean getItem(int position) {
		return mCommodities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the commodity_id, so click listeners receive the commodity id as their id
		// argument.
		return mCommodities.get(position).commodity_id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; otherwise a new one is created.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		CommodityBean commodity = mCommodities.get(position);
		view.setPadding(24, 24, 24, 24);
		// Example: name Tea and price 12.5 give the text "Tea  ￥12.5", with the price in its
		// string form.
		view.setText(commodity.commodity_name + "  ￥" + commodity.commodity_price);
		return view;
	}
}
