/*
 * Builds a square group avatar by drawing scaled member bitmaps at positions taken from
 * CreateGroupHeadIcon entities, and converts dp values to pixels.
 */
package com.eldevan.lele.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.eldevan.lele.utils.CreateGroupHeadIcon.MyBitmapEntity;

import java.util.List;

/**
 * 把多个头像按给定的位置拼成一个群头像
 */
public class CombineHeadIconUtil {

	/**
	 * 第i个头像画在第i个位置上，位置或头像用完即止
	 */
	public static Bitmap getCombineBitmaps(List<MyBitmapEntity> entityList, List<Bitmap> bitmaps, int iconHeight) {
		// The result is square, iconHeight pixels per side, and is filled with a solid background
		// color before any avatar is drawn.
		Bitmap combine = Bitmap.createBitmap(iconHeight, iconHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(combine);
		canvas.drawColor(Color.parseColor("#dddddd"));
		int count = Math.min(entityList.size(), bitmaps.size());
		for (int i = 0; i < count; i++) {
			MyBitmapEntity entity = entityList.get(i);
			// Each avatar is scaled to its entity's width and height and drawn at its x and y;
			// where avatars overlap, later ones cover earlier ones.
			Bitmap one = Bitmap.createScaledBitmap(bitmaps.get(i), entity.width, entity.height, true);
			canvas.drawBitmap(one, entity.x, entity.y, null);
		}
		return combine;
	}

	/** dp 转像素，按屏幕密度 */
	public static int dipToPixel(int dip) {
		// Example: 15 dp at density 1.5 is 22.5, and adding 0.5 before truncation gives 23; system
		// display metrics are used, not a context's.
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
