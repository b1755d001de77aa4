/*
 * Reads and writes three content-provider tables through ContentResolver: a guess-you-like list,
 * the gift collection and the strategy collection. Each public method takes a fixed Uri from
 * ChildrenProvider and then builds a selection or ContentValues, so no state is kept between
 * calls. insertLikeInfo calls checkGuessLikeDB to choose between a first fill and a merge, calls
 * isExist for each item, and passes new rows to insertOneLike; getGuessLikeList reads the rows
 * back. Each collection has the same set of operations: a bulk save that clears the table first, a
 * single insert, delete by id, an existence check, and a read that maps each row into a model.
 */
package com.eldevan.lele.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.eldevan.lele.gift.model.CollectGiftModel;
import com.eldevan.lele.gift.model.CollectStrategyModel;
import com.eldevan.lele.shop.GiftGuessLikeBean;
import com.eldevan.lele.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftDBHelper {
	private static final String TAG = GiftDBHelper.class.getSimpleName();

	/**
	 * The context argument is ignored; the three Uri getters return ChildrenProvider constants, so
	 * repeated calls always give the same Uri.
	 */
	public static Uri getLikeUri(Context context) {
		return ChildrenProvider.URI_CHOICENESS_LELE;
	}
	public static Uri getGiftCollectionUri(Context context) {
		return ChildrenProvider.URI_GIFT_COLLECT;
	}
	public static Uri getStrategyCollectionUri(Context context) {
		return ChildrenProvider.URI_STRATEGY_COLLECT;
	}
	
	/**
	 * 保存猜你喜欢
	 * @param context
	 * @param guessLikeList
	 */
	public static void insertLikeInfo(Context context,
			List<GiftGuessLikeBean> guessLikeList) 
	{
		Uri uri = getLikeUri(context);
		if (uri == null) {
			Log.e(TAG, "uri == null in insertMyJoinedGroupInfo");
			return;
		}
		ContentResolver cr;
		List<GiftGuessLikeBean> likess = new ArrayList<GiftGuessLikeBean>();
		likess.addAll(guessLikeList);
		cr = context.getContentResolver();
		// If the table already has any row, the list is merged by name; otherwise every item is
		// inserted fresh, and its index decides its type.
		if (checkGuessLikeDB(context)){
			LogUtil.e("--insertLikeInfo--","checkGuessLikeDB--true");
			for (int j = 0; j < guessLikeList.size(); j++) {
				GiftGuessLikeBean like = guessLikeList.get(j);
				LogUtil.e("--insertLikeInfo--like.name", like.name);
				// Rows are matched by name only; a matching row gets new tagId, flag and picture
				// values, while its priority, description and type stay as they were.
				if (isExist(context, like)) {
					String where = " name=? ";
					String[] whereArgs = { String.valueOf(like.name) };
					ContentValues cv = new ContentValues();
					cv.put("tagId", like.tagId);
					cv.put("flag", like.tagId);
					cv.put("picture", like.picture);
					context.getContentResolver().update(uri, cv, where,
							whereArgs);
				}else{
					/**
					 * 添加进入数据库
					 */
					insertOneLike(cr, like, uri, false, 5);
				}
			}
		}
		else{
			// The index j is passed as the priority number, so in an empty table the first six
			// items (j = 0 to 5) get type 1 and the rest get type 2.
			for (int j = 0; j < guessLikeList.size(); j++) {
				GiftGuessLikeBean like = guessLikeList.get(j);
				insertOneLike(cr, like, uri, true, j);
			}
		}
	}
	/**
	 * Builds one full like row, with type chosen from firstInset and PriorityNumber; a failed
	 * insert is only logged, so the caller's loop carries on with the next item.
	 */
	private static void insertOneLike(ContentResolver cr, GiftGuessLikeBean like, Uri uri,boolean firstInset,int PriorityNumber) {
		LogUtil.e("--insertLikeInfo--like.name", like.name);
		ContentValues cv = new ContentValues();
		cv.put("name", like.getName());
		cv.put("tagId", like.getTagId());
		cv.put("flag", like.getFlag());
		cv.put("picture", like.getPicture());
		cv.put("priority", like.getPriority());
		cv.put("description", like.getDescription());
		// Type 1 needs both a first fill and an index below 6; for example, index 4 on a first
		// fill gives 1, index 6 gives 2, and the merge path passes (false, 5), which always gives
		// 2.
		cv.put("type", (PriorityNumber < 6 && firstInset) ? 1:2);
		try {
			// A null result Uri and a thrown exception are both only logged, so a caller cannot
			// tell whether the row was stored.
			Uri uriResult = cr.insert(uri, cv);
			if (uriResult == null) {
				LogUtil.e("--insertLikeInfo--", "insert like failed. groupid="
					);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("--insertLikeInfo--", "insert a leke failed!");
		}
	}

	/**
	 * Returns true when at least one row has this name; the cursor is closed on both branches.
	 */
	public static boolean isExist(Context context, GiftGuessLikeBean like) {
		boolean result = false;
		Uri uri = getLikeUri(context);
		if (uri == null) {
			Log.e(TAG, "uri == null in getGuessLikeList");
			return result;
		}
		String selection = "name = ?";
		String[] selectionArgs ={like.name};
		Cursor cursor = context.getContentResolver().query(uri, null,
				selection, selectionArgs, null);
		if (cursor != null && cursor.moveToNext()) {
			result = true;
			cursor.close();
		} else {
			if (null != cursor) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns true as soon as the like table holds any row, which tells insertLikeInfo to merge
	 * rather than fill.
	 */
	public static boolean checkGuessLikeDB(Context context) {
		boolean result = false;
		Uri uri = getLikeUri(context);
		if (uri == null) {
			Log.e(TAG, "uri == null in checkGuessLikeDB");
			return result;
		}
		// "limit 1" is appended to the sort-order string, so the query fetches at most one row,
		// which is all that moveToNext needs to see.
		Cursor cursor = context.getContentResolver().query(uri, null, null,
				null, "_id asc limit 1");
		if (cursor != null && cursor.moveToNext()) {
			result = true;
			cursor.close();
		} else {
			if (null != cursor) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 *获取优选乐购数据
	 * @param context
	 * @param main 获取数据类型，false为获取全部数据，true只获取type为1的数据
	 * @return 数据结果
	 */
	public static List<GiftGuessLikeBean> getGuessLikeList(Context context,boolean main) {
		// Returns null when the Uri is null or the query gives no cursor, and an empty list when
		// the table has no matching rows, so callers must handle both.
		Uri uri = getLikeUri(context);
		List<GiftGuessLikeBean> likes = null;
		if (uri == null) {
			Log.e(TAG, "uri == null in getGuessLikeList");
			return likes;
		}
		String selection = null;
		String[] selectionArgs = null;
		// With main set, only type-1 rows are read; these are the first six items of a first fill,
		// or any rows that updataLikeInfo later set to type 1.
		if (main) {
			selection = "type = ?";
			selectionArgs = new String[]{ String.valueOf(1)};
		}
		// Rows come back sorted by the picture string in ascending order, not in insertion or
		// priority order.
		Cursor cursor = context.getContentResolver().query(uri,
				null, selection, selectionArgs, " picture ASC ");
		if (cursor != null) {
			likes = new ArrayList<GiftGuessLikeBean>();
			while (cursor.moveToNext()) {
				GiftGuessLikeBean like = new GiftGuessLikeBean();
				like.setName(cursor.getString(cursor.getColumnIndex("name")));
				like.setTagId(cursor.getInt(cursor.getColumnIndex("tagId")));
				like.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
				like.setPicture(cursor.getString(cursor
						.getColumnIndex("picture")));
				like.setPriority(cursor.getInt(cursor
						.getColumnIndex("priority")));
				like.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				like.setType(cursor.getInt(cursor.getColumnIndex("type")));
				likes.add(like);
			}
			cursor.close();
		}
		return likes;
	}

	/**
	 * Sets priority and type on every row with this tagId; it does nothing if the Uri is null, and
	 * a tagId with no matching row changes nothing.
	 */
	public static void updataLikeInfo(Context context, int tagId,
			int currentPriority, int type) {
		Uri mUri = getLikeUri(context);
		if (mUri != null) {
			String where = " tagId=? ";
			String[] whereArgs = { tagId + "" };
			ContentValues cv = new ContentValues();
			cv.put("priority", currentPriority);
			cv.put("type", type);
			context.getContentResolver().update(mUri, cv, where, whereArgs);
		}
	}
	/**
	 * 保存攻略收藏信息列表
	 * @param context
	 * @param modelList
	 */
	public static void saveStrategyCollection(Context context, List<CollectStrategyModel> modelList) {
		Uri uri = getStrategyCollectionUri(context);
		ContentResolver resolver = context.getContentResolver();
		// Every existing row is deleted before the new list is inserted, so a null or empty list
		// clears the whole strategy collection.
		resolver.delete(uri, null, null);
		if(modelList == null || modelList.size() <= 0) 
			return;
		
		// Rows are inserted one by one in list order, with no transaction; a failure partway
		// leaves the table holding only the earlier items.
		for (Iterator<CollectStrategyModel> iterator = modelList.iterator(); iterator.hasNext();) {
			CollectStrategyModel model = iterator.next();
			ContentValues values = fillStrategyValue(model);
			resolver.insert(uri, values);
		}
	}
	/**
	 * 获取攻略收藏信息
	 * @param context
	 */
	public static List<CollectStrategyModel> getStrategyCollection(Context context) {
		Uri uri = getStrategyCollectionUri(context);
		List<CollectStrategyModel> strategyList = new ArrayList<CollectStrategyModel>();
		ContentResolver resolver = context.getContentResolver();
		// Rows are sorted by _id in descending order, so when _id grows with each insert, the most
		// recently saved strategy comes first and a list saved as A, B, C reads back as C, B, A.
		Cursor cursor = resolver.query(uri, null,null,null, " _id desc ");
		if (cursor != null){
			// Never returns null: if there is no cursor or no row, the result is an empty list.
			if(cursor.getCount() > 0){
				while (cursor.moveToNext()) {
					CollectStrategyModel strategyModel = new CollectStrategyModel();
					strategyModel.setCollectStrategyId(cursor.getString(cursor.getColumnIndex(TableColumn.C_STRATEGY_COLLECTION_STRATEGY_ID)));
					strategyModel.setCollectName(cursor.getString(cursor.getColumnIndex(TableColumn.C_STRATEGY_COLLECTION_NAME)));
					strategyModel.setCollectPicUrl(cursor.getString(cursor.getColumnIndex(TableColumn.C_STRATEGY_COLLECTION_PICURL)));
					strategyModel.setCollectFavoritecount(cursor.getInt(cursor.getColumnIndex(TableColumn.C_STRATEGY_COLLECTION_FAVORITECOUNT)));
					strategyModel.setCollectSharecount(cursor.getInt(cursor.getColumnIndex(TableColumn.C_STRATEGY_COLLECTION_SHARECOUNT)));
					strategyModel.setCollectCommentcount(cursor.getInt(cursor.getColumnIndex(TableColumn.C_STRATEGY_COLLECTION_COMMENTCOUNT)));
					strategyModel.setCollectDescription(cursor.getString(cursor.getColumnIndex(TableColumn.C_STRATEGY_COLLECTION_DESC)));
					strategyModel.setCollectCreatedate(cursor.getLong(cursor.getColumnIndex(TableColumn.C_STRATEGY_COLLECTION_CREATEDATE)));
					strategyList.add(strategyModel);
				}
			}
			cursor.close();
		}
		return strategyList;
	}
	/**
	 * 保存一条攻略的收藏信息
	 * @param context
	 * @param model
	 */
	public static void saveOneStrategyCollection(Context context, CollectStrategyModel model) {
		// Adds a row without checking for an existing one, so calling this twice with the same
		// strategy id stores two rows.
		Uri uri = getStrategyCollectionUri(context);
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = fillStrategyValue(model);
		resolver.insert(uri, values);
	}
	/**
	 * 填充ContentValues
	 */
	private static ContentValues fillStrategyValue(CollectStrategyModel model){
		// Maps the eight strategy fields to their TableColumn names; both saveStrategyCollection
		// and saveOneStrategyCollection use it, so a new column needs to be added here and in
		// getStrategyCollection.
		ContentValues values = new ContentValues();
		values.put(TableColumn.C_STRATEGY_COLLECTION_STRATEGY_ID, model.getCollectStrategyId());
		values.put(TableColumn.C_STRATEGY_COLLECTION_NAME, model.getCollectName());
		values.put(TableColumn.C_STRATEGY_COLLECTION_PICURL, model.getCollectPicUrl());
		values.put(TableColumn.C_STRATEGY_COLLECTION_DESC, model.getCollectDescription());
		values.put(TableColumn.C_STRATEGY_COLLECTION_FAVORITECOUNT, model.getCollectFavoritecount());
		values.put(TableColumn.C_STRATEGY_COLLECTION_SHARECOUNT, model.getCollectSharecount());
		values.put(TableColumn.C_STRATEGY_COLLECTION_COMMENTCOUNT, model.getCollectCommentcount());
		values.put(TableColumn.C_STRATEGY_COLLECTION_CREATEDATE, model.getCollectCreatedate());
		
		return values;
	}
	/**
	 * 删除一条攻略收藏信息
	 * @param context
	 * @param strategyId
	 */
	public static void deleteStrategyCollection(Context context, String strategyId) {
		Uri uri = getStrategyCollectionUri(context);
		String where = TableColumn.C_STRATEGY_COLLECTION_STRATEGY_ID + "=?";
		String[] whereArgs = new String[] { strategyId};
		// Deletes every row with this strategy id, so duplicate rows from repeated saves all go at
		// once.
		int acCount = context.getContentResolver().delete(uri, where,whereArgs);
		// A count of zero means nothing matched, and that is only logged.
		if (acCount == 0) {
			Log.e(TAG, "deleteStrategyCollection exception");
		}
	}
	/**
	 * 判定攻略是否收藏
	 * @param context
	 * @param strategyId 攻略Id
	 */
	public static synchronized boolean getHaveStrategyCollection(Context context,String strategyId) {
		// Synchronized on the class, so this check and getHaveGiftCollection never run at the same
		// time.
		boolean ret = false;

		Uri uri = getStrategyCollectionUri(context);
		String[] projection = new String[] { "_id" };
		String selection = null;
		String[] selectionArgs = null;
		
		// With a null or empty id, no filter is applied, so the result is true whenever the table
		// holds any strategy row at all.
		if(strategyId != null && strategyId.length() > 0){
			selection = TableColumn.C_STRATEGY_COLLECTION_STRATEGY_ID + "=?";
			selectionArgs = new String[] { strategyId };
		}
		
		Cursor cursor = context.getContentResolver().query(uri, projection,
				selection, selectionArgs, null);
		// Only the row count is used, which is why the projection asks for _id alone.
		if ((cursor != null) && (cursor.getCount() > 0))
			ret = true;
		if (cursor != null)
			cursor.close();

		return ret;
	}
	/**
	 * 保存礼物收藏信息列表
	 * @param context
	 * @param modelList
	 */
	public static void saveGiftCollection(Context context,List<CollectGiftModel> modelList) 
	{
		Uri uri = getGiftCollectionUri(context);
		ContentResolver resolver = context.getContentResolver();
		// As with strategies, the gift table is emptied first, so a null or empty list clears it.
		resolver.delete(uri, null, null);
		if(modelList == null || modelList.size() <= 0) 
			return;
		
		for (Iterator<CollectGiftModel> iterator = modelList.iterator(); iterator.hasNext();) {
			CollectGiftModel model = iterator.next();
			ContentValues values = fillGiftValue(model);
			resolver.insert(uri, values);
		}
	}
	/**
	 * 获取礼物收藏信息
	 * @param context
	 */
	public static List<CollectGiftModel> getGiftCollection(Context context) 
	{
		Uri uri = getGiftCollectionUri(context);
		List<CollectGiftModel> giftList = new ArrayList<CollectGiftModel>();
		ContentResolver resolver = context.getContentResolver();
		// Sorted by _id in descending order, like the strategy read, and always returns a list,
		// which is empty when there is no cursor or no row.
		Cursor cursor = resolver.query(uri, null,null,null, " _id desc ");
		if (cursor != null){
			if(cursor.getCount() > 0){
				while (cursor.moveToNext()) {
					CollectGiftModel model = new CollectGiftModel();
					model.setCollectGiftId(cursor.getString(cursor.getColumnIndex(TableColumn.C_GIFT_COLLECTION_GIFT_ID)));
					model.setCollectName(cursor.getString(cursor.getColumnIndex(TableColumn.C_GIFT_COLLECTION_NAME)));
					model.setCollectPicUrl(cursor.getString(cursor.getColumnIndex(TableColumn.C_GIFT_COLLECTION_PICURL)));
					model.setCollectPrice(cursor.getDouble(cursor.getColumnIndex(TableColumn.C_GIFT_COLLECTION_PRICE)));
					model.setCollectBuyLink(cursor.getString(cursor.getColumnIndex(TableColumn.C_GIFT_COLLECTION_BUYLINK)));
					model.setCollectDescription(cursor.getString(cursor.getColumnIndex(TableColumn.C_GIFT_COLLECTION_DESC)));
					model.setCollectFavoritecount(cursor.getInt(cursor.getColumnIndex(TableColumn.C_GIFT_COLLECTION_FAVORITECOUNT)));
					model.setCollectSharecount(cursor.getInt(cursor.getColumnIndex(TableColumn.C_GIFT_COLLECTION_SHARECOUNT)));
					model.setCollectCommentcount(cursor.getInt(cursor.getColumnIndex(TableColumn.C_GIFT_COLLECTION_COMMENTCOUNT)));
					model.setCollectCreatedate(cursor.getLong(cursor.getColumnIndex(TableColumn.C_GIFT_COLLECTION_CREATEDATE)));
					giftList.add(model);
				}
			}
			cursor.close();
		}
		return giftList;
	}
	/**
	 * 保存一条礼物的收藏信息
	 * @param context
	 * @param model
	 */
	public static void saveOneGiftCollection(Context context, CollectGiftModel model) 
	{
		// Like saveOneStrategyCollection, it inserts without a duplicate check on gift id.
		Uri uri = getGiftCollectionUri(context);
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = fillGiftValue(model);
		resolver.insert(uri, values);
	}
	/**
	 * 填充ContentValues
	 */
	private static ContentValues fillGiftValue(CollectGiftModel model){
		// Price is stored as a double from the model and read back with getDouble in
		// getGiftCollection; the field lists here and in that method must stay in step.
		ContentValues values = new ContentValues();
		values.put(TableColumn.C_GIFT_COLLECTION_GIFT_ID, model.getCollectGiftId());
		values.put(TableColumn.C_GIFT_COLLECTION_NAME, model.getCollectName());
		values.put(TableColumn.C_GIFT_COLLECTION_PRICE, model.getCollectPrice());
		values.put(TableColumn.C_GIFT_COLLECTION_PICURL, model.getCollectPicUrl());
		values.put(TableColumn.C_GIFT_COLLECTION_BUYLINK, model.getCollectBuyLink());
		values.put(TableColumn.C_GIFT_COLLECTION_DESC, model.getCollectDescription());
		values.put(TableColumn.C_GIFT_COLLECTION_FAVORITECOUNT, model.getCollectFavoritecount());
		values.put(TableColumn.C_GIFT_COLLECTION_SHARECOUNT, model.getCollectSharecount());
		values.put(TableColumn.C_GIFT_COLLECTION_COMMENTCOUNT, model.getCollectCommentcount());
		values.put(TableColumn.C_GIFT_COLLECTION_CREATEDATE, model.getCollectCreatedate());
		
		return values;
	}
	/**
	 * 删除一条礼物收藏信息
	 * @param context
	 * @param giftId
	 */
	public static void deleteGiftCollection(Context context, String giftId) {
		Uri uri = getGiftCollectionUri(context);
		String where = TableColumn.C_GIFT_COLLECTION_GIFT_ID + "=?";
		String[] whereArgs = new String[] { giftId};
		// Removes all rows with this gift id; zero rows removed is logged and nothing more
		// happens.
		int acCount = context.getContentResolver().delete(uri, where,whereArgs);
		if (acCount == 0) {
			Log.e(TAG, "deleteGiftCollection exception");
		}
	}
	/**
	 * 判定礼物是否收藏
	 * @param context
	 * @param giftId 礼物Id
	 */
	public static synchronized boolean getHaveGiftCollection(Context context,String giftId) {
		boolean ret = false;

		Uri uri = getGiftCollectionUri(context);
		String[] projection = new String[] { "_id" };
		String selection = null;
		String[] selectionArgs = null;
		
		// A null or empty gift id leaves the selection open, so any stored gift makes the result
		// true.
		if(giftId != null && giftId.length() > 0){
			selection = TableColumn.C_GIFT_COLLECTION_GIFT_ID + "=?";
			selectionArgs = new String[] { giftId };
		}
		
		Cursor cursor = context.getContentResolver().query(uri, projection,
				selection, selectionArgs, null);
		// True only when the cursor exists and holds at least one row; the cursor is closed
		// whenever it is not null.
		if ((cursor != null) && (cursor.getCount() > 0))
			ret = true;
		if (cursor != null)
			cursor.close();

		return ret;
	}

}
