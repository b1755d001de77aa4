/*
 * A process-wide singleton over a private preferences file that holds the gift page's counters and
 * a first-login flag. The strategy cache is read from the application's shared preference helper,
 * not from this file.
 */
package com.eldevan.lele;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 礼物页的设置：攻略缓存（即 ChildendUtils 存下的首页攻略）、订阅计数、首次登录是否已处理
 */
public class AppSettings {
	private static final String PREFS_NAME = "app_settings";
	private static final String KEY_NEW_GIFT_COUNT = "new_gift_count";
	private static final String KEY_STRATEGY_COUNT = "strategy_count";
	private static final String KEY_LIKE_COUNT = "like_count";
	private static final String KEY_FIRST_LOGIN_HANDLED = "first_login_handled";

	private static AppSettings sInstance;

	private SharedPreferences mPrefs;

	private AppSettings(Context context) {
		// The application context is kept, so the static instance does not hold on to a passed
		// activity.
		mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * synchronized so concurrent first calls still create one instance; later calls ignore their
	 * context argument.
	 */
	public static synchronized AppSettings getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AppSettings(context);
		}
		return sInstance;
	}

	/** 攻略列表的本地缓存，没有时为 null */
	public String getStrategyCache(String tagName) {
		String cache = TheApplication.mSharedPreference.getGiftRecommendStrategy();
		// An empty stored string is reported as null, the same as no cache.
		return cache != null && cache.length() > 0 ? cache : null;
	}

	public int getNewGiftCount() {
		// The counters and the flag default to 0 and false until written.
		return mPrefs.getInt(KEY_NEW_GIFT_COUNT, 0);
	}

	public int getStrategyCount() {
		return mPrefs.getInt(KEY_STRATEGY_COUNT, 0);
	}

	public int getLikeCount() {
		return mPrefs.getInt(KEY_LIKE_COUNT, 0);
	}

	public boolean isFirstLoginHandled() {
		return mPrefs.getBoolean(KEY_FIRST_LOGIN_HANDLED, false);
	}
}
