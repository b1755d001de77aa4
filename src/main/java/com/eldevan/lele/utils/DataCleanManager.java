/*
 * Measures and deletes cache directories recursively. getCacheSize sums file lengths through
 * getFolderSize and formats the total with getFormatSize.
 */
package com.eldevan.lele.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存目录的大小和清理
 */
public class DataCleanManager {

	/**
	 * 目录的大小，格式化成B、KB、MB、GB
	 */
	public static String getCacheSize(String filePath) {
		return getFormatSize(getFolderSize(new File(filePath)));
	}

	public static long getFolderSize(File file) {
		long size = 0;
		File[] fileList = file.listFiles();
		// listFiles returns null for a plain file or a missing path, so a file gives its own
		// length and a missing path gives 0.
		if (fileList == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (File one : fileList) {
			size += one.isDirectory() ? getFolderSize(one) : one.length();
		}
		return size;
	}

	/**
	 * 删除目录下的文件和子目录；deleteThisPath为true时连目录本身一起删除
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (filePath == null || filePath.length() == 0) {
			return;
		}
		File file = new File(filePath);
		File[] files = file.listFiles();
		if (files != null) {
			for (File one : files) {
				// Children are always deleted along with their own path, so subdirectories are
				// emptied and then removed; the top directory goes only when deleteThisPath is
				// true.
				deleteFolderFile(one.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath && file.exists()) {
			file.delete();
		}
	}

	/**
	 * Example: 500 gives 500B and 1536 gives 1.50KB; KB, MB and GB values are rounded half up to
	 * two decimals.
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return (long) size + "B";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
