/*
 * Caches downloaded drawables by URL in one shared map of soft references. loadDrawable returns a
 * live cached entry at once. On a miss it returns null and starts a new thread that downloads the
 * image, caches a non-null result and posts the callback to the main thread.
 */
package com.eldevan.common.imageloader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片：已缓存的直接返回，否则在后台线程下载，完成后在主线程回调 ImageCallback。
 */
public class ImageLoader {

	/** 图片缓存，内存紧张时可由调用者清空 */
	public static Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	/**
	 * @return 缓存中的图片，没有缓存时返回 null，下载完成后回调 callback(下载失败时图片为 null)
	 */
	public static Drawable loadDrawable(final String imageUrl, final ImageView imageView, final ImageCallback callback) {
		// The map is locked for both reads and writes, because worker threads insert while callers
		// look up.
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			// A soft reference that has been cleared counts as a miss, so the image is fetched
			// again.
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		// Each miss starts its own thread, so two calls for one URL before the first finishes
		// download it twice.
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						// Called even when the download fails, with a null drawable, so callers
						// must handle null. callback itself must not be null.
						callback.imageLoaded(drawable, imageView, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			try {
				// createFromStream can return null for data it cannot decode, and that is treated
				// like a failed download.
				return Drawable.createFromStream(is, "src");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			// Any network or decode error becomes null.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
	}
}
