/*
 * Derives image addresses from the URLConfig server root. That root has no trailing slash, so each
 * method adds one.
 */
package com.eldevan.common.config;

import com.eldevan.common.constants.URLConfig;

/**
 * 图片服务器地址
 */
public class ServerConfig {

	public static String getImageHost() {
		return URLConfig.getServer() + "/";
	}

	public static String getImageBaseUrl() {
		return URLConfig.getServer() + "/Public/Uploads/";
	}
}
