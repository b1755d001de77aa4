/*
 * Callbacks for gift rows: one for a tap, one for a changed favorite state with its new count.
 */
package com.eldevan.lele.gift.common;

import com.eldevan.lele.gift.model.GiftModel;

/**
 * 礼物条目的点击与收藏回调
 */
public interface GiftItemListener {
	void onGiftItemClick(int position, GiftModel model);

	void onGiftCollectionChanged(int position, GiftModel gift, boolean isFavorite, int favoriteCount);
}
