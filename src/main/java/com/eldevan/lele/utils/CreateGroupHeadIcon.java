/*
 * Builds one square group avatar of ICON_HEIGHT pixels by tiling up to nine member avatars.
 * createBitmapCoordinates encodes the tile layout for a member count as "x,y,width,height;"
 * entries. getBitmapEntitys parses those entries into MyBitmapEntity cells. getGroupIcon loads one
 * avatar per user, scales it to the cell size, and passes the cells and bitmaps to
 * CombineHeadIconUtil.getCombineBitmaps. Every layout uses a single tile size per count, so the
 * first cell's width fits all thumbnails.
 */
package com.eldevan.lele.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Base64;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.lele.R;
import com.gotye.api.bean.GotyeUser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CreateGroupHeadIcon {
	/**
	 * Side of the square canvas in pixels. Every tile size and offset below is derived from it by
	 * integer division, so with 300 the tiles are 300, 150 or 100 pixels wide.
	 */
	public static final int ICON_HEIGHT = 300;
	
	/**
	 * One tile: its top-left corner inside the canvas and its size in pixels.
	 */
	public static class MyBitmapEntity{
		public int x;
		public int y;
		public int width;
		public int height;
	}

	   
	/**
	 * Splits the layout on ";" and each entry on ",", keeping list order so that cell i belongs to
	 * the i-th avatar. For num outside 1 to 9 the layout is "", and Integer.valueOf on the single
	 * empty entry throws NumberFormatException.
	 */
	public static List<MyBitmapEntity> getBitmapEntitys(Context context, int num) {
		List<MyBitmapEntity> mList = new LinkedList<MyBitmapEntity>();
		String cordinate = createBitmapCoordinates(context, num);
		String[] list = cordinate.split(";");
		for (int i = 0, j = list.length; i < j; i++) {
			String oneCordinate = list[i];
			String[] items = oneCordinate.split(",");
			MyBitmapEntity entity = null;
			// An entry with fewer than four numbers throws ArrayIndexOutOfBoundsException here.
			for (int k = 0; k < items.length; k++) {
				entity = new MyBitmapEntity();
				entity.x = Integer.valueOf(items[0]);
				entity.y = Integer.valueOf(items[1]);
				entity.width = Integer.valueOf(items[2]);
				entity.height = Integer.valueOf(items[3]);
			}
			mList.add(entity);
		}
		return mList;
	}

	// Returns "x,y,width,height;" entries for each icon in a group of the given size.
	public static String createBitmapCoordinates(Context context, int num) {
		String cordinate = "";
		int iconHeight = ICON_HEIGHT;

		// Only the block matching num assigns cordinate. Tiles on the left and top edges start at
		// 1 rather than 0.
		if (num == 1) {
			cordinate = "1,1," + iconHeight + "," + iconHeight + ";";
		}

		// Two half-size tiles side by side, centred vertically; with 300 this gives
		// "1,75,150,150;150,75,150,150;".
		if (num == 2) {
			int two_icon_height = iconHeight / 2;
			int two_first_icon_y = iconHeight / 4;
			cordinate = "1," + two_first_icon_y + "," + two_icon_height + ","
					+ two_icon_height + ";" + two_icon_height + ","
					+ two_first_icon_y + "," + two_icon_height + ","
					+ two_icon_height + ";";
		}

		// One half-size tile centred on top at x 75, above two tiles; with 300 the cells are
		// (75,1), (1,150) and (150,150), each 150 square.
		if (num == 3) {
			int three_icon_height = iconHeight / 2;
			int three_first_icon_x = iconHeight / 4;
			String third_model_one_line = three_first_icon_x + ",1,"
					+ three_icon_height + "," + three_icon_height + ";";
			String third_model_two_line = "1," + three_icon_height + ","
					+ three_icon_height + "," + three_icon_height + ";"
					+ three_icon_height + "," + three_icon_height + ","
					+ three_icon_height + "," + three_icon_height + ";";
			cordinate = third_model_one_line + third_model_two_line;
		}

		if(num == 4){
			int four_icon_height = iconHeight / 2;
			String four_model_one_line = "1,1,"+four_icon_height+","+four_icon_height+";" + 
					four_icon_height+",1,"+four_icon_height+","+four_icon_height+";";
			String four_model_two_line = "1," + four_icon_height+","+four_icon_height+","+four_icon_height+";"+
					four_icon_height+","+four_icon_height+","+four_icon_height+","+four_icon_height+";";
			cordinate = four_model_one_line + four_model_two_line;
		}
		
		// Two third-size tiles centred in the upper half and three in a row below; with 300 the
		// cells are (50,50), (150,50), (1,150), (100,150) and (200,150), each 100 square.
		if (num == 5) {
			int five_icon_height = iconHeight / 3;
			int five_icon_height_double = five_icon_height * 2;
			int five_first_icon_x = iconHeight / 6;
			int five_third_icon_y = iconHeight / 2;
			String five_model_one_line = five_first_icon_x + ","
					+ five_first_icon_x + "," + five_icon_height + ","
					+ five_icon_height + ";" + five_third_icon_y + ","
					+ five_first_icon_x + "," + five_icon_height + ","
					+ five_icon_height + ";";
			String five_model_two_line = "1," + five_third_icon_y + ","
					+ five_icon_height + "," + five_icon_height + ";"
					+ five_icon_height + "," + five_third_icon_y + ","
					+ five_icon_height + "," + five_icon_height + ";"
					+ five_icon_height_double + "," + five_third_icon_y + ","
					+ five_icon_height + "," + five_icon_height + ";";
			cordinate = five_model_one_line + five_model_two_line;
		}

		// Two rows of three third-size tiles, starting at y 50 and y 150 on a 300 canvas so the
		// block is centred vertically.
		if (num == 6) {
			int six_icon_height = iconHeight / 3;
			int six_icon_height_double = six_icon_height * 2;
			int six_first_icon_y = iconHeight / 6;
			int six_fourth_icon_y = iconHeight / 2;
			String six_model_one_line = "1," + six_first_icon_y + ","
					+ six_icon_height + "," + six_icon_height + ";"
					+ six_icon_height + "," + six_first_icon_y + ","
					+ six_icon_height + "," + six_icon_height + ";"
					+ six_icon_height_double + "," + six_first_icon_y + ","
					+ six_icon_height + "," + six_icon_height + ";";
			String six_model_two_line = "1," + six_fourth_icon_y + ","
					+ six_icon_height + "," + six_icon_height + ";"
					+ six_icon_height + "," + six_fourth_icon_y + ","
					+ six_icon_height + "," + six_icon_height + ";"
					+ six_icon_height_double + "," + six_fourth_icon_y + ","
					+ six_icon_height + "," + six_icon_height + ";";
			cordinate = six_model_one_line + six_model_two_line;
		}
		
		// A three-by-three grid with only the middle top cell used; with 300 that tile is at
		// (100,1), and the full rows sit at y 100 and y 200.
		if(num == 7){
			int seven_icon_height = iconHeight / 3;
			int seven_icon_height_double = seven_icon_height * 2;
			int seven_first_icon_x = iconHeight/3;
			String seven_model_one_line = seven_first_icon_x + "," + 1 + "," + seven_icon_height + "," + seven_icon_height + ";";
			String seven_model_two_line = "1," + seven_first_icon_x + "," + seven_icon_height + "," + seven_icon_height + ";" + 
					seven_first_icon_x + "," + seven_first_icon_x + "," + seven_icon_height + "," + seven_icon_height + ";"
					+ seven_icon_height_double + "," + seven_first_icon_x + "," + seven_icon_height + "," + seven_icon_height + ";";
			String seven_model_threee_line = "1," + seven_icon_height_double + "," + seven_icon_height + "," + seven_icon_height + ";" +
					seven_first_icon_x + "," + seven_icon_height_double + "," + seven_icon_height + "," + seven_icon_height + ";" +
					seven_icon_height_double + "," + seven_icon_height_double + "," + seven_icon_height + "," + seven_icon_height + ";";	
			cordinate = seven_model_one_line + seven_model_two_line + seven_model_threee_line;
		}

		// Two top tiles centred at x 50 and x 150, then two full rows of three at y 100 and y 200.
		if(num == 8){
			int eight_icon_height = iconHeight/3;
			int eight_icon_height_double = eight_icon_height * 2;
			int eight_first_icon_x = iconHeight/6;
			int eight_second_icon_x = iconHeight/2;
			String eight_model_one_line = eight_first_icon_x + "," + 1 + "," + eight_icon_height + "," + eight_icon_height + ";" +
					eight_second_icon_x + "," + 1 + "," + eight_icon_height + "," + eight_icon_height + ";";
			String eight_model_two_line = "1," + eight_icon_height + "," + eight_icon_height + "," + eight_icon_height + ";" + 
					eight_icon_height + "," + eight_icon_height + "," + eight_icon_height + "," + eight_icon_height + ";" +
					eight_icon_height_double + "," +  eight_icon_height + "," + eight_icon_height + "," + eight_icon_height + ";";
			String eight_model_threee_line = "1," + eight_icon_height_double + "," + eight_icon_height + "," + eight_icon_height + ";" +
					eight_icon_height + "," + eight_icon_height_double + "," + eight_icon_height + "," + eight_icon_height + ";" +
					eight_icon_height_double + "," + eight_icon_height_double + "," + eight_icon_height + "," + eight_icon_height + ";";	
			cordinate = eight_model_one_line + eight_model_two_line + eight_model_threee_line;
		}

		if(num == 9){
			int nine_icon_height = iconHeight / 3;
			int nine_icon_height_double = nine_icon_height * 2;
			String nine_model_one_line = "1,1," + nine_icon_height + "," + nine_icon_height + ";" + 
					nine_icon_height + ",1," + nine_icon_height + "," + nine_icon_height + ";" +
					nine_icon_height_double + ",1," + nine_icon_height + "," + nine_icon_height + ";";
			String nine_model_two_line = "1," + nine_icon_height + "," + nine_icon_height + "," + nine_icon_height + ";" + 
					nine_icon_height + "," + nine_icon_height + "," + nine_icon_height + "," + nine_icon_height + ";" +
					nine_icon_height_double + "," +  nine_icon_height + "," + nine_icon_height + "," + nine_icon_height + ";";
			String nine_model_threee_line = "1," + nine_icon_height_double + "," + nine_icon_height + "," + nine_icon_height + ";" +
					nine_icon_height + "," + nine_icon_height_double + "," + nine_icon_height + "," + nine_icon_height + ";" +
					nine_icon_height_double + "," + nine_icon_height_double + "," + nine_icon_height + "," + nine_icon_height + ";";	
			cordinate = nine_model_one_line + nine_model_two_line+
					nine_model_threee_line;
		}
		return cordinate;
	}

	/**
	 * Combines the avatars of the given users into one group icon.
	 *
	 * @return the combined bitmap, or null if the list is null or empty
	 */
	public static Bitmap getGroupIcon(Context context, List<GotyeUser> userList) {
		Bitmap groupIcon = null;
		if (userList != null && userList.size() > 0) {
			int listSize = userList.size();
			List<MyBitmapEntity> mEntityList;
			// More than nine users still get the nine-cell layout, but the loop below loads an
			// avatar for every user.
			if (listSize > 9) {
				mEntityList = getBitmapEntitys(context, 9);
			} else {
				mEntityList = getBitmapEntitys(context, listSize);
			}
			List<Bitmap> mBitmaps = new ArrayList<Bitmap>();
			Bitmap bitmap;
			String userId;
			// The avatar source is chosen in this order: the picture cache, then the bundled
			// avatar whose index AccountDB returns (a negative index means none), then a Base64
			// image in the extra info when both the icon field and the extra info are non-empty,
			// then R.drawable.avatar_pic_default.
			for (GotyeUser user : userList) {
				userId = user.getUsername();
				bitmap = CommonUtil.getPictureCatch(context, userId);
				if (bitmap != null) {
				} else {
					int IconId = AccountDB.getIconIdByUserId(context, userId);
					if (IconId >= 0) {
						bitmap = BitmapFactory.decodeResource(context.getResources(), AccountController.getAccountAvatar(IconId));
					} else {
						String iconIndex = user.getUserIcon();
						String extraData = user.getExtraInfo();
						if (iconIndex != null && iconIndex.length() > 0
								&& extraData != null && extraData.length() > 0) {
							byte[] bytes = Base64.decode(extraData,
									Base64.DEFAULT);
							bitmap = BitmapFactory.decodeByteArray(bytes, 0,
									bytes.length);
							// decodeByteArray returns null when the bytes are not an image, so the
							// default avatar is used instead.
							if (bitmap == null) {
								bitmap = BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.avatar_pic_default);
							}
						} else {
							bitmap = BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.avatar_pic_default);
						}
					}
				}
				// Centre-crops each avatar to a square as wide as the cell; four users on a 300
				// canvas give 150 by 150.
				bitmap = ThumbnailUtils.extractThumbnail(bitmap,
						mEntityList.get(0).width, mEntityList.get(0).width);
				mBitmaps.add(bitmap);
			}

			groupIcon = CombineHeadIconUtil.getCombineBitmaps(mEntityList,
					mBitmaps, ICON_HEIGHT);
			// Recycling waits until after getCombineBitmaps, which received these bitmaps;
			// recycling first would pass it recycled bitmaps.
			for (Bitmap b : mBitmaps) {
				b.recycle();
			}
		}
		return groupIcon;
	}
	
	
}
