/*
 * Serializable record for one product or gift, plus static parsers that turn JSON server replies
 * into instances or lists of them. Each parser fills only its own subset of fields, so unset
 * fields keep Java defaults (null, 0, false). Most list parsers read array items in order inside
 * one try block, so the first item that fails to parse stops the loop and only the items before it
 * are returned. getGoodDetails joins picture URLs with ";" and getGiftPicUrls splits them again.
 * The grouping parsers set bShowSallerName on the first item of each group.
 */
package com.eldevan.lele.gift.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.eldevan.lele.R;
import com.eldevan.lele.utils.LogUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so every field type must stay serializable; the List fields are filled with
 * ArrayList instances, which are.
 */
public class GiftModel implements Serializable
{
	/**
	 * Fixed value, so instances serialized earlier still deserialize after compatible edits;
	 * changing it makes reading those older bytes fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 5804782399236672792L;
	
	
	public static final String EXTRA_GIFT_MODEL = "GiftModel";
	public static final String EXTRA_GIFT_MODEL_LIST = "GiftModelList";
	/**
	 * Int codes stored alongside the string keys; giftState is the int field filled from the state
	 * key by giftCommonModelList.
	 */
	public static final int STATE_NOT_PAY_PRODUCT = 0;		// 未付款
	public static final int STATE_NOT_GET_PRODUCT = 1;		// 未收货
	public static final int STATE_HDA_SIGN_PRODUCT = 2;		// 已收货
	
	/**
	 * JSON key names the parsers pass to getString/getInt; several of these are non-final statics,
	 * so assigning to one changes the key for every later parse.
	 */
	public static String GIFT_ID = "giftId";
	/**
	 * Fallback key that parseGiftModel reads only when the item has no giftId key.
	 */
	public static String GIFT_ID_2 = "id";
	public static String GIFT_NAME = "name";
	public static String GIFT_PRICE = "price";
	public static String GIFT_PICURL = "picture";
	/**
	 * Key for each entry of the gallery array in getGoodDetails, unlike GIFT_PICURL, which is the
	 * single picture of an item.
	 */
	public static String GIFT_URL = "url";
	public static String GIFT_DESCRIPTION = "description";
	public static String GIFT_CREATEDATE = "createDate";
	public static String GIFT_BUYLINK = "buylink";
	public static String GIFT_FAVORITECOUNT = "favoriteCount";
	public static String GIFT_SHARECOUNT = "shareCount";
	public static String GIFT_COMMENTCOUNT = "commentCount";
	public static final String GIFT_TAGID = "tagId";
	public static final String GIFT_FREIGHT = "freight";
	public static final String GIFT_ADDRESS = "address";
	public static final String GIFT_ORIGINALPRICE = "originalPrice";
	/**
	 * Same key string as GIFT_COUNT, so giftCommonModelList fills giftAlreadyBought and giftCount
	 * from the same count value.
	 */
	public static final String GIFT_ALREADYBOUGHT = "count";
	public static final String GIFT_ALLGOODS = "allGoods";
	public static final String GIFT_BESTLUCK = "bestLuck";
	public static final String GIFT_TYPE = "type";
	public static final String GIFT_STATE = "state";
	public static final String GIFT_FROM = "from";
	public static final String GIFT_ATTRIBUTE = "attribute";
	public static final String GIFT_COUNT = "count";
	public static final String GIFT_REMAINING = "remaining";
	public static final String GIFT_LIMITED = "limited";

	/**
	 * Gallery array key; its entries' URLs are joined into giftPicUrl by getGoodDetails.
	 */
	public static String GIFT_ECSGOODSGALLERY = "EcsGoodsGallery";
	public static String GIFT_CHILDATTRS = "childAttrs";
	public static String GIFT_ATTRVALUE = "attrValue";
	public static String GIFT_ATTR_NAME = "attrName";
	public static String GIFT_ACTION = "action";
	public static String GIFT_REMARKS = "remarks";
	public static String USERJID = "userJid";
		
	public static String USERNAME = "userName";
	public static String USERICON = "userIcon";
	
