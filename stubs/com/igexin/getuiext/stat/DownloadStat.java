// Stand-in for the Getui push SDK's download statistics (com.igexin.getuiext.stat.DownloadStat): reports nothing.
package com.igexin.getuiext.stat;

public class DownloadStat {

	public static void report(int downloadId, String action) {
	}
}
