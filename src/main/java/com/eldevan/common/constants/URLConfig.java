/*
 * Builds every server endpoint by appending a path to one root constant, so changing SERVER moves
 * all of them together.
 */
package com.eldevan.common.constants;

/**
 * 服务器地址配置
 */
public class URLConfig {

	private static final String SERVER = "http://service-one.example";

	/** 用户协议 */
	public static final String URL_AGREEMENTURI = SERVER + "/agreement.html";

	/** 服务器根地址，末尾不带"/" */
	public static String getServer() {
		return SERVER;
	}

	/**
	 * @param receive true: 轮询接收通知的地址; false: 发送通知的地址
	 */
	public static String getNotifictionUrl(boolean receive) {
		// receive picks the polling path, and false picks the sending path.
		return SERVER + "/index.php/Mobile/Message/" + (receive ? "getMessage" : "generateMessage");
	}

	/** 推荐应用列表 */
	public static String getRecommandUrl() {
		return SERVER + "/index.php/Mobile/Apk/getRecommend";
	}

	/** 应用图标下载前缀 */
	public static String getIconDownloadUrl() {
		return SERVER + "/Public/Uploads/icon/";
	}

	/**
	 * 应用下载地址：typeId为1时url已是完整地址，否则按id从服务器下载
	 */
	public static String getParentDownload(int typeId, String url, int id) {
		// typeId 1 returns url unchanged. Any other value ignores url and builds the address from
		// id: for example, typeId 0 with id 7 gives the Apk download path ending id=7.
		if (typeId == 1) {
			return url;
		}
		return SERVER + "/index.php/Mobile/Apk/download?id=" + id;
	}

	public static String getWeatherUrl() {
		return SERVER + "/index.php/Mobile/Weather/getWeather";
	}
}
