/*
 * Keeps a single, lazily created AccountHelper, separate from AccountManager's own instance, built
 * from the context given to the first getInstance call.
 */
package com.eldevan.common.account;

import android.content.Context;

/**
 * 提醒模块取当前账号用，同 AccountManager
 */
public class AccountHelper extends AccountManager {

	private static AccountHelper sInstance;

	private AccountHelper(Context context) {
		super(context);
	}

	public static synchronized AccountHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AccountHelper(context);
		}
		return sInstance;
	}
}
