/*
 * Holds one gift record as public fields that also have getters and setters: ids, name, price,
 * picture and buy link, description, counters, dates, flags and a userJid string. It implements
 * Serializable, so a whole instance can be stored or passed as one object. Every instance field is
 * a primitive or a String, so default Java serialization covers them without extra code. The
 * COLLECT_* and USERJID strings are keys for the fields; EXTRA_COLLECT_GIFT_MODEL is a separate
 * key for the object as a whole.
 */
package com.eldevan.lele.gift.model;

import java.io.Serializable;

public class CollectGiftModel implements Serializable{
	
	/**
	 * This number is fixed so that objects serialized earlier still deserialize after the class
	 * changes. Changing it makes those stored or in-flight forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1006376177461291367L;
	public static final String EXTRA_COLLECT_GIFT_MODEL  = "CollectGiftModel";

	/**
	 * These keys are static but not final, so any code can reassign them at run time, and every
	 * later reader of a key sees the new text. Static fields are also not part of the serialized
	 * form.
	 */
	public static String COLLECT_ID="id";
	public static String COLLECT_GIFT_ID="giftId";
	public static String COLLECT_NAME="name";
	public static String COLLECT_PRICE="price";
	public static String COLLECT_PICURL="picture";
	/**
	 * This key is all lower case, as is USERJID below, while most other keys use camel case; any
	 * source read with these keys must match that exact spelling.
	 */
	public static String COLLECT_BUYLINK="buylink";
	public static String COLLECT_DESCRIPTION="description";
	public static String COLLECT_FAVORITECOUNT="favoriteCount";
	public static String COLLECT_RECOMMENDCOUNT="recommendCount";
	public static String COLLECT_SHARECOUNT="shareCount";
	public static String COLLECT_PRIORITY="priority";
	public static String COLLECT_CREATEDATE="createDate";
	public static String COLLECT_COMMENTCOUNT="commentCount";
	public static String COLLECT_PUTAWAYTIME="putawayTime";
	public static String COLLECT_ISRECOMMEND="isRecommend";
	public static String COLLECT_STATUS="status";
	public static String COLLECT_READCOUNT="readCount";
	public static String COLLECT_ISVALIDATE="isValidate";
	public static String USERJID="userjid";
	
	public String collectId;
	public String collectGiftId;
	public String collectName;
	/**
	 * Price is a double. The other numeric fields are ints, except collectCreatedate, which is a
	 * long, while collectPutawaytime is held as a String.
	 */
	public double collectPrice;
	public String collectPicUrl;
	public String collectBuyLink;
	public String collectDescription;
	public int collectFavoritecount;
	public int collectRecommendcount;
	public int collectCommentcount;
	public String collectPutawaytime;
	public long collectCreatedate;
	public int collectSharecount;
	/**
	 * collectIsRecommend and collectIsvalidate are Strings, so their values are neither checked
	 * nor converted here.
	 */
	public String collectIsRecommend;
	public int collectPriority;
	public int collectStatus;
	public int collectReadcount;
	public String collectIsvalidate;
	public String userJid;
	
	/**
	 * Leaves every string null and every number 0. Deserialization does not call this constructor,
	 * because Serializable restores the fields without running it.
	 */
	public CollectGiftModel(){
		
	}
	
	/**
	 * Takes all nineteen fields in the order they are declared, which differs from the order of
	 * the key constants. Neighbours such as collectFavoritecount, collectRecommendcount and
	 * collectCommentcount share the int type, so swapping two arguments still compiles and goes
	 * unnoticed.
	 */
	public CollectGiftModel(String collectId,String collectGiftId,String collectName,double collectPrice
			,String collectPicUrl,String collectBuyLink,String collectDescription,int collectFavoritecount
			,int collectRecommendcount,int collectCommentcount,String collectPutawaytime,long collectCreatedate
			,int collectSharecount,String collectIsRecommend,int collectPriority,int collectStatus,int collectReadcount
			,String collectIsvalidate,String userJid){
		
		this.collectId=collectId;
		this.collectGiftId=collectGiftId;
		this.collectName=collectName;
		this.collectPrice=collectPrice;	
		this.collectPicUrl=collectPicUrl;
		this.collectBuyLink=collectBuyLink;
		this.collectDescription=collectDescription;
		this.collectFavoritecount=collectFavoritecount;
		this.collectRecommendcount=collectRecommendcount;
		this.collectCommentcount=collectCommentcount;
		this.collectPutawaytime=collectPutawaytime;
		this.collectCreatedate=collectCreatedate;
		this.collectSharecount=collectSharecount;
		this.collectIsRecommend=collectIsRecommend;
		this.collectPriority=collectPriority;
		this.collectStatus=collectStatus;
		this.collectReadcount=collectReadcount;
		this.collectIsvalidate=collectIsvalidate;
		this.userJid=userJid;
	}
	
