/*
 * Holds one custom gift entry and turns a JSON array of such entries into a list of beans.
 * parseGuessCustomList creates one bean per array element through the setters, filling name,
 * tagId, flag and picture, and sexTagId only when type is 0, while id, userjid and counts stay
 * unset on parsed beans.
 */
package com.eldevan.lele.shop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftCustomBean {

	public int id;
	public String userjid;
	public String name;
	public int tagId;
	public String flag;
	public String picture;
	public String sexTagId;
	public String counts;
	
	/**
	 * JSON keys that parseGuessCustomList looks up in each array element.
	 */
	public static final String CUSTOM_NAME = "name";
	public static final String CUSTOM_TAGID = "tagId";
	public static final String CUSTOM_FLAG = "flag";
	public static final String CUSTOM_PICTURE = "picture";
	public static final String CUSTOM_SEXTAGS = "sexTags";
	public static final String CUSTOM_SEXTAGID = "sexTagId";
	
	public GiftCustomBean() {
		
	}
	
	/**
	 * Fills every field but id and userjid, which stay 0 and null until their setters run.
	 */
	public GiftCustomBean(String counts,String name,int tagId,String flag,String picture,String sexTagId) {
		this.counts = counts;
		
		this.name = name;
		this.tagId = tagId;
		this.flag = flag;
		this.picture = picture;
		this.sexTagId = sexTagId;
		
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
	public String getSexTagId() {
		return sexTagId;
	}
	public void setSexTagId(String sexTagId) {
		this.sexTagId = sexTagId;
	}
	/**
	 * Returns an empty list for a null array. Any exception, such as a missing key, a non-object
	 * element or a tagId that is not an int, is caught and printed and ends the loop. The caller
	 * then gets only the beans parsed before the failing element: for three elements where the
	 * second lacks flag, the list holds just the first.
	 */
	public static List<GiftCustomBean> parseGuessCustomList(JSONArray result_body,int type){
    	
    	List<GiftCustomBean> list = new ArrayList<GiftCustomBean>();
    	if(result_body != null){
    		try {
    			for(int i=0;i < result_body.length();i++){
    				GiftCustomBean giftCustomBean = new GiftCustomBean();
    				JSONObject item = result_body.getJSONObject(i);
    				giftCustomBean.setName(item.getString(CUSTOM_NAME));
    				giftCustomBean.setTagId(item.getInt(CUSTOM_TAGID));
    				giftCustomBean.setFlag(item.getString(CUSTOM_FLAG));
    				giftCustomBean.setPicture(item.getString(CUSTOM_PICTURE));
    				// Any other type leaves sexTagId null, so the key need not be present then.
    				if(type == 0)
    				giftCustomBean.setSexTagId(item.getString(CUSTOM_SEXTAGID));
    				list.add(giftCustomBean);
    			}
    		}catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	return list;
    	
    }
}
