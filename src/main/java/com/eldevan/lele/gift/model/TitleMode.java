/*
 * Turns a JSON array of tags into a list of name and tagId pairs. A null array gives an empty
 * list, and entries that are not objects are skipped.
 */
package com.eldevan.lele.gift.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略主题的标题 (Tag/getCrowdTags 的一项).
 */
public class TitleMode {

	public String name;
	public int tagId;

	public static List<TitleMode> allTitleModellList(JSONArray array) {
		List<TitleMode> list = new ArrayList<TitleMode>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			TitleMode mode = new TitleMode();
			mode.name = item.optString("name");
			// A missing tagId reads as 0.
			mode.tagId = item.optInt("tagId");
			list.add(mode);
		}
		return list;
	}
}
