/*
 * Process-wide singleton that runs one background thread per package name. Each thread fetches an
 * apk into the path DownloadUtils gives, resuming from the existing file length with an HTTP Range
 * request. The mThreads map, guarded by its own lock, records active downloads: addDownloadThread
 * registers and starts a thread, a second call for the same package only swaps the listener, pause
 * sets a flag that the copy loop checks, and the thread removes itself when it ends. Progress and
 * the final state reach the listener on the main thread.
 */
package com.eldevan.common.downloadmgr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.eldevan.common.downloadmgr.tool.DownloadUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用下载：每个包名一个下载线程，支持暂停后断点续传
 */
public class DownloadController {

	private static final String TAG = "DownloadController";
	private static final int TIMEOUT = 15000;

	public static final int STATE_PROGRESS = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_FAIL = 3;
	public static final int STATE_DONE = 11;

	private static DownloadController sInstance;

	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<String, WorkingThread> mThreads = new HashMap<String, WorkingThread>();

	private DownloadController(Context context) {
		// Keeping the application context stops the singleton from holding an activity; the
		// fallback covers a context that returns none.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Synchronized, so two first callers cannot create two instances. Later calls ignore their
	 * context argument.
	 */
	public static synchronized DownloadController getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DownloadController(context);
		}
		return sInstance;
	}

	/** 正在下载该包时返回其线程，否则返回null */
	public WorkingThread isDownloading(String packageName) {
		synchronized (mThreads) {
			return mThreads.get(packageName);
		}
	}

	public void addDownloadThread(DownloadModel model, MyProgressListener listener) {
		synchronized (mThreads) {
			// The check and the insert happen under one lock, so a package never gets two threads.
			// A repeat call only rebinds the listener, for example to a recreated screen.
			if (mThreads.containsKey(model.packageName)) {
				mThreads.get(model.packageName).setProgressListener(listener);
				return;
			}
			WorkingThread thread = new WorkingThread(model, listener);
			mThreads.put(model.packageName, thread);
			thread.start();
		}
	}

	public void pauseDownloadThread(String packageName) {
		WorkingThread thread = isDownloading(packageName);
		if (thread != null) {
			// Only sets a flag. The thread stops at its next loop check, keeps the partial file
			// and reports STATE_PAUSE. A later addDownloadThread resumes from that file length.
			thread.mPaused = true;
		}
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public class WorkingThread extends Thread {

		private final DownloadModel mModel;
		/**
		 * Volatile because callers replace the listener while the main-thread runnables read it.
		 */
		private volatile MyProgressListener mListener;
		/**
		 * Volatile, so the worker sees a pause set from another thread.
		 */
		private volatile boolean mPaused;

		WorkingThread(DownloadModel model, MyProgressListener listener) {
			mModel = model;
			mListener = listener;
		}

		public void setProgressListener(MyProgressListener listener) {
			mListener = listener;
		}

		private void post(final int state, final int percent) {
			mHandler.post(new Runnable() {
				public void run() {
					// Read when the runnable runs, so the event goes to the listener current at
					// delivery rather than at posting.
					MyProgressListener l = mListener;
					if (l != null) {
						l.onProgressChange(state, percent);
					}
				}
			});
		}

		@Override
		public void run() {
			int state = STATE_FAIL;
			HttpURLConnection conn = null;
			try {
				File file = new File(DownloadUtils.generateSavePath(mContext, mModel.name));
				file.getParentFile().mkdirs();
				// Bytes already on disk become the resume offset: for example, a 3 MB partial file
				// requests bytes=3145728-.
				long done = file.exists() ? file.length() : 0;
				conn = (HttpURLConnection) new URL(mModel.url).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					throw new Exception("http " + code);
				}
				// A 200 reply means the server ignored Range and is sending the whole file, so the
				// copy restarts at zero. A 206 reply keeps the offset.
				if (code == HttpURLConnection.HTTP_OK) {
					done = 0;
				}
				// A known filesize is used as the total; otherwise the total is the offset plus
				// the remaining Content-Length.
				long total = mModel.filesize > 0 ? mModel.filesize : done + conn.getContentLength();
				RandomAccessFile out = new RandomAccessFile(file, "rw");
				try {
					// Truncating to the offset drops any old bytes past it, so a restart from 0
					// leaves no stale tail.
					out.setLength(done);
					out.seek(done);
					InputStream in = conn.getInputStream();
					try {
						byte[] buf = new byte[8192];
						int n;
						int lastPercent = -1;
						// The pause flag is checked before each read, so a pause takes effect
						// within one 8 KB chunk.
						while (!mPaused && (n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
							done += n;
							// For example, 2,500,000 of 10,000,000 bytes gives 25. A progress
							// event is posted only when this whole percent changes.
							int percent = total > 0 ? (int) (done * 100 / total) : 0;
							if (percent != lastPercent) {
								lastPercent = percent;
								post(STATE_PROGRESS, percent);
							}
						}
					} finally {
						in.close();
					}
				} finally {
					out.close();
				}
				// Reached only without an exception. A loop ended by pause reports STATE_PAUSE;
				// otherwise the result is STATE_DONE.
				state = mPaused ? STATE_PAUSE : STATE_DONE;
			} catch (Exception e) {
				Log.e(TAG, "download " + mModel.url + ": " + e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				// Removing the entry in finally frees the package for a new addDownloadThread
				// after success, pause or failure alike.
				synchronized (mThreads) {
					mThreads.remove(mModel.packageName);
				}
			}
			// The final post carries percent 0, so listeners read the outcome from state alone.
			post(state, 0);
		}
	}
}
