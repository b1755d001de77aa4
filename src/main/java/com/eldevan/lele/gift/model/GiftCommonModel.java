/*
 * Carries one gift, product, order or card-voucher record, parsed from server JSON by the static
 * list builders and passed between Android components as a Parcelable. Each builder walks a
 * JSONArray and fills a fresh model for each object using the key constants below. A builder fills
 * only the fields its response carries and leaves the rest at Java defaults. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order and with the same types,
 * because a Parcel stores no field names. getDoubleString and getCreateDate format prices and
 * millisecond timestamps as text.
 */
package com.eldevan.lele.gift.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevan.lele.utils.LogUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftCommonModel implements Parcelable {
	/**
	 * JSON keys read by the list builders; each constant names the key that its matching field is
	 * filled from.
	 */
	public final static String TAGID = "tagId";
	public final static String NAME = "name";
	public final static String PRICE = "price";
	public final static String PICTURE = "picture";
	public final static String DESCRIPTION = "description";
	public final static String FREIGHT = "freight";
	public final static String ADDRESS = "address";
	public final static String BUYLINK = "buylink";
	public final static String ORIGINALPRICE = "originalPrice";
	public final static String ALREADYBOUGHT = "alreadyBought";
	public final static String CREATEDATE = "createDate";
	public final static String ALLGOODS = "allGoods";
	public final static String FAVORITECOUNT = "favoriteCount";
	public final static String SHARECOUNT = "shareCount";
	public final static String COMMENTCOUNT = "commentCount";
	public final static String BESTLUCK = "bestLuck";
	public final static String TYPE = "type";
	public final static String STATE = "state";
	public final static String FROM = "from";
	public final static String ATTRIBUTE = "attribute";
	public final static String COUNT = "count";

	public final static String REMAINING = "remaining";
	public final static String LIMITED = "limited";

	/**
	 * Unlike the constants around it, no parser in this class reads this value.
	 */
	public static final String EXTRA_STRATEGY_MODEL = "GiftCommonModel";
	/** 商品ID */
	public final static String GOODSID = "goodsId";
	/** 开始时间 */
	public final static String START_TIME = "startTime";
	/** 结束时间 */
	public final static String END_TIME = "endTime";
	/**
	 * Spelled as the new-product response spells it; getNewPeoduct fills orignnal_price from this
	 * key, while the other builders fill originalPrice from ORIGINALPRICE.
	 */
	public final static String ORIGNNAL_PRICE = "orignnal_price";

	public final static String STORENAME = "storeName";
	public final static String ORDERID = "orderId";
	public final static String INVOICENO = "invoiceNo";
	public final static String ORDERSTATUS = "orderStatus";

	/**
	 * Keys read by getMyCardVoucher, which keeps id, categoryId and status as strings rather than
	 * numbers.
	 */
	public final static String ID = "id";
	public final static String USERJID = "userjid";
	public final static String CATEGORYID = "categoryId";
	public final static String ENDDATE = "endDate";
	public final static String STATUS = "status";
	public final static String DESC = "desc";

	/**
	 * Set only by giftCommonModelList, and true only for the first model in that list with a given
	 * name. It is not written to the parcel, so a copy rebuilt from a Parcel has it false.
	 */
	public boolean bShowSallerName;
	public  int tagId;
	public  String name;
	public  double price;
	public String picture;
	public String description;
	public  int freight;
	public String address;
	public String buylink;
	public  double originalPrice;
	public  int alreadyBought;
	/**
	 * Read with getLong; getCreateDate treats a value like this as milliseconds since the epoch.
	 */
	public  long createDate;
	public  int allGoods;
	public  int favoriteCount;
	public  int shareCount;
	public  int commentCount;
	public  int bestLuck;
	public  int type;
	public  int state;
	public String from;
	public String attribute;
	public int count;
	/** 商品选中状态*/
	public boolean selected = false;
	public int remaining;
	public int limited;

	/** 商品ID */
	public  int goodsId;
	/** 开始时间 */
	public long startTime;
	/** 结束时间 */
	public long endTime;
	public double orignnal_price;

	public String storeName;
	public String orderId;
	public String invoiceNo;
	public int orderStatus;
	public String id;
	public String userjid;
	public String categoryId;
	public String endDate;
	public String status;
	public String desc;

	
	/**
	 * Order-stage codes 0 to 2; the builders copy state and orderStatus as plain ints without
	 * checking them against these.
	 */
	public static final int STATE_NOT_PAY_PRODUCT = 0;
	public static final int STATE_NOT_GET_PRODUCT = 1;
	public static final int STATE_HDA_SIGN_PRODUCT = 2;
	
	public GiftCommonModel(){};

	/**
	 * Formats the given millisecond value, not the createDate field, as year/month/day in the
	 * device's default time zone and locale. For example, 0 gives 1970/01/01 in UTC, or 1969/12/31
	 * in a zone west of UTC.
	 */
	public String getCreateDate(long createDate){
		Date dat = new Date(createDate);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		return format.format(gc.getTime());
	}

	/**
	 * Rounds half-up to two decimal places and always prints two decimals, so 1.5 gives "1.50" and
	 * 0.125 gives "0.13". new BigDecimal(double) takes the exact binary value, so a decimal that a
	 * double can't hold exactly may round down where decimal arithmetic would round up.
	 */
	public static String getDoubleString(double priceValue) {
		BigDecimal decimal = new BigDecimal(priceValue);
		return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * Rebuilds a model by reading the fields in exactly the order and types that writeToParcel
	 * wrote them. Adding, removing or reordering a field on one side but not the other shifts
	 * every later read.
	 */
	public static final Parcelable.Creator<GiftCommonModel> CREATOR = new Parcelable.Creator<GiftCommonModel>() {

		@Override
		public GiftCommonModel createFromParcel(Parcel source) {
			GiftCommonModel beanAd = new GiftCommonModel();
			beanAd.tagId = source.readInt();
			beanAd.name = source.readString();
			beanAd.price = source.readDouble();
			beanAd.picture = source.readString();
			beanAd.description = source.readString();
			beanAd.freight = source.readInt();
			beanAd.address = source.readString();
			beanAd.buylink = source.readString();
			beanAd.originalPrice = source.readDouble();
			beanAd.alreadyBought  = source.readInt();
			beanAd.createDate = source.readLong();
			beanAd.allGoods = source.readInt();
			beanAd.favoriteCount = source.readInt();
			beanAd.shareCount = source.readInt();
			beanAd.commentCount = source.readInt();
			beanAd.bestLuck = source.readInt();
			beanAd.type = source.readInt();
			beanAd.state = source.readInt();
			beanAd.from = source.readString();
			beanAd.attribute = source.readString();
			beanAd.count = source.readInt();
			// selected travels as an int, 1 for true and 0 for false, to match the writeInt in
			// writeToParcel.
			beanAd.selected = source.readInt() != 0;
			beanAd.remaining = source.readInt();
			beanAd.limited = source.readInt();
			beanAd.goodsId = source.readInt();
			beanAd.startTime = source.readLong();
			beanAd.endTime = source.readLong();
			beanAd.orignnal_price = source.readDouble();
			beanAd.storeName = source.readString();
			beanAd.orderId = source.readString();
			beanAd.invoiceNo = source.readString();
			beanAd.orderStatus = source.readInt();

			beanAd.id = source.readString();
			beanAd.userjid = source.readString();
			beanAd.categoryId = source.readString();
			beanAd.endDate = source.readString();
			beanAd.status = source.readString();
			beanAd.desc = source.readString();
			return beanAd;
		}

		@Override
		public GiftCommonModel[] newArray(int size) {
			return new GiftCommonModel[size];
		}

	};

	/**
	 * No file descriptors are written, so no special content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here is the format that CREATOR reads back; bShowSallerName is not included.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(tagId);
		dest.writeString(name);
		dest.writeDouble(price);
		dest.writeString(picture);
		dest.writeString(description);
		dest.writeInt(freight);
		dest.writeString(address);
		dest.writeString(buylink);
		dest.writeDouble(originalPrice);
		dest.writeInt(alreadyBought);
		dest.writeLong(createDate);
		dest.writeInt(allGoods);
		dest.writeInt(favoriteCount);
		dest.writeInt(shareCount);
		dest.writeInt(commentCount);
		dest.writeInt(bestLuck);
		dest.writeInt(type);
		dest.writeInt(state);
		dest.writeString(from);
		dest.writeString(attribute);
		dest.writeInt(count);
		dest.writeInt(selected?1:0);
		dest.writeInt(remaining);
		dest.writeInt(limited);
		dest.writeInt(goodsId);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeDouble(orignnal_price);
		dest.writeString(storeName);
		dest.writeString(orderId);
		dest.writeString(invoiceNo);
		dest.writeInt(orderStatus);
		dest.writeString(id);
		dest.writeString(userjid);
		dest.writeString(categoryId);
		dest.writeString(endDate);
		dest.writeString(status);
		dest.writeString(desc);
	}

	/**
	 * 热门推荐列表数据
	 */
	public static List<GiftCommonModel> giftCommonModelList(
			JSONArray result_body) {
		// getInt and getString throw when a key is missing. The catch sits outside the loop, so
		// the first bad item ends parsing and the list holds only the items before it.
		List<GiftCommonModel> giftList = new ArrayList<GiftCommonModel>();
		// Tracks the names already seen in this call. Key and value are both the name, so
		// containsValue answers the same as containsKey would.
		Map<String, String> sellerMap = new HashMap<String, String>();
		// A null or empty array returns the new empty list unchanged.
		if (result_body != null && result_body.length() > 0) {
			try {
				int count = result_body.length();
				for (int i = 0; i < count; i++) {
					JSONObject item = result_body.getJSONObject(i);
					GiftCommonModel model = new GiftCommonModel();
					model.tagId = item.getInt(TAGID);
					model.name = item.getString(NAME);
					// Only the first model with a given name shows it: names A, B, A give true,
					// true, false.
					if(!sellerMap.containsValue(model.name)){
						sellerMap.put(model.name, model.name);
						model.bShowSallerName = true;
					}else{
						model.bShowSallerName = false;
					}
					model.price = item.getDouble(PRICE);
					model.picture = item.getString(PICTURE);
					model.description = item.getString(DESCRIPTION);
					model.freight = item.getInt(FREIGHT);
					model.address = item.getString(ADDRESS);
					model.buylink = item.getString(BUYLINK);
					model.originalPrice = item.getDouble(ORIGINALPRICE);
					model.alreadyBought = item.getInt(ALREADYBOUGHT);
					model.createDate = item.getLong(CREATEDATE);
					model.allGoods = item.getInt(ALLGOODS);
					model.favoriteCount = item.getInt(FAVORITECOUNT);
					model.shareCount = item.getInt(SHARECOUNT);
					model.commentCount = item.getInt(COMMENTCOUNT);
					model.bestLuck = item.getInt(BESTLUCK);
					model.type = item.getInt(TYPE);
					model.state = item.getInt(STATE);
					model.from = item.getString(FROM);
					model.attribute = item.getString(ATTRIBUTE);
					model.count = item.getInt(COUNT);
					model.remaining = item.getInt(REMAINING);
					model.limited = item.getInt(LIMITED);
					giftList.add(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return giftList;
	}
	
	/**
	 * 限时抢购 返回List
	 */
	public static List<GiftCommonModel>  getTimedRobList(JSONArray result_body) {
		// Fills only the timed-sale fields; every other field keeps its default.
		List<GiftCommonModel> giftList = new ArrayList<GiftCommonModel>();
		LogUtil.e("--getTimedRobList--","--result_body-"+result_body);
		if (result_body != null && !result_body.equals("null") && result_body.length() > 0) {
			try {
				int count = result_body.length();
				for (int i = 0; i < count; i++) {
					JSONObject item = result_body.getJSONObject(i);
					GiftCommonModel model = new GiftCommonModel();
					model.goodsId = item.getInt(GOODSID);
					model.name = item.getString(NAME);
					model.freight = item.getInt(FREIGHT);
					model.picture = item.getString(PICTURE);
					model.price = item.getDouble(PRICE);
					model.originalPrice = item.getDouble(ORIGINALPRICE);
					// startTime and endTime arrive as strings. The text "null" or an empty string
					// leaves the field at 0. Non-numeric text makes Long.valueOf throw, and the
					// outer catch then ends the list early.
					String startTime = item.getString(START_TIME);
					if(startTime!=null&&!startTime.equals("null")&&startTime.length()>0){
						model.startTime = Long.valueOf(startTime);
					}
					String endTime = item.getString(END_TIME);
					if(endTime!=null&&!endTime.equals("null")&&endTime.length()>0){
						model.endTime = Long.valueOf(endTime);
					}
					model.description = item.getString(DESCRIPTION);
					model.alreadyBought = item.getInt(ALREADYBOUGHT);
					model.allGoods = item.getInt(ALLGOODS);
					LogUtil.e("--getTimedRobList--","--model.alreadyBought -"+model.alreadyBought+"--model.allGoods="+model.allGoods);
					giftList.add(model);
				}
			} catch (Exception e) {
				LogUtil.e("--getTimedRobList--","--e-"+e);
				e.printStackTrace();
			}
		}
		
		return giftList;
	}
	
	
	/**
	 * 新品推荐 返回List
	 */
	public static List<GiftCommonModel>  getNewPeoduct(JSONArray result_body) {
		// New-product items fill only name, picture, price, orignnal_price and description; as
		// above, one bad item ends the list at that point.
		List<GiftCommonModel> giftList = new ArrayList<GiftCommonModel>();
		LogUtil.e("--getNewPeoduct--","-2-result_body-"+result_body);
		if (result_body != null && !result_body.equals("null") && result_body.length() > 0) {
			try {
				int count = result_body.length();
				for (int i = 0; i < count; i++) {
					JSONObject item = result_body.getJSONObject(i);
					GiftCommonModel model = new GiftCommonModel();
					model.name = item.getString(NAME);
					LogUtil.e("--getNewPeoduct--","-2-model.name-"+model.name);
					model.picture = item.getString(PICTURE);
					model.price = item.getDouble(PRICE);
					model.orignnal_price = item.getDouble(ORIGNNAL_PRICE);
					model.description = item.getString(DESCRIPTION);
					giftList.add(model);
				}
			} catch (Exception e) {
				LogUtil.e("--getNewPeoduct--","-2-e-"+e);
				e.printStackTrace();
			}
		}

		return giftList;
	}


	/**
	 * 我的订单 返回List
	 */
	public static List<GiftCommonModel>  getMyOrderList(JSONArray result_body) {
		// Order items. attribute is read by its literal key, which equals ATTRIBUTE.
		List<GiftCommonModel> giftList = new ArrayList<GiftCommonModel>();
		LogUtil.e("--getMyOrderList---解析--","-2-result_body-"+result_body);
		if (result_body != null && !result_body.equals("null") && result_body.length() > 0) {
			try {
				int count = result_body.length();
				for (int i = 0; i < count; i++) {
					JSONObject item = result_body.getJSONObject(i);
					GiftCommonModel model = new GiftCommonModel();
					model.storeName = item.getString(STORENAME);
					// orderId and invoiceNo stay strings, while goodsId, count and orderStatus
					// must parse as ints, or getInt throws and the loop ends.
					model.orderId = item.getString(ORDERID);
					model.goodsId = item.getInt(GOODSID);
					model.name = item.getString(NAME);
					model.count = item.getInt(COUNT);
					model.picture = item.getString(PICTURE);
					model.price = item.getDouble(PRICE);
					model.attribute = item.getString("attribute");
					LogUtil.e("--getMyOrderList---解析--","---model.attribute---="+model.attribute);
					model.description = item.getString(DESCRIPTION);
					model.invoiceNo = item.getString(INVOICENO);
					model.orderStatus = item.getInt(ORDERSTATUS);

					giftList.add(model);
				}
			} catch (Exception e) {
				LogUtil.e("--getMyOrderList--","-getMyOrderList--解析错误-e-"+e);
				e.printStackTrace();
			}
		}

		return giftList;
	}



	/**
	 * 我的电子卡卷 返回List
	 */
	public static List<GiftCommonModel>  getMyCardVoucher(JSONArray result_body) {
		// Card-voucher items reuse price, createDate, type and name alongside the voucher-only
		// fields id, userjid, categoryId, status and desc.
		List<GiftCommonModel> giftList = new ArrayList<GiftCommonModel>();
		LogUtil.e("--getMyCardVoucher---解析--","-2-result_body-"+result_body);
		if (result_body != null && !result_body.equals("null") && result_body.length() > 0) {
			try {
				int count = result_body.length();
				for (int i = 0; i < count; i++) {
					JSONObject item = result_body.getJSONObject(i);
					GiftCommonModel model = new GiftCommonModel();
					model.id = item.getString(ID);
					model.userjid = item.getString(USERJID);
					model.categoryId = item.getString(CATEGORYID);
					model.price = item.getDouble(PRICE);
					model.createDate = item.getLong(CREATEDATE);
					model.type = item.getInt(TYPE);
					// status is kept as a string here, unlike the int orderStatus of orders.
					model.status = item.getString(STATUS);

					model.name = item.getString(NAME);
					LogUtil.e("--getMyCardVoucher---解析--","---model.name---="+model.name);
					model.desc = item.getString(DESC);

					giftList.add(model);
				}
			} catch (Exception e) {
				LogUtil.e("--getMyCardVoucher--","-getMyCardVoucher--解析错误-e-"+e);
				e.printStackTrace();
			}
		}

		return giftList;
	}


}
