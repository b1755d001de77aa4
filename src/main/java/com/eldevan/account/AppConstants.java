/*
 * Shared constants for the account code: placeholder app ids, keys and a secret for several
 * third-party sign-in and messaging services, result field names, two broadcast action strings,
 * and intent extra names.
 */
package com.eldevan.account;

public class AppConstants {

	/**
	 * Unlike the other fields this one is not final, so any code can reassign it and every later
	 * reader sees the new shared value.
	 */
	public static String REGISTER_ICON_FILENAME = "registericon";

	public static final String GETUI_APP_ID = "YOUR_GETUI_APP_ID";

	/**
	 * 亲加id
	 */
	public static final String QINJIA_APP_KEY_LAUNCHER = "YOUR_QINJIA_APP_KEY_LAUNCHER";
	public static final String QINJIA_APP_KEY_DUOJI = "YOUR_QINJIA_APP_KEY_DUOJI";


	/**
	 * 多极qq的id
	 */
	public static final String QQ_APP_DUOJI_ID = "YOUR_QQ_APP_DUOJI_ID";

	/**
	 * 多极qq的key
	 */
	public static final String QQ_APP_DUOJI_KEY = "YOUR_QQ_APP_DUOJI_KEY";

	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

	/**
	 * 微信平台的id
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * 多极微信的id
	 */
	public static final String WX_DUOJI_APP_ID = "YOUR_WX_DUOJI_APP_ID";

	/**
	 * 多极的微信secret
	 */
	public static final String WX_DUOJI_APP_SECRET = "YOUR_WX_DUOJI_APP_SECRET";

	/**
	 * These are plain string names, held here so that whoever writes a value and whoever reads it
	 * use the same spelling.
	 */
	public static final String WX_RESULT = "result";

	public static final String WX_RESULT_CODE = "ret";

	public static final String WX_RESULT_MSG = "msg";
	public static final String WX_ACTION = "action";
	public static final String WX_ACTION_INVITE = "invite";

	/**
	 * 登录
	 */
	public static final String ACTION_LOGIN = "com.gotye.action_login";

	/**
	 *
	 * 登出
	 */
	public static final String ACTION_LOGOUT = "com.gotye.action_logout";

	/**
	 * Extra keys for passing a user name, a password and a password-needed flag with an intent.
	 */
	public static final String EXTRA_USERNAME = "extra_username";

	public static final String EXTRA_USERPSD = "extra_userpsd";

	public static final String EXTRA_NEED_PWD = "extra_need_pwd";

	/**
	 * Keys for the extras of a message screen: a title, a message text and thumbnail data, going
	 * by the names.
	 */
	public static class ShowMsgActivity {
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}
}
