package com.eldevan.lele.network;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldevan.common.account.AccountAPI;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.ChildrenProvider;
import com.eldevan.lele.gift.model.GiftMainAdModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.service.bean.AppChannel;
import com.eldevan.lele.service.bean.CategoryBean;
import com.eldevan.lele.service.bean.TagBean;
import com.eldevan.lele.shop.CommodityBean;
import com.eldevan.lele.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class that fetches, parses and caches child-app data such as categories,
 * commodities, tags, collections, app channels and gift content.
 */
public class ChildendUtils {

	public static final int ERROR = 0;
	public static final int SUCCESS = 1;
	public static final String RESULT_NULL = "null";
	public static final int LOAD_DATA_FROM_NETWORK = 1;
	public static final int LOAD_DATA_FROM_FILE = 2;
	public static final int AGAIN_LOAD_DATA_DELAY = 3000;

	public static final int GIFT_PAGESIZE = 12;
	/**
	 * The list may be null when loading fails.
	 */
	public static interface OnResultListener<T> {
    	int onResult(List<T> result, T t);
    }
	
	/**
	 * Returns null for a null or empty string or an unparsable response. The cast is not guarded,
	 * so a body that is not an array throws ClassCastException to the caller.
	 */
	private static JSONArray getJSONArray(Context context, String result){
		if(result == null || result.length() <= 0){
			return null;
		}

		NewJsonUtil newJsonUtil = new NewJsonUtil(TheApplication.getInstance());
		ResponseJson resJson = newJsonUtil.parseResponsedJson(result);
		if(resJson != null){
			JSONArray result_body = (JSONArray) resJson.body;
			return result_body;	
		}
		return null;
	}
	
