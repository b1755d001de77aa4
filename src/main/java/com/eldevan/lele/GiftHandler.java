/*
 * Handles messages for the gift page on the given looper: collection result toasts, subscription
 * reloads, and a delayed start of the background sync.
 */
package com.eldevan.lele;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eldevan.common.widget.RuyiToast;

/**
 * 礼物页：收藏结果提示；登录后延时从网络同步收藏
 */
class GiftHandler extends Handler {
	private final GiftFragment fragment;

	GiftHandler(GiftFragment fragment, Looper looper) {
		super(looper);
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages arriving after the fragment is detached are dropped, since a toast needs the
		// activity.
		if (fragment.getActivity() == null) {
			return;
		}
		switch (msg.what) {
		// Two codes map to each of the added and removed toasts; 3 and 1 are the add and remove
		// failures.
		case 0:
		case 100:
			RuyiToast.show(fragment.getActivity(), R.string.gift_fragment_collect_added);
			break;
		case 2:
		case 101:
			RuyiToast.show(fragment.getActivity(), R.string.gift_fragment_collect_removed);
			break;
		case 3:
			RuyiToast.show(fragment.getActivity(), R.string.gift_add_collect_fail);
			break;
		case 1:
			RuyiToast.show(fragment.getActivity(), R.string.gift_del_collect_fail);
			break;
		case 4:
		case 5:
			fragment.reloadSubscription();
			break;
		// Code 10 starts the background task that syncs collections from the network.
		case 10:
			GiftFragment.startBackgroundTask(fragment);
			break;
		default:
			break;
		}
	}
}
