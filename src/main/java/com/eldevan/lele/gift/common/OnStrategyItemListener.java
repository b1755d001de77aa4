/*
 * Callbacks for strategy rows: opening the detail for a row, and a changed collection state with
 * an action code and count.
 */
package com.eldevan.lele.gift.common;

import com.eldevan.lele.gift.model.StrategyModel;

/**
 * 攻略列表的点击与收藏回调（GiftStrategyListView.setOnStrategyItemListener）
 */
public interface OnStrategyItemListener {
	void openDetail(int position, StrategyModel model);

	void onCollectionChanged(int currentPosition, StrategyModel model, boolean isCollected, int action, int collectionCount);
}
