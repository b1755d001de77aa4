/*
 * Plain data holder that UpdateManager fills from the server's newest-version reply.
 */
package com.eldevan.common.downloadmgr;

/**
 * 服务器上某应用的最新版本
 */
public class ApkUpdateInfo {
	public String displayName;
	public int versionCode;
	public long size;
	public String iconUrl;
	public String url;
}
