/*
 * Handler for the delayed network refresh of StrategyFragmentOne; message code 1 reloads the list,
 * but only while the fragment is still added to its activity.
 */
package com.eldevan.lele.strategy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 有本地缓存时延时从网络刷新攻略列表（mode 1 = MODE_FIRST，强制网络）
 */
class StrategyOneRefreshHandler extends Handler {
	private final StrategyFragmentOne fragment;

	StrategyOneRefreshHandler(StrategyFragmentOne fragment, Looper looper) {
		super(looper);
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && fragment.isAdded()) {
			fragment.loadStrategyData(1, false);
		}
	}
}
