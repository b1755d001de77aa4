/*
 * Plain data holder for one downloadable app: name forms the save path, and packageName keys the
 * download thread.
 */
package com.eldevan.common.downloadmgr;

/**
 * 一个可下载的应用
 */
public class DownloadModel {
	public int id;
	public String name;
	public String packageName;
	public long filesize;
	public String icon;
	public String url;
}
