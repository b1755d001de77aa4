/*
 * Static helpers used across the app. They resolve image URIs to file paths, test text against
 * regular expressions, create cache folders and files, style text with spans, read login state
 * from the application's account controller, and route a gift model to a screen by its numeric
 * type. Every cache path comes from getFilePath, which uses the external-storage constants when
 * media is mounted and getRootPath otherwise. This lets addPictureCatch and getPictureCatch agree
 * on one folder. Analytics event codes are kept as mutable static fields.
 */
package com.eldevan.lele.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.browser.WebBrowserMain;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.account.ImportDaysMain;
import com.eldevan.lele.gift.GiftDetailsWebView;
import com.eldevan.lele.gift.GiftEveryDayActivity;
import com.eldevan.lele.gift.model.TheOldManGiftModel;
import com.eldevan.lele.parent.HomePage.GiftListActivity;
import com.eldevan.lele.remind.util.AlarmUtil;
import com.eldevan.lele.shop.GiftGuessLikeBean;
import com.eldevan.lele.strategy.StrategyDetailActivity;
import com.umeng.update.UmengUpdateAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

	public static int MODEL_PARENT = 1;
	public static int MODEL_CHILDrEN = 0;
	
	
	/** 首页底部条 **/
	public static String[] umEventMainBottomBar = { "A0011", "A0012",
				"A0014", "A0013" };
	
	/** 攻略模块  **/
	public static String umEventBanner = "A01_";   //new_lele
	public static String[] umEventBannerBottomGrid =  {"A0201","A0202","A0203","A0203","A0204"};
	public static String umEventBannerChannel = "A03_";
	public static String umEventBannerShowAll = "A0501";
	public static String umEventBannerStrategyTheam = "A06_";
	public static String umEventBannerRecommend = "A07_";
	public static String umEventBannerObject =  "A08_";
	public static String umEventBannerOccasion = "A09_";
	public static String umEventBannerStyly =  "A10_";
	public static String[] umEventBannerMine = {"A1201","A1202","A1203","A1204","A1205"};
	
	/** 礼物模块  **/
	public static String[] umEventBottmbar = {"C0011","C0012","C0013"};
	public static String umEventOldBanner = "C01_";   //old_
	public static String umEventTag = "C02_";
	public static String umEventTheam = "D00_";
	public static String umEventRecommend = "D01_";
	
	/** 我的模块  **/
	public static String[] umEventOldme = {"E0011","E0012","E0013","E0014","E0015","E0111"};
	
	
	/**
	 * Overwritten from TheApplication.mAccountController at the start of both isLogin and
	 * getUserInfo, so it only mirrors that field and is never read before being set.
	 */
	private static AccountController  mAccountCtrl;
	/**
	 * 转换文件路径的方法
	 * 
	 * @param context
	 *            上下文
	 * @param uri
	 *            图片的URI地址
	 * @return 图片的真实路径
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		String result = null;
		if (uri == null) {
			result = null;
		} else {
			String scheme = uri.getScheme();
			if (scheme == null)
				result = uri.getPath();
			else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
				result = uri.getPath();
			} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				Cursor cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.ImageColumns.DATA },
						null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int index = cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						// getColumnIndex returns -1 when the provider has no such column.
						if (index > -1) {
							result = cursor.getString(index);
						}
					}
					// Closed whether or not a row was found, so the cursor never outlives the
					// call.
					cursor.close();
				}
			}
		}
		return result;
	}

	/**
	 * 是否包含特殊字符
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isContainsSpecialChar(Context context,
			String text) {
		// Character class of a space, punctuation and symbols; the commas between entries are
		// themselves members, so a comma also counts as special.
		String regx = "[\\ ,\\.,\\`,\\~,\\!,\\@,\\#,\\$,\\%,\\^,\\+,\\*,\\&,\\\\,\\/,\\?,\\|,\\:,\\.,\\,\\{,\\},\\(,\\),\\'',\\;,\\=,\"]";
		// Trimming first means leading and trailing spaces are ignored but an inner space is
		// found; an all-blank string returns false.
		String newString = text.trim();
		if (newString != null && newString.length() > 0) {
			Pattern p = Pattern.compile(regx, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(newString);
			// find needs only one occurrence anywhere, so "ab,c" returns true.
			if (m.find()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNumber(String text) {
		// With matches the whole string must be digits: "123" is true, "12a" false, and the empty
		// string true because of the star.
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = p.matcher(text);
		return m.matches();
	}

	public static boolean isSpecialChar(String text) {
		// matches requires the entire text to be exactly one punctuation or symbol character: "!"
		// is true, while "!!" and "a!" are false.
		Pattern p = Pattern.compile("[\\pP|\\pS|,\\.;\\:\"'!]");
		Matcher m = p.matcher(text);
		return m.matches();
	}

	/**
	 * Creates the folders parent first, because filePath uses mkdir, which makes only the last
	 * path segment. On mounted storage the constants are used as given. Otherwise the root from
	 * getRootPath comes first, then LELE_PATH under it, then LELE_CATCH under that.
	 */
	public static void newFileFolder(Context ctx) {
		if (isSdCardExist()) {
			filePath(ChildendConstant.RUYIUI_PATH);
			filePath(ChildendConstant.LELE_PATH);
			filePath(ChildendConstant.LELE_CATCH);
		} else {
			String root_path = getRootPath(ctx);
			filePath(root_path);
			String lele_path = getFilePath(ctx, ChildendConstant.LELE_PATH);
			filePath(lele_path);
			lele_path += ChildendConstant.LELE_CATCH + File.separator;
			filePath(lele_path);
		}
	}

	/**
	 * The mkdir result is ignored, so a missing parent or denied write leaves no folder and raises
	 * no error.
	 */
	private static void filePath(String filePath) {
		// 判断路径是否存在
		File dirFile = new File(filePath);
		if (!dirFile.exists()) {// 判断路径是否存在
			dirFile.mkdir();// 创建路径
		}
	}

	/**
	 * Returns base + folder + separator, where the base is RUYIUI_PATH on mounted storage and
	 * getRootPath otherwise, so callers can append a file name directly.
	 */
	public static String getFilePath(Context ctx, String folder) {
		String file_path = null;
		if (isSdCardExist()) {
			file_path = ChildendConstant.RUYIUI_PATH + folder + File.separator;
		} else {
			file_path = (getRootPath(ctx) + folder + File.separator);
		}

		return file_path;

	}

	/**
	 * Cache folder variant: a separator, CACHE and a trailing separator follow the same base, and
	 * addPictureCatch and getPictureCatch append file names to it.
	 */
	public static String getFilePath(Context ctx) {
		String file_path = null;
		if (isSdCardExist()) {
			file_path = ChildendConstant.RUYIUI_PATH + File.separator
					+ ChildendConstant.CACHE + File.separator;
		} else {
			file_path = (getRootPath(ctx) + File.separator + ChildendConstant.CACHE + File.separator);
		}

		return file_path;

	}

	/**
	 * The trailing slash lets getFilePath append a folder name without adding its own separator.
	 */
	public static String getRootPath(Context ctx) {
		return DownloadUtils.getSDcardPath(ctx) + "/ruyiui/";
	}

	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount reports a different state and gives false.
	 */
	public static boolean isSdCardExist() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Writes the bytes under the cache folder from getFilePath(ctx), replacing any file of the
	 * same name. The folder must already exist (see newFileFolder) or opening the stream fails.
	 * I/O errors are printed and swallowed, so the caller gets no signal of failure.
	 */
	public static void addPictureCatch(Context ctx, String lele_file_name,
			byte[] data) {
		String file_path = getFilePath(ctx) + lele_file_name;
		File fileChild = new File(file_path);
		// Removing the old file first ensures none of its earlier bytes remain after the new
		// write.
		if (fileChild.exists()) {
			fileChild.delete();
		}
		FileOutputStream fileoutput = null;
		BufferedOutputStream bos = null;
		try {
			fileoutput = new FileOutputStream(fileChild);
			bos = new BufferedOutputStream(fileoutput);
			bos.write(data);
			bos.flush();
			fileoutput.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileoutput != null) {
					fileoutput.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the same path addPictureCatch writes. It returns null when the file is missing, and
	 * decodeFile also returns null for bytes that are not a decodable image.
	 */
	public static Bitmap getPictureCatch(Context ctx, String lele_file_name) {
		String file_path = getFilePath(ctx) + lele_file_name;
		File file = new File(file_path);
		if (file.exists()) {// 文件存在
			return BitmapFactory.decodeFile(file_path);// 取出缓存文件
		}
		return null;// 无缓存文件
	}

	/**
	 * Buckets a character into a color. Digits 0–4 map to blue and 5–9 to deep blue. Letters fall
	 * into five-letter bands regardless of case, so 'h' and 'H' both give orange. Any other
	 * character keeps the green default. The return value is the resolved color int, not a
	 * resource id.
	 */
	public static int getIconBgResourcesId(Context context, char c) {
		int i = R.color.group_list_icon_bg_green;
		Resources resources = context.getResources();
		if (c >= '0' && c <= '4') {
			i = R.color.group_list_icon_bg_blue;
		} else if (c >= '5' && c <= '9') {
			i = R.color.group_list_icon_bg_deepblue;
		} else if (c >= 'A' && c <= 'F' || c >= 'a' && c <= 'f') {
			i = R.color.group_list_icon_bg_green;
		} else if (c >= 'G' && c <= 'K' || c >= 'g' && c <= 'k') {
			i = R.color.group_list_icon_bg_orange;
		} else if (c >= 'L' && c <= 'P' || c >= 'l' && c <= 'p') {
			i = R.color.group_list_icon_bg_purple;
		} else if (c >= 'Q' && c <= 'U' || c >= 'q' && c <= 'u') {
			i = R.color.group_list_icon_bg_red;
		} else if (c >= 'V' && c <= 'Z' || c >= 'v' && c <= 'z') {
			i = R.color.group_list_icon_bg_rosered;
		}
		return resources.getColor(i);
	}

	/**
	 * Orders beans by ascending priority: 3 against 5 gives -1, so the priority-3 bean sorts
	 * first; equal priorities give 0.
	 */
	public static final class ComparatorPriority implements
			Comparator<GiftGuessLikeBean> {
		@Override
		public int compare(GiftGuessLikeBean object1, GiftGuessLikeBean object2) {

			int m1 = object1.priority;
			int m2 = object2.priority;
			int result = 0;
			if (m1 > m2)
				result = 1;
			if (m1 < m2)
				result = -1;
			return result;
		}
	}

	public static void initUmengVersionCheck(Context mContext,
			boolean DownloadApkInWifi) {
		// setDefault runs first so the popup, delta and Wi-Fi settings that follow are applied on
		// top of the defaults rather than reset by them.
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setDeltaUpdate(true);
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		// The flag picks a silent update over the normal check. Both receive the application
		// context rather than the caller's.
		if (DownloadApkInWifi) {
			UmengUpdateAgent.silentUpdate(mContext.getApplicationContext());
		} else {
			UmengUpdateAgent.update(mContext.getApplicationContext());
		}

	}

	
	/**
	 * 改变字符大小
	 * 
	 * @param text
	 *            要改变的字符串
	 * @param size
	 *            改变的倍数
	 * @param start
	 *            开始位置
	 * @param end
	 *            结束位置
	 * @return SpannableString
	 */
	public static SpannableString changeTextSize(String text, float size,
			int start, int end) {
		// The span covers [start, end) with end exclusive. Indices outside the text throw
		// IndexOutOfBoundsException. Example: size 1.5f with start 0 and end 2 draws the first two
		// characters at 1.5 times the size.
		SpannableString spanString = new SpannableString(text);
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(size);
		spanString.setSpan(sizeSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	public static SpannableString changeTextColor(String text, int color,
			float size, int start, int end) {
		// color is a color int, not a resource id; the span covers [start, end).
		SpannableString spanString = new SpannableString(text);
		spanString.setSpan(new ForegroundColorSpan(color), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * Scales seconds to milliseconds and compares against AlarmUtil's TIME_TODAY mark, with only
	 * strictly later times counting. If the mark is 1,000,000 ms, 1001 s gives 1,001,000 and true,
	 * while 1000 s gives false.
	 */
	public static boolean getIsToday(long currentTime) { // 按秒
		long todayTime = AlarmUtil.getTimeMillis(AlarmUtil.TIME_TODAY);
		if (currentTime * 1000 - todayTime > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Enlarges and colors the day count in the formatted title. The span starts at childName's
	 * length and covers intervalBirthDay's length. This relies on the format placing the name
	 * first and the count right after it. With "Tom" and "12", characters 3 to 5 are drawn at
	 * twice the size in red.
	 */
	public static SpannableString setAdvertTitleSpanStyle(Context context,
			String childName, String intervalBirthDay,
			String unionDayDescription, String domainName, int textSize) {
		int start, end;
		if (childName == null) {
			start = 0;
		} else {
			start = childName.length();
		}
		end = start + (intervalBirthDay == null ? 0 : intervalBirthDay.length());
		int formatId = R.string.gift_interval_birthday;
		// A count of "0" switches to the today-birthday format with an empty count. The span then
		// covers two characters after the name instead.
		if (intervalBirthDay != null && intervalBirthDay.equals("0")) {
			intervalBirthDay = "";
			formatId = R.string.gift_today_birthday;
			if (start == 0) {
				start = 0;
				end = start + 2;
			} else {
				end = start + 2;
			}
		}
		SpannableString spanString;
		if (start > end) {
			spanString = new SpannableString(context.getString(formatId,
					childName, intervalBirthDay, unionDayDescription,
					domainName));
		} else {
			spanString = new SpannableString(context.getString(formatId,
					childName, intervalBirthDay, unionDayDescription,
					domainName));
			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
			spanString.setSpan(sizeSpan, start, end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context
					.getResources().getColor(R.color.common_color_red));
			spanString.setSpan(colorSpan, start, end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spanString;
	}

	public static SpannableString setCommentsSpanStyle(Context context,
			String comments) {
		// Only the prefix is red; the span ends at its length, before the joining space. A null
		// comments argument is appended as the text "null".
		String prefix = context.getString(R.string.duoji_recommended);
		int end = prefix.length();
		SpannableString spanString = new SpannableString(prefix + " "
				+ comments);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.common_color_red));
		spanString.setSpan(colorSpan, 0, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	public static void hideSoftInput(Context mContext, IBinder token) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// token is a view's window token. HIDE_NOT_ALWAYS leaves a keyboard shown with the forced
		// flag in place.
		imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void ShowSoftInput(Context mContext, EditText editText) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard appears only if editText is the focused view the input method is serving.
		imm.showSoftInput(editText, 0);
	}
	
	public static void gotoLoginActivity(Context mContext){
		// No new-task flag is added, so the context must be an activity; an application context
		// makes startActivity throw.
		Intent intent = new Intent();
		intent.setClass(mContext, AccountMainActivity.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * 是否已登录
	 * @param cxt
	 * @return boolean  ：true;  已经登录;  false; 未登录
	 */
	public static boolean isLogin(Context cxt){
		// Re-reads the application-wide controller on each call. Logged in means getAccountInfo
		// returns non-null.
		mAccountCtrl = TheApplication.mAccountController;
		return (mAccountCtrl.getAccountInfo(cxt, false) != null);
	}
	
	public static AccountModel getUserInfo(Context cxt){
		mAccountCtrl = TheApplication.mAccountController;
		// Same lookup as isLogin; the result is null when no account is signed in.
		return mAccountCtrl.getAccountInfo(cxt, false);
	}
	/**
	 * uri is a package name. An empty or null name, or a NameNotFoundException from the package
	 * manager, gives false.
	 */
	public static boolean getInstalledState(String uri,Context mContext) {
		if (uri == null || uri.length() == 0)
		return false;
		boolean result = false;
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo info = pm.getPackageInfo(uri,
					PackageManager.GET_ACTIVITIES);
			if (info != null) {
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// not installed
		}
		return result;
	}
	
	
	/**
	 * Dispatches on the model's type string. A null model does nothing. A non-numeric type throws
	 * NumberFormatException. Type 6 and values above 7 launch nothing.
	 */
	public static void gotoActivity(Context context,TheOldManGiftModel model){
		if(model != null){
			LogUtil.e("CommonUtil-", 
					"--gotoActivity---getType =" + model.getType()+ 
					"\n getName ="+ model.getName()+
					"\n getHtml5 ="+model.getHtml5());
			int type = Integer.parseInt(model.getType());
			Intent intent = new Intent();
			switch(type){
			case 1:
				intent.setClass(context,GiftEveryDayActivity.class);
				intent.putExtra(GiftEveryDayActivity.DESCRIPTION,model.getTagName());
				// Type 1 sends the tag name under both the description and name extras.
				intent.putExtra(GiftEveryDayActivity.NAME,model.getTagName());
				context.startActivity(intent);
				break;
			case 2:
				intent.setClass(context, ImportDaysMain.class);
				context.startActivity(intent);
				break;
			case 3:
				// Only html5 values longer than four characters are opened; shorter ones are
				// dropped without any screen.
				if(model.html5 != null && model.html5.length() > 4){
					loadUrl(context, model.getName(), model.getHtml5());
				}
				break;
			case 4:
				intent.setClass(context,StrategyDetailActivity.class);
				intent.putExtra("StrategyId",model.getTagName());
				context.startActivity(intent);
				break;
			case 5:
					// html5 holds "className_key;value_key;value..."
					if(model.html5 != null && model.html5.length() > 4){
						LogUtil.e("CommonUtil-", 
								"--gotoActivity---getType--model.html5="+model.html5);
						try {
							String pattern = "_";
							String pattern2 = ";";
							Pattern pat1 = Pattern.compile(pattern);
							Pattern pat2 = Pattern.compile(pattern2);
							String rs[] = pat1.split(model.html5);
							if(rs!=null && rs.length > 0){
								LogUtil.e("CommonUtil-",
										"--gotoActivity---getType--rs[0]="+rs[0]);
								intent.setClassName(context,rs[0]);
								for(int i = 0;i < rs.length;i++){
									String rs2[] = pat2.split(rs[i]);
									if(rs2!=null && rs2.length > 1){
										LogUtil.e("CommonUtil-", 
												"--gotoActivity---getType--rs2[0]="+rs2[0]+" ; rs2[1]="+rs2[1]);
										intent.putExtra(rs2[0], rs2[1]);
									}
								}
								context.startActivity(intent);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				break;
			// Types 0 and 7 both open the gift list with the model's bcId, name and tagId.
			case 0:
			case 7:
				intent = new Intent(context,
						GiftListActivity.class);
				intent.putExtra("extra_tagid", model.getBcId());
				intent.putExtra("extra_name", model.getName());
				intent.putExtra("extra_tag_id", model.getTagId());
				context.startActivity(intent);
				break;
			}
		}
	}
	
	/**
	 * Opens GiftDetailsWebView with the link and title as extras; launch failures are printed and
	 * swallowed.
	 */
	private static void startUrl(Context context,String title,String uRL ) {
		try {
			Intent intentr = new Intent();
			intentr.setClass(context, GiftDetailsWebView.class);
			intentr.putExtra("gift_buy_link", uRL);
			intentr.putExtra("title",title);
			context.startActivity(intentr);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Passes the URL both as an extra and as the intent data, with the title as an extra. Any
	 * exception, including a failed launch, is printed and swallowed.
	 */
	public static void loadUrl(Context ctx, String title, String url) {
		try {

			Intent intentr = new Intent();
			intentr.setClass(ctx, WebBrowserMain.class);
			intentr.setAction(Intent.ACTION_VIEW);
			intentr.putExtra(WebBrowserMain.EXTRA_TITLE, title);
			intentr.putExtra(WebBrowserMain.EXTRA_URL, url);
			intentr.setData(Uri.parse(url));
			ctx.startActivity(intentr);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
