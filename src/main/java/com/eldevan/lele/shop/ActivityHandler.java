/*
 * Runs on the given looper and turns the category list that CategoryLoader posts as MSG_LOADED
 * into the activity's list. It stores the list on the activity and hides the progress bar. A null
 * or empty list shows the empty view; any other list gets a CategoryDataSource and a click
 * listener that opens CommodityActivity for the tapped category.
 */
package com.eldevan.lele.shop;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.eldevan.lele.service.bean.CategoryBean;

import java.util.List;

/**
 * 分类加载完成后刷新列表；点击分类进入该分类的商品
 */
class ActivityHandler extends Handler {

	static final int MSG_LOADED = 1;

	private final CategoryActivity mActivity;

	ActivityHandler(CategoryActivity activity, Looper looper) {
		super(looper);
		mActivity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// Other message codes, and results that arrive after the activity has started finishing,
		// are dropped, so the views of a closing screen are never touched.
		if (msg.what != MSG_LOADED || mActivity.isFinishing()) {
			return;
		}
		final CategoryActivity activity = mActivity;
		// The list is kept on the activity so the click listener below reads the same list the
		// adapter shows.
		activity.categories = (List<CategoryBean>) msg.obj;
		activity.progressBar.setVisibility(View.GONE);
		if (activity.categories == null || activity.categories.isEmpty()) {
			activity.emptyView.setVisibility(View.VISIBLE);
			return;
		}
		activity.emptyView.setVisibility(View.GONE);
		activity.dataSource = new CategoryDataSource(activity, activity.categories);
		activity.listView.setAdapter(activity.dataSource);
		activity.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, CommodityActivity.class);
				// The extra key "position" carries the tapped row's category_id, not the row
				// index.
				intent.putExtra("position", activity.categories.get(position).category_id);
				activity.startActivity(intent);
			}
		});
	}
}
