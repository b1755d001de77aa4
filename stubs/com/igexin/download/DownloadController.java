// Stand-in for the Getui push SDK's download manager (com.igexin.download.DownloadController):
// there are no pushed downloads here; it only keeps the state each download id was last set to.
package com.igexin.download;

import android.content.Context;
import android.util.SparseArray;

public class DownloadController {
	private static DownloadController sInstance;

	private final SparseArray<String> mStates = new SparseArray<String>();

	public static synchronized DownloadController getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DownloadController();
		}
		return sInstance;
	}

	public void update(int id, String key, String value) {
		mStates.put(id, key + "=" + value);
	}

	public void pause(int id) {
		mStates.put(id, "paused");
	}
}