	public static String STORE_NAME = "storeName";
	/**
	 * Key read into mCartID by getOrderToPayModel; the key text is used exactly as written.
	 */
	public static String CART_ID = "catId";
	/**
	 * Key whose value getOrderToPayModel reads as a string and converts with Integer.parseInt into
	 * giftCartRecordId.
	 */
	public static String RECORD_ID = "recId";

	public String giftId;
	public String giftName;
	public String giftBuyLink;
	public int giftAlreadyBought;
	public String giftAddress;
	public int giftFreight;
	/**
	 * Stays 0 unless getTimedRobList finds a non-empty value other than the text "null"; startTime
	 * follows the same rule.
	 */
	public long endTime;
	public int goodsId;
	public double giftOriginalPrice;
	public long startTime;
	public double giftPrice;
	public String title;
	public int type;
	public String giftAttribute;
	public int giftFavoriteCount;
	public int giftCommentCount;
	public int giftAllGoods;
	public int tagId;
	public String giftFrom;
	public int giftState;
	/**
	 * None of the parsers set this, so it starts false on every parsed instance.
	 */
	public boolean giftSelected = false;
	public String giftPicUrl;
	public int giftCount;
	public String giftDescription;
	public String userJid;
	public String userName;
	/**
	 * Raw long read from createDate; getCreateDate formats such a value as yyyy/MM/dd.
	 */
	public long giftCreateDate;
	public String userIcon;
	public int giftShareCount;
	public int bestLuck;
	public int giftRemaining;
	public int giftLimited;
	/**
	 * Stay null unless getGoodDetails finds attribute values; color takes the group whose name
	 * matches the localized color string, size takes any other group.
	 */
	public List<String> color;
	public List<String> size;
	public String action;
	public String remarks;
	public int giftCartRecordId;
	public String mCartID;
	public String mStoreName;

	// 大众模式参数
	public String price;
	public String tag_id;
	public String shop_type;
	public String properties_and_values;
	public String discount_price;
	public String open_iid;
	public String pic_url;
	public String pics;

	// 商品详情参数
	public String mall;
	public String cid;
	public String istk;
	public String nick;
	public String post_fee;
	public String open_id;
	public String price_wap;
	public String reserve_price;
	public String shop_name;
	public String city;
	public String open_auction_iid;
	/**
	 * Text filled from location.state by parseGiftDeteilModel; separate from the int giftState.
	 */
	public String state;
	public String ju_item;
	/**
	 * Filled with optString by parseGiftModel, so it is an empty string, not null, when the key is
	 * absent.
	 */
	public String taobaoGiftId;
	
	// 服务器接口参数
	public static final String TAOBAOGIFTID = "taobaoGiftId";  
	public static final String GIFT_START_TIME = "startTime";	
	public static final String GIFT_END_TIME = "endTime";
	
	// 大众模式商品字段
	public static final String SHOP_TYPE = "shop_type";
	public static final String TAG_ID = "tag_id";
	public static final String PRICE = "price";
	public static final String DISCOUNT_PRICE = "discount_price";
	public static final String PROPERTIES_AND_VALUES = "properties_and_values";
	public static final String GOODS_ID = "goodsId";
	public static final String TITLE = "title";
	public static final String OPEN_IID = "open_iid";
	public static final String PIC_URL = "pic_url";
	public static final String PICS = "pics";
	 
	/**
	 * True for the first item seen with a given gift name (giftCommonModelList) or store name
	 * (getOrderToPayModel), false for later items of that group.
	 */
	public boolean bShowSallerName;	
	
    
    public GiftModel() 
    {
	    super();
    }

	/**
	 * The int price widens into the double giftPrice, and the giftChareCount argument is stored in
	 * giftShareCount.
	 */
	public GiftModel(String giftId, String giftName, int giftPrice,
            String giftPicUrl, String giftBuyLink, int giftFavoriteCount,
            String giftDescription, long giftCreateDate, int giftChareCount,
            int giftCommentCount, String userJid, String userName, String userIcon)
    {
	    super();
	    this.giftId = giftId;
	    this.giftName = giftName;
	    this.giftPrice = giftPrice;
	    this.giftPicUrl = giftPicUrl;
	    this.giftBuyLink = giftBuyLink;
	    this.giftFavoriteCount = giftFavoriteCount;
	    this.giftDescription = giftDescription;
	    this.giftCreateDate = giftCreateDate;
	    this.giftShareCount = giftChareCount;
	    this.giftCommentCount = giftCommentCount;
	    this.userJid = userJid;
	    this.userName = userName;
	    this.userIcon = userIcon;
    }