	/**
	 * Unlike getJSONArray, any exception here, including a failed cast, is caught and gives null.
	 */
	private static JSONObject getJSONObject(Context context, String result){
		try{
			if(result == null || result.length() <= 0){
				return null;
			}
			NewJsonUtil newJsonUtil = new NewJsonUtil(TheApplication.getInstance());
			ResponseJson resJson = newJsonUtil.parseResponsedJson(result);
			if(resJson != null){
				JSONObject result_body = (JSONObject) resJson.body;
				return result_body;	
			}	
		}catch(Exception e){
			e.printStackTrace();
			
		}
		
		return null;
	}
	
	
	/**
	 * Always returns a non-null list. A missing or mistyped field stops parsing at that item, but
	 * the items before it are kept.
	 */
	public static List<CategoryBean> getCategoryList(Context context){
		
		List<CategoryBean> categoryBeans = new ArrayList<CategoryBean>();
		
		ResponseJson resultJson = ChildendHttp.getCategoryList(TheApplication.getInstance());
		
		if(resultJson != null){
			try{
				if(resultJson.body != null){
					JSONArray result_body = (JSONArray) resultJson.body;
					if(result_body != null && result_body.length() > 0){
						
						for(int i=0; i<result_body.length(); i++){
							CategoryBean categoryBean = new CategoryBean();
							JSONObject item = result_body.getJSONObject(i);
							categoryBean.category_id = item.getInt("id");
							categoryBean.category_name = item.getString("name");
							categoryBean.category_description = item.getString("description");
							categoryBean.category_isvalid = item.getInt("isvalid");
							categoryBean.category_descPic = item.getString("descPic");
							categoryBeans.add(categoryBean);
						}
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
		return categoryBeans;
	}
	
	/**
	 * Always returns a non-null list. Any exception, including a body that is not an array, stops
	 * parsing, and the items read so far are kept.
	 */
	public static List<CommodityBean> getCommodityList(Context context,int position){
		List<CommodityBean> commodityBeans = new ArrayList<CommodityBean>();
		
		ResponseJson resultJson = ChildendHttp.getCommodityList(TheApplication.getInstance(),position);
		
		if(resultJson != null){
			try{ 
				JSONArray result_body = (JSONArray)resultJson.body;
				if(result_body != null && result_body.length() > 0){
					for(int i=0; i<result_body.length(); i++){
						CommodityBean commodityBean = new CommodityBean();
						JSONObject item = result_body.getJSONObject(i);
						commodityBean.commodity_id = item.getInt("id");
						commodityBean.commodity_name = item.getString("name");
						commodityBean.commodity_description = item.getString("description");
						commodityBean.commodity_price = item.getInt("price");
						commodityBean.commodity_descPic = item.getString("descPic");
						commodityBean.commodity_uploadDate = item.getString("uploadDate");
						commodityBean.commodity_typeId = item.getInt("typeId");
						commodityBean.commodity_freight = item.getInt("freight");
						commodityBean.commodity_categoryId = item.getInt("categoryId");
						commodityBean.commodity_isvalid = item.getInt("isvalid");
						commodityBean.commodity_buyCount = item.getInt("buyCount");
						commodityBean.commodity_tbUrl = item.getString("taobaoUrl");
						commodityBean.commodity_isCollect = item.getInt("isCollect");
						commodityBeans.add(commodityBean);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return commodityBeans;
	}
	/**
	 * Same as getCommodityList, but each item must also carry "preview".
	 */
	public static List<CommodityBean> getAdPhoneList(Context context){
		List<CommodityBean> commodityBeans = new ArrayList<CommodityBean>();
		
		ResponseJson resultJson = ChildendHttp.getAdPhoneList(TheApplication.getInstance());
		
		if(resultJson != null){
			try{ 
				JSONArray result_body = (JSONArray)resultJson.body;
				if(result_body != null && result_body.length() > 0){
					for(int i=0; i<result_body.length(); i++){
						CommodityBean commodityBean = new CommodityBean();
						JSONObject item = result_body.getJSONObject(i);
						commodityBean.commodity_id = item.getInt("id");
						commodityBean.commodity_name = item.getString("name");
						commodityBean.commodity_description = item.getString("description");
						commodityBean.commodity_price = item.getInt("price");
						commodityBean.commodity_preview = item.getString("preview");
						commodityBean.commodity_descPic = item.getString("descPic");
						commodityBean.commodity_uploadDate = item.getString("uploadDate");
						commodityBean.commodity_typeId = item.getInt("typeId");
						commodityBean.commodity_freight = item.getInt("freight");
						commodityBean.commodity_categoryId = item.getInt("categoryId");
						commodityBean.commodity_isvalid = item.getInt("isvalid");
						commodityBean.commodity_buyCount = item.getInt("buyCount");
						commodityBean.commodity_tbUrl = item.getString("taobaoUrl");
						commodityBean.commodity_isCollect = item.getInt("isCollect");
						commodityBeans.add(commodityBean);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return commodityBeans;
	}
	/**
	 * Sends the request as a single form field named "data" and returns null on any failure.
	 */
	public static ResponseJson setAnswer(Context ctx, String questionId,
			String answer) {
		String url = URLConfig.getServer() + "/index.php/"
				+ ChildendConstant.LELE_SET_ANSWER;
		NewJsonUtil json = new NewJsonUtil(TheApplication.getInstance());
		JSONObject body = new JSONObject();
		String data = "";
		ResponseJson body_result = null;
		try {
			body.put("questionId", questionId);
			body.put("answer", answer);
			data = json.generateRequest("bindThirdparty", "mid", "aid", "sid",
					"", body);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			BasicNameValuePair datavalue = new BasicNameValuePair("data", data);
			list.add(datavalue);
			HttpUtilities httpUtilities = new HttpUtilities(TheApplication.getInstance());
			String result = httpUtilities.getResultUsePost(list, url);
			body_result = json.parseResponseBody2Object(result);
		} catch (JSONException e) {
			Log.e("family", e.toString());
		} catch (Exception e) {
			Log.e("family", e.toString());
		}
		return body_result;
	}
	public static HashMap<String, ArrayList<TagBean>> getTagList(Context context){
		HashMap<String, ArrayList<TagBean>> collectList = new HashMap<String, ArrayList<TagBean>>();
		
		ResponseJson resultJson = ChildendHttp.getTagList(TheApplication.getInstance());
		
		if(resultJson != null){
			try{ 
				JSONArray result_body = (JSONArray)resultJson.body;
				if(result_body != null && result_body.length() > 0){
					for(int i=0; i<result_body.length(); i++){
						JSONObject cate = result_body.getJSONObject(i);
						String name = cate.getString("typeName");
						ArrayList<TagBean> tagList = new ArrayList<TagBean>();
						JSONArray category = cate.getJSONArray("Gtag");
						for (int key = 0; key < category.length(); key++) {
							TagBean bean = new TagBean();
							JSONObject item = category.getJSONObject(key);
							bean.id = item.getString("id");
							bean.category = item.getString("tagType");
							bean.name =  item.getString("name");
							tagList.add(bean);
						}
						// Groups are keyed by "typeName". A later group with the same name
						// replaces the earlier one. Each group must carry a "Gtag" array, or
						// parsing stops there.
						collectList.put(name, tagList);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return collectList;
	}
	/**
	 * Unlike the other commodity lists, each item here also carries "userjid" and "productId".
	 */
	public static List<CommodityBean> getCollectList(Context context , String userId,String sessionId){
		List<CommodityBean> collectList = new ArrayList<CommodityBean>();
		
		ResponseJson resultJson = ChildendHttp.getCollectList(TheApplication.getInstance(),userId,sessionId);
		
		if(resultJson != null){
			try{ 
				JSONArray result_body = (JSONArray)resultJson.body;
				if(result_body != null && result_body.length() > 0){
					for(int i=0; i<result_body.length(); i++){
						CommodityBean commodityBean = new CommodityBean();
						JSONObject item = result_body.getJSONObject(i);
						commodityBean.commodity_id = item.getInt("id");
						commodityBean.commodity_userjid = item.getString("userjid");
						commodityBean.commodity_productId = item.getInt("productId");
						commodityBean.commodity_name = item.getString("name");
						commodityBean.commodity_description = item.getString("description");
						commodityBean.commodity_price = item.getInt("price");
						commodityBean.commodity_descPic = item.getString("descPic");
						commodityBean.commodity_uploadDate = item.getString("uploadDate");
						commodityBean.commodity_typeId = item.getInt("typeId");
						commodityBean.commodity_freight = item.getInt("freight");
						commodityBean.commodity_categoryId = item.getInt("categoryId");
						commodityBean.commodity_isvalid = item.getInt("isvalid");
						commodityBean.commodity_buyCount = item.getInt("buyCount");
						commodityBean.commodity_tbUrl = item.getString("taobaoUrl");
						commodityBean.commodity_isCollect = item.getInt("isCollect");
						collectList.add(commodityBean);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				LogUtil.e("--ChildendUtils--", "--getCollectList-e=" + e);
			}
		}
		return collectList;
	}
	
	/**
	 * Returns null if the request or the parsing throws.
	 */
	public static ResponseJson addCollectList(Context context, String userId,int productId,String sessionId){
		ResponseJson resultJson = null;
		try{ 
			String request_result = ChildendHttp.addCollectList(TheApplication.getInstance(),userId,productId,sessionId);
			NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
			resultJson =jsonUtil.parseResponseBody2Object(request_result);
		}catch(Exception e){
			e.printStackTrace();
		}
		return resultJson;
	}
	
	/**
	 * Returns the response head result, or 0, the same value as ERROR, when there is no response
	 * or the call throws.
	 */
	public static int deleteCollectList(Context context, String userId,String productId,String sessionId){
		int result = 0;
		try{ 
			ResponseJson resultJson = ChildendHttp.deleteCollectList(TheApplication.getInstance(),userId,productId,sessionId);
			if(resultJson != null){
				result = resultJson.head.result;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public static void loadAppClassOnline(Context context, String url) {

		String result = ChildendHttp.getJsonStringOnline(TheApplication.getInstance(),
				url);

		if (result == null || result.length() == 0) {
			return;
		}

		NewJsonUtil newJsonUtil = new NewJsonUtil(TheApplication.getInstance());
		ResponseJson resJson = newJsonUtil.parseResponsedJson(result);
		if (resJson != null) {
			JSONArray result_body = (JSONArray) resJson.body;
			if (result_body != null && result_body.length() > 0) {
				int count = result_body.length();

				// The table is cleared only when the response holds at least one class. An empty
				// or failed fetch keeps the stored classes. Once cleared, a bad item is skipped
				// but is not restored.
				if (count > 0) {
					Log.d("temp", "count=" + count);
					TheApplication.getInstance().getContentResolver()
							.delete(ChildrenProvider.URI_TABLE_CLASSES, null, null);
				}

				for (int i = 0; i < count; i++) {
					try {
						JSONObject item = result_body.getJSONObject(i);
						ContentValues one = new ContentValues();
						one.put(ChildrenProvider.CLASS_ID, item.getString("id"));
						one.put(ChildrenProvider.CLASS_NAME, item.getString("name"));
						one.put(ChildrenProvider.CLASS_ICON, item.getString("icon"));
						TheApplication.getInstance().getContentResolver()
								.insert(ChildrenProvider.URI_TABLE_CLASSES, one);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	public static List<AppChannel> loadAppClassFromDb(Context context) {

		List<AppChannel> appsList = new ArrayList<AppChannel>();
		try {
			Cursor cursor = TheApplication.getInstance().getContentResolver()
					.query(ChildrenProvider.URI_TABLE_CLASSES, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AppChannel one = new AppChannel();
					one.id = cursor.getString(cursor.getColumnIndex(ChildrenProvider.CLASS_ID));
					one.icon = cursor.getString(cursor.getColumnIndex(ChildrenProvider.CLASS_ICON));
					one.name = cursor.getString(cursor.getColumnIndex(ChildrenProvider.CLASS_NAME));
					appsList.add(one);
					Log.d("temp", "appsList.size()=" + appsList.size());
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The recommend entry is always put at index 0. This happens even when the table is empty
		// or the query failed, so the list never comes back empty. Its icon is a drawable resource
		// id stored as a string, not a URL.
		AppChannel item = new AppChannel();
		item.id = "-1";
		item.name = context.getResources().getString(R.string.ruyi_recommend);
		item.icon = String.valueOf(R.drawable.ruyi_liwubao_icon);
		appsList.add(0, item);
		Log.d("temp", "appsList.size()=" + appsList.size());
		return appsList;
	}

	public static void getApkListByClassIdOnline(Context context, String channalId, String channalName) {

		String url = AccountAPI.APP_CATEGORY_CHILD + channalId;
		// channalId must be a numeric string. Integer.valueOf is outside the try, so a non-numeric
		// id throws to the caller. Negative ids, such as the "-1" entry added by
		// loadAppClassFromDb, use the recommend URL instead of the category URL.
		if (Integer.valueOf(channalId) < 0) {
			url  = URLConfig.getRecommandUrl();
		}
		String result = ChildendHttp.getJsonStringOnline(TheApplication.getInstance(), url);
		Cursor cursor = null;
		try {
			String selection = ChildrenProvider.CLASS_ID + "=?";
			String selectionArgs[] = new String[]{channalId};
			cursor = TheApplication.getInstance().getContentResolver().query(ChildrenProvider.URI_TABLE_APP_LIST,
					null, selection, selectionArgs, null);
			// The query only checks whether rows for this class already exist. They are deleted so
			// that one row per CLASS_ID holds the latest raw response.
			if (cursor != null && cursor.getCount() > 0) {
				TheApplication.getInstance().getContentResolver().delete(ChildrenProvider.URI_TABLE_APP_LIST,
						selection, selectionArgs);
			}
			ContentValues one = new ContentValues();
			one.put(ChildrenProvider.CLASS_ID, channalId);
			one.put(ChildrenProvider.CLASS_NAME, channalName);
			one.put(ChildrenProvider.CLASS_RESULT, result);
			TheApplication.getInstance().getContentResolver().insert(ChildrenProvider.URI_TABLE_APP_LIST, one);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}

	}

	public static List<DownloadModel> getApkListByClassIdFromDb(Context context, String channalId) {

		String result = null;
		String selection = ChildrenProvider.CLASS_ID + "=?";
		String selectionArgs[] = new String[]{channalId};
		Cursor cursor = context.getContentResolver().query(ChildrenProvider.URI_TABLE_APP_LIST,
				null, selection, selectionArgs, null);
		if (cursor != null) {
			// If several rows match, the last one read wins.
			while(cursor.moveToNext()) {
				result = cursor.getString(cursor.getColumnIndex(ChildrenProvider.CLASS_RESULT));
			}
			cursor.close();
		}

		// Returns null when nothing is cached for this class. A cached response that yields no
		// items gives an empty list instead. If parsing fails partway, the items parsed so far are
		// returned.
		if (result == null || result.length() <= 0) {
			return null;
		}

		List<DownloadModel> apkList = new ArrayList<DownloadModel>();
		DownloadModel apkModel = null;
		NewJsonUtil newJsonUtil = new NewJsonUtil(TheApplication.getInstance());
		ResponseJson resJson = newJsonUtil.parseResponsedJson(result);
		if (resJson != null) {
			try {
				JSONArray result_body = (JSONArray) resJson.body;
				if (result_body != null && result_body.length() > 0) {
					int size = result_body.length();
					for (int i = 0; i < size; i++) {
						JSONObject oneClass = result_body.getJSONObject(i);
						apkModel = new DownloadModel();
						// Values are read with get().toString() and then parsed, so numeric fields
						// may arrive as JSON numbers or as numeric strings.
						apkModel.id = Integer.parseInt(oneClass.get(("id")).toString());
						apkModel.name = oneClass.get("name").toString();
						apkModel.packageName = oneClass.get("packageName").toString();
						apkModel.filesize = Integer.parseInt(oneClass.get("size").toString());
						apkModel.icon = URLConfig.getIconDownloadUrl() + oneClass.get("icon").toString();
						apkModel.url = URLConfig.getParentDownload(Integer.parseInt(oneClass.get("typeId").toString()),
						oneClass.get("url").toString(), Integer.parseInt(oneClass.get("id").toString()));
						apkList.add(apkModel);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return apkList;
	}


	/**
	 * Returns null on every path; results arrive only through the listener. Any priority other
	 * than LOAD_DATA_FROM_NETWORK reads the cache first. A non-empty cached "ad" array is
	 * delivered synchronously, before this method returns, and no request is sent. Otherwise the
	 * listener is called later from the Volley response or error callback.
	 */
	public static List<GiftMainAdModel> getGiftAdvertisingList(Context context, int priority,
			                                                   String url, String sharedPreferenceKey,
															   final OnResultListener<GiftMainAdModel>  listener){
        ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
		
		// get data from cache, 优先以缓存为准
		boolean getFromNetwork = false;
		final OnResultListener<GiftMainAdModel> resultListener = listener;
		if (priority == LOAD_DATA_FROM_NETWORK) {
			getFromNetwork = true;
		} else {
			String result = sharedPreference.getGiftAd(sharedPreferenceKey);
			
			JSONArray result_body = null;

			try {
				// "body" and "ad" are read with getString and parsed again, so each may be a
				// nested JSON value or a JSON-encoded string. A parse failure leaves result_body
				// null, which falls through to the network.
				JSONObject result_obj = new JSONObject(result);
				JSONObject body_obj = new JSONObject(result_obj.getString("body"));
				result_body = new JSONArray(body_obj.getString("ad"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			if (result_body == null || result_body.length() <= 0){
				getFromNetwork = true;
			}else{
				List<GiftMainAdModel> list = GiftMainAdModel.getGiftMainAdList(result_body);
				listener.onResult(list, null);
				return null;
			}
		}

		// get data from network
		if (getFromNetwork) {
			if (url == null) {
				url = ChildendConstant.GIFT_GET_CHILD_MAIN_AD;
			}
			LogUtil.e("getGiftAdvertisingList---url=",url);
			StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {

					LogUtil.e("getGiftAdvertisingList---response=",response);
					JSONArray result_body = null;
					
					try {
						JSONObject result_obj = new JSONObject(response);
						JSONObject body_obj = new JSONObject(result_obj.getString("body"));
						result_body = new JSONArray(body_obj.getString("ad"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// The cache is written only when the network returns a non-empty "ad" array.
					// An empty or malformed response therefore keeps the previous cache, and the
					// listener gets a null list.
					if(result_body != null && result_body.length() > 0){
						sharedPreference.saveGifAd(sharedPreferenceKey, response);
						List<GiftMainAdModel> list = GiftMainAdModel.getGiftMainAdList(result_body);
						resultListener.onResult(list, null);
					} else {
						resultListener.onResult(null, null);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e("getGiftAdvertisingList---response=",error.toString());
					// Failures reach the listener as a null list, never as an exception. The int
					// the listener returns is ignored.
					resultListener.onResult(null, null);
				}
			});
			TheApplication.getInstance().addToRequestQueue(stringRequest, "getGiftAdvertisingList");
		}
		return null;
	}
	
	
	/**
	 * Delegates to the wider overload, passing an empty string in the argument after tags.
	 */
	public static List<StrategyModel> getGiftStrategyList(Context context, String tags, 
			                                              int priority, final int currentPage, final int pageSize, 
														  OnResultListener<StrategyModel> resultListener){
		    return getGiftStrategyList(context, tags, "", priority, currentPage, pageSize, resultListener);
	}
			
}
