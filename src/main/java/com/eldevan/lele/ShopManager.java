/*
 * Process-wide singleton over the private "shop_manager" preferences, holding one int: the most
 * recently collected commodity id. getInstance builds it once from the application context, so
 * later callers share the same preferences object whatever context they pass.
 */
package com.eldevan.lele;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 商城：记住最近一次收藏的商品id，商品详情据此显示“取消收藏”。
 */
public class ShopManager {

	private static final String PREFS = "shop_manager";
	private static final String KEY_COLLECT_ID = "collect_id";

	private static ShopManager sInstance;

	private final SharedPreferences mPrefs;

	private ShopManager(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized ShopManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ShopManager(context);
		}
		return sInstance;
	}

	/** 最近收藏的商品id，没有时为-1 */
	public int getCollectId() {
		return mPrefs.getInt(KEY_COLLECT_ID, -1);
	}

	public void setCollectId(int commodityId) {
		// commit writes synchronously before returning, and each call replaces the previous id.
		mPrefs.edit().putInt(KEY_COLLECT_ID, commodityId).commit();
	}
}
