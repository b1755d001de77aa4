/*
 * Builds image addresses and loads, decodes and stores bitmaps for display. getPicUrlConfig turns
 * a source-type code and a picture name into a full address, either a remote base path plus the
 * name or a file URI into the head-portrait directory. That address goes to a lazily created
 * Universal Image Loader singleton together with one of four display-option sets. The loader and
 * all four option sets are static state shared by every caller, and getJpgImageLoader creates them
 * together on its first call; onLowMemory clears the memory cache only after that has happened.
 * Separate direct helpers read and write bitmaps in app-private storage, on external storage, from
 * resources and over HTTP.
 */
package com.eldevan.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.eldevan.common.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {
	
	public static String GIFT_MALL_PICTURE_PATH = "http://www.mall.example/";
	public static String GIFT_PICTURE_PATH = "http://backstage.gift.example/Public/Uploads/";
	
	/**
	 * Source-type codes read by getPicUrlConfig; 1, 2 and 3 select their own branches, while 0 and
	 * any other value fall to the gift-picture base path.
	 */
	public final static int FROM_LIWUBAO_SEVER = 0;
	public final static int FROM_FUMUJIE_SEVER = 1;
	public final static int FROM_SDCARD = 2;
	public final static int FROM_A_LI_BAI_CHUANG = 3;

	public static String EXTENSION_JPEG    = ".jpeg";

	public static String PICTURE_PATH = "picture/";
	public static String RUYIUI      = "LiWuBao";
	public static String CACHE       = "cache";
	
	public static String HEAD_PORTRAIT = "HeadPortrait";

	/**
	 * Resolved once, at class load, from the external storage root, for example root +
	 * "/LiWuBao/". LELE_PATH appends one more separator, and java.io.File collapses the doubled
	 * separator when it builds paths from these strings.
	 */
	public final static String RUYIUI_PATH = Environment.getExternalStorageDirectory() + File.separator + RUYIUI + File.separator;
	public final static String LELE_PATH = RUYIUI_PATH + File.separator;
	public final static String LELE_CATCH = LELE_PATH + CACHE + File.separator;
	/**
	 * Relative path ("LiWuBao" + separator + "cache"); getJpgImageLoader passes it to
	 * StorageUtils.getOwnCacheDirectory as the loader's disk cache directory, and
	 * SD_LIWUBAO_CACHE_PATH resolves it against the storage root.
	 */
	public final static String LIWUBAO_CACHE_PATH     = BitmapUtil.RUYIUI + File.separator + BitmapUtil.CACHE;
	public final static String LIWUBAO_CACHE_HEAD_PORTRAIT_PATH     = LELE_PATH + HEAD_PORTRAIT;
	public final static String SD_LIWUBAO_CACHE_PATH = Environment.getExternalStorageDirectory() + File.separator + LIWUBAO_CACHE_PATH;

	/**
	 * Shared singletons set by getJpgImageLoader; the option sets stay null until the first
	 * display call has gone through that method.
	 */
	private static ImageLoader mImageLoader           = null;
	private static DisplayImageOptions mDisplayOptions    = null;
	private static DisplayImageOptions mDisplayOptions8888    = null;
	private static DisplayImageOptions mHeadPortraitOptions    = null;
	private static DisplayImageOptions mDisplayOptions8888G    = null;
	public enum Extension
	{
		png, 
		jpeg
	}
	
	public static String SMS_REG_GET_CODE = "Mobile/Account/mobileBind";
	public static String SMS_REG_BIND_ACCOUNT = "Mobile/Account/verifyCodeBind";
	public static String SMS_REG_RESET_PWD = "Mobile/Account/verifyCodeRePwd";
	public static String SMS_REG_VERIFY_CODE = "Mobile/Account/verifyCodeReg";
	
	public static String getMallPictureUrl(String picture){
		return GIFT_MALL_PICTURE_PATH + picture;
	}
	
	public static String getGiftPictureUrl(String picture){
		return GIFT_PICTURE_PATH + picture;
	}
	
	/**
	 * Wrapping with the loader's file scheme makes displayImage read the head portrait from local
	 * disk rather than download it.
	 */
	public static String getHeadPortraitUrl(String picture){
		return ImageDownloader.Scheme.FILE.wrap(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH + File.separator + picture);
	}

	/*
	 * -----------------------------------------------------------------------------------
	 * 文件：内部存储
	 * -----------------------------------------------------------------------------------
	 */
	public static String getDataPath(Context context, String fileName){
		// Same directory that openFileOutput and openFileInput use, so GetBitmapFromData can test
		// for existence before opening by bare name.
		return context.getFilesDir().getAbsolutePath() + "/" + fileName;
	}

	/*
	 * -----------------------------------------------------------------------------------
	 * 保存图片到内部存储
	 * 	 返回值：是否保存成功
	 * -----------------------------------------------------------------------------------
	 */
	public static boolean SaveBitmapToData(Context act, Bitmap bmpToSave, String FileNameWithoutExtension, Extension ext, int Quality) {
		boolean bRet = true;
		try {
			// Clamps quality to 1..100, e.g. 150 becomes 100 and 0 becomes 1; for PNG,
			// Bitmap.compress ignores the value because the format is lossless.
			if(Quality>100)
				Quality = 100;
			else if(Quality<1)
				Quality = 1;
			// Name is base plus "." plus the enum constant's name, e.g. "avatar" with png gives
			// "avatar.png"; MODE_PRIVATE replaces an existing file of that name.
			FileOutputStream fos = act.openFileOutput(FileNameWithoutExtension + "." + ext.toString(), Context.MODE_PRIVATE);
			if(ext == Extension.png)
			{
				bmpToSave.compress(Bitmap.CompressFormat.PNG, Quality, fos);		
			}
			else if(ext == Extension.jpeg)
			{
				bmpToSave.compress(Bitmap.CompressFormat.JPEG, Quality, fos);
			}
			fos.flush();
			fos.close();

		} catch (Exception e) {
			// Any exception, including one from a null bitmap, lands here and makes the method
			// return false.
			if(e.getMessage()!=null)
				Log.w("huanfu", e.getMessage());
			else
				e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}
	
	/*
	 * -----------------------------------------------------------------------------------
	 * 获取图片
	 * -----------------------------------------------------------------------------------
	 * 
	 */
	public static Bitmap GetBitmapFromSdCard(Context act, String FileName) {
		Bitmap bmpRet = null;
		try {
			// Reads from the head-portrait directory, the same place saveFile writes to.
			File file = new File(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH + File.separator +FileName);
			if(!file.exists()){
				// A missing file yields the default avatar, decoded reduced through
				// createRsToBitmap.
				bmpRet = createRsToBitmap(act, R.drawable.avatar_pic_default_fang);
			} else {
				FileInputStream fis = new FileInputStream(file);
				BufferedInputStream bis = new BufferedInputStream(fis);
				// decodeStream returns null for data that is not a decodable image, and that null
				// is returned; an IOException while closing keeps whatever bitmap was already
				// decoded.
				bmpRet = BitmapFactory.decodeStream(bis);
				bis.close();
				fis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("com.eldevan.lele","----GetBitmapFromSdCard---e="+e);
			bmpRet = createRsToBitmap(act,R.drawable.avatar_pic_default_fang);
		} catch (IOException e) {
			Log.e("com.eldevan.lele","----GetBitmapFromSdCard---e="+e);
			e.printStackTrace();
		}
		return bmpRet;
	}
	// 从资源解码图片，按 1/10 采样以节省内存
	public static Bitmap createRsToBitmap(Context context,int rsId) {
		InputStream is = context.getResources().openRawResource(rsId);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// BitmapFactory rounds inSampleSize down to a power of two, so 10 acts as 8: a 400x400
		// resource decodes to 50x50.
		options.inSampleSize = 10;
		Bitmap btp = BitmapFactory.decodeStream(is, null, options);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return btp;
	}
	
	public static Drawable createRsToDrawable(Context context,int rsId){
		// Wraps the reduced bitmap from createRsToBitmap, so the drawable carries the same
		// sampling.
		return new BitmapDrawable(createRsToBitmap(context,rsId));
	}
	/*
	 * -----------------------------------------------------------------------------------
	 * 获取图片
	 * 返回值：Bitmap
	 * -----------------------------------------------------------------------------------
	 * 
	 */
	public static Bitmap GetBitmapFromData(Context act, String FileName) {
		Bitmap bmpRet = null;
		try {
			// Existence is tested on the full internal path, then openFileInput opens the same
			// file by bare name; here the default avatar is decoded at full size, unlike
			// GetBitmapFromSdCard.
			File file = new File(getDataPath(act, FileName));
			if(!file.exists()){
				bmpRet = BitmapFactory.decodeResource(act.getResources(), R.drawable.avatar_pic_default_fang);
			} else {
				FileInputStream fis = act.openFileInput(FileName) ;
				BufferedInputStream bis = new BufferedInputStream(fis);
				bmpRet = BitmapFactory.decodeStream(bis);
				bis.close();
				fis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bmpRet = BitmapFactory.decodeResource(act.getResources(), R.drawable.avatar_pic_default_fang);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmpRet;
	}
	
	/**
	 * Blocking HTTP download on the calling thread; returns null on an IOException or when the
	 * response is not a decodable image.
	 */
	public static Bitmap getThridIconLogin(String imageUri)
	{
		Bitmap bitmap = null;
		try {
			// 用图像URL创建URL对象
			URL myFileUrl = new URL(imageUri);
			// 打开URL的连接
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();// 连接服务器
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			Log.v("test", "image download finished." + imageUri);
		} catch (IOException e) {
			e.printStackTrace();
			Log.v("test", "getbitmap bmp fail---");
		}		
		return 	bitmap;	

	}
	
	/**
	 * Writes the bitmap as JPEG at quality 100 into the head-portrait directory, replacing any
	 * existing file of that name; every failure is swallowed and nothing is reported to the
	 * caller.
	 */
	public static void saveFile(Bitmap bm, String fileNa) {
		try {
			String path = LIWUBAO_CACHE_HEAD_PORTRAIT_PATH;
			File file = new File(path + File.separator + fileNa);
			// When external storage is not mounted, directory and file creation are skipped, but
			// the write below is still attempted; if it throws, the empty catch absorbs it.
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				File  folder = new File(path);
				File ad = new File(path);
				if (!folder.exists()) {
					// mkdirs also creates the LiWuBao directory if it does not exist yet.
					folder.mkdirs();
				} else {
					if (!ad.exists()) {
						ad.mkdir();
					}
				}
				// Deleting first, then createNewFile, ensures the JPEG is written into a fresh
				// empty file.
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
			}
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 取图片的方法，使用了UniversalImageLoader框架。主要的好处是方便使用图片以及缓存图片等。
	 * 该框架在gridview等的需要大量显示图标的地方使用起来效果更加的明显。其好处是节省内存以及
	 * 速度非常快。
	 * @param context
	 * @param imageView  获取到图片后显示到指定ImageView中。
	 * @param picUrl     图片地址或文件名
	 * @param severType  图片来源类型
	 */
	public static void getBitMapFromSdCard(Context context,ImageView imageView,String picUrl,int severType){
		// A null or empty name does nothing, so the ImageView keeps whatever it already shows.
		if(picUrl != null && picUrl.length() > 0 ){
			// Java evaluates getJpgImageLoader before the arguments, so mHeadPortraitOptions has
			// been built by the time it is read, even on the first call.
			getJpgImageLoader(context).displayImage(getPicUrlConfig(severType, picUrl), imageView, mHeadPortraitOptions);
		}
	}
	
	/**
	 * Uses the RGB_565 set with memory caching; a null picUrl passes through getPicUrlConfig
	 * unchanged and is then skipped by getImageDrawable.
	 */
	public static void setGiftBackground(Context context,ImageView imageView,String picUrl,int position,int defaultResource,int severType){
			getImageDrawable(context, null, imageView, getPicUrlConfig(severType, picUrl));
	}
	
	/**
	 * ARGB_8888 set with no memory caching and resource id 0 for every placeholder, which the
	 * loader treats as showing no image.
	 */
	public static void setGiftBackground8888(Context context,ImageView imageView,String picUrl,int position,int defaultResource,int severType){
			getImageDrawable8888(context, null, imageView, getPicUrlConfig(severType, picUrl));
	}
	
	/**
	 * Like the 8888 variant but shows the gift default background while loading, for empty
	 * addresses and on failure.
	 */
	public static void setGiftBackgroundG8888G(Context context,ImageView imageView,String picUrl,int position,int defaultResource,int severType){
			getImageDrawable8888G(context, null, imageView, getPicUrlConfig(severType, picUrl));
	}
	
	
	/**
	 * Example: severType 1 with "a.jpg" gives the mall base path plus "a.jpg", 2 gives a file URI
	 * into the head-portrait directory, 3 keeps the value as given, and 0 or any other code gives
	 * the gift base path. Null, empty or "null" input is returned unchanged.
	 */
	private static String getPicUrlConfig(int severType,String picUrl){
		if(picUrl != null && picUrl.length() > 0 && !picUrl.equals("null")){
			if(severType == BitmapUtil.FROM_FUMUJIE_SEVER){
				picUrl = BitmapUtil.getMallPictureUrl(picUrl);
			}else if(severType == BitmapUtil.FROM_SDCARD){
				picUrl = BitmapUtil.getHeadPortraitUrl(picUrl);
			}else if(severType == BitmapUtil.FROM_A_LI_BAI_CHUANG){
				// 已是完整地址，不做处理
			} else{
				picUrl = BitmapUtil.getGiftPictureUrl(picUrl);
			}
		}
		return picUrl;
	}
	
	/**
	 * Always returns null; the loader delivers the image asynchronously into the ImageView.
	 */
	public static Drawable getImageDrawable(Context context, Handler handler,ImageView imageView,String imagePath) {
		if (null != imagePath){
			getJpgImageLoader(context).displayImage(imagePath,  imageView,mDisplayOptions);
		}
		return null;
	}
	public static Drawable getImageDrawable8888(Context context, Handler handler,ImageView imageView,String imagePath) {
		if (null != imagePath){
			getJpgImageLoader(context).displayImage(imagePath,  imageView,mDisplayOptions8888);
		}
		return null;
	}
	
	public static Drawable getImageDrawable8888G(Context context, Handler handler,ImageView imageView,String imagePath) {
		if (null != imagePath){
			getJpgImageLoader(context).displayImage(imagePath,  imageView,mDisplayOptions8888G);
		}
		return null;
	}

	private static ImageLoader getJpgImageLoader(Context context) {
		if (mImageLoader == null){
			
			// Heap limit in KB, with one tenth going to the memory cache. For example, 196608 KB
			// gives 19660 KB, passed on as 19660 * 1024 = 20131840 bytes.
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			int cacheSize = maxMemory / 10;
			Log.d("debug_imageloader", "getJpgImageLoader-->init 1 次. maxMemory=" + maxMemory);
			// getInstance returns the library-wide singleton; the null check above means init runs
			// through this method only once.
			mImageLoader = ImageLoader.getInstance();
			String cachePath = BitmapUtil.LIWUBAO_CACHE_PATH;
			File cacheDir = StorageUtils.getOwnCacheDirectory(context,cachePath);
			mImageLoader.init(getConfig(context, Bitmap.CompressFormat.JPEG, cacheSize * 1024, cacheDir));

			// The option sets are built together with the loader, so every display call that
			// passes through this method gets non-null options.
			mDisplayOptions = getDisplayImageOptions();
			mDisplayOptions8888 = getDisplayImageOptions8888();
			mDisplayOptions8888G = getDisplayImageOptions8888G();
			mHeadPortraitOptions = getHeadPortraitDisplayImageOptions();
		}
		return mImageLoader;
	}
	
	private static DisplayImageOptions getDisplayImageOptions(){
		if(mDisplayOptions == null){
			// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, halving decoded size;
			// IN_SAMPLE_POWER_OF_2 downsamples by powers of two toward the target view size.
			mDisplayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.showStubImage(R.drawable.gift_strategy_default_bg)
			.showImageForEmptyUri(R.drawable.gift_strategy_default_bg)
			.showImageOnFail(R.drawable.gift_strategy_default_bg)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();
		}
		return mDisplayOptions;
	}
	
	private static DisplayImageOptions getDisplayImageOptions8888(){
		if(mDisplayOptions8888 == null){
			mDisplayOptions8888 = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisc(true)
			.showStubImage(0)
			.showImageForEmptyUri(0)
			.showImageOnFail(0)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();
		}
		return mDisplayOptions8888;
	}
	
	private static DisplayImageOptions getDisplayImageOptions8888G(){
		if(mDisplayOptions8888G == null){
			mDisplayOptions8888G = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisc(true)
			.showStubImage(R.drawable.gift_strategy_default_bg)
			.showImageForEmptyUri(R.drawable.gift_strategy_default_bg)
			.showImageOnFail(R.drawable.gift_strategy_default_bg)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();
		}
		return mDisplayOptions8888G;
	}
	
	private static DisplayImageOptions getHeadPortraitDisplayImageOptions(){
		if(mHeadPortraitOptions == null){
			// Head portraits are cached neither in memory nor on disk, so every display re-reads
			// the local file; IN_SAMPLE_INT allows any integer sample factor.
			mHeadPortraitOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisc(false)
			.showStubImage(R.drawable.gift_image_default_bg_rectangle)
			.showImageForEmptyUri(R.drawable.gift_image_default_bg_rectangle)
			.showImageOnFail(R.drawable.gift_image_default_bg_rectangle)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
		}
		return mHeadPortraitOptions;
	}

	private static ImageLoaderConfiguration getConfig( Context context,
			     Bitmap.CompressFormat compressFormat,int cacheSize, File cacheDir) {
		// Disk-cached images are re-encoded at most 480x800 in the given format at quality 85.
		// Five download threads run at priority NORM_PRIORITY-2, which is 3, in FIFO order, and
		// only one size per URI is kept in memory.
		ImageLoaderConfiguration globalConfig = new ImageLoaderConfiguration.Builder(context)
		.discCacheExtraOptions(480,800,compressFormat, 85, null)
		.threadPoolSize(5)
		.threadPriority(Thread.NORM_PRIORITY-2)
		.tasksProcessingOrder(QueueProcessingType.FIFO)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new LruMemoryCache(cacheSize))
		.memoryCacheSize(cacheSize)
		.memoryCacheSizePercentage(13)
		.memoryCacheExtraOptions(480, 800) 
		.discCache(new UnlimitedDiscCache(cacheDir))
		.discCacheSize(50 * 1024 * 1024)
		.discCacheFileCount(100)
		.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
		.imageDownloader(new BaseImageDownloader(context))
		.imageDecoder( new BaseImageDecoder(false))
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		.writeDebugLogs()
		.build();

		return globalConfig;
	} 
	
	private static long getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// System-wide available memory in bytes, used only for the log lines in onLowMemory.
		return mi.availMem;
	}
	
	/**
	 * Logs available memory before and after clearing. If no display call has created the loader
	 * yet, nothing is cleared, and the disk cache is never touched.
	 */
	public static void onLowMemory(Context context){
		long memSize = getAvailMemory(context);
		Log.d("ppp", "onLowMemory-->in:memSize=" + memSize );
		if(mImageLoader != null){
			mImageLoader.clearMemoryCache();
		}
		memSize = getAvailMemory(context);
		Log.d("ppp", "onLowMemory-->out:memSize=" + memSize );
	}
	
}
