package com.eldevan.common.downloadmgr;

/**
 * 下载进度，在主线程回调。
 * state: DownloadController.STATE_PROGRESS(1) 带百分比；STATE_DONE(11) 下载完成；其它为暂停或失败
 */
public interface MyProgressListener {
	void onProgressChange(int state, int percent);
}
