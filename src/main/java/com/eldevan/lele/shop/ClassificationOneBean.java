/*
 * Holds one top-level category entry, with constants naming its JSON keys and a nested holder for
 * a tag name and id pair. parseClassificationOneList turns a JSON array into a list of these beans
 * and reads only name and id from each element.
 */
package com.eldevan.lele.shop;

import com.eldevan.lele.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassificationOneBean {
	
	public String counts;//商品数量
	public String name;//分类名称
	public int tagId;//标签组
	public int id;
	public String flag;
	public String userjid;
	public String picture;
	public int type;
	
	/**
	 * userjid is not taken here and stays null until setUserjid is called.
	 */
	public ClassificationOneBean(String counts,String name,int id,int tagId,String flag,String picture,int type){
		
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
	
	/**
	 * JSON keys. This class reads only name and id; icon and TagRelation3Buf are read by
	 * ClassificationTwoBean's parser.
	 */
	public static final String CLASSIFICATION_NAME = "name";
	public static final String CLASSIFICATION_ID = "id";
	public static final String CLASSIFICATION_FLAG = "flag";
	public static final String CLASSIFICATION_TAGID = "tagId";
	public static final String CLASSIFICATION_ICON = "icon";
	public static final String CLASSIFICATION_TAGS = "tags";
	public static final String CLASSIFICATION_TAGRELATION3BUF = "TagRelation3Buf";
	
	/**
	 * Tag name and id pair whose key constants mirror name and tagId; nothing in this class fills
	 * it from JSON.
	 */
	public static class sexTags{
		public String sexTag;//性别
		public int sexTagId;
		
		public static final String CUSTOM_SEXTAG = "name";
		public static final String CUSTOM_SEXTAGID = "tagId";
		
		public String getSexTag() {
			return sexTag;
		}
		public void setSexTag(String sexTag) {
			this.sexTag = sexTag;
		}
		public int getSexTagId() {
			return sexTagId;
		}
		public void setSexTagId(int sexTagId) {
			this.sexTagId = sexTagId;
		}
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
	 * Any failure stops the loop, whether a missing key, a non-object element or a null array, and
	 * the exception is only logged. Beans built before the failure are still returned, so the list
	 * may be partial or empty. For example, [{"name":"A","id":3},{"name":"B"}] yields one bean, A
	 * with id 3.
	 */
	public static List<ClassificationOneBean> parseClassificationOneList(JSONArray result_body) {
		List<ClassificationOneBean> list = new ArrayList<ClassificationOneBean>();
		try {
			int i, n;
			n = result_body.length();
			JSONObject jsonObj;
			ClassificationOneBean data;
			for (i = 0; i < n; i++) {
				jsonObj = result_body.getJSONObject(i);
				// Only name and id come from JSON; tagId and type are 0, and flag and picture are
				// null.
				data = new ClassificationOneBean(null,jsonObj.getString(CLASSIFICATION_NAME),
						jsonObj.getInt(CLASSIFICATION_ID),0,null,null,0);
				list.add(data);
			}
		} catch (Exception e) {
			LogUtil.e("ClassificationOneBean----parseClassificationOneList---e=", ""+e);
			e.printStackTrace();
		}

		return list;
	}
}
