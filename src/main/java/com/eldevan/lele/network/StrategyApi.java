/*
 * Passes a strategy-list request to ChildendUtils with a fixed page size of 10. mode is normalized
 * so that only 1 stays 1 and every other value becomes 0.
 */
package com.eldevan.lele.network;

import android.content.Context;

import com.eldevan.lele.gift.model.StrategyModel;

/**
 * 攻略列表接口：交给 ChildendUtils.getGiftStrategyList（mode 1 强制走网络，否则先读缓存）
 */
public class StrategyApi {
	public static final int PAGE_SIZE = 10;

	public static void loadStrategyList(Context context, String tagName, int pageNo,
			ChildendUtils.OnResultListener<StrategyModel> callback, int mode) {
		ChildendUtils.getGiftStrategyList(context, tagName, mode == 1 ? 1 : 0, pageNo, PAGE_SIZE, callback);
	}
}
