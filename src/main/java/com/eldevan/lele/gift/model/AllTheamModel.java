/*
 * Turns JSON arrays of theme or product entries into lists of plain records with public string
 * fields and matching accessors. allTheamModellList fills id, flag, name, pictur and description.
 * newProductlList fills only name and catId, so each list leaves the other method's fields null.
 * Both return a new list, which is empty rather than null when the array is null or empty.
 */
package com.eldevan.lele.gift.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllTheamModel {

	public static final String FLAG = "flag";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String PICTURE = "picture";
	public static final String CATID = "catId";
	public static final String DESCRIPTION = "description";

	public String id;
	public String flag;
	public String name;
	/**
	 * Filled from the key PICTURE by allTheamModellList.
	 */
	public String pictur;
	public String catId;
	public String description;

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPictur() {
		return pictur;
	}

	public void setPictur(String pictur) {
		this.pictur = pictur;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public static List<AllTheamModel> allTheamModellList(JSONArray result_body) {
		List<AllTheamModel> themeList = new ArrayList<AllTheamModel>();
		JSONObject item;
		if (result_body != null && result_body.length() > 0) {
			// One try covers the whole loop. The first entry that is not an object, or that lacks
			// one of the keys read, throws JSONException; the loop then stops and the entries
			// already added are returned. For example, with three entries where the second has no
			// "flag", the list holds only the first.
			try {
				int count = result_body.length();
				for (int i = 0; i < count; i++) {
					item = result_body.getJSONObject(i);
					AllTheamModel model = new AllTheamModel();

					model.setId(item.getString(ID));

					model.setFlag(item.getString(FLAG));

					model.setName(item.getString(NAME));
					model.setPictur(item.getString(PICTURE));
					model.setDescription(item.getString(DESCRIPTION));

					themeList.add(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return themeList;
	}

	public static List<AllTheamModel> newProductlList(JSONArray result_body) {
		List<AllTheamModel> themeList = new ArrayList<AllTheamModel>();
		JSONObject item;
		if (result_body != null && result_body.length() > 0) {
			try {
				int count = result_body.length();
				for (int i = 0; i < count; i++) {
					item = result_body.getJSONObject(i);
					AllTheamModel model = new AllTheamModel();

					// catId is read only here; allTheamModellList never sets it.
					model.setName(item.getString(NAME));
					model.setCatId(item.getString(CATID));

					themeList.add(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return themeList;
	}
}
