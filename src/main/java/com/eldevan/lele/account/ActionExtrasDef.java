/*
 * Holds shared keys and values for account screens as public static fields: string keys for names,
 * passwords, mobile numbers, auth codes and similar data, the two third-party login type values,
 * and integer codes for register versus password reset.
 */
package com.eldevan.lele.account;

public class ActionExtrasDef {

	public static String EXTRA_NAME = "extra_name";
	public static String EXTRA_PWD = "extra_pwd";
	public static String EXTRA_MOBILE = "extra_mobile";
	public static String EXTRA_AUTH_CODE = "extra_auth_code";
	public static String EXTRA_ICON = "extra_icon";
	public static String EXTRA_IS_BIND_ACCOUNT = "is_bind_account";
	public static String EXTRA_USER_JID = "extra_user_jid";
	/**
	 * EXTRA_THIRD_TYPE is the key, and its value is meant to be one of the two THIRD_TYPE strings
	 * below; the QQ value is upper case, so comparisons against it must match case.
	 */
	public static String EXTRA_THIRD_TYPE = "third";
	public static String THIRD_TYPE_WECHAT = "wechat";//微信登陆
	public static String THIRD_TYPE_QQ = "QQ";//QQ登陆
	
	public static String EXTRA_TYPE = "extra_type"; //类型  用于重置密码和注册提供信息类型
	
	public static int TYPE_REGISTER = 0;//注册
	public static int TYPE_RESETPWD = 1; //重置
}
