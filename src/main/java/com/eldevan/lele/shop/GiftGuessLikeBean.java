/*
 * Holds one tag entry and builds lists of them from server JSON arrays through three parsers. The
 * parsers differ in which keys are required and what missing keys default to. Each parser returns
 * an empty list for a null array, and prints the stack trace of any parse error instead of
 * throwing it.
 */
package com.eldevan.lele.shop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;

/**
 * 猜你喜欢（礼物分类标签）的一项。服务器列表由下面三个 parse 方法填充，本地由 GiftDBHelper 读写。
 * type: 0 列表分组头，1 显示的分类，2 隐藏的分类。
 */
public class GiftGuessLikeBean {

	public String name;
	public int tagId;
	public int flag;
	public String picture;
	public String icon;
	public int priority;
	public String description;
	/**
	 * Per the class comment: 0 marks a group header, 1 a shown category, 2 a hidden one.
	 */
	public int type;
	/** 礼物标签：点开后按礼物搜索 */
	public boolean isGift;
	/** 推荐标签：点开后直接智能搜索 */
	public boolean recommendation;

	/**
	 * These constants are the JSON keys that the parsers read.
	 */
	public static final String LIKE_NAME = "name";
	public static final String LIKE_TAGID = "tagId";
	public static final String LIKE_FLAG = "flag";
	public static final String LIKE_PICTURE = "picture";
	public static final String LIKE_ICON = "icon";
	public static final String LIKE_PRIORITY = "priority";
	public static final String LIKE_DESCRIPTION = "description";
	public static final String LIKE_ISGIFT = "isGift";
	public static final String LIKE_ISRECOMMEND = "isRecommend";

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getTagId() {
		return tagId;
	}
	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getIcon() {
		return icon;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isRecommendation() {
		return recommendation;
	}

	/**
	 * 猜你喜欢 / 精选：name, tagId, flag, picture, priority, description。
	 * 一个 try 包住整个循环，某项缺字段时就停在那一项，之前的保留。
	 */
	public static List<GiftGuessLikeBean> parseGuessLikeList(JSONArray result_body, Context context, boolean fromChoiceness) {
		List<GiftGuessLikeBean> list = new ArrayList<GiftGuessLikeBean>();
		if (result_body != null) {
			try {
				for (int i = 0; i < result_body.length(); i++) {
					JSONObject item = result_body.getJSONObject(i);
					GiftGuessLikeBean like = new GiftGuessLikeBean();
					// getString and getInt throw when a key is missing, so name, tagId, flag,
					// picture, priority and description are all required here.
					like.setName(item.getString(LIKE_NAME));
					like.setTagId(item.getInt(LIKE_TAGID));
					like.setFlag(item.getInt(LIKE_FLAG));
					like.setPicture(item.getString(LIKE_PICTURE));
					like.setPriority(item.getInt(LIKE_PRIORITY));
					like.setDescription(item.getString(LIKE_DESCRIPTION));
					// The icon falls back to the picture when the key is absent.
					like.icon = item.optString(LIKE_ICON, like.picture);
					// optInt gives 0 for a missing key, so only an explicit 1 sets isGift or
					// recommendation.
					like.isGift = item.optInt(LIKE_ISGIFT) == 1;
					like.recommendation = item.optInt(LIKE_ISRECOMMEND) == 1;
					list.add(like);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 精选分类（物件、场合、风格）：name, tagId, icon；description 可缺。
	 */
	public static List<GiftGuessLikeBean> parseGuessLikeList1(JSONArray result_body, Context context, boolean fromChoiceness) {
		List<GiftGuessLikeBean> list = new ArrayList<GiftGuessLikeBean>();
		if (result_body != null) {
			// As in parseGuessLikeList, one try wraps the loop, so the first item missing name,
			// tagId or icon ends parsing and only the earlier items are kept.
			try {
				for (int i = 0; i < result_body.length(); i++) {
					JSONObject item = result_body.getJSONObject(i);
					GiftGuessLikeBean like = new GiftGuessLikeBean();
					like.setName(item.getString(LIKE_NAME));
					like.setTagId(item.getInt(LIKE_TAGID));
					like.icon = item.getString(LIKE_ICON);
					// The description falls back to the name when absent.
					like.setDescription(item.optString(LIKE_DESCRIPTION, like.name));
					like.isGift = item.optInt(LIKE_ISGIFT) == 1;
					// flag, priority, picture and recommendation are not read here and keep their
					// field defaults: 0, 0, null and false.
					list.add(like);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 首页订阅的分类（getCrowdTags4）：同 parseGuessLikeList，priority 缺省时按服务器顺序。
	 */
	public static List<GiftGuessLikeBean> parseGuessLikeList2(JSONArray result_body, Context context, boolean fromChoiceness) {
		List<GiftGuessLikeBean> list = new ArrayList<GiftGuessLikeBean>();
		if (result_body != null) {
			// Only name and tagId are required; a missing one ends the loop and keeps the earlier
			// items.
			try {
				for (int i = 0; i < result_body.length(); i++) {
					JSONObject item = result_body.getJSONObject(i);
					GiftGuessLikeBean like = new GiftGuessLikeBean();
					like.setName(item.getString(LIKE_NAME));
					like.setTagId(item.getInt(LIKE_TAGID));
					// The flag defaults to the tagId when absent.
					like.setFlag(item.optInt(LIKE_FLAG, like.tagId));
					like.setPicture(item.optString(LIKE_PICTURE));
					// A missing priority takes the item's index, so the third item without one
					// gets 2 and sorting by priority keeps the server order.
					like.setPriority(item.optInt(LIKE_PRIORITY, i));
					like.setDescription(item.optString(LIKE_DESCRIPTION, like.name));
					like.icon = item.optString(LIKE_ICON, like.picture);
					// isGift and recommendation are not read by this parser and stay false.
					list.add(like);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
