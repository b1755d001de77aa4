/*
 * Callbacks for strategy rows: one for a tap, one for a changed favorite state with its count and
 * a flag.
 */
package com.eldevan.lele.gift.common;

import com.eldevan.lele.gift.model.StrategyModel;

/**
 * 攻略条目的点击与收藏回调
 */
public interface StrategyItemListener {
	void onStrategyItemClick(int position, StrategyModel model);

	void onStrategyCollectionChanged(int position, StrategyModel strategy, boolean isFavorite, int favoriteCount, int flag);
}
