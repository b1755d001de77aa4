/*
 * Holds one record type that is reused for gift items, gift details, reviews, sales counts and
 * tags, each parsed from JSON by one of the static parsers. Each parser fills only its own subset
 * of fields, so the other fields stay null or 0.0. The list parsers return an empty list when the
 * array is null or empty. They wrap the whole loop in one try, so the first missing key or wrong
 * type ends parsing, keeps the elements already built, and logs the exception.
 * getRecommendationList also writes the response's totalBcId through ChildSharedPreference.
 */
package com.eldevan.lele.gift.model;

import android.util.Log;

import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TheOldManGiftModel {
	
	/**
	 * These are the JSON key names, but the parsers below pass their own string literals, so
	 * editing a constant here does not change what is parsed.
	 */
	public static final String BCID = "bcId";
	public static final String CID = "cid";
	public static final String CITY = "city";
	public static final String DISCOUNT_PRICE = "discount_price";
	public static final String FAVORITECOUNT = "favoriteCount";
	public static final String FEEDBACK = "feedback";
	public static final String GIFTID = "giftId";
	public static final String HTML5 = "html5";
	public static final String ICON = "icon";
	public static final String ISTK = "istk";
	public static final String JU_ITEM = "ju_item";
	public static final String LOCATION = "location";
	public static final String MALL = "mall";
	public static final String NAME = "name";
	public static final String NICK = "nick";
	public static final String OPEN_AUCTION_IID = "open_auction_iid";
	public static final String OPEN_ID = "open_id";
	public static final String OPEN_IID = "open_iid";
	public static final String PICS = "pics";
	public static final String PIC_URL = "pic_url";
	public static final String POST_FEE = "post_fee";
	public static final String PRICE = "price";
	public static final String PRICE_END_TIME = "price_end_time";
	public static final String PRICE_START_TIME = "price_start_time";
	public static final String PRICE_WAP = "price_wap";
	public static final String PRICE_WAP_END_TIME = "price_wap_end_time";
	public static final String PRICE_WAP_START_TIME = "price_wap_start_time";
	public static final String PROPERTIES_AND_VALUES = "properties_and_values";
	public static final String RESERVE_PRICE = "reserve_price";
	public static final String SALESCOUNT = "salesCount";
	public static final String SHOP_NAME = "shop_name";
	public static final String SHOP_TYPE = "shop_type";
	public static final String STATE = "state";
	public static final String TAGID = "tagId";
	public static final String TAG_ID = "tag_id";
	public static final String TAG_NAME = "tagName";
	public static final String TITLE = "title";
	public static final String TK_RATE = "tk_rate";
	public static final String TOTALBCID = "totalBcId";
	public static final String TYPE = "type";
	
	/**
	 * giftId, favoriteCount and salesCount are set only by parseGiftInfo, and feedback only by
	 * getGiftValues; the counts stay strings exactly as getString returned them.
	 */
	public String feedback,giftId,favoriteCount,salesCount;
	
	/**
	 * These fields are filled only by parseGiftModel; city and state come from a nested "location"
	 * object rather than the top level.
	 */
	public String ju_item,cid,city,state,istk,mall,nick,open_auction_iid,open_id,price_end_time,price_start_time,price_wap_end_time,price_wap_start_time;
	
	public String title,pic_url,properties_and_values,shop_name,shop_type;
	
	/**
	 * These fields are read with getDouble, so any parser that does not set them leaves them at
	 * the primitive default of 0.0 rather than null.
	 */
	public double price,post_fee,reserve_price,tk_rate;
	
	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(String favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public String getSalesCount() {
		return salesCount;
	}

	public void setSalesCount(String salesCount) {
		this.salesCount = salesCount;
	}

	public String getJu_item() {
		return ju_item;
	}

	public void setJu_item(String ju_item) {
		this.ju_item = ju_item;
	}

	public double getPost_fee() {
		return post_fee;
	}

	public void setPost_fee(double post_fee) {
		this.post_fee = post_fee;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	
	
	/**
	 * These tag fields are filled by getParentTagList, getParentTagList2 and
	 * getRecommendationList; type and html5 are not set by getParentTagList2, and tagName is set
	 * only by getParentTagList.
	 */
	public String tagId, name, icon, bcId,type,tagName,html5;
	
	
	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	
	public String pics;

	public String open_iid;
	
	/**
	 * getRecommendationList stores the response's totalBcId in preferences rather than on any
	 * model, so this field is set only through its setter.
	 */
	public String price_wap,tag_id,totalBcId;

    //标签的图片跳转链接
    public String getHtml5() {
        return html5;
    }

    public void setHtml5(String html5) {
        this.html5 = html5;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTotalBcId() {
        return totalBcId;
    }

    public void setTotalBcId(String totalBcId) {
        this.totalBcId = totalBcId;
    }


    public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBcId() {
		return bcId;
	}

	public void setBcId(String bcId) {
		this.bcId = bcId;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	/**
	 * Static, so it returns the key string itself, not any instance's price; an item's discounted
	 * price is read with getDiscount_price.
	 */
	public static String getDiscountPrice(){
		return DISCOUNT_PRICE;
	}

	public String istk() {
		return istk;
	}

	public void setIstk(String istk) {
		this.istk = istk;
	}

	public String getMall() {
		return mall;
	}

	public void setMall(String mall) {
		this.mall = mall;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getOpen_auction_iid() {
		return open_auction_iid;
	}

	public void setOpen_auction_iid(String open_auction_iid) {
		this.open_auction_iid = open_auction_iid;
	}

	public String getOpen_id() {
		return open_id;
	}

	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}

	public String getPrice_end_time() {
		return price_end_time;
	}

	public void setPrice_end_time(String price_end_time) {
		this.price_end_time = price_end_time;
	}

	public String getPrice_start_time() {
		return price_start_time;
	}

	public void setPrice_start_time(String price_start_time) {
		this.price_start_time = price_start_time;
	}

	public String getPrice_wap() {
		return price_wap;
	}

	public void setPrice_wap(String price_wap) {
		this.price_wap = price_wap;
	}

	public String getPrice_wap_end_time() {
		return price_wap_end_time;
	}

	public void setPrice_wap_end_time(String price_wap_end_time) {
		this.price_wap_end_time = price_wap_end_time;
	}

	public String getPrice_wap_start_time() {
		return price_wap_start_time;
	}

	public void setPrice_wap_start_time(String price_wap_start_time) {
		this.price_wap_start_time = price_wap_start_time;
	}

	public double getReserve_price() {
		return reserve_price;
	}

	public void setReserve_price(double reserve_price) {
		this.reserve_price = reserve_price;
	}

	public double getTk_rate() {
		return tk_rate;
	}

	public void setTk_rate(double tk_rate) {
		this.tk_rate = tk_rate;
	}

	public String getDiscount_price() {
		return discount_price;
	}

	public void setDiscount_price(String discount_price) {
		this.discount_price = discount_price;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getOpen_iid() {
		return open_iid;
	}

	public void setOpen_iid(String open_iid) {
		this.open_iid = open_iid;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getProperties_and_values() {
		return properties_and_values;
	}

	public void setProperties_and_values(String properties_and_values) {
		this.properties_and_values = properties_and_values;
	}

	public String getShop_type() {
		return shop_type;
	}

	public void setShop_type(String shop_type) {
		this.shop_type = shop_type;
	}

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}



	
	
	//老人商城里各种列表里面的礼物
	public	String discount_price;	//	商品优惠价格			
	
	
	
	
	
	
	
	
	
	
	
	//获取老人商城里各种列表里面的礼物
	public static List<TheOldManGiftModel> getTheOldManGiftList(JSONArray result_body){
		// Builds one model per array element with the listing fields: discount price, open_iid,
		// images, tag_id, title, shop type, price and properties. For example, if element 2 of
		// five lacks "title", getString throws, the catch logs it, and the returned list holds
		// only elements 0 and 1.
		List<TheOldManGiftModel> modelList = new ArrayList<TheOldManGiftModel>();
		if ((result_body!=null)&&(result_body.length()>0)) {
			// A single try encloses the loop, so one bad element ends parsing for all later
			// elements instead of being skipped.
			try {
			int count = result_body.length();
			for(int i=0; i<count; i++){
				JSONObject item = result_body.getJSONObject(i);
				TheOldManGiftModel model = new TheOldManGiftModel();
				
				//商品优惠价格
				model.setDiscount_price(item.getString("discount_price"));
				model.setOpen_iid(item.getString("open_iid"));
				model.setPic_url(item.getString("pic_url"));
				model.setPics(item.getString("pics"));
				//标签id
				model.setTag_id(item.getString("tag_id"));
				//商品title
				model.setTitle(item.getString("title"));
				//店铺类型
				model.setShop_type(item.getString("shop_type"));
				//商品价格 
				model.setPrice(item.getDouble("price"));
				model.setProperties_and_values(item.getString("properties_and_values"));
				
				
				// The model is added only after every field has been read, so a partly filled
				// model never reaches the list.
				modelList.add(model);
			    }
			}catch(Exception e){
				e.printStackTrace();
				LogUtil.e("TheOldManGiftModel", "-1-- e-="+e.getMessage());
				
			}
		}
		return modelList;
	}
	
	
	//获取老人商城里面的推荐信息
		public static List<TheOldManGiftModel> getGiftDetailsRecommended(JSONArray result_body){
			// Reads only open_iid, pic_url, price and title for each recommended item, with the
			// same stop-at-first-failure behaviour as getTheOldManGiftList.
			List<TheOldManGiftModel> modelList = new ArrayList<TheOldManGiftModel>();
			if ((result_body!=null)&&(result_body.length()>0)) {
				try {
				int count = result_body.length();
				for(int i=0; i<count; i++){
					JSONObject item = result_body.getJSONObject(i);
					TheOldManGiftModel model = new TheOldManGiftModel();
					
					model.setOpen_iid(item.getString("open_iid"));
					model.setPic_url(item.getString("pic_url"));
					//商品价格
					model.setPrice(item.getDouble("price"));
					//商品标题
					model.setTitle(item.getString("title"));
					
					modelList.add(model);
				    }
				}catch(Exception e){
					e.printStackTrace();
					LogUtil.e("TheOldManGiftModel", "-2-- e-="+e.getMessage());
				}
			}
			return modelList;
		}
		
		
		
		//获取礼物详情的评价信息
		public static List<TheOldManGiftModel> getGiftValues(JSONArray result_body){
			// Reads each review's feedback text and reviewer nick; a review missing either key
			// ends parsing, and only the earlier reviews are returned.
			List<TheOldManGiftModel> modelList = new ArrayList<TheOldManGiftModel>();
			if ((result_body!=null)&&(result_body.length()>0)) {
				try {
				int count = result_body.length();
				for(int i=0; i<count; i++){
					JSONObject item = result_body.getJSONObject(i);
					TheOldManGiftModel model = new TheOldManGiftModel();
					
					//评论信息
					model.setFeedback(item.getString("feedback"));
					//评论人昵称
					model.setNick(item.getString("nick"));
					
					
					modelList.add(model);
				    }
				}catch(Exception e){
					e.printStackTrace();
					LogUtil.e("getGiftValues", "-礼物评价-- e-="+e.getMessage());
				}
			}
			return modelList;
		}
		
		
		/**
		 * Always returns a model, never null. If a key is missing, the fields set before it keep
		 * their values and every later field stays at its default. For example, a missing
		 * "location" leaves state, istk, mall and the rest unset, while ju_item, post_fee and cid
		 * stay set.
		 */
		public static TheOldManGiftModel parseGiftModel(JSONObject item){
			TheOldManGiftModel model = new TheOldManGiftModel();
			try {
			model.setJu_item(item.getString("ju_item"));
			//快递费
			model.setPost_fee(item.getDouble("post_fee"));
			model.setCid(item.getString("cid"));
			//城市
			model.setCity(item.getJSONObject("location").getString("city"));
			model.setState(item.getJSONObject("location").getString("state"));
			model.setIstk(item.getString("istk"));
			model.setMall(item.getString("mall"));
			model.setNick(item.getString("nick"));
			model.setOpen_auction_iid(item.getString("open_auction_iid"));
			model.setOpen_iid(item.getString("open_iid"));
			model.setOpen_id(item.getString("open_id"));
			//商品价格
			model.setPrice(item.getDouble("price"));
			model.setPrice_wap(item.getString("price_wap"));
			model.setReserve_price(item.getDouble("reserve_price"));
			//商品的标题
			model.setTitle(item.getString("title"));
			//商品图片的url
			model.setPic_url(item.getString("pic_url"));
			model.setShop_name(item.getString("shop_name"));
			
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("yy22gg", "--mode--="+e);
			}
			return model;
		}
		
		/**
		 * Always returns a model. A missing key leaves that field and the ones after it null, so a
		 * missing "favoriteCount" leaves both favoriteCount and salesCount null.
		 */
		public static TheOldManGiftModel parseGiftInfo(JSONObject item){
			TheOldManGiftModel model = new TheOldManGiftModel();
			try {
				//礼物id
				model.setGiftId(item.getString("giftId"));
				//收藏的数量
				model.setFavoriteCount(item.getString("favoriteCount"));
				//已经售出的礼物数量
				model.setSalesCount(item.getString("salesCount"));
				
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("yy22gg", "--礼物销量和喜欢解析错误--e--="+e);
			}
			return model;
		}
		
		
		
		
		//获取礼物标签列表
		public static List<TheOldManGiftModel> getParentTagList(JSONArray result_body){
			// Logs the raw array before the null check, so a null input is logged too and yields
			// an empty list.
			List<TheOldManGiftModel> modelList = new ArrayList<TheOldManGiftModel>();
			
			LogUtil.e("--getParentTagList---精选--2", "---result_body="+result_body);
			
			if ((result_body!=null)&&(result_body.length()>0)) {
				try {
				int count = result_body.length();
				for(int i=0; i<count; i++){
					JSONObject item = result_body.getJSONObject(i);
					TheOldManGiftModel model = new TheOldManGiftModel();
					
					//标签id
					model.setTagId(item.getString("tagId"));
					//标签名称
					model.setName(item.getString("name"));
					//标签图标
					model.setIcon(item.getString("icon"));
					//百川id
					model.setBcId(item.getString("bcId"));
                    // Unlike getParentTagList2, this parser also requires type, html5 and tagName,
                    // so a tag missing any of them ends parsing here.
                    model.setType(item.getString("type"));
                    //标签的图片跳转链接
                    model.setHtml5(item.getString("html5"));
                    model.setTagName(item.getString("tagName"));
					
					modelList.add(model);
				    }
				}catch(Exception e){
					e.printStackTrace();
					LogUtil.e("--getParentTagList---精选--2", "---e="+e);
				}
			}
			return modelList;
		}
		
		
		
		
		
		//获取礼物标签列表2
		public static List<TheOldManGiftModel> getParentTagList2(JSONArray result_body){
			// Reads only tagId, name, icon and bcId per tag. Its error log reuses
			// getParentTagList's tag, so the log alone does not show which parser failed.
			List<TheOldManGiftModel> modelList = new ArrayList<TheOldManGiftModel>();
			
			LogUtil.e("--getParentTagList---精选--3", "---result_body="+result_body);
			
			if ((result_body!=null)&&(result_body.length()>0)) {
				try {
				int count = result_body.length();
				for(int i=0; i<count; i++){
					JSONObject item = result_body.getJSONObject(i);
					TheOldManGiftModel model = new TheOldManGiftModel();
					
					//标签id
					model.setTagId(item.getString("tagId"));
					//标签名称
					model.setName(item.getString("name"));
					//标签图标
					model.setIcon(item.getString("icon"));
					//百川id
					model.setBcId(item.getString("bcId"));
					
					modelList.add(model);
				    }
				}catch(Exception e){
					e.printStackTrace();
					LogUtil.e("--getParentTagList---精选--2", "---e="+e);
				}
			}
			return modelList;
		}
		
		
		//获取推荐标签列表，并保存totalBcId
		public static List<TheOldManGiftModel> getRecommendationList(JSONObject result_body,ChildSharedPreference sharedPreference){
			// Expects an object holding a "tags" array and a "totalBcId" string. A null
			// result_body or a missing "tags" throws inside the try, which gives an empty list
			// with nothing saved.
			List<TheOldManGiftModel> modelList = new ArrayList<TheOldManGiftModel>();
			
			try {
			JSONArray items = result_body.getJSONArray("tags");
			LogUtil.e("--getRecommendationtList---", "---result_body="+result_body);
			
			// An empty "tags" array skips the loop but still goes on to read and save totalBcId.
			if ((items!=null)&&(items.length()>0)) {
				int count = items.length();
				for(int i=0; i<count; i++){
					JSONObject item = items.getJSONObject(i);
					TheOldManGiftModel model = new TheOldManGiftModel();
					
					//标签id
					model.setTagId(item.getString("tagId"));
					//标签名称
					model.setName(item.getString("name"));
					//标签图标
					model.setIcon(item.getString("icon"));
					//百川id
					model.setBcId(item.getString("bcId"));
					
                    model.setType(item.getString("type"));
                    
                  //标签的图片跳转链接
                  model.setHtml5(item.getString("html5"));
					modelList.add(model);
				    }
				}
				
				// This is read only after every tag has parsed, so one failing tag element aborts
				// the method before the id is saved, and the tags parsed before it are still
				// returned.
				String totalBcId = result_body.getString("totalBcId");
		        LogUtil.e("--getRecommendationtList---要保存的id--", "---totalBcId="+totalBcId);
		        
		        if(totalBcId!=null){
		       	// The id is persisted through ChildSharedPreference and is not set on any returned
		       	// model.
		       	sharedPreference.saveAliBaiChuanTotalBcId(totalBcId);
		        }
				
				
			}catch(Exception e){
				e.printStackTrace();
				LogUtil.e("--getParentTagList---", "---e="+e);
			}
			return modelList;
		}
		
		
		
		
	
	
	

}
