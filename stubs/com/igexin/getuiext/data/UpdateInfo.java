// Stand-in for the Getui push SDK's pushed-update description (com.igexin.getuiext.data.UpdateInfo).
package com.igexin.getuiext.data;

public class UpdateInfo {
	public String name;
	public String versionName;
	public String updateType;
	public String pkgName;
	public String url;
	public String description;
	public String originalUrl;
	public long diffSize;
	public long fullSize;
	public String appIcon;
	public int versionCode;
}
