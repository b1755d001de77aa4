/*
 * Decodes local image files at reduced size on one background thread and keeps them in an LruCache
 * keyed by path. A cache hit is returned at once; a miss returns null and later delivers the
 * decoded bitmap through the callback on the main thread.
 */
package com.eldevan.lele.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：按目标大小缩小解码，放入内存缓存；没有缓存时在后台解码，完成后回调
 */
public class NativeImageLoader {

	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * A single thread, so decodes run one at a time in the order they were submitted.
	 */
	private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(1);
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public NativeImageLoader() {
		// The budget is in KB, a quarter of the maximum heap; sizeOf also reports KB, so the two
		// units match.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 4);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	/**
	 * 有缓存时直接返回，否则返回null，解码完成后通过callBack送回
	 */
	public Bitmap loadNativeImage(final String path, final Point point, final NativeImageCallBack callBack) {
		Bitmap bitmap = mMemoryCache.get(path);
		// Each miss queues its own decode, so two requests for one path before the first decode
		// finishes decode the file twice.
		if (bitmap == null) {
			mImageThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap decoded = decodeBitmapForFile(path, point == null ? 0 : point.x, point == null ? 0 : point.y);
					// A failed decode is not cached, but the callback still runs with a null
					// bitmap.
					if (decoded != null) {
						mMemoryCache.put(path, decoded);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onImageLoader(decoded, path);
						}
					});
				}
			});
		}
		return bitmap;
	}

	/**
	 * 按宽高缩小解码，宽高不大于0时按原图解码
	 */
	public static Bitmap decodeBitmapForFile(String path, int viewWidth, int viewHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		if (viewWidth > 0 && viewHeight > 0) {
			// Example: a 4000x3000 file for a 1000x750 view doubles the sample to 2 and then 4,
			// since 1000x750 still meets both limits, and stops before 8 because 500 < 1000,
			// decoding at 1000x750.
			while (options.outWidth / (inSampleSize * 2) >= viewWidth && options.outHeight / (inSampleSize * 2) >= viewHeight) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}
}
