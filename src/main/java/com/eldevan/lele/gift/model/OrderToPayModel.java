/*
 * Holds GiftModel items as one flat list and as lists grouped under string keys, both starting
 * empty.
 */
package com.eldevan.lele.gift.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderToPayModel {

	public List<GiftModel> giftList = new ArrayList<GiftModel>();
	
	public Map<String, List<GiftModel>> giftMap = new HashMap<String, List<GiftModel>>();
}