	/**
	 * Plain accessors for the string detail fields, used by parseGiftDeteilModel and
	 * getTheOldManGiftList.
	 */
	public String getJu_item() {
		return ju_item;
	}

	public void setJu_item(String ju_item) {
		this.ju_item = ju_item;
	}

	public String getTaobaoGiftId() {
		return taobaoGiftId;
	}

	public void setTaobaoGiftId(String taobaoGiftId) {
		this.taobaoGiftId = taobaoGiftId;
	}

	public String getPost_fee() {
		return post_fee;
	}

	public void setPost_fee(String post_fee) {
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

	public String getIstk() {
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

	public String getPrice_wap() {
		return price_wap;
	}

	public void setPrice_wap(String price_wap) {
		this.price_wap = price_wap;
	}

	public String getReserve_price() {
		return reserve_price;
	}

	public void setReserve_price(String reserve_price) {
		this.reserve_price = reserve_price;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getOpen_iid() {
		return open_iid;
	}

	public void setOpen_iid(String open_iid) {
		this.open_iid = open_iid;
	}

	public String getDiscount_price() {
		return discount_price;
	}

	public void setDiscount_price(String discount_price) {
		this.discount_price = discount_price;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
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

	/**
	 * Formats the argument, not the giftCreateDate field, as epoch milliseconds in the default
	 * time zone; for example 0 gives "1970/01/01" in UTC. The GregorianCalendar round trip returns
	 * the same Date, and a new SimpleDateFormat is built on each call.
	 */
	public String getCreateDate(long createDate)
    {
    	Date dat = new Date(createDate);
    	GregorianCalendar gc=new GregorianCalendar();
    	gc.setTime(dat);
    	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
    	return format.format(gc.getTime());
    }
    
    /**
     * new BigDecimal(double) keeps the exact binary value, so HALF_UP rounds that value: 2.5 gives
     * "2.50", but 1.005 is stored a little below 1.005 and gives "1.00". NaN or infinity make the
     * BigDecimal constructor throw NumberFormatException.
     */
    public static String getDoubleString(double giftPrice)
    {
    	BigDecimal b = new BigDecimal(giftPrice); 
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
    
    // 大众模式解析数据
	public static List<GiftModel> giftCommonModelList(JSONArray result_body)
	{
		List<GiftModel> giftList = new ArrayList<GiftModel>();

		// Keys and values are both the gift name, so containsValue answers the same as
		// containsKey, only by scanning. Names A, A, B yield flags true, false, true, whether or
		// not the repeats are adjacent.
		Map<String, String> sellerMap = new HashMap<>();
		if (result_body != null && result_body.length() > 0) {
			try {
				int count = result_body.length();
				for (int i = 0; i < count; i++) {
					JSONObject item = result_body.getJSONObject(i);
					GiftModel model = new GiftModel();
					model.tagId = item.getInt(GIFT_TAGID);
					model.giftName = item.getString(GIFT_NAME);

					if (sellerMap.containsValue(model.giftName)) {
						model.bShowSallerName = false;
					} else {
						sellerMap.put(model.giftName, model.giftName);
						model.bShowSallerName = true;
					}
					model.giftPrice = item.getDouble(GIFT_PRICE);
					model.giftPicUrl = item.getString(GIFT_PICURL);
					
					model.giftDescription = item.getString(GIFT_DESCRIPTION);
					model.giftFreight = item.getInt(GIFT_FREIGHT);
					model.giftAddress = item.getString(GIFT_ADDRESS);
					model.giftBuyLink = item.getString(GIFT_BUYLINK);
					model.giftOriginalPrice = item.getDouble(GIFT_ORIGINALPRICE);
					model.giftAlreadyBought = item.getInt(GIFT_ALREADYBOUGHT);
					model.giftCreateDate = item.getLong(GIFT_CREATEDATE);
					
					model.giftAllGoods = item.getInt(GIFT_ALLGOODS);
					model.giftFavoriteCount = item.getInt(GIFT_FAVORITECOUNT);
					model.giftShareCount = item.getInt(GIFT_SHARECOUNT);
					model.giftCommentCount = item.getInt(GIFT_COMMENTCOUNT);
					model.bestLuck = item.getInt(GIFT_BESTLUCK);
					model.type = item.getInt(GIFT_TYPE);
					model.giftState = item.getInt(GIFT_STATE);
					
					model.giftFrom = item.getString(GIFT_FROM);
					model.giftAttribute = item.getString(GIFT_ATTRIBUTE);
					model.giftCount = item.getInt(GIFT_COUNT);
					model.giftRemaining = item.getInt(GIFT_REMAINING);
					model.giftLimited = item.getInt(GIFT_LIMITED);
					
					giftList.add(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return giftList;
	}
	
	/**
	 * Builds one OrderToPayModel whose giftList keeps every item in input order and whose giftMap
	 * groups the same instances by store name. Prices and the record id arrive as strings and are
	 * parsed here; a NumberFormatException is also caught by the Exception handler and ends the
	 * loop.
	 */
	public static OrderToPayModel getOrderToPayModel(JSONArray result_body)
	{
		OrderToPayModel orderModel = new OrderToPayModel();
		
		if (result_body != null && result_body.length() > 0) 
		{
			try {
				int count = result_body.length();
				for (int i = 0; i < count; i++) {
					JSONObject item = result_body.getJSONObject(i);
					
					GiftModel model = new GiftModel();
					model.mCartID = item.getString(CART_ID);
					model.mStoreName = item.getString(STORE_NAME);
					model.giftCount = item.getInt(GIFT_COUNT);
					model.goodsId = item.getInt(GOODS_ID);
					model.giftName = item.getString(GIFT_NAME);
					model.giftPicUrl = item.getString(GIFT_PICURL);
					model.giftPrice = Double.parseDouble(item.getString(GIFT_PRICE));
					model.giftOriginalPrice = Double.parseDouble(item.getString(GIFT_ORIGINALPRICE));
					model.giftAttribute = item.getString(GIFT_ATTRIBUTE);
					model.giftCartRecordId = Integer.parseInt(item.getString(RECORD_ID));

					// Stores S1, S2, S1 give flags true, true, false and map S1 to [item0, item2];
					// the put on the next lines stores the same list object again.
					if (orderModel.giftMap.containsKey(model.mStoreName)) {
						model.bShowSallerName = false;
						List<GiftModel> list = orderModel.giftMap.get(model.mStoreName);
						list.add(model);
						orderModel.giftMap.put(model.mStoreName, list);
					} else {
						List<GiftModel> list = new ArrayList<>();
						list.add(model);
						orderModel.giftMap.put(model.mStoreName, list);
						model.bShowSallerName = true;
					}

					orderModel.giftList.add(model);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return orderModel;
	}
	
	/**
	 * Reads each item's goods id, name, freight, picture, prices, times, description, count and
	 * stock total; any missing key ends parsing at that item.
	 */
	public static List<GiftModel> getTimedRobList(JSONArray result_body)
	{
		List<GiftModel> giftList = new ArrayList<GiftModel>();
		
		LogUtil.e("--getTimedRobList--", "--result_body-" + result_body);
		if (result_body != null && !result_body.equals("null") && result_body.length() > 0) 
		{
			try {
				int count = result_body.length();
				for (int i = 0; i < count; i++) {
					JSONObject item = result_body.getJSONObject(i);
					
					GiftModel model = new GiftModel();
					model.goodsId = item.getInt(GOODS_ID);
					model.giftName = item.getString(GIFT_NAME);
					model.giftFreight = item.getInt(GIFT_FREIGHT);
					model.giftPicUrl = item.getString(GIFT_PICURL);
					model.giftPrice = item.getDouble(GIFT_PRICE);
					model.giftOriginalPrice = item.getDouble(GIFT_ORIGINALPRICE);
					
					// The time is read as a string, so a JSON null, the text "null" or an empty
					// value leaves the field at 0; a non-numeric string makes Long.valueOf throw,
					// which stops the loop.
					String startTime = item.getString(GIFT_START_TIME);
					if(startTime != null && !startTime.equals("null") && startTime.length() > 0)
					{
						model.startTime = Long.valueOf(startTime);
					}
					String endTime = item.getString(GIFT_END_TIME);
					if(endTime != null && !endTime.equals("null") && endTime.length() > 0)
					{
						model.endTime = Long.valueOf(endTime);
					}
					
					model.giftDescription = item.getString(GIFT_DESCRIPTION);
					model.giftCount = item.getInt(GIFT_COUNT);
					model.giftAllGoods = item.getInt(GIFT_ALLGOODS);
					
					LogUtil.e("--getTimedRobList--", "--model.alreadyBought -" + model.giftAlreadyBought + "--model.allGoods=" + model.giftAllGoods);
					giftList.add(model);
				}
			} catch (Exception e) {
				LogUtil.e("--getTimedRobList--", "--e-" + e);
				e.printStackTrace();
			}
		}

		return giftList;
	} 
	
	/**
	 * Reads only the first element of the array, so the list holds at most one model; an item
	 * missing the gallery or attribute arrays throws before add, leaving the list empty.
	 */
	@SuppressLint("NewApi")
	public static List<GiftModel> getGoodDetails(JSONArray result_body, Context mContext)
	{
		List<GiftModel> giftList = new ArrayList<GiftModel>();
		
		LogUtil.e("--getGoodDetails--", "--result_body-" + result_body);
		if (result_body != null && !result_body.equals("null") && result_body.length() > 0) 
		{
			try {
				JSONObject item = result_body.getJSONObject(0);
					
				GiftModel model = new GiftModel();
				model.goodsId = item.getInt(GOODS_ID);
				model.giftName = item.getString(GIFT_NAME);
				model.giftFreight = item.getInt(GIFT_FREIGHT);
				model.giftPrice = item.getDouble(GIFT_PRICE);
				
					model.giftDescription = item.getString(GIFT_DESCRIPTION);
					
					// 多张图片以 ";" 拼接
					JSONArray pictures = item.getJSONArray(GIFT_ECSGOODSGALLERY);
					if(pictures != null && pictures.length() > 0)
					{
						StringBuffer bf = new StringBuffer();
						for(int i = 0 ; i < pictures.length(); i++)
						{
							JSONObject picture = pictures.getJSONObject(i);
							LogUtil.e("--getGoodDetails--", "--picture.getString(GIFT_URL)-" + picture.getString(GIFT_URL));
							bf.append(picture.getString(GIFT_URL)+";");
						}
						model.giftPicUrl = bf.toString();
					}
					else
					{
						// Used only when the gallery array is present but empty.
						model.giftPicUrl = item.getString(GIFT_PICURL);
					}
					
					JSONArray attribute = item.getJSONArray(GIFT_ATTRIBUTE);
					LogUtil.e("--getGoodDetails--", "-0-attribute-" + attribute);
					// An attribute group with no child values is skipped and leaves color and size
					// unchanged; when several groups are not the color group, the last one wins
					// size.
					if(attribute != null && attribute.length() > 0)
					{
						for(int i = 0 ; i < attribute.length(); i++)
						{
							JSONObject attr = attribute.getJSONObject(i);
							String name = attr.getString(GIFT_ATTR_NAME);
							LogUtil.e("--getGoodDetails--", "--name-" + name);
							JSONArray childAttrs = attr.getJSONArray(GIFT_CHILDATTRS);
							LogUtil.e("--getGoodDetails--", "-1-colorAttr-" + childAttrs);
							if(childAttrs != null && childAttrs.length() > 0)
							{
								List<String> attrList = new ArrayList<>();
								for(int j = 0 ; j < childAttrs.length(); j++)
								{
									JSONObject childAttr = childAttrs.getJSONObject(j);
									attrList.add(childAttr.getString(GIFT_ATTRVALUE));
									LogUtil.e("--getGoodDetails--", "--colorValue.getString(GIFT_ATTRVALUE)-" + childAttr.getString(GIFT_ATTRVALUE));
								}
								// 颜色属性以外的都当作尺码
								if(name.equals(mContext.getString(R.string.color)))
								{
									model.color = attrList;
								}
								else
								{
									model.size = attrList;
								}
							}
							
						}
					}
					LogUtil.e("--getGoodDetails--", "--model.alreadyBought -" + model.giftAlreadyBought + "--model.allGoods=" + model.giftAllGoods);
					giftList.add(model);
			} catch (Exception e) {
				LogUtil.e("--getGoodDetails--", "--e-" + e);
				e.printStackTrace();
			}
		}

		return giftList;
	} 
	
	
	/**
	 * parseGiftModel catches its own errors, so a malformed object still adds a partly filled
	 * model and the loop goes on; only an element that is not a JSONObject stops it.
	 */
	public static List<GiftModel> parseGiftModelList(JSONArray result_body)
	{
		List<GiftModel> giftList = new ArrayList<GiftModel>();
		
		if (result_body != null && result_body.length() > 0) 
		{
			try {
				int count = result_body.length();
				for (int i = 0; i < count; i++) {
					JSONObject item = result_body.getJSONObject(i);
					GiftModel model = parseGiftModel(item);
					
					giftList.add(model);
				}
			} catch (Exception e) {
				LogUtil.e("parseGiftModelList---e=", e.toString());
				e.printStackTrace();
			}
		}

		return giftList;
	}

	/**
	 * Fields are set in order inside one try, so when a required key is missing, every field
	 * before it is kept and every field after it stays at its default. If neither giftId nor id is
	 * present, the model is returned with all defaults.
	 */
	public static GiftModel parseGiftModel(JSONObject item)
	{
		GiftModel model = new GiftModel();

		try {
			if (item.has(GIFT_ID)) 
			{
				model.setGiftId(item.getString(GIFT_ID));
			} 
			else 
			{
				model.setGiftId(item.getString(GIFT_ID_2));
			}
			
			model.setGiftName(item.getString(GIFT_NAME));
			model.setGiftPrice(item.getDouble(GIFT_PRICE));
			model.setGiftFavoriteCount(item.getInt(GIFT_FAVORITECOUNT));
			
			model.setGiftPicUrl(item.getString(GIFT_PICURL));
			model.setGiftBuyLink(item.getString(GIFT_BUYLINK));
			model.setGiftDescription(item.getString(GIFT_DESCRIPTION));
			
			model.setTaobaoGiftId(item.optString(TAOBAOGIFTID));
			// 创建时间可缺省
			try
			{
				model.setGiftCreateDate(item.getLong(GIFT_CREATEDATE));
			}catch(JSONException e){}
			model.setGiftShareCount(item.getInt(GIFT_SHARECOUNT));
			model.setGiftCommentCount(item.getInt(GIFT_COMMENTCOUNT));
		
		
		} catch (Exception e) 
		{
			e.printStackTrace();
			Log.e("yy55gg","-----礼物解析错误--e-="+e);
		}
		return model;
	}

	/**
	 * Returns null for text that is not a JSON object or lacks any of the listed keys, since only
	 * JSONException is caught; callers must check for null.
	 */
	public static GiftModel RedenvelopeJson(String giftText) 
	{
		try {
			JSONObject giftJson = new JSONObject(giftText);
			if (giftJson != null) 
			{
				GiftModel model = new GiftModel();
				
				model.action = giftJson.getString(GIFT_ACTION);
				model.userJid = giftJson.getString(USERJID);
				model.remarks = giftJson.getString(GIFT_REMARKS);
				
				model.goodsId = giftJson.getInt(GOODS_ID);
				model.giftName = giftJson.getString(GIFT_NAME);
				model.giftPrice = giftJson.getDouble(GIFT_PRICE);
				model.giftOriginalPrice = giftJson.getDouble(GIFT_ORIGINALPRICE);
				model.giftDescription = giftJson.getString(GIFT_DESCRIPTION);
				model.giftPicUrl = giftJson.getString(GIFT_PICURL);
				
				return model;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.e("GiftModel", "---RedenvelopeJson--e=" + e);
		}
		return null;
	}
	
	/**
	 * Fills only goods id, name, picture, price and description; the first item missing one of
	 * them ends parsing.
	 */
	public static List<GiftModel> getNewPeoduct(JSONArray result_body)
	{
		List<GiftModel> giftList = new ArrayList<GiftModel>();
		
		LogUtil.e("--getNewPeoduct--", "-2-result_body-" + result_body);
		if (result_body != null && !result_body.equals("null") && result_body.length() > 0) 
		{
			try {
				int count = result_body.length();
				for (int i = 0; i < count; i++) {
					JSONObject item = result_body.getJSONObject(i);
					
					GiftModel model = new GiftModel();
					model.goodsId = item.getInt(GOODS_ID);
					model.giftName = item.getString(GIFT_NAME);
					
					model.giftPicUrl = item.getString(GIFT_PICURL);
					model.giftPrice = item.getDouble(GIFT_PRICE);
					model.giftDescription = item.getString(GIFT_DESCRIPTION);
					
					giftList.add(model);
				}
			} catch (Exception e) {
				LogUtil.e("--getNewPeoduct--", "-2-e-" + e);
				e.printStackTrace();
			}
		}

		return giftList;
	} 
    
	/**
	 * 说明：解析 老人模式下的 精彩任性购 礼物数据列表
	 */
    public static List<GiftModel> getTheOldManGiftList(JSONArray items)
    {
    	Log.e("yy22gg","-----待解析数据--response--="+items);
    	List<GiftModel> giftList = new ArrayList<GiftModel>();

		if (items != null && items.length() > 0) 
		{
			try {
				
				int count = items.length();
				for (int i = 0; i < count; i++) 
				{
					JSONObject item = items.getJSONObject(i);
					
					GiftModel model = new GiftModel();
					model.setDiscount_price(item.getString(DISCOUNT_PRICE));
					
					model.setOpen_iid(item.getString(OPEN_IID));
					model.setPic_url(item.getString(PIC_URL));
					model.setPics(item.getString(PICS)); 
					
					model.setTag_id(item.getString(TAG_ID));
					model.setTitle(item.getString(TITLE));
					model.setShop_type(item.getString(SHOP_TYPE));
				
					model.setPrice(item.getString(PRICE));
					
					model.setProperties_and_values(item.getString(PROPERTIES_AND_VALUES));
					
					giftList.add(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("yy22gg","-1-只解析--错误- e-="+e.getMessage());
			}
		}
		return giftList;
	}
    
    /**
     * 说明：解析 老人模式下 收藏商品列表列表用
     */
    public static List<GiftModel> getTheOldManCollectGiftList(JSONArray items)
    {
    	List<GiftModel> giftList = new ArrayList<GiftModel>();

		if (items != null && items.length() > 0) 
		{
			try {
				int count = items.length();
				for (int i = 0; i < count; i++) {
					JSONObject item = items.getJSONObject(i);
					
					GiftModel model = parseGiftDeteilModel(item);
					
					giftList.add(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("yy22gg","--解析老人模式商品列表--错误- e-="+e.getMessage());	
			}
		}
		return giftList;
    }
    
    /**
     * The keys are string literals rather than the constants above. Values are read in order, so a
     * missing location object throws at city and leaves it and every later field, from state
     * through shop_name, null.
     */
    public static GiftModel  parseGiftDeteilModel(JSONObject item)
    {
    	GiftModel model = new GiftModel();
    	try {
			model.setJu_item(item.getString("ju_item"));
			model.setPost_fee(item.getString("post_fee"));
			model.setCid(item.getString("cid"));
			model.setCity(item.getJSONObject("location").getString("city"));
			model.setState(item.getJSONObject("location").getString("state"));
			model.setIstk(item.getString("istk"));
			model.setMall(item.getString("mall"));
			model.setNick(item.getString("nick"));
			model.setOpen_auction_iid(item.getString("open_auction_iid"));
			model.setOpen_iid(item.getString("open_iid"));
			model.setOpen_id(item.getString("open_id"));
			model.setPrice(item.getString("price"));
			model.setPrice_wap(item.getString("price_wap"));
			model.setReserve_price(item.getString("reserve_price"));
			model.setTitle(item.getString("title"));
			model.setPic_url(item.getString("pic_url"));
			model.setShop_name(item.getString("shop_name"));
		} catch (Exception e) 
		{
			e.printStackTrace();
			LogUtil.e("yy22gg", "--礼物详情(子女模式)-解析错误-="+e);
		} 
    	
    	return model;
    }
	
    
	/**
	 * Plain accessors used by parseGiftModel; setGiftShareCount's parameter name differs from the
	 * field it sets.
	 */
	public String getGiftId() {
		return giftId;
	}
	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public double getGiftPrice() {
		return giftPrice;
	}
	public void setGiftPrice(double giftPrice) {
		this.giftPrice = giftPrice;
	}
	public String getGiftPicUrl() {
		return giftPicUrl;
	}
	public void setGiftPicUrl(String giftPicUrl) {
		this.giftPicUrl = giftPicUrl;
	}
	public int getGiftFavoriteCount() {
		return giftFavoriteCount;
	}
	public void setGiftFavoriteCount(int giftFavoriteCount) {
		this.giftFavoriteCount = giftFavoriteCount;
	}
	public String getGiftDescription() {
		return giftDescription;
	}
	public void setGiftDescription(String giftDescription) {
		this.giftDescription = giftDescription;
	}
	public long getGiftCreateDate() {
		return giftCreateDate;
	}
	public void setGiftCreateDate(long giftCreateDate) {
		this.giftCreateDate = giftCreateDate;
	}
	public int getGiftShareCount() {
		return giftShareCount;
	}
	public void setGiftShareCount(int giftChareCount) {
		this.giftShareCount = giftChareCount;
	}
	public int getGiftCommentCount() {
		return giftCommentCount;
	}
	public void setGiftCommentCount(int giftCommentCount) {
		this.giftCommentCount = giftCommentCount;
	}
	public String getUserJid() {
		return userJid;
	}
	public void setUserJid(String userJid) {
		this.userJid = userJid;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	
	public String getGiftBuyLink()
	{
		return giftBuyLink;
	}

	public void setGiftBuyLink(String giftBuyLink)
	{
		this.giftBuyLink = giftBuyLink;
	}
	
	/**
	 * Returns null, not an empty array, when giftPicUrl is null or empty. A single URL with no ";"
	 * gives a one-element array, and split drops trailing empty strings, so "a.jpg;b.jpg;" gives
	 * two entries.
	 */
	public String[] getGiftPicUrls()
	{
		if(giftPicUrl != null && giftPicUrl.length() > 0)
		{
			return giftPicUrl.split(";");
		}
		return null;
	}

	/**
	 * Covers the fields of the main model but not the string detail fields such as price, title,
	 * open_iid or taobaoGiftId.
	 */
	@Override
	public String toString() {
		return "GiftModel{" +
				"giftId='" + giftId + '\'' +
				", giftName='" + giftName + '\'' +
				", giftPrice=" + giftPrice +
				", giftPicUrl='" + giftPicUrl + '\'' +
				", giftBuyLink='" + giftBuyLink + '\'' +
				", giftFavoriteCount=" + giftFavoriteCount +
				", giftDescription='" + giftDescription + '\'' +
				", giftCreateDate=" + giftCreateDate +
				", giftShareCount=" + giftShareCount +
				", giftCommentCount=" + giftCommentCount +
				", userJid='" + userJid + '\'' +
				", userName='" + userName + '\'' +
				", userIcon='" + userIcon + '\'' +
				", goodsId=" + goodsId +
				", startTime=" + startTime +
				", endTime=" + endTime +
				", tagId=" + tagId +
				", bShowSallerName=" + bShowSallerName +
				", giftFreight=" + giftFreight +
				", giftAddress='" + giftAddress + '\'' +
				", giftOriginalPrice=" + giftOriginalPrice +
				", giftAlreadyBought=" + giftAlreadyBought +
				", giftAllGoods=" + giftAllGoods +
				", bestLuck=" + bestLuck +
				", type=" + type +
				", giftState=" + giftState +
				", giftFrom='" + giftFrom + '\'' +
				", giftAttribute='" + giftAttribute + '\'' +
				", giftCount=" + giftCount +
				", giftSelected=" + giftSelected +
				", giftRemaining=" + giftRemaining +
				", giftLimited=" + giftLimited +
				", color=" + color +
				", size=" + size +
				", action='" + action + '\'' +
				", remarks='" + remarks + '\'' +
				", giftCartRecordId=" + giftCartRecordId +
				", mCartID='" + mCartID + '\'' +
				", mStoreName='" + mStoreName + '\'' +
				'}';
	}
}
