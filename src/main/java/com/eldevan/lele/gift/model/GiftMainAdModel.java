/*
 * Parses home-screen ad entries from a JSON array into models and orders them by priority.
 * getGiftMainAdList passes each array object to fillStrategyData, which fills what it can and
 * returns the model. TypeSort sorts a list by ascending priority.
 */
package com.eldevan.lele.gift.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftMainAdModel{
	public final static String TYPE = "type";
	/**
	 * tagId is read from the key "id", not "tagId".
	 */
	public final static String TAGID = "id";
	public final static String PRIORITY = "priority";
	public final static String TAGNAME = "tagName";
	public final static String PICTURE = "picture";
	public final static String HTML5 = "html5";
	public final static String AID = "aid";
	public final static int TYPE_SPECIAL = 1;/*专题广告*/
	public final static int TYPE_IMPORTANT_DIARY =2;/*重要日子*/
	public final static int TYPE_WEB_ACTIVITY =3;/*网页活动*/
	public final static int TYPE_STRATEGY =4;/*攻略资讯*/
	public final static int TYPE_FUNCTION_GUID =5;/*功能指南*/
	public final static int TYPE_READ_ARTICLE =6;/*阅读文章*/
	public final static int TYPE_CATEGORY =7;/*文章分类*/
	public  int type;
	public  int tagId;
	public  int priority; 
	public  String tagName;
	public String picture;
	public String html5;
	public String aid;
	
	public static List<GiftMainAdModel> getGiftMainAdList(JSONArray result_body) {
		List<GiftMainAdModel> adList = new ArrayList<GiftMainAdModel>();
		if (result_body != null) {
			try {
				int count = result_body.length();
				for (int i = 0; i < count; i++) {
					JSONObject item = result_body.getJSONObject(i);
					// fillStrategyData always returns a model, so every object becomes an entry.
					// Only a getJSONObject failure, taken by the outer catch, ends the list early.
					GiftMainAdModel adModel = fillStrategyData(item);
					if (adModel != null) {
						adList.add(adModel);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return adList;
	}
	
	public static GiftMainAdModel fillStrategyData(JSONObject item) {
		GiftMainAdModel adModel = new GiftMainAdModel();
		// Required keys throw when missing; fields read before the failure keep their values and
		// later ones keep defaults. html5 and aid use optString, which gives an empty string when
		// the key is absent.
		try {
			adModel.type = item.getInt ( TYPE );
			adModel.tagId = item.getInt( TAGID);
			adModel.priority = item.getInt(PRIORITY);
			adModel.tagName = item.getString(TAGNAME);
			adModel.picture = item.getString(PICTURE);
			adModel.html5 = item.optString( HTML5);
			adModel.aid = item.optString( AID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adModel;
	}
	
	/**
	 * 按优先级升序排序
	 */
	public static class TypeSort implements Comparator<GiftMainAdModel> {

		@Override
		public int compare(GiftMainAdModel lhs, GiftMainAdModel rhs) {
			// Compares instead of subtracting, so large priorities can't overflow; priorities 3,
			// 1, 2 sort as 1, 2, 3.
			return lhs.priority > rhs.priority ? 1 : (lhs.priority < rhs.priority ? -1 : 0);
		}
	}
}
