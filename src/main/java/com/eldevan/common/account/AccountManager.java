/*
 * Gives callers the login state held by AccountController as a UserAccount. A lazily created
 * singleton holds the application context, while each query passes the caller's own context on to
 * AccountController.
 */
package com.eldevan.common.account;

import android.content.Context;

/**
 * 以 Account 的形式取当前登录账号（数据来自 AccountController）
 */
public class AccountManager {

	private static AccountManager sInstance;

	protected Context mContext;

	protected AccountManager(Context context) {
		// Prefers the application context so that the singleton does not hold on to a
		// shorter-lived context, and falls back to the given context when that is null.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized AccountManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AccountManager(context);
		}
		return sInstance;
	}

	public boolean isLogin(Context context) {
		return AccountController.getInstance(context).isLogin(context);
	}

	/** 未登录时返回null */
	public UserAccount getAccount(Context context, boolean refresh) {
		AccountModel model = AccountController.getInstance(context).getAccountInfo(context, refresh);
		if (model == null) {
			return null;
		}
		// Both id and userId are filled from user_jid; no other field of the model is copied.
		UserAccount account = new UserAccount();
		account.id = model.user_jid;
		account.userId = model.user_jid;
		return account;
	}
}
