/*
 * Holds a second-level category together with the items listed under it, both parsed from nested
 * JSON. parseClassificationTwoList reads name, id and tagId for each category. For each element of
 * that category's TagRelation3Buf array, it builds a GoodsObject from id, name, tagId and icon,
 * and appends it to the category's goodsList.
 */
package com.eldevan.lele.shop;

import com.eldevan.lele.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassificationTwoBean {

	// 分类名称
	public String name;

	public int id;

	// 标签组
	public int tagId;

	public String flag;

	public String userjid;

	public String picture;

	// 商品数量
	public String counts;

	public static final String CUSTOM_NAME = "name";
	public static final String CUSTOM_ID = "id";
	public static final String CUSTOM_FLAG = "flag";
	public static final String CUSTOM_TAGID = "tagId";
	public static final String CUSTOM_PICTURE = "picture";

	public int type;

	/**
	 * Created with the bean, so it is empty rather than null when a category has no items; the
	 * parser appends to it.
	 */
	public ArrayList<GoodsObject> goodsList = new ArrayList<GoodsObject>();

	/**
	 * One item under a category. Unlike the outer bean, its tagId is a String, read with
	 * getString.
	 */
	public static class GoodsObject {
		public int id;
		public String name;
		public String tagId;
		public String picture;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}
	}

	/**
	 * userjid and goodsList are not set here; goodsList is filled afterwards by the parser.
	 */
	public ClassificationTwoBean(String counts, String name, int id, int tagId, String flag, String picture, int type) {

		this.name = name;
		this.tagId = tagId;
		this.id = id;
		this.flag = flag;
		this.picture = picture;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserjid() {
		return userjid;
	}

	public void setUserjid(String userjid) {
		this.userjid = userjid;
	}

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

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * A null array returns an empty list without reaching the try. Any exception ends parsing,
	 * including a category that has no TagRelation3Buf key, since getJSONArray throws for a
	 * missing key. The category being parsed at that point is dropped, because list.add runs only
	 * after its item loop. For example, with three categories and a failure in the second, only
	 * the first is returned.
	 */
	public static List<ClassificationTwoBean> parseClassificationTwoList(JSONArray result_body) {
		List<ClassificationTwoBean> list = new ArrayList<ClassificationTwoBean>();
		if (result_body != null) {
			try {
				int i, n;
				n = result_body.length();
				JSONObject jsonObj;
				ClassificationTwoBean data;
				for (i = 0; i < n; i++) {
					jsonObj = result_body.getJSONObject(i);
					data = new ClassificationTwoBean(null, jsonObj.getString(CUSTOM_NAME), jsonObj.getInt(CUSTOM_ID),
							jsonObj.getInt(CUSTOM_TAGID), null, null, 0);
					JSONArray jsonArrayGoods = jsonObj.getJSONArray(ClassificationOneBean.CLASSIFICATION_TAGRELATION3BUF);
					// An empty item array leaves goodsList empty, but the category is still added.
					if (jsonArrayGoods != null && jsonArrayGoods.length() > 0) {
						for (int z = 0; z < jsonArrayGoods.length(); z++) {
							GoodsObject object = new GoodsObject();
							JSONObject goosObj = jsonArrayGoods.getJSONObject(z);
							object.id = goosObj.getInt(CUSTOM_ID);
							object.name = goosObj.getString(CUSTOM_NAME);
							object.tagId = goosObj.getString(CUSTOM_TAGID);
							// The item picture comes from the "icon" key, not from "picture".
							object.picture = goosObj.getString(ClassificationOneBean.CLASSIFICATION_ICON);
							data.goodsList.add(object);
						}
					}
					list.add(data);
				}
			} catch (Exception e) {
				LogUtil.e("ClassificationTwoBean----parseClassificationTwoList---e=", "" + e);
				e.printStackTrace();
			}
		}
		return list;
	}
}
