/*
 * Parses JSON arrays into one model type used for both shops and their gifts. The shop parser
 * reads id, name, icon and description, and hands each shop's "gifts" array to the gift parser.
 * The gift parser fills price, picture, favorite count, buy link and description. Both parsers
 * return an empty list for a null array and skip entries that are not objects.
 */
package com.eldevan.lele.gift.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 好店: 一个店铺 (Store/getTagStore) 或店铺里的一个礼物 (Store/getStoreGift).
 */
public class GoodShopMode {

	public String id;
	public String name;
	/** 店铺图标 */
	public String icon;
	public String description;
	/** 店铺的礼物 */
	public List<GoodShopMode> giftList;
	/** 礼物的字段 */
	public String picture;
	public String price;
	public int favoriteCount;
	public String buylink;

	/** 店铺列表, 每个店铺带它的礼物 ("gifts") */
	public static List<GoodShopMode> getGoodShopSearCh(JSONArray array) {
		List<GoodShopMode> list = new ArrayList<GoodShopMode>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			GoodShopMode shop = new GoodShopMode();
			shop.id = item.optString("id");
			shop.name = item.optString("name");
			shop.icon = item.optString("icon");
			shop.description = item.optString("description");
			shop.giftList = getAllGoodShopGift(item.optJSONArray("gifts"));
			list.add(shop);
		}
		return list;
	}

	/** 店铺的礼物列表 */
	public static List<GoodShopMode> getAllGoodShopGift(JSONArray array) {
		List<GoodShopMode> list = new ArrayList<GoodShopMode>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			GoodShopMode gift = new GoodShopMode();
			// A gift's id comes from "giftId" when that key exists and from "id" otherwise, so
			// both response shapes fill the same field.
			gift.id = item.has("giftId") ? item.optString("giftId") : item.optString("id");
			gift.name = item.optString("name");
			gift.picture = item.optString("picture");
			gift.price = item.optString("price");
			// A missing or non-numeric favoriteCount reads as 0.
			gift.favoriteCount = item.optInt("favoriteCount");
			gift.buylink = item.optString("buylink");
			gift.description = item.optString("description");
			list.add(gift);
		}
		return list;
	}
}
