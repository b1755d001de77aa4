/*
 * Helpers that locate an app's downloaded apk and compare it with what the package manager
 * reports. getApkState combines them. A saved file counts as downloaded only when its length
 * equals the expected size. An installed package is upgradable only when that file carries a
 * higher version code.
 */
package com.eldevan.common.downloadmgr.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.eldevan.common.network.HttpUtilities;

import java.io.File;

/**
 * 应用下载的路径与状态
 */
public class DownloadUtils {

	/** 已安装，可打开 */
	public static final int STATE_INSTALLED = 12;
	/** 已下载完，可安装 */
	public static final int STATE_DOWNLOADED = 11;
	/** 已安装，已下载新版本，可更新 */
	public static final int STATE_UPDATE = 13;
	/** 需要下载 */
	public static final int STATE_DOWNLOAD = 2;

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks only whether the package exists; NameNotFoundException means it is not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 已安装应用的版本号，未安装时为-1 */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/** 本地apk文件的版本号，无法解析时为-1 */
	public static int getLocalApkCode(Context context, String path) {
		// Reads the archive without installing it. An unreadable or partial file gives null and so
		// -1.
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
		return info == null ? -1 : info.versionCode;
	}

	public static boolean hasSdcard(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 外部存储根目录，没有时用应用私有目录 */
	public static String getSDcardPath(Context context) {
		if (hasSdcard(context)) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		// Falls back to internal storage, so downloads still have a place when external media is
		// not mounted.
		return context.getFilesDir().getPath();
	}

	/** 应用名对应的apk保存路径 */
	public static String generateSavePath(Context context, String name) {
		// The file name comes from the app name alone: for example, name Chess gives
		// root/ruyiui/download/Chess.apk. Two apps with the same name share one path.
		return getSDcardPath(context) + "/ruyiui/download/" + name + ".apk";
	}

	public static boolean isNetworkConnection(Context context) {
		return HttpUtilities.isNetworkConnected(context);
	}

	/** STATE_INSTALLED、STATE_UPDATE、STATE_DOWNLOADED 或 STATE_DOWNLOAD */
	public static int getApkState(Context context, String packageName, String name, long filesize) {
		String path = generateSavePath(context, name);
		File file = new File(path);
		// Only an exact length match marks a finished download, so a partial file counts as not
		// downloaded.
		boolean downloaded = file.exists() && file.length() == filesize;
		if (isPackageInstalled(context, packageName)) {
			// For example, installed 5 with a downloaded file of 6 gives STATE_UPDATE. A file of
			// 5, or one that cannot be parsed (-1), gives STATE_INSTALLED.
			if (downloaded && getLocalApkCode(context, path) > getVersionCode(context, packageName)) {
				return STATE_UPDATE;
			}
			return STATE_INSTALLED;
		}
		return downloaded ? STATE_DOWNLOADED : STATE_DOWNLOAD;
	}
}
