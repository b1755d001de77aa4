// Stand-in for the Getui push SDK's installer (com.igexin.getuiext.util.InstallUtil): hands a
// downloaded package to the system installer; a diff package has no patcher here.
package com.igexin.getuiext.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class InstallUtil {
	public static String apkDir = "/sdcard/libs/";

	public static void install(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void installDiff(Context context, String diffPath, String targetPath, String pkgName) {
	}
}
