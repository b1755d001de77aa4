/* Stand-in for the Gotye IM SDK (not available). */
package com.gotye.api;

public interface GotyeProgressListener {
	void onProgressUpdate(String appKey, String username, String resID, String path, long totalByte,
			long downloadByte, byte[] data, int offset, int len);

	void onDownloadRes(String appKey, String username, String downloadUrl, String path, int code);
}
