/*
 * Applies the outcome of AddCollectTask and DelCollectTask on the given looper. On success it
 * updates the commodity's collect flag, collectDeleted, the shop manager's collect id and the
 * button text. On failure it restores the previous button text and shows a toast.
 */
package com.eldevan.lele.shop;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.eldevan.lele.R;

/**
 * 收藏/取消收藏结束后刷新商品详情页的收藏按钮
 */
class DetailsHandler extends Handler {

	static final int MSG_ADD_OK = 1;
	static final int MSG_ADD_FAIL = 2;
	static final int MSG_DEL_OK = 3;
	static final int MSG_DEL_FAIL = 4;

	private final DetailsActivity mActivity;

	DetailsHandler(DetailsActivity activity, Looper looper) {
		super(looper);
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		DetailsActivity activity = mActivity;
		switch (msg.what) {
		case MSG_ADD_OK:
			activity.commodity.commodity_isCollect = 1;
			activity.collectDeleted = false;
			activity.shopManager.setCollectId(activity.commodityId);
			activity.collectText.setText(R.string.del_collect);
			break;
		case MSG_ADD_FAIL:
			activity.collectText.setText(R.string.add_collect);
			Toast.makeText(activity, R.string.gift_add_collect_fail, Toast.LENGTH_SHORT).show();
			break;
		case MSG_DEL_OK:
			activity.commodity.commodity_isCollect = 0;
			activity.collectDeleted = true;
			// The shop manager's collect id is cleared only while it still names this commodity,
			// so an id set for another commodity is kept.
			if (activity.shopManager.getCollectId() == activity.commodityId) {
				activity.shopManager.setCollectId(-1);
			}
			activity.collectText.setText(R.string.add_collect);
			break;
		case MSG_DEL_FAIL:
			activity.collectText.setText(R.string.del_collect);
			Toast.makeText(activity, R.string.gift_del_collect_fail, Toast.LENGTH_SHORT).show();
			break;
		default:
			// Unknown codes return early, so the collect layout's clickable state stays as it was.
			return;
		}
		// Each of the four results makes the layout clickable again, which lets the next add or
		// delete start.
		activity.collectLayout.setClickable(true);
	}
}
