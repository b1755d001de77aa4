/*
 * Holds one gift order record and builds lists of them from a JSON array. The string constants are
 * the JSON keys that giftOrderList reads, each copied into the public field of the same meaning,
 * and the int constants name the values the state field takes. Parsing fills every field but
 * selected, which starts false and is left for callers to change.
 */
package com.eldevan.lele.discovery.order;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderModel {
	
	/**
	 * Key names below must match the JSON exactly: the getInt, getString and similar calls throw
	 * when a key is absent or its value has the wrong type.
	 */
	public static final String STATE 					= "state";
	public static final String NAME 					= "name";
	public static final String COUNT 					= "count";
	public static final String ATTRIBUTE 				= "attribute";
	public static final String TAGID 					= "tagId";
	public static final String PRICE					= "price";
	public static final String FREIGHT 					= "freight";
	public static final String ADDRESS 					= "address";
	public static final String REMAINING 				= "remaining";
	
	public static final String PICTURE					= "picture";
	
	public static final String CREATEDATE				= "createDate";
	public static final String FAVORITECOUNT 			= "favoriteCount";
	public static final String SHARECOUNT 				= "shareCount";
	public static final String COMMENTCOUNT 			= "commentCount";
	public static final String TYPE 					= "type";
	public static final String FROM 					= "from";
	
	public static final String LIMITED 					= "limited";
	public static final String BESTLUCK 				= "bestLuck";
	/**Gift introduce**/
	public static final String DESCRIPTION 				= "description";
	public static final String ORIGINALPRICE 			= "originalPrice";
	public static final String BUYLINK 					= "buylink";
	public static final String ALLGOODS 				= "allGoods";
	public static final String ALREADYBOUGHT 			= "alreadyBought";

	/**商品未支付**/
	public static final int STATE_NOT_PAY_PRODUCT = 0;
	/**商品未领取**/
	public static final int STATE_NOT_GET_PRODUCT = 1;
	/**
	 * Third state value, 2, the order's product has been collected, as the comment on the state
	 * field states.
	 */
	public static final int STATE_HDA_SIGN_PRODUCT = 2;


	public int		tagId;
	public String	name;
	public double	price;
	public String	picture;
	public String	description;	
	public int		freight;
	public String	address;
	public String	buylink;
	public double	originalPrice;
	public int		alreadyBought;
	public long		createDate;
	public int		allGoods;
	public int		favoriteCount;
	public int		shareCount;
	public int		commentCount;
	public int		bestLuck;		
	public int		type;
	public int		state;			// 0：未支付  1：已支付（未领取） 2：已领取
	public String	from;
	public String	attribute;//所选属性
	public int		count;//所购数量
	public int		remaining;
	public int		limited;
	
	/**
	 * Not read from JSON, so every parsed entity starts with it false.
	 */
	public boolean selected = false;
	
	/**
	 * Returns an empty list, never null, when result_body is null or has no elements.
	 */
	public static List<OrderModel> giftOrderList(JSONArray result_body,Context mContext){
		List<OrderModel> orderList = new ArrayList<OrderModel>();
		if(result_body != null && result_body.length() > 0){
			// One try wraps the whole loop, so the first element with a missing or mistyped key
			// stops parsing: entities already added are kept and later ones are dropped. For
			// example, if element 2 of 5 lacks tagId, the returned list holds only elements 0 and
			// 1.
			try {
				int len = result_body.length();
				for(int i=0;i<len;i++){
					JSONObject object = result_body.getJSONObject(i);
					OrderModel entity = new OrderModel();
					entity.tagId 			= object.getInt		(OrderModel.TAGID);
					entity.name 			= object.getString	(OrderModel.NAME);
					entity.price 			= object.getDouble	(OrderModel.PRICE);
					entity.picture 			= object.getString	(OrderModel.PICTURE);
					entity.description		= object.getString	(OrderModel.DESCRIPTION);
					entity.freight 			= object.getInt		(OrderModel.FREIGHT);
					entity.address 			= object.getString	(OrderModel.ADDRESS);
					entity.buylink 			= object.getString	(OrderModel.BUYLINK);
					entity.originalPrice 	= object.getDouble	(OrderModel.ORIGINALPRICE);
					entity.alreadyBought 	= object.getInt		(OrderModel.ALREADYBOUGHT);
					// Read as a long, unlike the other whole-number fields, so values beyond int
					// range are kept.
					entity.createDate 		= object.getLong	(OrderModel.CREATEDATE);
					entity.allGoods 		= object.getInt		(OrderModel.ALLGOODS);
					entity.favoriteCount 	= object.getInt		(OrderModel.FAVORITECOUNT);
					entity.shareCount		= object.getInt		(OrderModel.SHARECOUNT);
					entity.commentCount 	= object.getInt		(OrderModel.COMMENTCOUNT);
					entity.bestLuck 		= object.getInt		(OrderModel.BESTLUCK);
					entity.type 			= object.getInt		(OrderModel.TYPE);
					entity.state 			= object.getInt		(OrderModel.STATE);
					entity.from 			= object.getString	(OrderModel.FROM);
					entity.attribute 		= object.getString	(OrderModel.ATTRIBUTE);
					entity.count 			= object.getInt		(OrderModel.COUNT);
					entity.remaining 		= object.getInt		(OrderModel.REMAINING);
					entity.limited 			= object.getInt		(OrderModel.LIMITED);
					orderList.add(entity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return orderList;
	}

}
