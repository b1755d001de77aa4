/*
 * Holds the account server's root URL and the paths of its account endpoints. URL_ROOT is built
 * once, when the class loads, from URLConfig.getServer(), and APP_CATEGORY_CHILD adds its path to
 * it. The remaining constants are relative paths, and AccountController hands them to
 * AccountHttp.post.
 */
package com.eldevan.common.account;

import com.eldevan.common.constants.URLConfig;

/**
 * 账号服务器接口地址
 */
public class AccountAPI {

	/** 以"/"结尾 */
	public static final String URL_ROOT = URLConfig.getServer() + "/index.php/";

	/** 按分类取应用列表，后接分类id */
	public static final String APP_CATEGORY_CHILD = URL_ROOT + "Mobile/Apk/getApkList?catid=";

	/**
	 * No leading slash, so putting one after URL_ROOT, which ends in "/", gives a single
	 * separator, as in .../index.php/Mobile/Account/login.
	 */
	public static final String LOGIN = "Mobile/Account/login";
	public static final String LOGOUT = "Mobile/Account/logout";
	public static final String REG_IMEI = "Mobile/Account/regImei";
	public static final String ACTIVE_THIRDPARTY = "Mobile/Account/activeByThirdparty";
	public static final String PWD_THIRDPARTY = "Mobile/Account/getPwdByThirdparty";
	public static final String CHANGE_PWD = "Mobile/Account/changePwd";
	/**
	 * AccountController sends both profile edits and the footprint-permission update to this
	 * endpoint.
	 */
	public static final String SET_ACCOUNT_INFO = "Mobile/Account/setAccountInfo";
	public static final String UNBIND_PHONE = "Mobile/Account/unBindPhone";
	public static final String SEARCH_USER = "Mobile/Account/searchUser";
	public static final String BIND_LIST = "Mobile/Account/getBindList";
	public static final String BIND_REQUEST = "Mobile/Account/bindRequest";
	public static final String BIND_REPLY = "Mobile/Account/replyBindRequest";
	public static final String WEIXIN_BIND_REPLY = "Mobile/Account/replyWeixinBindRequest";
	public static final String SET_STAR_TAG = "Mobile/Account/setStarTag";
	public static final String SET_REMARK = "Mobile/Account/setRemark";
	public static final String SET_REMARK_BIRTHDAY = "Mobile/Account/setRemarkBirthday";
	public static final String CONSUME_LIST = "Mobile/Account/getConsumeList";
	public static final String CONSUME_DELETE = "Mobile/Account/deleteConsume";
	public static final String RUYIDOU_OPERATION = "Mobile/Account/ruyidouOperation";
	public static final String MEMBER_ACTIVATE = "Mobile/Account/memberActivate";
	public static final String MEMBER_RECHARGE = "Mobile/Account/memberRecharge";
}