	public String getCollectId() {
		return collectId;
	}
	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}
	public String getCollectGiftId() {
		return collectGiftId;
	}
	public void setCollectGiftId(String collectGiftId) {
		this.collectGiftId = collectGiftId;
	}
	public String getCollectName() {
		return collectName;
	}
	public void setCollectName(String collectName) {
		this.collectName = collectName;
	}
	public double getCollectPrice() {
		return collectPrice;
	}
	public void setCollectPrice(double collectPrice) {
		this.collectPrice = collectPrice;
	}
	public String getCollectPicUrl() {
		return collectPicUrl;
	}
	public void setCollectPicUrl(String collectPicUrl) {
		this.collectPicUrl = collectPicUrl;
	}
	public String getCollectBuyLink() {
		return collectBuyLink;
	}
	public void setCollectBuyLink(String collectBuyLink) {
		this.collectBuyLink = collectBuyLink;
	}
	public String getCollectDescription() {
		return collectDescription;
	}
	public void setCollectDescription(String collectDescription) {
		this.collectDescription = collectDescription;
	}
	public int getCollectFavoritecount() {
		return collectFavoritecount;
	}
	public void setCollectFavoritecount(int collectFavoritecount) {
		this.collectFavoritecount = collectFavoritecount;
	}
	public int getCollectRecommendcount() {
		return collectRecommendcount;
	}
	public void setCollectRecommendcount(int collectRecommendcount) {
		this.collectRecommendcount = collectRecommendcount;
	}
	public int getCollectCommentcount() {
		return collectCommentcount;
	}
	public void setCollectCommentcount(int collectCommentcount) {
		this.collectCommentcount = collectCommentcount;
	}
	public String getCollectPutawaytime() {
		return collectPutawaytime;
	}
	public void setCollectPutawaytime(String collectPutawaytime) {
		this.collectPutawaytime = collectPutawaytime;
	}
	/**
	 * Returns the creation date as a raw long with no conversion.
	 */
	public long getCollectCreatedate() {
		return collectCreatedate;
	}
	public void setCollectCreatedate(long collectCreatedate) {
		this.collectCreatedate = collectCreatedate;
	}
	public int getCollectSharecount() {
		return collectSharecount;
	}
	public void setCollectSharecount(int collectSharecount) {
		this.collectSharecount = collectSharecount;
	}
	public String getCollectIsRecommend() {
		return collectIsRecommend;
	}
	public void setCollectIsRecommend(String collectIsRecommend) {
		this.collectIsRecommend = collectIsRecommend;
	}
	public int getCollectPriority() {
		return collectPriority;
	}
	public void setCollectPriority(int collectPriority) {
		this.collectPriority = collectPriority;
	}
	public int getCollectStatus() {
		return collectStatus;
	}
	public void setCollectStatus(int collectStatus) {
		this.collectStatus = collectStatus;
	}
	public int getCollectReadcount() {
		return collectReadcount;
	}
	public void setCollectReadcount(int collectReadcount) {
		this.collectReadcount = collectReadcount;
	}
	public String getCollectIsvalidate() {
		return collectIsvalidate;
	}
	public void setCollectIsvalidate(String collectIsvalidate) {
		this.collectIsvalidate = collectIsvalidate;
	}
	public String getUserJid() {
		return userJid;
	}
	/**
	 * userJid is the only field whose key, USERJID, lacks the COLLECT_ prefix.
	 */
	public void setUserJid(String userJid) {
		this.userJid = userJid;
	}
	
}
