/*
 * Runs on the given looper and turns the commodity list that CommodityLoader posts into the
 * activity's list. It stores the list, hides the progress bar and installs a CommodityDataSource.
 * The click listener opens DetailsActivity with the tapped commodity bean as an extra.
 */
package com.eldevan.lele.shop;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * 商品加载完成后刷新列表；点击商品进入详情
 */
class CommodityHandler extends Handler {

	static final int MSG_LOADED = 1;

	private final CommodityActivity mActivity;

	CommodityHandler(CommodityActivity activity, Looper looper) {
		super(looper);
		mActivity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// Unknown codes, and results that arrive while the activity is finishing, are ignored.
		if (msg.what != MSG_LOADED || mActivity.isFinishing()) {
			return;
		}
		final CommodityActivity activity = mActivity;
		// The list is kept on the activity so the click listener reads the same list the adapter
		// shows.
		activity.commodities = (List<CommodityBean>) msg.obj;
		activity.progressBar.setVisibility(View.GONE);
		activity.dataSource = new CommodityDataSource(activity, activity.commodities);
		activity.listView.setAdapter(activity.dataSource);
		activity.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, DetailsActivity.class);
				// The whole bean is put into the intent, so it has to be a type an Intent extra
				// can carry.
				intent.putExtra(CommodityBean.EXTRA_COMMODITY_BEAN, activity.commodities.get(position));
				activity.startActivity(intent);
			}
		});
	}
}
