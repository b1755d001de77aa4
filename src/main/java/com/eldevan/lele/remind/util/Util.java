/*
 * Assorted helpers: checks through PackageManager for whether a package is installed, and a
 * two-way mapping between relation names and their indexes in a resource array. They also format
 * today's date as text, crop a bitmap to a rounded shape and build text with paired size and
 * colour spans. The relation array is loaded on the first lookup by either getRelation overload
 * and kept in a static for all later calls.
 */
package com.eldevan.lele.remind.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.eldevan.lele.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
	
	/**
	 * Shared by both getRelation overloads. It is filled from the first Context passed in and is
	 * not reloaded afterwards.
	 */
	private static String []mRelations;

	/**
	 * 判断包名是否已经安装
	 * 
	 * @param context
	 * @param pkgName
	 */
	public static boolean getPackageState(Context context, String pkgName) {
		boolean bool = true;
		// Null or empty names return false. A missing package throws NameNotFoundException, which
		// is caught and also gives false.
		if (pkgName == null || pkgName.length() == 0) {
			return false;
		}
		PackageManager pm;
		try {
			pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(pkgName,
					PackageManager.GET_ACTIVITIES);
			bool = !(info == null);
		} catch (PackageManager.NameNotFoundException e) {
			bool = false;
			e.printStackTrace();
		}
		return bool;
	}
	/**
	 * 判断春雨包是否已安装且vendor_id为188
	 * @param context
	 * @param packagename
	 */
	public static boolean getPackageState_Chunyu(Context context, String packagename) {
	    boolean bool = true;
	    if (packagename == null || packagename.length() == 0) {
		return false;
	    }
	    PackageManager pm;
	    try {
		pm = context.getPackageManager();
		PackageInfo info = pm.getPackageInfo(packagename,
			PackageManager.GET_ACTIVITIES);
		bool = !(info == null);
		// An installed package passes only when its meta-data exists and vendor_id reads 188. A
		// missing key reads as 0 and fails.
		if (bool) {
		    ApplicationInfo appInfo = context.getPackageManager()
			    .getApplicationInfo(packagename,
				    PackageManager.GET_META_DATA);
		    bool = appInfo.metaData != null
			    && (appInfo.metaData.getInt("vendor_id", 0) == 188);
		}
	    } catch (PackageManager.NameNotFoundException e) {
		bool = false;
		return bool;
	    }
	    return bool;
	}
	
	/**
	 * 根据关系名称得到其值
	 * @param context
	 * @param relation
	 * @return 未找到时为-1
	 */
	public static int getRelation(Context context,String relation) {
		if(mRelations==null){
			mRelations = context.getResources().getStringArray(R.array.all_relation);
		}
		int l = mRelations.length;
		for(int i=0;i<l;i++){
			// The comparison calls equals on the array entry, so a null relation matches nothing
			// and returns -1.
			if(mRelations[i].equals(relation)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 根据关系值得到其对应的名称
	 * @param context
	 * @param value
	 */
	public static String getRelation(Context context,int value) {
		// value must be below the array length. Negative values, such as the -1 from the other
		// overload, give an empty string.
		if(value<0){
			return "";
		}
		if (mRelations == null) {
			mRelations = context.getResources().getStringArray(
					R.array.all_relation);
		}
		
		return mRelations[value];
	} 
	
	
	/**
	 * 今天何时
	 */
	public static String getTodyTime() {
		// Uses the default locale and time zone. The M and d patterns add no leading zero, so the
		// fifth of March becomes 3月5日.
		SimpleDateFormat sfd = new SimpleDateFormat("M月d日");
		Date dateCompare = new Date(System.currentTimeMillis());
		String time = sfd.format(dateCompare);
		if (time != null && time.startsWith("0")) {
			time = time.substring(1);
		}
		return time;
	}
	
	/**
     * Helper method for getting rounded-corner bitmap.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        // The radius is half the width, divided as integers before becoming a float. A square
        // bitmap therefore becomes a circle, and a 101 px wide bitmap gets radius 50.
        final float roundPx = bitmap.getWidth() / 2;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the source pixels only where the opaque rounded rectangle was drawn. The
        // grey colour itself never shows in the output.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * 显示一个SpannableStringBuilder
     * 
     * @param content
     *            原显示内容
     * @param origins
     *            改变起点
     * @param finish
     *            改变终点
     * @param textSize
     *            改变比例数组，若原始大小为一个标准，比如100%，则填1.0f
     * @param colors
     *            改变颜色资源ID
     */
    public static SpannableStringBuilder getSpecialTextView(Context ctx,
            String content, int[] origins, int[] finish, float[] textSize,
            int[] colors) {
        SpannableStringBuilder contentSpan = new SpannableStringBuilder(content);
        // The arrays are parallel and the loop runs origins.length times, so the other four must
        // be at least that long. colors holds resource ids resolved through getColor.
        // INCLUSIVE_EXCLUSIVE makes text inserted at a span's start join that span.
        int length = origins.length;
        for (int i = 0; i < length; i++) {
            contentSpan.setSpan(new RelativeSizeSpan(textSize[i]), origins[i],
                    finish[i], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            contentSpan.setSpan(new ForegroundColorSpan(ctx.getResources()
                    .getColor(colors[i])), origins[i], finish[i],
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return contentSpan;
    }
}
