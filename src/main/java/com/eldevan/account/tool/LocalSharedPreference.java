/*
 * Keeps account-module settings in the private preferences file "account_local". Every write uses
 * commit, so each save blocks until the file is written. Gender, age and the numeric property are
 * handed to ChildSharedPreference instead. The gender id, occupation and property text stay here,
 * so a full profile spans both stores.
 */
package com.eldevan.account.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldevan.lele.ChildSharedPreference;

/**
 * 账号模块的本地设置。性别、年龄、身份与 ChildSharedPreference 共用同一份数据。
 */
public class LocalSharedPreference {

	/**
	 * Every key below lives in this file, so renaming it loses everything saved so far.
	 */
	private static final String PREFERENCE_NAME = "account_local";

	private static final String GETUI_CLIENT_ID = "getui_client_id";
	private static final String RUYI_ID = "ruyi_id";
	/**
	 * A prefix: the key is this plus the user jid, so each account has its own count. For example,
	 * user 123 uses enter_time_123.
	 */
	private static final String ENTER_TIME = "enter_time_";
	private static final String INTRESTING = "intresting";
	private static final String USER_LEARNED_SECURE_WARNING = "user_learned_secure_warning";
	private static final String MY_GENDER_ID = "my_gender_id";
	private static final String MY_OCCATION = "my_occation";
	private static final String MY_OCCATION_ID = "my_occation_id";
	private static final String MY_PROPERTY_TEXT = "my_property_text";
	private static final String REGISTER_ICON_STATE = "register_icon_state";

	private Context mContext;
	private SharedPreferences mSharedPref;

	public LocalSharedPreference(Context context) {
		// Keeps the application context when there is one, so the ChildSharedPreference lookups
		// never get an activity. The preferences themselves are opened once, here.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mSharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Looked up on each call rather than kept in a field.
	 */
	private ChildSharedPreference child() {
		return ChildSharedPreference.getInstance(mContext);
	}

	/** 推送客户端id，没有时为"" */
	public String getGetuiClientId() {
		return mSharedPref.getString(GETUI_CLIENT_ID, "");
	}

	public void saveRuyiId(String ruyiId) {
		// commit is synchronous: on the main thread it blocks until the write finishes.
		mSharedPref.edit().putString(RUYI_ID, ruyiId).commit();
	}

	/** 该账号进入消息界面的次数，没有时为0 */
	public int getEnterTime(String userJid) {
		// The same prefix-plus-jid key as saveEnterTime. A jid never saved gives 0.
		return mSharedPref.getInt(ENTER_TIME + userJid, 0);
	}

	public void saveEnterTime(String userJid, int time) {
		mSharedPref.edit().putInt(ENTER_TIME + userJid, time).commit();
	}

	/** 兴趣标签id，以"_"分隔 */
	public void saveIntresting(String ids) {
		// Stored as given; getIntresting splits it back on "_".
		mSharedPref.edit().putString(INTRESTING, ids).commit();
	}

	public String getIntresting_() {
		return mSharedPref.getString(INTRESTING, "");
	}

	public String[] getIntresting() {
		String ids = getIntresting_();
		// An empty string gives an empty array instead of one empty element. For example, "3_7_12"
		// gives 3, 7, 12, and a trailing "_" adds no empty entry.
		return ids.length() == 0 ? new String[0] : ids.split("_");
	}

	public boolean getIsUserLearnedSecureWarning() {
		return mSharedPref.getBoolean(USER_LEARNED_SECURE_WARNING, false);
	}

	public void setIsUserLearnedSecureWarning(boolean learned) {
		mSharedPref.edit().putBoolean(USER_LEARNED_SECURE_WARNING, learned).commit();
	}

	public void saveMyGender(int gender) {
		// Delegates, so the value is not written to account_local, and readers of
		// ChildSharedPreference see it.
		child().saveMyGender(gender);
	}

	public int getMyGender() {
		return child().getMyGender();
	}

	public void saveMyAge(int age) {
		child().saveMyAge(age);
	}

	public void saveMyProperty(int property) {
		child().saveMyProperty(property);
	}

	public void saveMyPropertyText(String text) {
		// The text stays in account_local, while the numeric property from saveMyProperty goes to
		// ChildSharedPreference.
		mSharedPref.edit().putString(MY_PROPERTY_TEXT, text).commit();
	}

	public void saveMyGenderId(String id) {
		// A string id kept apart from the numeric gender that saveMyGender hands to
		// ChildSharedPreference.
		mSharedPref.edit().putString(MY_GENDER_ID, id).commit();
	}

	public String getMyGenderId() {
		return mSharedPref.getString(MY_GENDER_ID, "");
	}

	public void saveMyOccation(String occation) {
		mSharedPref.edit().putString(MY_OCCATION, occation).commit();
	}

	public String getMyOccation() {
		return mSharedPref.getString(MY_OCCATION, "");
	}

	public void saveMyOccationId(String id) {
		mSharedPref.edit().putString(MY_OCCATION_ID, id).commit();
	}

	public String getMyOccationId() {
		return mSharedPref.getString(MY_OCCATION_ID, "");
	}

	/** 是否已设置过自己的头像 */
	public boolean getRegisterIconState() {
		return mSharedPref.getBoolean(REGISTER_ICON_STATE, false);
	}

	public void saveRegisterIconState(boolean state) {
		mSharedPref.edit().putBoolean(REGISTER_ICON_STATE, state).commit();
	}

	/** 微信授权信息（wx_access_token、wx_refresh_token、wx_open_id ...），没有时为null */
	public String getWeixinSp(String key) {
		// The caller chooses the key, which shares this file with the settings above. Unlike the
		// other string getters here, a missing key gives null.
		return mSharedPref.getString(key, null);
	}

	public void svaeWeixinSp(String key, String value) {
		mSharedPref.edit().putString(key, value).commit();
	}
}
