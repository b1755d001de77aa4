/*
 * Result listener for StrategyFragment. It clears the loading flag, replaces the list on a refresh
 * or appends to it on load-more, and advances pageNo after a non-empty page. It then redraws the
 * list view if one exists and returns the number of items received.
 */
package com.eldevan.lele.strategy;

import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.utils.CommonUtil;

import java.util.List;

/**
 * 攻略列表载入完成：刷新时替换，加载更多时追加，然后翻到下一页
 */
class StrategyLoadCallback implements ChildendUtils.OnResultListener<StrategyModel> {
	private final StrategyFragment fragment;
	private final boolean loadMore;

	StrategyLoadCallback(StrategyFragment fragment, boolean loadMore) {
		this.fragment = fragment;
		this.loadMore = loadMore;
	}

	@Override
	public int onResult(List<StrategyModel> result, StrategyModel t) {
		// The flag is cleared before the null check, so a failed load also allows the next load to
		// start.
		fragment.loadingMore = false;
		if (result == null) {
			return 0;
		}
		if (!loadMore) {
			fragment.strategyModels.clear();
			// Example: a refresh with 10 items leaves 10 models and pageNo 2; a load-more that
			// returns nothing keeps pageNo at 2.
			fragment.pageNo = 1;
		}
		fragment.strategyModels.addAll(result);
		if (result.size() > 0) {
			fragment.pageNo++;
		}
		if (fragment.listView != null) {
			fragment.listView.updataStrategyList(fragment.strategyModels, CommonUtil.isLogin(fragment.getActivity()));
		}
		return result.size();
	}
}
