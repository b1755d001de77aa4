/*
 * Maps an app package name to its share app ids. Only the one package constant matches; any other
 * name, including null, yields null.
 */
package com.eldevan.common.constants;

import com.eldevan.account.AppConstants;

/**
 * 各应用包名对应的第三方分享AppId；没有配置的包名返回null
 */
public class ThridPartyShareConfig {

	private static final String PACKAGE_LELE = "com.eldevan.lele";

	public static String getWeixinAppId(String packageName) {
		return PACKAGE_LELE.equals(packageName) ? AppConstants.WX_APP_ID : null;
	}

	public static String getQQAppId(String packageName) {
		return PACKAGE_LELE.equals(packageName) ? AppConstants.QQ_APP_ID : null;
	}
}
