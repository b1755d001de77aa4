/*
 * Listens for account changes for the gift page, holding the fragment it was created for.
 */
package com.eldevan.lele;

import com.eldevan.lele.account.AccountChangeListener;

/**
 * 礼物页对帐号变化的监听（在收藏页登记）
 */
class AccountListener implements AccountChangeListener {
	private final GiftFragment fragment;

	AccountListener(GiftFragment fragment) {
		this.fragment = fragment;
	}
}
