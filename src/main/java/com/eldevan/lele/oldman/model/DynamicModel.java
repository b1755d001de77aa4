/*
 * Converts a JSON array of feed entries into DynamicModel objects for display. giftDynamicList
 * reads each object's string fields and turns the millisecond createDate into a relative time plus
 * an MM-dd label, which is set only on the first entry of each day. It resolves the nickname from
 * the local account database. Parsing runs inside one try block, so a bad entry ends the loop, and
 * the entries parsed before it are returned.
 */
package com.eldevan.lele.oldman.model;

import android.content.Context;

import com.eldevan.common.account.AccountDB;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.lele.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicModel {
	public String showDate; // 显示的时间
	public String id;
	public String userjid;
	public String nickname;
	public String createDate;
	public String objId;
	public String descIcon;
	public String description;
	public String typeDesc;
	public int typeId;

	/**
	 * typeId values; the adapter opens 1 and 4 as strategy topics and every other value as a gift.
	 */
	public static int TYPE_COLLECTION_ZHUANTI = 1;
	public static int TYPE_COLLECTION_GIFT = 2;
	public static int TYPE_CHECK_GIFT = 3;
	public static int TYPE_CHECK_ZHUANTI = 4;
	
	/**
	 * JSON keys read by giftDynamicList; getString throws JSONException when a key is missing.
	 */
	public static final String TAG_ID = "id";
	public static final String TAG_USERJID = "userjid";
	public static final String TAG_CREATEDATE = "createDate";
	public static final String TAG_OBJID = "objId";
	public static final String TAG_DESCICON = "descIcon";
	public static final String TAG_DESCRIPTION = "description";
	public static final String TAG_TYPE_DESC = "typeDesc";
	public static final String TAG_TYPE_ID = "typeId";

	/**
	 * Returns an empty list, never null, for a null or empty array; mContext is only used for the
	 * nickname lookup.
	 */
	public static List<DynamicModel> giftDynamicList(JSONArray result_body,
			Context mContext) {
		List<DynamicModel> dynamicList = new ArrayList<DynamicModel>();
		// Holds the day labels already shown in this call, with each label stored as both key and
		// value, so containsValue gives the same answer as containsKey.
		Map<String,String> dateMap = new HashMap<String,String>();
		// Formats in the device's default time zone, and the pattern has no year, so the same day
		// in different years gets one label.
		SimpleDateFormat sfd = new SimpleDateFormat("MM-dd");
		if (result_body != null && result_body.length() > 0) {
			try {
				int count = result_body.length();
				for (int i = 0; i < count; i++) {
					JSONObject item = result_body.getJSONObject(i);
					DynamicModel model = new DynamicModel();
					model.id = item.getString(TAG_ID);
					model.userjid = item.getString(TAG_USERJID);
					String time = item
							.getString(TAG_CREATEDATE);
					if (time != null && time.length() > 0) {
						// createDate must be epoch milliseconds as text; for entries dated 03-05,
						// 03-05, 03-04 in that order, showDate becomes "03-05", null, "03-04".
						String dateLabel = sfd.format(new Date(Long.parseLong(time)));
						if (dateMap.containsValue(dateLabel)) {
							model.showDate = null;
						}else{
							dateMap.put(dateLabel, dateLabel);
							model.showDate = dateLabel;
						}
						model.createDate = TimeUtil
								.getTimeDifference(time);
					}
					model.objId = item.getString(TAG_OBJID);
					model.descIcon = item
							.getString(TAG_DESCICON);
					model.description = item
							.getString(TAG_DESCRIPTION);
					model.typeDesc = item.getString(TAG_TYPE_DESC);

					if (model.userjid != null && model.userjid.length() > 0) {
						model.nickname = AccountDB.getDisplayName(mContext,
								model.userjid, model.userjid);
						LogUtil.e("---DynamicModel-",
								"----giftDynamicList----model.nickname="
										+ model.nickname);
					}
					// typeId arrives as a string; a non-numeric value throws and ends parsing at
					// this entry.
					model.typeId = Integer
							.parseInt(item.getString(TAG_TYPE_ID));

					dynamicList.add(model);
				}
			} catch (Exception e) {
				LogUtil.e("---DynamicModel-", "----giftDynamicList----e=" + e);
				e.printStackTrace();
			}
		}

		return dynamicList;
	}

}
