/*
 * Stores the last message time per user in the private account_prefs preferences, using one string
 * key per user made of a prefix plus userName.
 */
package com.eldevan.common.account;

import android.content.Context;

/**
 * 账号相关的本地设置
 */
public class AccountPrefs {

	private static final String PREFS_NAME = "account_prefs";
	private static final String KEY_LAST_MESSAGE_TIME = "last_message_time_";

	/** 与某用户最后一条消息的时间（毫秒） */
	public static void setLastMessageTime(Context context, String userName, String time) {
		// commit writes synchronously, on the calling thread.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_LAST_MESSAGE_TIME + userName, time).commit();
	}
}
