/*
 * Adapter that shows each category as one padded TextView built from its name and description.
 */
package com.eldevan.lele.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.lele.service.bean.CategoryBean;

import java.util.List;

/**
 * 分类列表的数据源：每行显示分类名称和描述
 */
class CategoryDataSource extends BaseAdapter {

	private final Context mContext;
	private final List<CategoryBean> mCategories;

	CategoryDataSource(Context context, List<CategoryBean> categories) {
		mContext = context;
		mCategories = categories;
	}

	@Override
	public int getCount() {
		return mCategories.size();
	}

	@Override
	public CategoryBean getItem(int position) {
		return mCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the category_id, so click listeners receive the category id as their id
		// argument.
		return mCategories.get(position).category_id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; otherwise a new one is created.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		CategoryBean category = mCategories.get(position);
		view.setPadding(24, 24, 24, 24);
		// Example: name Toys and description For kids give the text "Toys  For kids"; because this
		// is plain concatenation, a null description prints as null.
		view.setText(category.category_name + "  " + category.category_description);
		return view;
	}
}
