/*
 * Turns server replies about shop categories, commodities, gift strategies, gifts, stores,
 * comments, sign-ins, scratch-card prizes, addresses, orders and cart records into model objects
 * for the app's screens. Two calling styles sit side by side. Synchronous methods call
 * ChildendHttp, cast ResponseJson.body to a JSONArray or JSONObject and return the parsed result,
 * usually an empty list or null on failure, blocking until ChildendHttp returns. Asynchronous
 * methods build a Volley StringRequest, queue it on TheApplication's request queue, return null at
 * once and deliver results later through OnResultListener. Many asynchronous loaders first read a
 * copy stored in TheApplication.mSharedPreference unless the caller forces the network, and write
 * back only first-page replies; most request bodies are wrapped by NewJsonUtil.generateRequest and
 * sent as a single "data" form field.
 */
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
import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import java.util.Iterator;
import java.util.Map;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.TheOldManGiftModel;
import android.annotation.SuppressLint;
import com.eldevan.lele.Event;
import com.eldevan.lele.gift.model.GoodShopMode;
import com.eldevan.lele.gift.model.PropertyModel;
import de.greenrobot.event.EventBus;
import com.eldevan.account.UserMode;
import com.eldevan.lele.oldman.model.DynamicModel;
import com.eldevan.lele.shop.GiftCustomBean;
import com.eldevan.lele.shop.GiftGuessLikeBean;
import com.eldevan.newscenter.aidl.SimpleArticle;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.luckydraw.bean.GiftAddressInfo;
import com.eldevan.lele.gift.luckydraw.bean.ScratchClickBean;
import com.eldevan.lele.gift.luckydraw.bean.ScratchGoodsDetailsBean;
import com.eldevan.lele.gift.luckydraw.bean.ScratchWinningNewMsgBean;
import com.eldevan.lele.gift.luckydraw.bean.ScratchWinningRecordBean;
import com.eldevan.lele.gift.model.CollectGiftModel;
import com.eldevan.lele.gift.model.CollectStrategyModel;
import com.eldevan.lele.gift.model.CommentModel;
import com.eldevan.lele.gift.model.GiftCommonModel;
import com.eldevan.lele.gift.model.SignInModel;
import com.eldevan.lele.shop.ClassificationTwoBean;
import com.eldevan.lele.gift.model.AllTheamModel;
import com.eldevan.lele.gift.model.RedEnvelopeStoreModelList;
import com.eldevan.lele.gift.model.TitleMode;
import com.eldevan.lele.gift.transit.MallAddressInfo;
import com.eldevan.lele.wxapi.AccessTokenBean;
import com.eldevan.lele.wxapi.PayMerchantInfoBean;
import com.eldevan.lele.wxapi.WeiXinUserInfo;
import com.eldevan.lele.gift.model.OrderToPayModel;

/**
 * Utility class that fetches, parses and caches child-app data such as categories,
 * commodities, tags, collections, app channels and gift content.
 */
public class ChildendUtils {

	/**
	 * ERROR and SUCCESS are plain status codes offered to callers; the methods here report status
	 * through ResponseJson.head.result or through the int returned by the favorite, comment and
	 * report helpers.
	 */
	public static final int ERROR = 0;
	public static final int SUCCESS = 1;
	/**
	 * The text "null" is what org.json's getString returns for a JSON null, which is the same
	 * literal the strategy and gift parsers below compare against.
	 */
	public static final String RESULT_NULL = "null";
	/**
	 * Priority values for the cache-aware loaders. Only LOAD_DATA_FROM_NETWORK is tested, so
	 * LOAD_DATA_FROM_FILE and any other value both take the cache-first path. That path falls back
	 * to the network when the stored copy is empty, except in getDynamicList, which does not fall
	 * back.
	 */
	public static final int LOAD_DATA_FROM_NETWORK = 1;
	public static final int LOAD_DATA_FROM_FILE = 2;
	public static final int AGAIN_LOAD_DATA_DELAY = 3000;

	public static final int GIFT_PAGESIZE = 12;
	/**
	 * Callback for the asynchronous loaders. A list result arrives in the first argument and a
	 * single parsed object in the second, while (null, null) marks a network error, an empty reply
	 * or a parse failure. Some loaders call it more than once per request, for example once with
	 * cached data and again with fresh data, or once per strategy group.
	 */
	public static interface OnResultListener<T> {
    	/**
    	 * The returned int is discarded at each call site in this class, so implementations may
    	 * return any value.
    	 */
    	int onResult(List<T> result, T t);
    }
	
	/**
	 * Parses a server reply through NewJsonUtil.parseResponsedJson and returns its body cast to
	 * JSONArray. Null or empty text, or an unparsed reply, gives null. There is no try here, so a
	 * body that is an object rather than an array raises ClassCastException in the caller. The
	 * context argument is not used; TheApplication's instance is passed to NewJsonUtil instead.
	 */
	private static JSONArray getJSONArray(Context context, String result){
		if(result == null || result.length() <= 0){
			return null;
		}

		NewJsonUtil newJsonUtil = new NewJsonUtil(TheApplication.getInstance());
		ResponseJson resJson = newJsonUtil.parseResponsedJson(result);
		if(resJson != null){
			return (JSONArray) resJson.body;
		}
		return null;
	}
	
	/**
	 * Object counterpart of getJSONArray. It catches every exception, so a body that turns out to
	 * be an array, or any parse error, yields null instead of throwing. Callers therefore treat
	 * null as "no usable data" and usually also check length() > 0.
	 */
	private static JSONObject getJSONObject(Context context, String result){
		try{
			if(result == null || result.length() <= 0){
				return null;
			}
			NewJsonUtil newJsonUtil = new NewJsonUtil(TheApplication.getInstance());
			ResponseJson resJson = newJsonUtil.parseResponsedJson(result);
			if(resJson != null){
				return (JSONObject) resJson.body;
			}	
		}catch(Exception e){
			e.printStackTrace();
			
		}
		
		return null;
	}
	
	
	/**
	 * Fetches shop categories synchronously through ChildendHttp and maps each body element to a
	 * CategoryBean. The returned list is not null: a null reply or null body gives an empty list.
	 * A missing key throws JSONException partway through, which ends the loop and returns the
	 * beans already added; for example, three good items followed by one without "descPic" yield a
	 * list of three.
	 */
	public static List<CategoryBean> getCategoryList(Context context){
		
		List<CategoryBean> categoryBeans = new ArrayList<CategoryBean>();
		
		ResponseJson resultJson = ChildendHttp.getCategoryList(TheApplication.getInstance());
		
		if(resultJson != null){
			try{
				if(resultJson.body != null){
					// The catch below covers only JSONException, so a body of another type leaves
					// this method as a ClassCastException.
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
	 * Loads the commodities for the category at position synchronously. Each item must carry all
	 * thirteen keys read below, and integer fields such as price and freight go through getInt,
	 * which accepts numbers or numeric strings and throws otherwise. Because the catch takes any
	 * Exception, a bad item stops parsing and the commodities before it are returned; a null reply
	 * gives an empty list.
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
	 * Same mapping as getCommodityList for the advertised-phone list, plus the "preview" field,
	 * which makes fourteen required keys per item. The rule that an error returns the partial list
	 * is the same.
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
	 * Posts a question id and answer synchronously to LELE_SET_ANSWER under the server root and
	 * returns the reply parsed by parseResponseBody2Object. Any failure, from building the JSON to
	 * the HTTP call, is logged under the "family" tag and gives null, so callers null-check before
	 * reading head or body.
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
			// The envelope produced by generateRequest is sent as the single form field "data",
			// the same wire shape the asynchronous POST requests in this class use.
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
	/**
	 * Builds a map from each group's "typeName" to the TagBean list parsed from that group's
	 * "Gtag" array. Being a HashMap, it keeps no group order, and two groups with the same
	 * typeName leave only the later list. On any parse error the groups completed so far are
	 * returned; a null reply gives an empty map.
	 */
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
						// The list is stored only after its inner loop finishes. A group whose
						// tags fail halfway is therefore dropped entirely rather than stored half
						// filled.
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
	 * Fetches the user's collected commodities synchronously with userId and sessionId. Items
	 * carry the commodity fields plus "userjid" and "productId", and errors are handled as in
	 * getCommodityList, with the exception also written through LogUtil.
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
	 * Adds productId to the user's collection and returns the parsed reply, or null when the
	 * request or parsing throws. Unlike deleteCollectList, the caller gets the whole ResponseJson
	 * and reads head.result itself.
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
	 * Removes a product from the collection and reduces the reply to head.result. The value 0
	 * stands for a missing reply, an exception and a server result of 0 alike, so the three cannot
	 * be told apart.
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
	
	/**
	 * Refreshes the local app-category table from the list at url. An empty reply, or a body with
	 * no items, returns early and keeps the old rows. Otherwise every existing row is deleted,
	 * then one row per item is inserted with id, name and icon.
	 */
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
				// The delete happens only after a non-empty body has arrived, so an outage or an
				// empty reply leaves the stored categories in place. The delete and the inserts
				// are separate provider calls, so a reader querying in between can see a partly
				// filled table.
				int count = result_body.length();

				if (count > 0) {
					Log.d("temp", "count=" + count);
					TheApplication.getInstance().getContentResolver()
							.delete(ChildrenProvider.URI_TABLE_CLASSES, null, null);
				}

				for (int i = 0; i < count; i++) {
					// Each item has its own try, so an item missing "icon" or another key is
					// skipped while the rest are still inserted.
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

	/**
	 * Reads the stored app categories from ChildrenProvider and places a synthetic recommendation
	 * channel first. A failed query still returns a list holding that one entry, so the result is
	 * not empty.
	 */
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

		// The synthetic channel has id "-1". getApkListByClassIdOnline sees that id as negative
		// and answers it from the recommendation URL instead of a category URL. Its icon holds a
		// drawable resource id converted to a string, so it is a number rather than a URL.
		AppChannel item = new AppChannel();
		item.id = "-1";
		item.name = context.getResources().getString(R.string.ruyi_recommend);
		item.icon = String.valueOf(R.drawable.ruyi_liwubao_icon);
		appsList.add(0, item);
		Log.d("temp", "appsList.size()=" + appsList.size());
		return appsList;
	}

	/**
	 * Downloads the app list for one channel and stores the raw reply text in the app-list table,
	 * keyed by channel id. channalId must parse as an integer, and Integer.valueOf runs before the
	 * try, so a non-numeric id throws NumberFormatException to the caller. An empty reply returns
	 * without touching the stored copy.
	 */
	public static void getApkListByClassIdOnline(Context context, String channalId, String channalName) {

		String url = AccountAPI.APP_CATEGORY_CHILD + channalId;
		// Negative ids select the recommendation URL. Ids of 0 and up are appended to the category
		// prefix, so "7" gives APP_CATEGORY_CHILD + "7".
		if (Integer.valueOf(channalId) < 0) {
			url  = URLConfig.getRecommandUrl();
		}
		String result = ChildendHttp.getJsonStringOnline(TheApplication.getInstance(), url);
		if (result == null || result.length() == 0) {
			return;
		}
		Cursor cursor = null;
		try {
			// Existing rows for the channel are removed before the insert, so one row per channel
			// remains and getApkListByClassIdFromDb reads a single stored reply.
			String selection = ChildrenProvider.CLASS_ID + "=?";
			String selectionArgs[] = new String[]{channalId};
			cursor = TheApplication.getInstance().getContentResolver().query(ChildrenProvider.URI_TABLE_APP_LIST,
					null, selection, selectionArgs, null);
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

	/**
	 * Rebuilds DownloadModel objects from the reply text stored for one channel. It returns null
	 * when no row or only empty text is stored, and an empty list when the body has no items.
	 * Otherwise it returns the models parsed before the first bad item.
	 */
	public static List<DownloadModel> getApkListByClassIdFromDb(Context context, String channalId) {

		String result = null;
		String selection = ChildrenProvider.CLASS_ID + "=?";
		String selectionArgs[] = new String[]{channalId};
		Cursor cursor = context.getContentResolver().query(ChildrenProvider.URI_TABLE_APP_LIST,
				null, selection, selectionArgs, null);
		if (cursor != null) {
			// If several rows exist for the channel, the loop keeps the last one read.
			while(cursor.moveToNext()) {
				result = cursor.getString(cursor.getColumnIndex(ChildrenProvider.CLASS_RESULT));
			}
			cursor.close();
		}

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
						// id, size and typeId are read with get().toString() and Integer.parseInt,
						// so they may arrive as JSON numbers or as numeric strings. A decimal such
						// as "12.5", or a missing key, throws and ends the loop.
						apkModel.id = Integer.parseInt(oneClass.get(("id")).toString());
						apkModel.name = oneClass.get("name").toString();
						apkModel.packageName = oneClass.get("packageName").toString();
						apkModel.filesize = Integer.parseInt(oneClass.get("size").toString());
						// The icon path is made absolute by prefixing the icon download root. The
						// download url is composed by URLConfig.getParentDownload from typeId, the
						// relative url and the id.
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
	 * Delivers the advertising banners for one slot through listener and returns null. Unless
	 * priority forces the network, the reply stored under sharedPreferenceKey is reused when its
	 * body.ad array is non-empty; onResult then runs synchronously before this method returns.
	 * Otherwise a GET is queued to url, or to GIFT_GET_CHILD_MAIN_AD when url is null, and a good
	 * reply is stored under the same key.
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
				// body and ad are read with getString and parsed again. This accepts nested JSON
				// values as well as JSON text stored as strings, because getString returns the
				// text form of a nested object. A JSONException leaves result_body null and sends
				// the call to the network.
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
				// On a cache hit the listener runs on the caller's thread and before the method
				// returns, unlike the network path, where it runs later from Volley's response
				// delivery.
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
					
					// The stored copy is overwritten only when the reply really holds ads, so a
					// failed or empty reply keeps the last good banners for the next cache-first
					// call.
					if(result_body != null && result_body.length() > 0){
						sharedPreference.saveGifAd(sharedPreferenceKey, response);
						List<GiftMainAdModel> list = GiftMainAdModel.getGiftMainAdList(result_body);
						resultListener.onResult(list, null);
					} else {
						// Empty or malformed replies and Volley errors both end in onResult(null,
						// null); nothing here retries.
						resultListener.onResult(null, null);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e("getGiftAdvertisingList---response=",error.toString());
					resultListener.onResult(null, null);
				}
			});
			TheApplication.getInstance().addToRequestQueue(stringRequest, "getGiftAdvertisingList");
		}
		return null;
	}
	
	
	public static List<StrategyModel> getGiftStrategyList(Context context, String tags, 
			                                              int priority, final int currentPage, final int pageSize, 
														  OnResultListener<StrategyModel> resultListener){
		    // Convenience overload that passes an empty order.
		    return getGiftStrategyList(context, tags, "", priority, currentPage, pageSize, resultListener);
	}
			



	/***
	 * 获取礼品推荐攻略列表
	 *
	 * @param context
	 * @param order
	 * @param currentPage
	 * @param pageSize
	 * @param resultListener
	 * @param priority 0-非强制;1-强制
     * @return
     */
	public static List<StrategyModel> getGiftStrategyList(final Context context, final String tags, final String order,
														  final int priority, final int currentPage, final int pageSize, final OnResultListener<StrategyModel> resultListener) {
		// Loads recommended gift strategies. Priority LOAD_DATA_FROM_NETWORK forces a POST; any
		// other value first tries the single stored entry from getGiftRecommendStrategy. That
		// entry is not keyed by tags, order or page, so a cache hit returns the saved first page
		// whatever those arguments are. Results come only through resultListener, synchronously on
		// a cache hit, and the return value is null.
		final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
		boolean getFromNetwork = false;
		JSONArray result_body = null;
		if (priority == LOAD_DATA_FROM_NETWORK) {
			getFromNetwork = true;
		} else {
			String result = sharedPreference.getGiftRecommendStrategy();
			result_body = getJSONArray(TheApplication.getInstance(),result);
			if (result_body != null && result_body.length() > 0) {
				getFromNetwork = false;
			} else {
				getFromNetwork = true;
			}
		}

		if (getFromNetwork) {
			String url = ChildendConstant.GIFT_GET_STRATEGIES;
			LogUtil.e("getGiftStrategyList---url=", url);
			StringRequest stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.e("getGiftStrategyList---response=", response);
					JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
					// Only a non-empty first page is stored, so later pages and failed replies do
					// not replace the saved first page.
					if (result_body != null && result_body.length() > 0 && currentPage == 1) {
						sharedPreference.saveGiftRecommendStrategy(response);
					}
					// The listener receives whatever getStrategyList makes of the array, even when
					// result_body is null after an empty or invalid reply.
					List<StrategyModel> list = StrategyModel.getStrategyList(result_body);
					resultListener.onResult(list, null);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e("getGiftStrategyList---response=", error.toString());
					resultListener.onResult(null, null);
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					String data = null;
					Map<String, String> params = null;
					try {
						NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
						JSONObject body = new JSONObject();
						body.put("tags", tags);
						body.put("order", order);
						// currentPage and pageSize are sent as strings here, whereas
						// getGiftStrategyList2 and its siblings put them as numbers.
						body.put("currentPage", String.valueOf(currentPage));
						body.put("pageSize", String.valueOf(pageSize));
						data = jsonUtil.generateRequest("getGiftStrategyList", "mid", "aid", "sid", "sign", body);

						params = new HashMap<String, String>();
						params.put("data", data);
					} catch (JSONException e) {
						LogUtil.e("getGiftStrategyList---e=", e.toString());
					}
					return params;
				}
			};
			TheApplication.getInstance().addToRequestQueue(stringRequest, "getGiftStrategyList");
		} else {
			// A cache hit answers synchronously with the stored array parsed again, and no request
			// is queued.
			List<StrategyModel> list = StrategyModel.getStrategyList(result_body);
			resultListener.onResult(list, null);
		}
		return null;
	}

	/**
	 * 获取商品列表
	 *
	 * @param context
	 * @param names      需要获取对应名称的数据
	 * @param currentPage
	 * @param pageSize
	 * @param resultListener
	 * @param priority       0-非强制;1-强制
	 * @return
	 */
	public static List<StrategyModel> getGiftStrategyList2(final Context context, final String names,
														   final int currentPage, final int pageSize, final OnResultListener resultListener,
														   final int priority) {
		// Overload that passes an empty order. In this family resultListener comes before
		// priority, the reverse of getGiftStrategyList.
		return getGiftStrategyList2(context, names, "", currentPage, pageSize, resultListener, priority);
	}

	/**
	 * 获取商品列表
	 *
	 * @param context
	 * @param names      需要获取对应名称的数据
	 * @param order
	 * @param currentPage
	 * @param pageSize
	 * @param resultListener
	 * @param priority       0-非强制;1-强制
	 * @return
	 */
	public static List<StrategyModel> getGiftStrategyList2(final Context context, final String names, final String order,
														   final int currentPage, final int pageSize, final OnResultListener resultListener,
														   final int priority) {
		// Loads strategies by tag names for the home page. Non-forced calls read the stored entry
		// keyed by names, and when its "strategies" array is present and non-empty it is replayed;
		// otherwise a POST carrying the user's jid is queued. Results are grouped: the listener is
		// called once per group, with the group's list as the first argument. The second argument
		// is a StrategyModel whose strategyFavoriteCount carries the group key.
		String url = ChildendConstant.GIFT_GET_STRATEGIES_BY_TAGNAME;
		boolean getFromNetwork = false;
		final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
		AccountController mAccountCtrl = TheApplication.mAccountController;
		JSONArray sytrategys = null;
		JSONObject result_body = null;

		final AccountModel mAccountModel = mAccountCtrl.getAccountInfo(context, false);
		// Without a stored account, userJid is sent as an empty string.
		final String userJid = (mAccountModel != null) ? mAccountModel.user_jid : "";
		LogUtil.e("getGiftStrategyList2---POST-url=", url + "--" + names + ";" + currentPage + ";" + pageSize);
		if (priority == LOAD_DATA_FROM_NETWORK) {
			getFromNetwork = true;
		} else {
			String result = sharedPreference.getHomePageStrategy(names);
			LogUtil.e("getGiftStrategyList2---FROM_LOAD_DATA---result-=", result + "--names=" + names);
			result_body = getJSONObject(context, result);
			if (result_body != null && result_body.length() > 0) {
				// isHasData ends true when the stored strategies are missing, unparsable or empty.
				// It becomes getFromNetwork directly, so true here means "go to the network".
				boolean isHasData = false;
				try {
					String sytrategyString = result_body.getString("strategies");
					sytrategys = new JSONArray(sytrategyString);
					if (sytrategys == null || sytrategys.length() <= 0) {
						isHasData = true;
					}
				} catch (JSONException e) {
					isHasData = true;
					e.printStackTrace();
				}
				getFromNetwork = isHasData;
			} else {
				getFromNetwork = true;
			}
		}

		if (getFromNetwork) {
			StringRequest stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.e("getGiftStrategyList2---response=", response);
					try {
						JSONObject jsonObject = getJSONObject(TheApplication.getInstance(), response);
						if (jsonObject!= null && jsonObject.length() > 0) {
							// The first page is stored before "strategies" is examined. A reply
							// whose envelope parses but whose strategies are empty still replaces
							// the saved page.
							if (currentPage == 1) {
								sharedPreference.saveHomePageStrategy(names, response);
							}
                            // getString throws when "strategies" is absent. That lands in the
                            // outer catch, and the listener receives (null, null).
                            String sytrategyString = jsonObject.getString("strategies");
                            try {
                                // updateTime is optional: its absence is caught locally, so the
                                // strategies are still delivered.
                                long updateTime = jsonObject.getLong("updateTime");
                                sharedPreference.setUpdateTime(updateTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
							// org.json returns the text "null" for a JSON null value, which is why
							// that string is excluded along with empty text.
							if (sytrategyString != null && sytrategyString.length() > 0 && !"null".equals(sytrategyString)) {
								JSONArray sytrategys= new JSONArray(sytrategyString);
								if (sytrategys != null && sytrategys.length() > 0) {
									// getStrategyListNew groups the strategies under Integer keys,
									// and each map entry produces one listener call. For example,
									// groups {3: [a, b], 5: [c]} give two calls, one with [a, b]
									// and key 3 and one with [c] and key 5, in HashMap order,
									// which is unspecified.
									HashMap<Integer, List<StrategyModel>> tmpMap = StrategyModel.getStrategyListNew(sytrategys);
									Iterator<Map.Entry<Integer, List<StrategyModel>>> iter = tmpMap.entrySet().iterator();
									while (iter.hasNext()) {
										Map.Entry<Integer, List<StrategyModel>> entry = iter.next();
										StrategyModel tmp = new StrategyModel();
										tmp.strategyFavoriteCount = entry.getKey(); 
										resultListener.onResult(entry.getValue(), tmp);
									}
									// Returning here stops the fall-through to the final (null,
									// null) call once the groups have been delivered.
									return;
								}
							}
						}
					}catch (Exception e){
						resultListener.onResult(null, null);
						return;
					}
					// Reached when the reply is empty or holds no strategies, so the listener
					// still hears exactly once that nothing arrived.
					resultListener.onResult(null, null);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e("getGiftStrategyList2---error=", error.toString());
					Log.e("volley", error.getMessage(), error);
					resultListener.onResult(null, null);
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					String data = null;
					Map<String, String> params = null;
					try {
						NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
						JSONObject body = new JSONObject();
						body.put("tags", names);
						body.put("order", order);
						body.put("currentPage", currentPage);
						body.put("pageSize", pageSize);
						body.put("userjid", userJid);
						data = jsonUtil.generateRequest("getGiftCommodityList", "mid", "aid", "sid", "sign", body);

						params = new HashMap<String, String>();
						LogUtil.e("getGiftStrategyList2---data=", data);
						params.put("data", data);
					} catch (JSONException e) {
						LogUtil.e("getGiftStrategyList2---e=", e.toString());
						e.printStackTrace();
					}
					return params;
				}
			};
			TheApplication.getInstance().addToRequestQueue(stringRequest, "getGiftStrategyList2");
		} else {
			// A cache hit replays the same grouping as the network path, so callers see the same
			// call pattern from both sources.
			if (sytrategys != null && sytrategys.length() > 0) {
				HashMap<Integer, List<StrategyModel>> tmpMap = StrategyModel.getStrategyListNew(sytrategys);
				Iterator<Map.Entry<Integer, List<StrategyModel>>> iter = tmpMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, List<StrategyModel>> entry = iter.next();
					StrategyModel tmp = new StrategyModel();
					tmp.strategyFavoriteCount = entry.getKey();
					resultListener.onResult(entry.getValue(), tmp);
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * 获取商品列表
	 *
	 * @param context
	 * @param names      需要获取对应名称的数据
	 * @param order
	 * @param currentPage
	 * @param pageSize
	 * @param resultListener
	 * @param priority       0-非强制;1-强制
	 * @return
	 */
	public static List<StrategyModel> getGiftStrategyParentList(final Context context, final String names, final String order,
														   final int currentPage, final int pageSize, final OnResultListener resultListener,
														   final int priority) {
		// Same flow, cache key and grouping as getGiftStrategyList2, but the request adds isOld =
		// 1. Both methods read and write getHomePageStrategy(names), so a page-1 reply from either
		// becomes the stored data for the other when the same names are used. Its log lines reuse
		// getGiftStrategyList2's tags.
		String url = ChildendConstant.GIFT_GET_STRATEGIES_BY_TAGNAME;
		boolean getFromNetwork = false;
		final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
		AccountController mAccountCtrl = TheApplication.mAccountController;
		JSONArray sytrategys = null;
		JSONObject result_body = null;

		final AccountModel mAccountModel = mAccountCtrl.getAccountInfo(context, false);
		final String userJid = (mAccountModel != null) ? mAccountModel.user_jid : "";
		LogUtil.e("getGiftStrategyList2---POST-url=", url + "--" + names + ";" + currentPage + ";" + pageSize);
		if (priority == LOAD_DATA_FROM_NETWORK) {
			getFromNetwork = true;
		} else {
			String result = sharedPreference.getHomePageStrategy(names);
			LogUtil.e("getGiftStrategyList2---FROM_LOAD_DATA---result-=", result + "--names=" + names);
			result_body = getJSONObject(context, result);
			if (result_body != null && result_body.length() > 0) {
				boolean isHasData = false;
				try {
					String sytrategyString = result_body.getString("strategies");
					sytrategys = new JSONArray(sytrategyString);
					if (sytrategys == null || sytrategys.length() <= 0) {
						isHasData = true;
					}
				} catch (JSONException e) {
					isHasData = true;
					e.printStackTrace();
				}
				getFromNetwork = isHasData;
			} else {
				getFromNetwork = true;
			}
		}

		if (getFromNetwork) {
			StringRequest stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.e("getGiftStrategyList2---response=", response);
					try {
						JSONObject jsonObject = getJSONObject(TheApplication.getInstance(), response);
						if (jsonObject!= null && jsonObject.length() > 0) {
							// As in getGiftStrategyList2, the copy is stored before it is known
							// whether the reply holds strategies.
							if (currentPage == 1) {
								sharedPreference.saveHomePageStrategy(names, response);
							}
							String sytrategyString = jsonObject.getString("strategies");
							try {
								long updateTime = jsonObject.getLong("updateTime");
								sharedPreference.setUpdateTime(updateTime);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (sytrategyString != null && sytrategyString.length() > 0 && !"null".equals(sytrategyString)) {
								JSONArray sytrategys= new JSONArray(sytrategyString);
								if (sytrategys != null && sytrategys.length() > 0) {
									HashMap<Integer, List<StrategyModel>> tmpMap = StrategyModel.getStrategyListNew(sytrategys);
									Iterator<Map.Entry<Integer, List<StrategyModel>>> iter = tmpMap.entrySet().iterator();
									while (iter.hasNext()) {
										Map.Entry<Integer, List<StrategyModel>> entry = iter.next();
										StrategyModel tmp = new StrategyModel();
										tmp.strategyFavoriteCount = entry.getKey();
										resultListener.onResult(entry.getValue(), tmp);
									}
									return;
								}
							}
						}
					}catch (Exception e){
						resultListener.onResult(null, null);
						return;
					}
					resultListener.onResult(null, null);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e("getGiftStrategyList2---error=", error.toString());
					Log.e("volley", error.getMessage(), error);
					resultListener.onResult(null, null);
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					String data = null;
					Map<String, String> params = null;
					try {
						NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
						JSONObject body = new JSONObject();
						body.put("tags", names);
						body.put("order", order);
						// isOld = 1 is the only field that differs from getGiftStrategyList2's
						// request body.
						body.put("isOld", 1);
						body.put("currentPage", currentPage);
						body.put("pageSize", pageSize);
						body.put("userjid", userJid);
						data = jsonUtil.generateRequest("getGiftCommodityList", "mid", "aid", "sid", "sign", body);

						params = new HashMap<String, String>();
						LogUtil.e("getGiftStrategyList2---data=", data);
						params.put("data", data);
					} catch (JSONException e) {
						LogUtil.e("getGiftStrategyList2---e=", e.toString());
						e.printStackTrace();
					}
					return params;
				}
			};
			TheApplication.getInstance().addToRequestQueue(stringRequest, "getGiftStrategyParentList");
		} else {
			if (sytrategys != null && sytrategys.length() > 0) {
				HashMap<Integer,List<StrategyModel>> tmpMap = StrategyModel.getStrategyListNew(sytrategys);
				Iterator<Map.Entry<Integer, List<StrategyModel>>> iter = tmpMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, List<StrategyModel>> entry = iter.next();
					StrategyModel tmp = new StrategyModel();
					tmp.strategyFavoriteCount = entry.getKey();
					resultListener.onResult(entry.getValue(), tmp);
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * 获取商品老版首页的分类数据列表
	 *
	 * @param context
	 * @param names      需要获取对应名称的数据
	 * @param currentPage
	 * @param pageSize
	 * @param resultListener
	 * @param priority       0-非强制;1-强制
	 * @return
	 */
	public static List<StrategyModel> getTheOldHomeGiftStrategyList(final Context context, final String names,
														   final int currentPage, final int pageSize, final OnResultListener resultListener,
														   final int priority) {
		// Overload that passes an empty order.
		return getTheOldHomeGiftStrategyList(context, names, "", currentPage, pageSize, resultListener, priority);
	}

	/**
	 * 获取商品老版首页的分类数据列表
	 *
	 * @param context
	 * @param names      需要获取对应名称的数据
	 * @param order
	 * @param currentPage
	 * @param pageSize
	 * @param resultListener
	 * @param priority       0-非强制;1-强制
	 * @return
	 */
	public static List<StrategyModel> getTheOldHomeGiftStrategyList(final Context context, final String names, final String order,
														   final int currentPage, final int pageSize, final OnResultListener resultListener,
														   final int priority) {
		// Loads the older home-page strategy list and stores page 1 under
		// getParentHomePageStrategy(names), kept apart from getGiftStrategyList2's entries. The
		// two sources deliver differently. The network path calls the listener once per group,
		// with the group key in the second argument. A cache hit calls it once with the flat list
		// from getStrategyList and a null second argument, so callers handle both shapes.
		String url = ChildendConstant.GIFT_GET_STRATEGIES_BY_TAGNAME;
		boolean getFromNetwork = false;
		final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
		AccountController mAccountCtrl = TheApplication.mAccountController;
		JSONArray sytrategys = null;
		JSONObject result_body = null;

		final AccountModel mAccountModel = mAccountCtrl.getAccountInfo(context, false);
		final String userJid = (mAccountModel != null) ? mAccountModel.user_jid : "";
		if (priority == LOAD_DATA_FROM_NETWORK) {
			getFromNetwork = true;
		} else {
			String result = sharedPreference.getParentHomePageStrategy(names);
			result_body = getJSONObject(context, result);
			if (result_body != null && result_body.length() > 0) {
				boolean isHasData = false;
				try {
					String sytrategyString = result_body.getString("strategies");
					sytrategys = new JSONArray(sytrategyString);
					if (sytrategys == null || sytrategys.length() <= 0) {
						isHasData = true;
					}
				} catch (JSONException e) {
					isHasData = true;
					e.printStackTrace();
				}
				getFromNetwork = isHasData;
			} else {
				getFromNetwork = true;
			}
		}

		if (getFromNetwork) {
			StringRequest stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.e("getTheOldHomeGiftStrategyList---response=", response);
					try {
						JSONObject jsonObject = getJSONObject(TheApplication.getInstance(), response);
						if (jsonObject!= null && jsonObject.length() > 0) {
							if (currentPage == 1) {
								sharedPreference.saveParentHomePageStrategy(names, response);
							}
							// As in the other strategy loaders, a missing "strategies" key ends in
							// the catch, which reports (null, null) and logs the message.
							String sytrategyString = jsonObject.getString("strategies");
							try {
								long updateTime = jsonObject.getLong("updateTime");
								sharedPreference.setUpdateTime(updateTime);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (sytrategyString != null && sytrategyString.length() > 0 && !"null".equals(sytrategyString)) {
								JSONArray sytrategys= new JSONArray(sytrategyString);
								if (sytrategys != null && sytrategys.length() > 0) {
									HashMap<Integer,List<StrategyModel>> tmpMap = StrategyModel.getStrategyListNew(sytrategys);
									Iterator<Map.Entry<Integer, List<StrategyModel>>> iter = tmpMap.entrySet().iterator();
									while (iter.hasNext()) {
										Map.Entry<Integer, List<StrategyModel>> entry = iter.next();
										StrategyModel tmp = new StrategyModel();
										tmp.strategyFavoriteCount = entry.getKey();
										resultListener.onResult(entry.getValue(), tmp);
									}
									return;
								}
							}
						}
					}catch (Exception e){
						resultListener.onResult(null, null);
						LogUtil.e("getTheOldHomeGiftStrategyList-0--e=", e.getMessage());
						return;
					}
					resultListener.onResult(null, null);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e("getTheOldHomeGiftStrategyList---error=", error.toString());
					Log.e("volley", error.getMessage(), error);
					resultListener.onResult(null, null);
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					String data = null;
					Map<String, String> params = null;
					try {
						NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
						JSONObject body = new JSONObject();
						body.put("tags", names);
						// Like getGiftStrategyParentList, this request sends isOld = 1.
						body.put("isOld", 1);
						body.put("order", order);
						body.put("currentPage", currentPage);
						body.put("pageSize", pageSize);
						body.put("userjid", userJid);
						data = jsonUtil.generateRequest("getGiftCommodityList", "mid", "aid", "sid", "sign", body);

						params = new HashMap<String, String>();
						LogUtil.e("getTheOldHomeGiftStrategyList---data=", data);
						params.put("data", data);
					} catch (JSONException e) {
						LogUtil.e("getTheOldHomeGiftStrategyList---e=", e.toString());
						e.printStackTrace();
					}
					return params;
				}
			};
			TheApplication.getInstance().addToRequestQueue(stringRequest, "getTheOldHomeGiftStrategyList");
		} else {
			// sytrategys is non-null here, because getFromNetwork stays false only after a
			// non-empty array was parsed from the stored copy.
			List<StrategyModel> list = StrategyModel.getStrategyList(sytrategys);
			resultListener.onResult(list, null);
		}
		return null;
	}



    /** 新商品池 */
    public static List<GiftModel> getNewProductInfo(final Context context, final int whichUrl,
                                                    String cartId,int currentPage,int pageSize,final OnResultListener myresult) {
        // Forwards to getNewProduct with whichUrl moved to the last position. The return is null
        // and results arrive through myresult.
        return getNewProduct(context, cartId, currentPage, pageSize, myresult, whichUrl);
    }
    /**
     * 获取某个分类下面的商品信息 <br>
     * loadFrom 为 1 时直接请求网络，否则先读取缓存，缓存为空时再请求网络
     **/
    public static List<GiftModel> getGiftList(final Context context, final int currentPage,final String tagId,final int pageSize,final OnResultListener myresult, int loadFrom) {
        // Loads the commodity pool for tagId. loadFrom 1 forces a POST; any other value reads the
        // saved page keyed by tagId and uses its items.i_select_item array. When that stored entry
        // is missing or cannot be parsed, the listener first gets (null, null) and then, once the
        // POST returns, the network result, so callers may see two calls.
        String url = ChildendConstant.PARENT_COMMODITY_POOLS;
        final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
        JSONArray result_body=null;
        boolean getFromNetwork = false;
        if (loadFrom == 1) {
            getFromNetwork = true;
        } else {
            try {
                String getresult = sharedPreference.getGoodsList(tagId);
                JSONObject resultJson = new JSONObject(getresult);
                // A stored object that parses but is empty leaves getFromNetwork false and
                // result_body null, and that null array goes to getTheOldManGiftList below.
                if (resultJson != null && resultJson.length() > 0) {
                    JSONObject itemJson = resultJson.getJSONObject("items");
                    // The stored copy is the raw reply, so the same items.i_select_item path is
                    // walked here as in the network handler.
                    result_body = itemJson.getJSONArray("i_select_item");
                    if (result_body == null || result_body.length() <= 0) {
                        getFromNetwork = true;
                    }
                }
            } catch (Exception e) {
                getFromNetwork = true;
                myresult.onResult(null, null);
                LogUtil.e("getGiftList","-------e--="+e);
            }
        }
        if (getFromNetwork) {
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST, url,
                    new com.android.volley.Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("getGiftList","-------response--="+response);
                            if (response != null && response.length() > 0) {
                                try {
                                    // The raw first-page reply is stored before it is parsed. A
                                    // reply that later fails to parse still becomes the stored
                                    // copy, and the next cache-first call reports (null, null) and
                                    // fetches again.
                                    if(currentPage == 1)
                                        sharedPreference.saveGoodsList(tagId, response);
                                    JSONObject resultJson = new JSONObject(response);
                                    if (resultJson != null && resultJson.length() > 0) {
                                        JSONObject itemJson = resultJson.getJSONObject("items");
                                        JSONArray saveBody = itemJson.getJSONArray("i_select_item");
                                        List<GiftModel> theOldProductList = GiftModel.getTheOldManGiftList(saveBody);
                                        LogUtil.e("getGiftList","-------theOldProductList.size()--="+theOldProductList.size());
                                        myresult.onResult(theOldProductList, null);
                                    } else {
                                        myresult.onResult(null, null);
                                    }
                                } catch (Exception e) {
                                    myresult.onResult(null, null);
                                    LogUtil.e("getGiftList","-------e--="+e);
                                }
                            } else {
                                myresult.onResult(null, null);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    myresult.onResult(null, null);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    new NewJsonUtil(TheApplication.getInstance());
                    JSONObject increDatas = new JSONObject();
                    //       tagIds 父类分类id
                    try {
                        increDatas.put("tagIds", tagId);
                        LogUtil.e("getGiftList","-------tagId--="+tagId);
                        increDatas.put("page", currentPage);
                        increDatas.put("pageSize", pageSize);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.e("getGiftList","-------data--="+increDatas.toString());
                    // Unlike most POSTs in this class, the data field carries the bare JSON object
                    // with tagIds, page and pageSize, not a generateRequest envelope.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("data", increDatas.toString());
                    return params;
                }

            };
            TheApplication.getInstance().addToRequestQueue(stringRequest,
                    "getGiftList");
        } else {
            List<GiftModel> theOldProductList = GiftModel.getTheOldManGiftList(result_body);
            LogUtil.e("getGiftList","-------theOldProductList.size()--="+theOldProductList.size());
            myresult.onResult(theOldProductList, null);
        }
        return null;
    }

    /**
     * Loads the recommended gifts for parent tag tagId. A stored reply for tagId with items is
     * delivered at once; either way a GET is queued and its reply refreshes the stored copy. The
     * listener hears from the network only if the cache had nothing. A cache hit therefore gives
     * one immediate call, and the fresh data shows up on the next call.
     */
    public static List<TheOldManGiftModel> getTheOldRcommendGiftList(final Context context, final String tagId,String sexId,final OnResultListener myresult) {
        String url = ChildendConstant.THE_OLD_RCOMMEND_GIFTLIST;
        List<NameValuePair> lis = new ArrayList<NameValuePair>();;
        // An absent or empty sexId falls back to a fixed default id; getParentTagListList uses the
        // same default.
        if(sexId != null && sexId.length() > 0){
            lis.add(new BasicNameValuePair("sexId", sexId));
        }else{
            lis.add(new BasicNameValuePair("sexId", 38717+""));
        }
        lis.add(new BasicNameValuePair("pId", tagId));

        url = HttpUtilities.getUrlAppendParams(lis, url);
        LogUtil.e("getTheOldRcommendGiftList","-------url--="+url);
        final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
        boolean getFromNetwork = false;
        try {
            String getresult = sharedPreference.getGoodsTagList(tagId);
            JSONArray resultJson = getJSONArray(context, getresult);
            if (resultJson != null && resultJson.length() > 0) {
                // A cache hit is reported before the network request is even created.
                List<TheOldManGiftModel> theOldProductList = TheOldManGiftModel.getParentTagList2(resultJson);
                myresult.onResult(theOldProductList, null);
            } else {
                getFromNetwork = true;
            }
        } catch (Exception e){
            getFromNetwork = true;
        }
        final boolean finalGetFromNetwork = getFromNetwork;
        StringRequest stringRequest = new StringRequest(
                Method.GET, url,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("getTheOldRcommendGiftList","-------response--="+response);

                        if (response != null && response.length() > 0) {
                            // Any non-empty reply is saved before parsing, including one the
                            // parser later rejects.
                            sharedPreference.saveGoodsTagList(tagId, response);
                            try {
                                // finalGetFromNetwork copies the local flag because anonymous
                                // classes can capture only effectively final values. When it is
                                // false, the reply is only stored.
                                if(finalGetFromNetwork){
                                    JSONArray resultJson = getJSONArray(context, response);
                                    if (resultJson != null && resultJson.length() > 0) {
                                        List<TheOldManGiftModel> theOldProductList = TheOldManGiftModel.getParentTagList2(resultJson);
                                        myresult.onResult(theOldProductList, null);
                                    } else {
                                        myresult.onResult(null, null);
                                    }
                                }
                            } catch (Exception e) {
                                myresult.onResult(null, null);
                            }
                        } else {
                            myresult.onResult(null, null);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                myresult.onResult(null, null);
            }
        });
        TheApplication.getInstance().addToRequestQueue(stringRequest,"getTheOldRcommendGiftList");
        return  null;
    }

    /**
     * 获取父类分类列表
     */
    public static List<TheOldManGiftModel> getParentTagListList(final Context context, final String sexId,final OnResultListener myresult) {
        // Loads the parent tag list for sexId, with appType 1 in the query. A non-null stored
        // reply is replayed first, but the helper calls the listener only when it holds items. A
        // GET is then always queued, and a non-empty reply is saved and delivered again. The
        // listener may be called zero, one or two times for one request; an empty reply with an
        // empty cache produces no call.
        String url = ChildendConstant.PARENT_TAG_LIST;
        final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
        List<NameValuePair> lis = new ArrayList<NameValuePair>();;
        if(sexId != null && sexId.length() > 0){
            lis.add(new BasicNameValuePair("sexId", sexId));
        }else{
            lis.add(new BasicNameValuePair("sexId", 38717+""));
        }
        lis.add(new BasicNameValuePair("appType", String.valueOf(1)));
        url = HttpUtilities.getUrlAppendParams(lis, url);
        LogUtil.e("getParentTagListList","-------url--="+url);
        String resilt = sharedPreference.geteParenTagd();
        if(resilt != null)
            getParentTagListListJson(resilt, myresult);
        StringRequest stringRequest = new StringRequest(
                Method.GET, url,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            LogUtil.e("getParentTagListList","-------response--="+response);
                            if (response != null && response.length() > 0) {
                                // The reply is saved before parsing, so the next call replays it
                                // even if its body turns out to be empty.
                                sharedPreference.saveParenTagd(response);
                                getParentTagListListJson(response, myresult);
                            }
                        } catch (Exception e) {
                            myresult.onResult(null, null);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                myresult.onResult(null, null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                NewJsonUtil newJsonUtil = new NewJsonUtil(TheApplication.getInstance());
                JSONObject increDatas = new JSONObject();
                //      sexId	性别id
                try {
                    increDatas.put("sexId", sexId);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                String data = newJsonUtil.generateRequest("getGiftCommodityList","mid","aid","sid","sign",increDatas);
                Map<String, String> params = new HashMap<String, String>();
                params.put("data", data);
                return params;
            }

        };
        TheApplication.getInstance().addToRequestQueue(stringRequest, "getParentTagListList");
        return null;
    }


    /**
     * Parses a reply into parent tags and calls the listener only for a non-empty array. Null or
     * empty input is ignored silently, so a bad stored copy produces no failure call before the
     * network answers.
     */
    private static void getParentTagListListJson(String resilt, final OnResultListener myresult){
        JSONArray resultJson = getJSONArray(TheApplication.getInstance(), resilt);
        if (resultJson != null && resultJson.length() > 0) {
            List<TheOldManGiftModel> parentTagList = TheOldManGiftModel.getParentTagList(resultJson);
            myresult.onResult(parentTagList, null);
        }
    }

    /**
     * （默认） 获取父类首页推荐列表;
     */
    public static List<TheOldManGiftModel> getRecommendationtList(final Context context, final OnResultListener myresult,final ChildSharedPreference sharedPreference) {
        // Loads the default parent home-page recommendations with a single GET. No stored copy is
        // read here, but the sharedPreference argument is handed to getRecommendationList along
        // with the parsed body. The listener receives one call: the parsed list, or (null, null)
        // for an empty body, a parse error or a network error.
        String url = ChildendConstant.DEFAULT_PARENT_RECOMMENDATION_LIST;
        StringRequest stringRequest = new StringRequest(
                Method.GET, url,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("---getRecommendationtList---response=",response);
                        try{
                            JSONObject resultJson = getJSONObject(context, response);
                            if (resultJson != null && resultJson.length() > 0) {
                                List<TheOldManGiftModel> parentTagList = TheOldManGiftModel.getRecommendationList(resultJson,sharedPreference);
                                myresult.onResult(parentTagList, null);
                                return;
                            }
                        }catch (Exception e){
                            myresult.onResult(null,null);
                            return;
                        }
                        myresult.onResult(null,null);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                myresult.onResult(null, null);
            }
        });

        TheApplication.getInstance().addToRequestQueue(stringRequest, "getRecommendationtList");
        return null;
    }

    /**
     * 根据商品id获取商品信息，结果通过回调返回
     */
    public static List<TheOldManGiftModel> getTheOldOneGiftInfo(final Context context, final String gid, final OnResultListener myresult) {
        // Fetches one product's details by posting the id as openIids in a bare JSON data field.
        // The reply is parsed directly with JSONObject, not through NewJsonUtil, and the product
        // sits at items.x_item.
        String url = ChildendConstant.PARENT_PRODUCT_DETAILS;
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("getTheOldOneGiftInfo","---response---"+response);
                        try{
                            // A reply that is not JSON throws here and is reported as (null,
                            // null). An empty object skips the parse and falls through to the same
                            // report.
                            JSONObject resultJson = new JSONObject(response);
                            if (resultJson != null && resultJson.length() > 0) {
                                JSONObject items = resultJson.getJSONObject("items");
                                JSONObject x_item = items.getJSONObject("x_item");
                                // The model arrives in the second argument with a null list, the
                                // convention for single-object results.
                                TheOldManGiftModel theOldManGiftModel = TheOldManGiftModel.parseGiftModel(x_item);
                                myresult.onResult(null,theOldManGiftModel);
                                return;
                            }
                        }catch (Exception e){
                            LogUtil.e("getTheOldOneGiftInfo","---e---" + e);
                            myresult.onResult(null,null);
                            return;
                        }
                        myresult.onResult(null,null);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                myresult.onResult(null,null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                new NewJsonUtil(TheApplication.getInstance());
                JSONObject increDatas = new JSONObject();
                //       openIids	商品ID
                try{
                    increDatas.put("openIids",gid);
                }catch (Exception e){
                    e.printStackTrace();
                }

                LogUtil.e("getTheOldOneGiftInfo","---data---" + increDatas.toString());
                Map<String, String> params = new HashMap<String, String>();
                params.put("data",increDatas.toString());
                return params;
            }
        };
        TheApplication.getInstance().addToRequestQueue(stringRequest, "getTheOldOneGiftInfo");
        return null;
    }

    /**
     * Same endpoint and reply path as getTheOldOneGiftInfo, but the item is parsed with
     * GiftModel.parseGiftDeteilModel, so the listener receives a GiftModel rather than a
     * TheOldManGiftModel.
     */
    public static List<GiftModel> getGiftDeteil(final Context context, final String gid, final OnResultListener myresult) {
        String url = ChildendConstant.PARENT_PRODUCT_DETAILS;
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("yy55gg", "----获取礼物详情（子女模式）返回--response---" + response);
                        try{
                            JSONObject resultJson = new JSONObject(response);
                            if (resultJson != null && resultJson.length() > 0) {
                                JSONObject items = resultJson.getJSONObject("items");
                                JSONObject x_item = items.getJSONObject("x_item");
                                GiftModel theOldManGiftModel = GiftModel.parseGiftDeteilModel(x_item);
                                myresult.onResult(null,theOldManGiftModel);
                                return;
                            }
                        }catch (Exception e){
                            myresult.onResult(null,null);
                            return;
                        }
                        myresult.onResult(null,null);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                myresult.onResult(null,null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                new NewJsonUtil(TheApplication.getInstance());
                JSONObject increDatas = new JSONObject();
                //       numIids	商品ID
                try{
                    // This request keys the id as numIids, whereas getTheOldOneGiftInfo uses
                    // openIids on the same URL.
                    increDatas.put("numIids",gid);

                }catch (Exception e){
                    e.printStackTrace();
                }


                Log.e("yy55gg", "---data--获取礼物详情（子女模式）传参数---=" + increDatas.toString());
                Map<String, String> params = new HashMap<String, String>();
                params.put("data",increDatas.toString());
                return params;
            }
        };
        TheApplication.getInstance().addToRequestQueue(stringRequest, "getGiftDeteil");
        return null;
    }

    /**
     * Fetches rating entries for one product by openIid and delivers the list found at
     * data.rate_info.rate_list.rate_item. A missing level throws and gives (null, null). An empty
     * top-level object gives no callback at all.
     */
    public static List<TheOldManGiftModel> getGiftValues(final Context context, final String gid, final OnResultListener myresult) {
        String url = ChildendConstant.PARENT_GIFT_VALUE;
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("getGiftValues","---评价数---response---"+response);
                        try{
                            JSONObject resultJson = new JSONObject(response);
                            if (resultJson != null && resultJson.length() > 0) {
                                JSONObject data = resultJson.getJSONObject("data");
                                JSONObject rate_info = data.getJSONObject("rate_info");
                                JSONObject rate_list = rate_info.getJSONObject("rate_list");
                                JSONArray rate_item = rate_list.getJSONArray("rate_item");
                                List<TheOldManGiftModel> mlist = TheOldManGiftModel.getGiftValues(rate_item);
                                myresult.onResult(mlist, null);
                            }
                        }catch (Exception e){
                            LogUtil.e("getTheOldOneGiftInfo","---e---" + e);
                            myresult.onResult(null,null);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                myresult.onResult(null,null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                new NewJsonUtil(TheApplication.getInstance());
                JSONObject increDatas = new JSONObject();
                //       openIid	商品ID
                try{
                    // The id key is the singular openIid here, unlike the plural openIids of the
                    // product-detail request.
                    increDatas.put("openIid",gid);
                }catch (Exception e){
                    e.printStackTrace();
                }


                LogUtil.e("getTheOldOneGiftInfo","---data---" + increDatas.toString());
                Map<String, String> params = new HashMap<String, String>();
                params.put("data",increDatas.toString());
                return params;
            }
        };
        TheApplication.getInstance().addToRequestQueue(stringRequest,"getGiftValues");
        return null;
    }


    /**
     * Fetches a gift's details with a GET carrying gid and action 2 in the query. The reply goes
     * through getJSONObject, which turns any problem into null, and that result is handed as is to
     * GiftModel.parseGiftModel. An empty reply produces no callback.
     */
    public static List<TheOldManGiftModel> getOldGiftDeteil(final Context context, final String gid, final OnResultListener myresult) {
        String url = ChildendConstant.GIFT_GET_ONE_GIFT_INFO;
        List<NameValuePair> lis = new ArrayList<NameValuePair>();
        lis.add(new BasicNameValuePair("gid", gid));
        lis.add(new BasicNameValuePair("action", "2"));
        url = HttpUtilities.getUrlAppendParams(lis, url);
        LogUtil.e("getOldGiftDeteil","---原来礼物详情---url---="+url);
        StringRequest stringRequest = new StringRequest(
                Method.GET, url,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("getOldGiftDeteil","---原来礼物详情---response---"+response);
                        try{
                            if (response != null && response.length() > 0) {
                                JSONObject resJson = getJSONObject(context,response);
                                GiftModel manGiftModel = GiftModel.parseGiftModel(resJson);
                                myresult.onResult(null,manGiftModel);
                            }
                        }catch (Exception e){
                            LogUtil.e("getOldGiftDeteil","---e-1--"+e);
                            myresult.onResult(null,null);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                myresult.onResult(null,null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                return new HashMap<String, String>();
            }

        };
        TheApplication.getInstance().addToRequestQueue(stringRequest,"getOldGiftDeteil");
        return null;
    }

    /**
     *  根据礼物id获取礼物信息
     */
    public static List<TheOldManGiftModel> getGiftInfo(final Context context, final String gid, final OnResultListener myresult) {
        // Fetches a gift's info with gid appended to the query and delivers the parsed
        // TheOldManGiftModel as the second argument. Empty or invalid bodies and network errors
        // yield (null, null).
        String url = ChildendConstant.PARENT_GIFT_INFO;
        List<NameValuePair> lis = new ArrayList<NameValuePair>();
        lis.add(new BasicNameValuePair("gid", gid));
        url = HttpUtilities.getUrlAppendParams(lis, url);
        LogUtil.e("getGiftInfo","----url----"+url);
        StringRequest stringRequest = new StringRequest(
                Method.GET, url,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("----getGiftInfo--","---response---"+response);
                        try{
                            JSONObject resultJson = getJSONObject(context, response);
                            if (resultJson != null && resultJson.length() > 0) {
                                TheOldManGiftModel theOldManGiftModel = TheOldManGiftModel.parseGiftInfo(resultJson);
                                myresult.onResult(null,theOldManGiftModel);
                                return;
                            }
                        }catch (Exception e){
                            LogUtil.e("getTheOldOneGiftInfo","---e---" + e);
                            myresult.onResult(null,null);
                            return;
                        }
                        myresult.onResult(null,null);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                myresult.onResult(null,null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                new NewJsonUtil(TheApplication.getInstance());
                JSONObject increDatas = new JSONObject();
                //          giftId	礼物id
                try{
                    increDatas.put("giftId",gid);
                }catch (Exception e){
                    e.printStackTrace();
                }

                LogUtil.e("getTheOldOneGiftInfo","---data---" + increDatas.toString());
                Map<String, String> params = new HashMap<String, String>();
                params.put("data",increDatas.toString());
                return params;
            }
        };
        TheApplication.getInstance().addToRequestQueue(stringRequest,"getGiftInfo");
        return null;
    }



	
	/**
	 * 按分类获取新品列表
	 * @param context
	 * @param cartId
	 * @param currentPage
	 * @param pageSize
	 * @param resultListener
	 * @param whichUrl 新品分类， 1是创意，2是成长，3是健康饮食，4是家长必备
	 * @return
	 */
	public static List<GiftModel> getNewProduct(final Context context, final String cartId,
			final int currentPage, final int pageSize,
			final OnResultListener resultListener, final int whichUrl) {
		//1是创意, GIFT_NEWPRODUCT_CREATE，2是成长，GIFT_NEWPRODUCT_HEIGHT，3是健康饮食，GIFT_NEWPRODUCT_HEALTH，4是家长必备，GIFT_NEWPRODUCT_PARENT
		String urlStr = null;
		// whichUrl picks the endpoint. For 1 and 2, cartId, currentPage and pageSize are joined
		// into the query without URL encoding, so cartId should hold only URL-safe characters. For
		// 3 and 4 fixed URLs are used and those arguments are ignored, and any other value leaves
		// urlStr null. For example, whichUrl 2, cartId "9", page 1 and size 12 give
		// GIFT_NEWPRODUCT_HEIGHT + "?cartId=9&page=1&size=12".
		if (whichUrl == 1) {
			urlStr = ChildendConstant.GIFT_NEWPRODUCT_CREATE + "?" + 
					"cartId=" + cartId  + "&page=" + currentPage + "&size=" + pageSize;
		}else if (whichUrl == 2) {
			urlStr = ChildendConstant.GIFT_NEWPRODUCT_HEIGHT + "?" + 
					"cartId=" + cartId  + "&page=" + currentPage + "&size=" + pageSize;
		}else if (whichUrl == 3) {
			urlStr = ChildendConstant.GIFT_NEWPRODUCT_HEALTH;
		}else if (whichUrl == 4) {
			urlStr = ChildendConstant.GIFT_NEWPRODUCT_PARENT;
		}
		
		LogUtil.e("getNewProduct---url=", urlStr+"--cartId="+cartId);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, urlStr,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						LogUtil.e("getNewProduct---response=", response);

						try {
							// getJSONArray lets a ClassCastException from an object body escape;
							// the surrounding catch turns it into (null, null).
							JSONArray jsonObject = getJSONArray(TheApplication.getInstance(), response);
							LogUtil.e("getNewProduct----", "--2-jsonObject--=" + jsonObject);
							if (jsonObject != null && jsonObject.length() > 0) {
								List<GiftModel> newProductList = GiftModel.getNewPeoduct(jsonObject);
								
								LogUtil.e("-----newProductList---", "newProductList..size()=" +newProductList.size());
								resultListener.onResult(newProductList, null);
								return;
							}
						}catch (Exception e) {
							resultListener.onResult(null, null);
							return;
						}
						resultListener.onResult(null, null);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("getGiftStrategyList2---error=", error.toString());
						Log.e("volley", error.getMessage(), error);
						resultListener.onResult(null, null);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
				JSONObject body = new JSONObject();
				String data = jsonUtil.generateRequest(
						"getGiftCommodityList", "mid", "aid", "sid",
						"sign", body);
				Map<String, String> params = new HashMap<String, String>();
				params.put("data", data);
				return params;
			}
		};
		TheApplication.getInstance().addToRequestQueue(stringRequest,
				"getNewProductInfo");
		return null;

	}
	
	/**
	 * 获取推荐礼物列表
	 * @param context
	 * @param tags
	 * @param priority 1表示直接从网络获取
	 * @param currentPage
	 * @param pageSize
	 * @param resultListener
	 */
	public static List<GiftModel> getGiftCommodityList(final Context context, String tags, 
			final int priority, final int currentPage,
			final int pageSize, final OnResultListener resultListener) {
		// Overload that passes an empty order and an empty price.
		return getGiftCommodityList(context, tags, "", "", priority, currentPage, pageSize, resultListener);
	}
	
	/**
	 * 获取推荐礼物列表
	 * @param context
	 * @param tags
	 * @param order
	 * @param priority 1表示直接从网络获取
	 * @param currentPage
	 * @param pageSize
	 * @param resultListener
	 */
	public static List<GiftModel> getGiftCommodityList(final Context context, String tags, String order,
			final int priority, final int currentPage,
			final int pageSize, final OnResultListener resultListener) {
		// Overload that passes an empty price.
		return getGiftCommodityList(context, tags, order, "", priority, currentPage, pageSize, resultListener);
	}
	
	/**
	 * 获取推荐礼物列表，priority不为1且缓存不为空时使用缓存，否则从网络获取，第一页结果会被缓存
	 * @param context
	 * @param tags
	 * @param order
	 * @param price
	 * @param priority
	 * @param currentPage
	 * @param pageSize
	 * @param resultListener
	 */
	public static List<GiftModel> getGiftCommodityList(final Context context, String tags, String order, String price,
			final int priority, final int currentPage,
			final int pageSize, final OnResultListener resultListener) {
		// Loads recommended gifts. A non-forced call reuses the single entry from
		// getGiftRecommendGift, which is shared by all tags, orders and prices, so a cache hit
		// replays the saved first page whatever the filters. Forced calls, and calls that find the
		// cache empty, POST the filters, and non-empty first pages are saved. The listener gets
		// the parsed list, built from a null array after a bad reply, or (null, null) on a network
		// error.
		boolean getFromNetwork = false;
		final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
		JSONArray result_body = null;
		if (priority == LOAD_DATA_FROM_NETWORK) {
			getFromNetwork = true;
		}else {
			String previousResponse = sharedPreference.getGiftRecommendGift();
			result_body = getJSONArray(TheApplication.getInstance(), previousResponse);
			if (result_body == null || result_body.length() <= 0) {
				getFromNetwork = true;
			}
		}
		if (getFromNetwork) {
			String urlStr = ChildendConstant.GIFT_GET_GIFT;
			LogUtil.e("getGiftCommodityList--url=",urlStr);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, urlStr, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtil.e("getGiftCommodityList--response=",response);
							JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
							if (currentPage == 1 && result_body != null && result_body.length() > 0) {
								sharedPreference.saveGiftRecommendGift(response);
							}
							List<GiftModel> giftList = GiftModel.parseGiftModelList(result_body);
							resultListener.onResult(giftList, null);
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError e) {
							LogUtil.e("getGiftCommodityList---e=", e.toString());
							resultListener.onResult(null, null);
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = null;
					try {
						NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
						
						JSONObject body = new JSONObject();
						body.put("tags", tags);
						body.put("order", order);
						body.put("price", price);
						// Page numbers are sent as strings here, as in getGiftStrategyList.
						body.put("currentPage", String.valueOf(currentPage));
						body.put("pageSize", String.valueOf(pageSize));
						String data = jsonUtil.generateRequest(
								"getGiftCommodityList",
								"mid", "aid", "sid",
								"sign", body);
						map = new HashMap<String, String>();
						map.put("data", data);
					} catch (JSONException e1) {
						LogUtil.e("getGiftCommodityList---e=", e1.toString());
						e1.printStackTrace();
						map = null;
					}
					return map;
				}
			};
			
			TheApplication.getInstance().addToRequestQueue(stringRequest,
							"getGiftCommodityList");
		}else {
			List<GiftModel> giftList = GiftModel.parseGiftModelList(result_body);
			resultListener.onResult(giftList, null);
		}
		return null;
	}

	/**
	 * 获取礼物列表，同时通过GiftPropertyEvent发布属性标签
	 * @param context
	 * @param tagids 标签id
	 * @param names
	 * @param order
	 * @param price
	 * @param currentPage
	 * @param pageSize
	 * @param resultListener
	 * @param fromLike 为true时以GET方式请求GIFT_GET_GIFT_FROM_LIKE
	 * @param fromGift
	 * @param descMode
	 */
	public static List<GiftModel> getGiftCommodityList2(final Context context, String tagids,
			String names, final String order , final String price,
			final int currentPage, final int pageSize, final OnResultListener resultListener,
			boolean fromLike, final boolean fromGift, final int descMode) {
		// Fetches filtered gifts and, from the same reply, the filter tags to show. fromGift
		// chooses GIFT_GET_GIFT_3 over GIFT_GET_GIFT_2, and the reply key "tags" over "childTags".
		// fromLike overrides the URL with GIFT_GET_GIFT_FROM_LIKE as a GET whose query carries
		// tagids, descMode and paging, while fromGift still controls which tag key is read. Gifts
		// go to the listener, and tags are published as a GiftPropertyEvent on the default
		// EventBus.
		String urlStr = "";
			if (fromGift) {
				urlStr = ChildendConstant.GIFT_GET_GIFT_3;
			}else {
				urlStr = ChildendConstant.GIFT_GET_GIFT_2;
			}
			int method = Request.Method.POST;
			if (fromLike) {
				urlStr = ChildendConstant.GIFT_GET_GIFT_FROM_LIKE;
				method = Request.Method.GET;
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("tagIds", tagids));
				list.add(new BasicNameValuePair("descMode", String.valueOf(descMode)));
				list.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
				list.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
				String params = HttpUtilities.getUrlAppendParams(list, urlStr);
				urlStr = params;
			}
			LogUtil.e("getGiftCommodityList2---url=",urlStr + "---" + names + ";" + order + ";" + price + currentPage + ";" + pageSize);
			StringRequest stringRequest = new StringRequest(method, urlStr, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtil.e("getGiftCommodityList2---response=",response);
							try {
								JSONObject jsonObject = getJSONObject(TheApplication.getInstance(), response);
								if (jsonObject != null && jsonObject.length() > 0) {
									String giftString = jsonObject.getString("gifts");
									LogUtil.e("getGiftCommodityList2---giftString=", giftString);
									// The exact text [{"createDate":false}] is treated as an empty
									// result, like empty text and "null", so the listener receives
									// (null, null) for it.
									if (giftString != null && !giftString.equals("[{\"createDate\":false}]")
											&& giftString.length() > 0 && !"null".equals(giftString)) {
										JSONArray gifts = new JSONArray(giftString);
										if(gifts != null && gifts.length() > 0){
											List<GiftModel> giftList = GiftModel.parseGiftModelList(gifts);
											resultListener.onResult(giftList, null);
										}else {
											resultListener.onResult(null, null);
										}
									}else {
										resultListener.onResult(null, null);
									}
									// Tags are handled after the gift callback and independently
									// of it. For any non-empty reply object one event is posted,
									// carrying null when the tag array is absent, empty or "null".
									String tagString = "";
									if (fromGift) {
										// getString throws when the expected tag key is missing.
										// The catch then calls the listener again with (null,
										// null) and posts a null event, even after gifts were
										// delivered.
										tagString = jsonObject.getString("tags");
									}else {
										tagString = jsonObject.getString("childTags");
									}
									
									LogUtil.e("getGiftCommodityList2---tagString=", tagString);
									if (tagString != null && tagString.length() > 0 && !("null".equals(tagString))) {
										JSONArray childTags = new JSONArray(tagString);
										if (childTags != null && childTags.length() > 0) {
											List<PropertyModel> propertyList = PropertyModel.parsePropertyList2(childTags, TheApplication.getInstance(), fromGift);
											
											// The event is posted after the listener has run, so
											// subscribers see the tags after the gift callback for
											// the same reply.
											EventBus.getDefault().post(new Event.GiftPropertyEvent(propertyList));
										}else {
											EventBus.getDefault().post(new Event.GiftPropertyEvent(null));
										}
									}else {
										EventBus.getDefault().post(new Event.GiftPropertyEvent(null));
									}

								}
							} catch (Exception e) {
								LogUtil.e("getGiftCommodityList2---e=", e.toString());
								e.printStackTrace();
								resultListener.onResult(null, null);
								EventBus.getDefault().post(new Event.GiftPropertyEvent(null));
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError e) {
							LogUtil.e("getGiftCommodityList2---e=", e.toString());
							resultListener.onResult(null, null);
							// A network error also posts a null GiftPropertyEvent, so subscribers
							// hear about failures as well as successes.
							EventBus.getDefault().post(new Event.GiftPropertyEvent(null));
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = null;
					try {
						NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
						JSONObject body = new JSONObject();
						body.put("tags", names);
						body.put("order", order);
						body.put("price", price);
						body.put("currentPage", currentPage);
						body.put("pageSize", pageSize);
						String data = jsonUtil.generateRequest(
								"getGiftCommodityList2",
								"mid", "aid", "sid",
								"sign", body);
						LogUtil.e("getGiftCommodityList2---data=", data);
						map = new HashMap<String, String>();
						map.put("data", data);
					} catch (JSONException e1) {
						LogUtil.e("getGiftCommodityList2---e=", e1.toString());
						e1.printStackTrace();
						map = null;
					}
					return map;
				}
			};
			
			TheApplication.getInstance().addToRequestQueue(stringRequest,
							"getGiftCommodityList2");
		return null;
	}
	
	/**
	 * 获取礼物列表，同时通过GiftPropertyEvent发布属性标签
	 * @param context
	 * @param tagids 标签id
	 * @param names
	 * @param order
	 * @param price
	 * @param currentPage
	 * @param pageSize
	 * @param resultListener
	 * @param fromLike 为true时以GET方式请求GIFT_GET_GIFT_FROM_LIKE
	 * @param fromGift
	 */
	public static List<GiftModel> getGiftList(final Context context, String tagids,
			String names, final String order , final String price,
			final int currentPage, final int pageSize, final OnResultListener resultListener,
			boolean fromLike, final boolean fromGift) {
		String urlStr = ChildendConstant.GIFT_GET_GIFT_2;
		urlStr = ChildendConstant.GIFT_GET_GIFT_3;
			// This variant posts to GIFT_GET_GIFT_3 unless fromLike makes it a GET on
			// GIFT_GET_GIFT_FROM_LIKE, with tagids and paging but no descMode. It reads the
			// reply's "tags" key whatever fromGift is, and fromGift only reaches
			// parsePropertyList2. Gift and event handling otherwise match getGiftCommodityList2.
			int method = Request.Method.POST;
			if (fromLike) {
				urlStr = ChildendConstant.GIFT_GET_GIFT_FROM_LIKE;
				method = Request.Method.GET;
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("tagIds", tagids));
				list.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
				list.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
				String params = HttpUtilities.getUrlAppendParams(list, urlStr);
				urlStr = params;
			}
			LogUtil.e("getGiftCommodityList2---url=",urlStr + "---" + names + ";" + order + ";" + price + currentPage + ";" + pageSize);
			StringRequest stringRequest = new StringRequest(method, urlStr, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtil.e("getGiftCommodityList2---response=",response);
							try {
								JSONObject jsonObject = getJSONObject(TheApplication.getInstance(), response);
								if (jsonObject != null && jsonObject.length() > 0) {
									String giftString = jsonObject.getString("gifts");
									LogUtil.e("getGiftCommodityList2---giftString=", giftString);
									if (giftString != null && !giftString.equals("[{\"createDate\":false}]")
											&& giftString.length() > 0 && !"null".equals(giftString)) {
										JSONArray gifts = new JSONArray(giftString);
										if(gifts != null && gifts.length() > 0){
											List<GiftModel> giftList = GiftModel.parseGiftModelList(gifts);
											resultListener.onResult(giftList, null);
										}else {
											resultListener.onResult(null, null);
										}
									}else {
										resultListener.onResult(null, null);
									}
									// "tags" is read regardless of fromGift, so a reply that
									// carries only "childTags" ends in the catch with a second
									// (null, null) call.
									String tagString = jsonObject.getString("tags");
									LogUtil.e("getGiftCommodityList2---tagString=", tagString);
									if (tagString != null && tagString.length() > 0 && !("null".equals(tagString))) {
										JSONArray childTags = new JSONArray(tagString);
										if (childTags != null && childTags.length() > 0) {
											List<PropertyModel> propertyList = PropertyModel.parsePropertyList2(childTags, TheApplication.getInstance(), fromGift);
											
											EventBus.getDefault().post(new Event.GiftPropertyEvent(propertyList));
										}else {
											EventBus.getDefault().post(new Event.GiftPropertyEvent(null));
										}
									}else {
										EventBus.getDefault().post(new Event.GiftPropertyEvent(null));
									}

								}
							} catch (Exception e) {
								LogUtil.e("getGiftCommodityList2---e=", e.toString());
								e.printStackTrace();
								resultListener.onResult(null, null);
								EventBus.getDefault().post(new Event.GiftPropertyEvent(null));
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError e) {
							LogUtil.e("getGiftCommodityList2---e=", e.toString());
							resultListener.onResult(null, null);
							EventBus.getDefault().post(new Event.GiftPropertyEvent(null));
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = null;
					try {
						NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
						JSONObject body = new JSONObject();
						body.put("tags", names);
						body.put("order", order);
						body.put("price", price);
						body.put("currentPage", currentPage);
						body.put("pageSize", pageSize);
						String data = jsonUtil.generateRequest(
								"getGiftCommodityList2",
								"mid", "aid", "sid",
								"sign", body);
						LogUtil.e("getGiftCommodityList2---data=", data);
						map = new HashMap<String, String>();
						map.put("data", data);
					} catch (JSONException e1) {
						LogUtil.e("getGiftCommodityList2---e=", e1.toString());
						e1.printStackTrace();
						map = null;
					}
					return map;
				}
			};
			
			TheApplication.getInstance().addToRequestQueue(stringRequest,
							"getGiftCommodityList2");
			return null;
		}
	
	/**
	 * 根据标签名称获取礼物列表
	 * @param context
	 * @param tagids
	 * @param names 标签名称
	 * @param order
	 * @param price
	 * @param currentPage
	 * @param pageSize
	 * @param resultListener
	 * @param fromLike
	 */
	public static List<GiftModel> getGiftFromStrategyTags(final Context context, String tagids,
			String names, final String order , final String price,
			final int currentPage, final int pageSize, final OnResultListener resultListener,
			boolean fromLike) {
		// Fetches gifts linked to strategy tags by posting the names with getGift = "1" to the
		// strategies-by-tag-name endpoint, and treats the reply body as a gift array. A success
		// publishes no GiftPropertyEvent, but a network error posts a null one, as the other gift
		// loaders do.
		String urlStr = ChildendConstant.GIFT_GET_STRATEGIES_BY_TAGNAME;
				int method = Request.Method.POST;
				StringRequest stringRequest = new StringRequest(method, urlStr, new Response.Listener<String>() {
							@Override
							@SuppressLint("NewApi")
							public void onResponse(String response) {
								LogUtil.e("getGiftFromStrategyTags---response=","" + response);
								try {
									JSONArray gifts = getJSONArray(TheApplication.getInstance(), response);
									if(gifts != null && gifts.length() > 0){
										List<GiftModel> giftList = GiftModel.parseGiftModelList(gifts);
										resultListener.onResult(giftList, null);
									}else {
										resultListener.onResult(null, null);
									}
									
								} catch (Exception  e1) {
									e1.printStackTrace();
									resultListener.onResult(null, null);
								}
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError e) {
								LogUtil.e("getGiftFromStrategyTags---error=","" + e);
								resultListener.onResult(null, null);
								EventBus.getDefault().post(new Event.GiftPropertyEvent(null));
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = null;
						try {
							NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
							JSONObject body = new JSONObject();
							body.put("tags", names);
							body.put("order", order);
							body.put("currentPage", currentPage);
							body.put("pageSize", pageSize);
							body.put("getGift", "1");
							String data = jsonUtil.generateRequest(
									"getGiftCommodityList2",
										"mid", "aid", "sid", "sign", body);
							map = new HashMap<String, String>();
							LogUtil.e("getGiftFromStrategyTags---data=", data);
							map.put("data", data);
						} catch (JSONException e1) {
							LogUtil.e("getGiftCommodityList2---e=", e1.toString());
							e1.printStackTrace();
							map = null;
						}
						return map;
					}
				};
				
				TheApplication.getInstance().addToRequestQueue(stringRequest,
								"getGiftFromStrategyTags");
			return null;
		}

	/**
	 * 根据标签获取店铺列表
	 * @param context
	 * @param tagids
	 * @param currentPage
	 * @param pageSize
	 * @param resultListener
	 * @param fromLike
	 */
	public static List<GoodShopMode> getChildTapStoreList2(final Context context, final String tagids, final int currentPage,
			final int pageSize, final OnResultListener resultListener, boolean fromLike) {
		// Fetches the stores for a tag with a POST to a fixed store endpoint, sending tagId,
		// paging and accessObj 1 in the generateRequest envelope. A non-empty reply is handed to
		// getGoodShopSearCh even when getJSONArray returns null. An empty reply produces no
		// callback, and a failure while building the request reports (null, null).
		String url = "http://backstage.store-api.example/index.php/Mobile/Store/getTagStore";
		try {
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.e("--getChildTapStoreList2----","tagids=" + tagids + "--response=" + response);
					if (response != null && response.length() > 0) {
						JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
						LogUtil.e("--getChildTapStoreList2----","result_body=" + result_body);
						List<GoodShopMode> shopList = GoodShopMode
								.getGoodShopSearCh(result_body);
						LogUtil.e("--getChildTapStoreList2----","shopList=" + shopList);
						resultListener.onResult(shopList, null);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e("--getChildTapStoreList2----","--error=" + error);
					resultListener.onResult(null, null);
				}

			}) {
				@Override
				protected Map<String, String> getParams() {
					NewJsonUtil jsonUtil = new NewJsonUtil(
							TheApplication.getInstance());
					JSONObject body = new JSONObject();
					try {
						body.put("tagId", tagids);
						body.put("currentPage", currentPage);
						body.put("pageSize", pageSize);
						body.put("accessObj", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String data = jsonUtil.generateRequest(
							"getGiftComments",
							"mid", "aid", "sid",
							"sign", body);
					LogUtil.e("--getChildTapStoreList2----","data=" + data);
					Map<String, String> params = new HashMap<String, String>();
					params.put("data", data);
					return params;
				}
			};
			TheApplication.getInstance().addToRequestQueue(stringRequest,
					"getChildTapStoreList2");
		}catch (Exception e) {
			e.printStackTrace();
			resultListener.onResult(null, null);
		}
		return null;
	}
	
	/**
	 * 获取礼物属性列表，from为2时优先使用缓存，第一页结果会被缓存
	 * @param context
	 * @param from
	 * @param currPage
	 * @param resultListener
	 * @return
	 */
	public static List<PropertyModel> getGiftPropertyList(final Context context, final int from, final int currPage,
			final OnResultListener<PropertyModel> resultListener) {
		// Loads gift property tags. from 2 tries the saved first page from getGiftProperty and,
		// when it has items, answers synchronously without touching the network. Any other from
		// value, or an empty cache, queues a GET with page = currPage.
		final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
		if (from == 2) {
			String response = sharedPreference.getGiftProperty();
			JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
			if (result_body != null && result_body.length() > 0) {
				// A cache hit returns here, so no request is queued and the stored list is the
				// only callback.
				List<PropertyModel> propertyList = PropertyModel.parsePropertyList(result_body);
				resultListener.onResult(propertyList, null);
				return null;
			}
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("page", String.valueOf(currPage)));
		String newUrl = HttpUtilities.getUrlAppendParams(list, ChildendConstant.GIFT_GET_TYPE_TAGS);
				LogUtil.e("getGiftPropertyList---newUrl=", newUrl);
				StringRequest stringRequest = new StringRequest(Request.Method.GET, newUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.e("getGiftPropertyList---response=", response);
						JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
						List<PropertyModel> propertyList = PropertyModel.parsePropertyList(result_body);
						// Saving requires the parsed list to be non-empty, not just the raw reply,
						// and applies only to the first page.
						if (currPage == 1 && propertyList != null && propertyList.size() > 0) {
							sharedPreference.saveGiftProperty(response);
						}
						resultListener.onResult(propertyList, null);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						LogUtil.e("getGiftPropertyList---error=", e.toString());
						resultListener.onResult(null, null);
					}
				});
				
				TheApplication.getInstance().addToRequestQueue(stringRequest,
								"getGiftPropertyList");
		return null;
	}
	


    /**
     * Synchronous version. It returns the parsed gifts of one strategy, or an empty list when the
     * reply is null, the body is not an array or parsing throws.
     */
    public static List<GiftModel> getStrategyDetailsList(Context context, String strategieId){
        ResponseJson resJson = ChildendHttp.getStrategyDetailsList(context,strategieId);
        List<GiftModel> tempList = new ArrayList<GiftModel>();
        if(resJson!=null){
            try {
                JSONArray result_body= (JSONArray)resJson.body;
                // A non-null but empty array still goes to parseGiftModelList, so the caller gets
                // that parser's return value rather than this default.
                if(result_body!=null){
                    tempList = GiftModel.parseGiftModelList(result_body);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return tempList;
    }

    /**
     * Asynchronous version, with strategyId in the query. A non-empty reply whose body is an array
     * is parsed and delivered; empty text and a null array yield (null, null).
     */
    public static List<GiftModel> getStrategyDetailsList(Context context, final OnResultListener<GiftModel> resultListener, String strategieId){
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        String url = ChildendConstant.GIFT_GET_STRATEGIE_DETAILS;
        list.add(new BasicNameValuePair("strategyId", strategieId));
        final String newUrl = HttpUtilities.getUrlAppendParams(list, url);
        LogUtil.e("----getStrategyDetailsList---","---newUrl="+newUrl+" ; strategieId="+strategieId);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, newUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("----getStrategyDetailsList---","---response="+response);
                        if(response!=null&&response.length()>0){
                            JSONArray result_body = getJSONArray(TheApplication.getInstance(),response);
                            if(result_body!=null){
                                // Any array, including an empty one, goes to the parser; only a
                                // null array or empty text reports (null, null).
                                List<GiftModel> tempList = GiftModel.parseGiftModelList(result_body);
                                resultListener.onResult(tempList, null);
                            }else {
                                resultListener.onResult(null, null);
                            }
                        }else {
                            resultListener.onResult(null, null);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("--getOneStrategyInfo--error",error.toString());
                resultListener.onResult(null, null);
            }

        });
        TheApplication.getInstance().addToRequestQueue(stringRequest, "getStrategyDetailsList");
        return null;

    }

    /**
     * Fetches one strategy, sending its id as the query parameter "sid", and delivers the
     * StrategyModel from fillStrategyData as the second argument. Empty text, an empty or invalid
     * body and network errors give (null, null).
     */
    public static List<StrategyModel> getOneStrategyInfo(Context context, final OnResultListener<StrategyModel> resultListener, String strategyId){
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        String url = ChildendConstant.GIFT_GET_ONE_STRATEGY_INFO;

        list.add(new BasicNameValuePair("sid", strategyId));
        final String newUrl = HttpUtilities.getUrlAppendParams(list, url);
        LogUtil.e("---getOneStrategyInfo--", "--newUrl--=" + newUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, newUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("---getOneStrategyInfo--", "--response--=" + response);
                        if(response!=null&&response.length()>0){
                            JSONObject resJson = getJSONObject(TheApplication.getInstance(),response);
                            if(resJson!=null&&resJson.length()>0){
                                StrategyModel model = StrategyModel.fillStrategyData(resJson);
                                resultListener.onResult(null, model);
                            }else {
                                resultListener.onResult(null, null);
                            }
                        }else {
                            resultListener.onResult(null, null);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("--getOneStrategyInfo--error",error.toString());
                resultListener.onResult(null, null);
            }

        });
        TheApplication.getInstance().addToRequestQueue(stringRequest, "getOneStrategyInfo");
        return  null;
    }

    /**
     * Synchronous single-gift fetch. It returns null when the reply is missing, invalid or empty,
     * or when the parser throws.
     */
    public static GiftModel  getOneGiftInfo(Context context, String giftId){
        String result = ChildendHttp.getOneGiftInfo(context, giftId);
        LogUtil.e("getOneGiftInfo", "--原接口子女礼物详情---result--=" + result);
        GiftModel model = null;
        try {
            JSONObject resJson = getJSONObject(context, result);
            if (resJson != null && resJson.length() > 0) {
                model = GiftModel.parseGiftModel(resJson);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return model;
    }

    /**
     * type=0 ;getFirstCustom
     * type=1 ;getOccasions
     * type=2 ;getInterest
     * */
    public static ResponseJson getGiftCustomtList(Context context,int mMyGender,int mMyProperty,final int type,final String Params,int priority,final OnResultListener<GiftCustomBean> resultListener,final String objId) {
        // type selects the endpoint, and any type other than 0, 1 or 2 keeps the type-0 endpoint.
        // Only type 0 uses the getGiftCustom cache, and only when priority does not force the
        // network; types 1 and 2 always send a request. Results are parsed by
        // parseGuessCustomList, which also receives type.
        final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
        String url = ChildendConstant.GIFT_GET_FIRST_CUSTOM;
        switch(type){
            case 0:
                url = ChildendConstant.GIFT_GET_FIRST_CUSTOM;
                break;
            case 1:
                url = ChildendConstant.GIFT_GET_OCCASIONS;
                break;
            case 2:
                url = ChildendConstant.GIFT_GET_INTEREST;
                break;
        }
        boolean getFromNetwork = false;
        JSONArray result_body = null;
        if(priority==LOAD_DATA_FROM_NETWORK||type!=0){
            getFromNetwork = true;
        }else {
            String result = sharedPreference.getGiftCustom();
            result_body = getJSONArray(TheApplication.getInstance(),result);
            if(result_body==null||result_body.length()<=0){
                getFromNetwork = true;
            }
        }
        if(getFromNetwork){
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            if(type==0){
                list.add(new BasicNameValuePair("sexId", String.valueOf(mMyGender)));
                list.add(new BasicNameValuePair("objId", String.valueOf(mMyProperty)));
            }else {
                if(Params!=null&&Params.length()>0){
                    // Params is split on ";". Part 0 becomes tagId and part 1 flag; part 3 becomes
                    // sexTagId when more than three parts exist, and part 2 is skipped. For
                    // example, "12;1;x;5" adds tagId=12, flag=1 and sexTagId=5, while "12" alone
                    // adds nothing.
                    String []params = Params.split(";");
                    if(params!=null&&params.length>1){
                        list.add(new BasicNameValuePair("tagId", params[0]));
                        list.add(new BasicNameValuePair("flag", params[1]));
                        if(params.length>3){
                            list.add(new BasicNameValuePair("sexTagId", params[3]));
                        }
                    }
                }

                // Type 2 also sends objId, even when Params added nothing.
                if(type==2){
                    list.add(new BasicNameValuePair("objId", objId));
                }
            }
            final String newUrl = HttpUtilities.getUrlAppendParams(list,url);
            LogUtil.e("getGiftCustomtList--newUrl=", newUrl);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, newUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("getGiftCustomtList--response=", response);
                            JSONArray result_body = getJSONArray(TheApplication.getInstance(),response);
                            // Only type-0 replies with items are stored, matching the only type
                            // that reads the cache.
                            if(type==0&&result_body!=null&&result_body.length()>0){
                                sharedPreference.saveGiftCustom(response);
                            }
                            // The array reaches parseGuessCustomList even when it is null after a
                            // bad reply, so that parser decides what an empty result looks like.
                            List<GiftCustomBean> giftList =  GiftCustomBean.parseGuessCustomList(result_body,type);
                            resultListener.onResult(giftList, null);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.e("getGiftCustomtList--error=", "" + error);
                            resultListener.onResult(null, null);
                        }

                    });
            TheApplication.getInstance().addToRequestQueue(stringRequest, "getGiftCustomtList");
        }else {
            List<GiftCustomBean> giftList =  GiftCustomBean.parseGuessCustomList(result_body,type);
            resultListener.onResult(giftList, null);
        }
        return  null;
    }
    /**
     * Loads the dynamic feed for UserJid. A forced call POSTs with paging. Any other priority
     * parses the stored feed as is: an empty cache does not trigger a fetch, so the listener gets
     * whatever giftDynamicList makes of a null array. The network reply is saved only when
     * bShouldCached is set and the parsed list has entries, whatever the page number.
     */
    public  static ResponseJson getDynamicList(Context context,final String UserJid,final int mPageSize,final int mCurrentPage,final OnResultListener<DynamicModel> listener,  int priority,boolean bShouldCached){
        String url =  ChildendConstant.GIFT_DYNAMIC;
        final OnResultListener<DynamicModel> resultListener = listener;
        final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
        LogUtil.e("--getDynamicList--url--=", url + "--createDate=" + UserJid);
        JSONArray result_body = null;
        try {
            boolean getFromNetwork = false;
            if (priority == LOAD_DATA_FROM_NETWORK) {
                getFromNetwork = true;
            } else {
                String result = sharedPreference.getDynamic();
                result_body = getJSONArray(TheApplication.getInstance(),result);
            }
            if (getFromNetwork) {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                LogUtil.e("--getDynamicList--response--=", response);
                                JSONArray result_body = getJSONArray(TheApplication.getInstance(),response);
                                // Both the save decision and the callback use the parsed list, so
                                // a reply whose items all fail to parse is neither stored nor
                                // distinguishable from an empty feed.
                                List<DynamicModel> giftList =  DynamicModel.giftDynamicList(result_body, TheApplication.getInstance());
                                if(giftList!=null&&giftList.size()>0&&bShouldCached){
                                    sharedPreference.saveDynamic(response);
                                }
                                resultListener.onResult(giftList, null);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("--getDynamicList--error--=", "" + error);
                        resultListener.onResult(null, null);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map;
                        try {
                            NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
                            JSONObject body = new JSONObject();
                            body.put("userjid", UserJid);
                            body.put("pageSize", String.valueOf(mPageSize));
                            body.put("currentPage", String.valueOf(mCurrentPage));
                            String data = jsonUtil.generateRequest("getGiftComments",
                                    "mid", "aid", "sid", "sign", body);
                            map = new HashMap<String, String>();
                            map.put("data", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            map = null;
                            LogUtil.e("--getDynamicList--e--=", "" + e);
                        }
                        return map;
                    }

                };
                TheApplication.getInstance().addToRequestQueue(stringRequest, "getDynamicList");
            } else {
                // The cache path passes the caller's context to the parser, while the network path
                // passes the application instance.
                List<DynamicModel> giftList = DynamicModel.giftDynamicList(result_body, context);
                resultListener.onResult(giftList, null);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e("--getDynamicList--e--=", "" + e);
            resultListener.onResult(null, null);
        }
        return null;
    }

    /**
     * 获取性别数据并缓存到本地，请求失败时读取本地缓存
     * */
    public static ResponseJson getAgeData(Context context,final OnResultListener<UserMode> Listener) {
        // Loads the sex options from a fixed endpoint. On success the listener is first called
        // with the previously stored list, or with (null, null) when nothing was stored; the reply
        // is then saved under gift_PersonalStatus_sex and delivered again. On error only the
        // stored list is delivered. A successful request therefore yields two calls, older data
        // first.
        String url = "http://backstage.presentshop.example/index.php/Mobile/Tag/getCrowdAttrs2";
        final OnResultListener<UserMode> resultListener = Listener;
        try{
            final  ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("--getAgeData--response--=", response);
                            // The stored copy is read before the new reply is written, so the
                            // first call carries the older copy.
                            getLocalSexDate(TheApplication.getInstance(),sharedPreference, resultListener);
                            if(response!=null&&response.length()>0) {
                                sharedPreference.savePersonalStatus("gift_PersonalStatus_sex", response);
                                JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
                                // getSexList runs even when getJSONArray returned null for a reply
                                // that is not an array, and its result is the second call.
                                List<UserMode> sexList = UserMode.getSexList(result_body);
                                resultListener.onResult(sexList, null);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e("--getLocalSexDate--error--=", "" + error);
                    getLocalSexDate(TheApplication.getInstance(), sharedPreference, resultListener);
                }
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
                    JSONObject body = new JSONObject();
                    String data = jsonUtil.generateRequest("getGiftComments",
                            "mid", "aid", "sid", "sign", body);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("data", data);
                    return map;
                }

            };
            TheApplication.getInstance().addToRequestQueue(stringRequest, "getAgeData");
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e("--getAgeList--e--=", "" + e);
            resultListener.onResult(null, null);
        }
        return  null;
    }
    /**
     * 获取人群的爱好
     * */
    public  static  ResponseJson getGessYourLike1(Context context,OnResultListener<UserMode> listener,final String sexid,final String occasionId,final String userJid){
        // Posts sexId, occasionId and userjid to fetch the interest tags for that group. A
        // non-empty reply is parsed with getHobboyList and delivered, an empty reply produces no
        // call, and errors give (null, null).
        final OnResultListener<UserMode> resultListener = listener;
        String url = "http://backstage.presentshop.example/index.php/Mobile/Tag/getCrowdInterestTags";
        try{
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("--getGessYourLike1--response--=", response);
                            if(response!=null&&response.length()>0) {
                                JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
                                List<UserMode> hobbyList = UserMode.getHobboyList(result_body, TheApplication.getInstance());
                                resultListener.onResult(hobbyList, null);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e("--getGessYourLike1--error--=", "" + error);
                    resultListener.onResult(null, null);
                }
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
                    JSONObject body = new JSONObject();
                    try {
                        body.put("sexId",sexid);
                        body.put("occasionId",occasionId);
                        body.put("userjid",userJid);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    String data = jsonUtil.generateRequest("getGiftComments",
                            "mid", "aid", "sid", "sign", body);
                    LogUtil.e("getGessYourLike1", "---getGessYourLike1--=" + data);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("data", data);
                    return map;
                }

            };
            TheApplication.getInstance().addToRequestQueue(stringRequest, "getGessYourLike1");
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e("--getGessYourLike1--e--=", "" + e);
            resultListener.onResult(null, null);
        }
        return  null;
    }

    /**
     * 获取对象的标签
     * */
    public  static ResponseJson getSexData(Context context,OnResultListener<UserMode> listener,String sexId){
        final OnResultListener<UserMode> resultListener = listener;
        // sexId is joined into the query without URL encoding.
        String url = "http://backstage.presentshop.example/index.php/Mobile/Tag/getOccasions2?sexId="+sexId;
        LogUtil.e("--getSexData--sexId--=", ""+sexId);
        try{
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("--getSexData--response--=", response);
                            if(response!=null&&response.length()>0) {
                                JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
                                List<UserMode> tagList = UserMode.getStatelList(result_body);
                                resultListener.onResult(tagList, null);
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e("--getSexData--error--=", "" + error);
                    resultListener.onResult(null, null);
                }
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
                    JSONObject body = new JSONObject();
                    String data = jsonUtil.generateRequest("getGiftComments",
                            "mid", "aid", "sid", "sign", body);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("data", data);
                    return map;
                }

            };
            TheApplication.getInstance().addToRequestQueue(stringRequest, "getSexData");
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e("--getSexData--e--=", "" + e);
            resultListener.onResult(null, null);
        }
        return  null;
    }

    /**
     *
     * 获取本地的性別数据
     * */
    private static void getLocalSexDate(Context context,ChildSharedPreference sharedPreference,OnResultListener<UserMode> resultListener) {
        // Replays the sex list stored under gift_PersonalStatus_sex. A missing entry reports
        // (null, null), while stored but unusable text reaches getSexList as a null array.
        String localData =sharedPreference.getPersonalStatus("gift_PersonalStatus_sex");
        LogUtil.e("getLocalSexDate", "-------localData----="+localData);
        if(localData!=null){
            JSONArray result_body = getJSONArray(TheApplication.getInstance(), localData);
            List<UserMode> sexList = UserMode.getSexList(result_body);
            resultListener.onResult(sexList, null);
        }else {
            resultListener.onResult(null, null);
        }

    }

    /**
     * Posts storeId, paging and accessObj 1 to list a store's gifts. An empty reply produces no
     * call; a non-empty one is parsed with getAllGoodShopGift even if getJSONArray returned null.
     */
    public  static ResponseJson getGoodShopChoice(Context context,OnResultListener<GoodShopMode> resultListener,final String storeId, final int currentPage,final int pageSize){
        String url = "http://backstage.presentshop.example/index.php/Mobile/Store/getStoreGift";

        try{
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("--getGoodShopChoice--", "response--=" + response);
                            if(response!=null&&response.length()>0) {
                                JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
                                List<GoodShopMode> giftList = GoodShopMode.getAllGoodShopGift(result_body);
                                resultListener.onResult(giftList, null);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e("--getGoodShopChoice--", "error--=" + error);
                    resultListener.onResult(null, null);
                }
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
                    JSONObject body = new JSONObject();
                    try {
                        body.put("storeId",storeId);
                        body.put("currentPage",currentPage);
                        body.put("pageSize",pageSize);
                        body.put("accessObj",1);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    String data = jsonUtil.generateRequest("getGiftComments",
                            "mid", "aid", "sid", "sign", body);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("data", data);
                    return map;
                }

            };
            TheApplication.getInstance().addToRequestQueue(stringRequest, "getGoodShopChoice");
        }catch (Exception e){
            e.printStackTrace();
            resultListener.onResult(null, null);
        }
        return  null;
    }
    /**
     * Submits a store for review. The outcome is not reported through resultListener but as a
     * sticky GoodShopEvent on the default EventBus. The event is true when the reply body parses
     * as an object and false for a null body or a network error, and an empty reply posts nothing.
     * resultListener is called only when building the request throws.
     */
    public  static ResponseJson commitData(Context context,OnResultListener<Integer> resultListener,final String name,final String storeLink,
                                           final String description,final String charge,final String QQ,final String mobile,final String wechat,final String tag1,final String tag2){
        String url = "http://backstage.presentshop.example/index.php/Mobile/Store/addCheckStore";

        try{
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("--commitData-", "-response--=" + response);
                            if(response!=null&&response.length()>0) {
                                JSONObject result_body = getJSONObject(TheApplication.getInstance(), response);
                                if(result_body!=null){
                                    // postSticky keeps the last event in EventBus, so a screen
                                    // that subscribes after the reply arrives still receives it.
                                    EventBus.getDefault().postSticky(new Event.GoodShopEvent(true));
                                }else {
                                    EventBus.getDefault().postSticky(new Event.GoodShopEvent(false));
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e("--commitData-", "-error--=" + error);
                    EventBus.getDefault().postSticky(new Event.GoodShopEvent(false));
                }
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
                    JSONObject body = new JSONObject();
                    try {
                        body.put("name",name);
                        body.put("storeLink",storeLink);
                        body.put("description",description);
                        body.put("charge",charge);
                        body.put("QQ",QQ);
                        body.put("mobile",mobile);
                        body.put("wechat",wechat);
                        body.put("tag1",tag1);
                        body.put("tag2",tag2);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    String data = jsonUtil.generateRequest("getGiftComments",
                            "mid", "aid", "sid", "sign", body);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("data", data);
                    return map;
                }

            };
            // The request is queued under the tag "multipage", the same tag cancalOrderList and
            // deleteCardRecordId use.
            TheApplication.getInstance().addToRequestQueue(stringRequest, "multipage");
        }catch (Exception e){
            e.printStackTrace();
            resultListener.onResult(null, null);
        }
        return  null;
    }



	/**
	 * Loads recommended or tag-filtered stores. tagId is sent only when non-null, and page is sent
	 * as the string attrType. isRecommend, paging and accessObj 1 are always sent. Empty replies,
	 * empty arrays and errors give (null, null).
	 */
	public static ResponseJson getGoodShopRecommendDefaultList(
			final Context context, final OnResultListener<GoodShopMode> resultListener,final int isRecommend,final int currentPage,final int pageSize,final int page,final String tagId) {

		String url = "http://backstage.example/index.php/Mobile/Store/getTagStore";

		try {
			int method = Request.Method.POST;

			StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
						public void onResponse(String response) {
							LogUtil.e("--getGoodShopRecommendDefaultList-", "-response--=" + response);
							if (response != null && response.length() > 0) {
								JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
								if (result_body != null && result_body.length() > 0) {
									List<GoodShopMode> shopList = GoodShopMode.getGoodShopSearCh(result_body);
									resultListener.onResult(shopList, null);
								} else {
									resultListener.onResult(null, null);
								}
							} else {
								resultListener.onResult(null, null);
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							LogUtil.e("--getGoodShopRecommendDefaultList-", "-error--=" + error);
							resultListener.onResult(null, null);
						}
					}) {
				protected Map<String, String> getParams() {
					NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
					JSONObject body = new JSONObject();
					try {
						// With a null tagId, only the recommendation flag and attrType narrow the
						// stores.
						if(tagId!=null) {
							Log.e("yy11gg", "----tagId----="+tagId);
							body.put("tagId", tagId);
						}
						body.put("isRecommend",isRecommend);
						body.put("attrType",String.valueOf(page));
						body.put("currentPage",currentPage);
						body.put("pageSize",pageSize);
						body.put("accessObj", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String data = jsonUtil.generateRequest("getGiftComments", "mid", "aid", "sid", "sign", body);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("data", data);
					return params;
				}
			};
			TheApplication.getInstance().addToRequestQueue(stringRequest, "getGoodShopRecommendDefaultList");
		} catch (Exception e) {
			e.printStackTrace();
			resultListener.onResult(null, null);
		}
		return null;
	}

	/**
	 * Replays the liked tags stored under gift_PersonalStatus_like through getStatelList,
	 * reporting (null, null) when nothing is stored.
	 */
	private static void getLocalLikeDate(Context context, ChildSharedPreference mSharedPreference,
										 final OnResultListener<UserMode> resultListener) {
		String data = mSharedPreference.getPersonalStatus("gift_PersonalStatus_like");
		if (data != null) {
			JSONArray result_body = getJSONArray(TheApplication.getInstance(), data);
			List<UserMode> tagList = UserMode.getStatelList(result_body);
			resultListener.onResult(tagList, null);
		} else {
			resultListener.onResult(null, null);
		}
	}

	/**
	 * Saves the user's liked tag ids by posting objId, userjid and likeTagId, and delivers the
	 * reply parsed as a tag list. Unlike most loaders here it does not check for an empty reply
	 * first, so one reaches getStatelList as a null array.
	 */
	public static ResponseJson saveLikeTagIds(
			final Context context, final OnResultListener<UserMode> resultListener,final String sexid,final String ageId,final String ogjId,final String user_jid,final String ids) {

		String url = "http://backstage.example/index.php/Mobile/Tag/saveLikeTagIds";

		try {
			int method = Request.Method.POST;

			StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
						public void onResponse(String response) {
							LogUtil.e("--getGessYourLike--response--=", response);
							JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
							List<UserMode> tagList = UserMode.getStatelList(result_body);
							resultListener.onResult(tagList, null);
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							LogUtil.e("--getGessYourLike--error--=", error + "");
							resultListener.onResult(null, null);
						}
					}) {
				protected Map<String, String> getParams() {
					NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
					JSONObject body = new JSONObject();
					try {
						body.put("objId",ogjId);
						body.put("userjid", user_jid);
						body.put("likeTagId", ids);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String data = jsonUtil.generateRequest("getGiftComments", "mid", "aid", "sid", "sign", body);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("data", data);
					return params;
				}
			};
			TheApplication.getInstance().addToRequestQueue(stringRequest, "saveLikeTagIds");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("--getAgeList--e--=", e + "");
			resultListener.onResult(null, null);
		}
		return null;
	}

	/**
	 * Loads the state options for an age and sex. Both values go unencoded into the URL query and
	 * again into the POST body. As in getAgeData, the listener first receives the previously
	 * stored states, then the fresh reply once it is saved under gift_PersonalStatus_state. Errors
	 * deliver only the stored list.
	 */
	public static ResponseJson getUserStateData(
			final Context context, final OnResultListener<UserMode> resultListener,final String ageId,final String sexId) {

		String url = "http://backstage.example/index.php/Mobile/Tag/getOccasions?ageId="+ageId+"&sexId="+sexId;

		try {
			final ChildSharedPreference mSharedPreference=TheApplication.mSharedPreference;
			int method = Request.Method.POST;

			StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
						public void onResponse(String response) {
							getLocalStateDate(TheApplication.getInstance(),mSharedPreference,resultListener);
							if(response!=null&&response.length()>0) {
								mSharedPreference.savePersonalStatus("gift_PersonalStatus_state", response);
								JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
								List<UserMode> tagList = UserMode.getStatelList(result_body);
								resultListener.onResult(tagList, null);
							}
							LogUtil.e("--getAgeData--response--=", response);
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							LogUtil.e("--getDynamicList--error--=", error + "");
							getLocalStateDate(TheApplication.getInstance(),mSharedPreference,resultListener);
						}
					}) {
				protected Map<String, String> getParams() {
					NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
					JSONObject body = new JSONObject();
					try {
							body.put("ageId",ageId);
							body.put("sexId", sexId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String data = jsonUtil.generateRequest("getGiftComments", "mid", "aid", "sid", "sign", body);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("data", data);
					return params;
				}
			};
			TheApplication.getInstance().addToRequestQueue(stringRequest, "getUserStateData");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("--getAgeList--e--=", e + "");
			resultListener.onResult(null, null);
		}
		return null;
	}

	/**
	 * Replays the states stored under gift_PersonalStatus_state; missing data reports (null,
	 * null).
	 */
	private static void getLocalStateDate(Context context, ChildSharedPreference mSharedPreference,
										 final OnResultListener<UserMode> resultListener) {
		String data = mSharedPreference.getPersonalStatus("gift_PersonalStatus_state");
		if (data != null) {
			JSONArray result_body = getJSONArray(TheApplication.getInstance(), data);
			List<UserMode> tagList = UserMode.getStatelList(result_body);
			resultListener.onResult(tagList, null);
		} else {
			resultListener.onResult(null, null);
		}
	}

	/**
	 * Loads news articles created around createDate with a POST under the server root. Priority is
	 * accepted, but this method keeps no stored copy. The reply is parsed by
	 * SimpleArticle.parseNewsList and delivered directly, so an empty or invalid reply arrives as
	 * whatever that parser returns for a null array.
	 */
	public static ResponseJson getNewsList(
			final Context context, final String createDate, final OnResultListener<SimpleArticle> resultListener,int priority) {

		String url = URLConfig.getServer()+"/index.php/"+ChildendConstant.OLD_MAN_NEWS_LIST;
		LogUtil.e("--getNewsList--url--=", url+"--createDate="+createDate);
		try {
			int method = Request.Method.POST;

			StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
						public void onResponse(String response) {
							LogUtil.e("--getNewsList--response--=", response);
							JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
							List<SimpleArticle> newsList = SimpleArticle.parseNewsList(result_body);
							resultListener.onResult(newsList, null);
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							LogUtil.e("--getNewsList--error--=", error + "");
							resultListener.onResult(null, null);
						}
					}) {
				protected Map<String, String> getParams() {
					try {
						NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
						JSONObject body = new JSONObject();
						// org.json's put with a null value removes the key, so "userjid" does not
						// appear in the body.
						body.put("userjid", null);
						body.put("createDate",createDate);
						body.put("getContent","0");
						String data = jsonUtil.generateRequest("getGiftComments", "mid", "aid", "sid", "sign", body);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("data", data);
						return params;
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.e("--getNewsList--e--=", e + "");
						// When the body cannot be built, the listener is told here and null is
						// returned, which Volley sends as an empty body. The later response then
						// reaches the listener as a second call.
						resultListener.onResult(null, null);
					}
					return null;
				}
			};
			TheApplication.getInstance().addToRequestQueue(stringRequest, "getNewsList");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("--getNewsList--e--=", e + "");
			resultListener.onResult(null, null);
		}
		return null;
	}

	/**
	 * Fetches goods details with goodsId in the query. The array from getJSONArray, possibly null,
	 * is passed with the application context to GiftModel.getGoodDetails, and the resulting list
	 * is delivered.
	 */
	public static List<GiftModel> getGoodsDetails(final Context context,final int goodid, final OnResultListener<GiftModel> resultListener) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("goodsId", String.valueOf(goodid)));

		String newUrl = HttpUtilities.getUrlAppendParams(params,
				ChildendConstant.GIFT_DETAILS);
		LogUtil.e("--getGoodsDetails--newUrl", newUrl+"--id="+goodid+";");
		StringRequest stringRequest = new StringRequest(Request.Method.GET, newUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("response", response);
						LogUtil.e("--getGoodsDetails--response", response);
						JSONArray body = getJSONArray(TheApplication.getInstance(), response);
						List<GiftModel> giftList = GiftModel
								.getGoodDetails(body,TheApplication.getInstance());
						resultListener.onResult(giftList, null);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("volley", error.getMessage(), error);
				LogUtil.e("--getGoodsDetails--error", error.toString());
				resultListener.onResult(null, null);
			}
		});
		TheApplication.getInstance().addToRequestQueue(stringRequest, "getGoodsDetails");
		return null;

	}

	/**
	 * Sends a GET for the "guess you like" gifts with the gender, age and object ids in the query.
	 * The reply goes through parseResponseBody2Array, and its body is cast to JSONArray for
	 * parseGuessLikeList, which also receives fromChoiceness.
	 */
	public static List<GiftGuessLikeBean> getGuessLikeList(final Context context, int mMyGender, int mMyAge, int mMyProperty,
			 final OnResultListener<GiftGuessLikeBean> resultListener, final boolean fromChoiceness) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sexId", String.valueOf(mMyGender)));
		params.add(new BasicNameValuePair("ageId", String.valueOf(mMyAge)));
		params.add(new BasicNameValuePair("objId", String.valueOf(mMyProperty)));

		String newUrl = HttpUtilities.getUrlAppendParams(params,
				ChildendConstant.GIFT_GET_LIKE);
		LogUtil.e("--getGuessLikeList--newUrl", newUrl+"--"+mMyGender+";"+mMyAge+";"+mMyProperty);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, newUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("response", response);
						LogUtil.e("--getGuessLikeList--response", response);
						NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
						ResponseJson resultJson = jsonUtil.parseResponseBody2Array(response);
						List<GiftGuessLikeBean> giftList = GiftGuessLikeBean
								.parseGuessLikeList((JSONArray) resultJson.body,TheApplication.getInstance(), fromChoiceness);
						resultListener.onResult(giftList, null);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("volley", error.getMessage(), error);
				LogUtil.e("--getGuessLikeList--error", error.toString());
				resultListener.onResult(null, null);
			}
		});
		TheApplication.getInstance().addToRequestQueue(stringRequest, "getGuessLikeList");
		return null;

	}

	/**
	 * POST variant that sends only the non-null ids. The reply is parsed twice: getJSONArray
	 * checks that the body has items, then parseResponseBody2Array produces the array that
	 * parseGuessLikeList2 actually reads.
	 */
	public static List<GiftGuessLikeBean> getGuessLikeList2(
			final Context context, final String sexId,final String occasionId,final String userjid, final OnResultListener<GiftGuessLikeBean> resultListener, final boolean fromChoiceness) {

		String url = ChildendConstant.GIFT_POST_TAG;

		try {
			int method = Request.Method.POST;

			StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
						public void onResponse(String response) {
							LogUtil.e("getGuessLikeList2----=", response);
							if (response != null && response.length() > 0) {
								JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
								if (result_body != null && result_body.length() > 0) {
									NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
									ResponseJson resultJson = jsonUtil.parseResponseBody2Array(response);
									List<GiftGuessLikeBean> giftList = GiftGuessLikeBean
											.parseGuessLikeList2((JSONArray) resultJson.body,TheApplication.getInstance(), fromChoiceness);
									resultListener.onResult(giftList, null);
								} else {
									resultListener.onResult(null, null);
								}
							} else {
								resultListener.onResult(null, null);
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							resultListener.onResult(null, null);
						}
					}) {
				protected Map<String, String> getParams() {
					NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
					JSONObject body = new JSONObject();
					try {
						// Null ids are left out of the body rather than sent as empty values.
						if(sexId!=null) {
							body.put("sexId", sexId);
						}
						if(occasionId!=null) {
							body.put("occasionId", occasionId);
						}
						if(userjid!=null) {
							body.put("userjid", userjid);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String data = jsonUtil.generateRequest("getGiftComments", "mid", "aid", "sid", "sign", body);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("data", data);
					return params;
				}
			};
			TheApplication.getInstance().addToRequestQueue(stringRequest, "getGuessLikeList2");
		} catch (Exception e) {
			e.printStackTrace();
			resultListener.onResult(null, null);
		}
		return null;
	}

	public static List<GiftGuessLikeBean> getGuessLikeList1(final Context context, int mMyGender, int mMyAge, int mMyProperty,
			 final OnResultListener<GiftGuessLikeBean> resultListener, final boolean fromChoiceness,final int whichUrl) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sexId", String.valueOf(mMyGender)));
		params.add(new BasicNameValuePair("ageId", String.valueOf(mMyAge)));
		params.add(new BasicNameValuePair("objId", String.valueOf(mMyProperty)));
		params.add(new BasicNameValuePair("action", String.valueOf(1)));
		String url = null;
		// whichUrl selects the endpoint named in the case comments, and other values leave url
		// null. Every variant adds action 1 to the query.
		switch (whichUrl){
			case 0://礼物首页精选
				url= ChildendConstant.GIFT_GET_CHIOICE_SELECTED;
				break;
			case 1://精选礼物分类（物件标签）
				url= ChildendConstant.GIFT_GET_CHIOICE_OBJTAGS;
				break;
			case 2://精选礼物分类（场合标签）
				url= ChildendConstant.GIFT_GET_CHIOICE_OCCASIONTAGS;
				break;
			case 3://精选礼物分类（风格标签）
				url= ChildendConstant.GIFT_GET_CHIOICE_STYLETAGS;
				break;
		}

		String newUrl = HttpUtilities.getUrlAppendParams(params,url);
		LogUtil.e("getGuessLikeList1","--getGuessLikeList1--newUrl"+newUrl+"--"+mMyGender+";"+mMyAge+";"+mMyProperty);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, newUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
						ResponseJson resultJson = jsonUtil.parseResponseBody2Array(response);
						List<GiftGuessLikeBean> giftList;
						// Case 0 is parsed with parseGuessLikeList; the tag-category cases use
						// parseGuessLikeList1.
						if(whichUrl==0) {
							giftList = GiftGuessLikeBean
									.parseGuessLikeList((JSONArray) resultJson.body, TheApplication.getInstance(), fromChoiceness);
						}else{
							giftList = GiftGuessLikeBean
									.parseGuessLikeList1((JSONArray) resultJson.body, TheApplication.getInstance(), fromChoiceness);
						}
						resultListener.onResult(giftList, null);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("getGuessLikeList1","getGuessLikeList1---error--="+error.getMessage());
				resultListener.onResult(null, null);
			}
		});
		TheApplication.getInstance().addToRequestQueue(stringRequest, "getGuessLikeList1");
		return null;

	}

	/**
	 * Fetches recommendations related to the product openIid, posted as bare JSON. The reply is
	 * read directly at items.aitaobao_item. Missing levels, bad JSON and an empty object all give
	 * (null, null).
	 */
	public static List<TheOldManGiftModel> getGiftDetailsecommended(
			final Context context, final int currentPage, final int pageSize, final OnResultListener resultListener, final String openIid) {

		String url = ChildendConstant.PARENT_RECOMMEND_COMMODITIES;

		int method = Request.Method.POST;

		StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
					public void onResponse(String response) {
						LogUtil.e("getGiftDetailsecommended", "---response-=" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.length() > 0) {
								JSONObject jbject = jsonObject.getJSONObject("items");
								JSONArray jsonEvents=jbject.getJSONArray("aitaobao_item");
								List<TheOldManGiftModel> theOldProductList = TheOldManGiftModel.getGiftDetailsRecommended(jsonEvents);
								resultListener.onResult(theOldProductList, null);
								return;
							}
						} catch (Exception e) {
							resultListener.onResult(null,null);
							LogUtil.e("getGiftDetailsecommended", "----e=" + e);
							return;
						}
						resultListener.onResult(null,null);
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("getGiftDetailsecommended", "----error=" + error);
						resultListener.onResult(null,null);
					}
				}) {
			protected Map<String, String> getParams() {
				NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
				JSONObject body = new JSONObject();
				try {
						body.put("openIid", openIid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtil.e("getGiftDetailsecommended", "----data=" + body.toString());
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("data", body.toString());
				return params;
			}
		};

		TheApplication.getInstance().addToRequestQueue(stringRequest, "getGiftDetailsecommended");
		return null;
	}

	/**
	 * 攻略加入收藏
	 */
	public static int setStrategyFavorite(final Context mContext, String userjid, String strategyId) {
		// Synchronous favorite call for a strategy. It returns head.result of the reply, or 0 when
		// there is no reply; an exception from ChildendHttp is not caught here.
		ResponseJson resultJson = ChildendHttp.setStrategyFavorite(mContext, userjid, strategyId);
		return  resultJson!=null? resultJson.head.result:0;
	}

	/**
	 * 礼物加入收藏
	 */
	public static int setGiftFavorite(final Context mContext, String userjid, String giftId) {
		// Same contract as setStrategyFavorite, for a gift.
		ResponseJson resultJson = ChildendHttp.setGiftFavorite(mContext, userjid, giftId);
		return  resultJson!=null? resultJson.head.result:0;
	}



    //-----------------------------T 策略分享收藏信息---------------------
    public static List<CollectStrategyModel> getStrategyFavoriteInfo(Context context,
                                                                     String user_jid, int modelType) {
        // Downloads the user's strategy favorites when a network is connected and stores them
        // through GiftDBHelper.saveStrategyCollection. Offline it returns an empty list and leaves
        // the database alone. A key missing from any item stops parsing; the items parsed before
        // it are both returned and saved, and an empty list is saved when the reply has nothing
        // usable.
        List<CollectStrategyModel> tempList = new ArrayList<CollectStrategyModel>();
        // 网络请求
        if (HttpUtilities.isNetworkConnected(context.getApplicationContext())) { // 判断网络连接
            String result = ChildendHttp.getStrategyFavoriteInfo(context,
                    user_jid, modelType);
            // json解析
            JSONArray result_body = getJSONArray(TheApplication
                    .getInstance(), result);
            if ((result_body != null) && (result_body.length() > 0)) {
                try {
                    int count = result_body.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject item = result_body.getJSONObject(i);
                        CollectStrategyModel model = new CollectStrategyModel();
                        model.setCollectId(item.getString(CollectStrategyModel.COLLECT_ID));
                        model.setCollectStrategyId(item.getString(CollectStrategyModel.COLLECT_STRATEGY_ID));
                        model.setCollectName(item.getString(CollectStrategyModel.COLLECT_NAME));
                        model.setCollectPicUrl(item.getString(CollectStrategyModel.COLLECT_PICURL));
                        model.setCollectDescription(item.getString(CollectStrategyModel.COLLECT_DESCRIPTION));
                        model.setCollectFavoritecount(item.getInt(CollectStrategyModel.COLLECT_FAVORITECOUNT));
                        model.setCollectRecommendcount(item.getInt(CollectStrategyModel.COLLECT_RECOMMENDCOUNT));
                        model.setCollectCommentcount(item.getInt(CollectStrategyModel.COLLECT_COMMENTCOUNT));
                        model.setCollectPutawaytime(item.getString(CollectStrategyModel.COLLECT_PUTAWAYTIME));
                        // createDate is read with getLong while putawaytime stays a string, so
                        // that field must hold a number or numeric text or getLong throws.
                        model.setCollectCreatedate(item.getLong(CollectStrategyModel.COLLECT_CREATEDATE));
                        model.setCollectSharecount(item.getInt(CollectStrategyModel.COLLECT_SHARECOUNT));
                        model.setCollectIsNew(item.getInt(CollectStrategyModel.COLLECT_ISNEW));
                        model.setCollectIsHot(item.getInt(CollectStrategyModel.COLLECT_ISHOT));
                        model.setCollectIsRecommend(item.getInt(CollectStrategyModel.COLLECT_ISRECOMMEND));
                        model.setCollectPriority(item.getInt(CollectStrategyModel.COLLECT_PRIORITY));
                        model.setCollectStatus(item.getInt(CollectStrategyModel.COLLECT_STATUS));
                        model.setCollectReadcount(item.getInt(CollectStrategyModel.COLLECT_READCOUNT));
                        model.setCollectBottomtype(item.getString(CollectStrategyModel.COLLECT_BOTTOMTYPE));
                        model.setCollectIsvalidate(item.getString(CollectStrategyModel.COLLECT_ISVALIDATE));
                        model.setUserJid(item.getString(CollectStrategyModel.USERJID));
                        tempList.add(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 保存至数据库
            GiftDBHelper.saveStrategyCollection(context, tempList);
        }
        return tempList;
    }


    //-----------------------------T 礼品分享收藏信息---------------------
    public static List<CollectGiftModel> getGiftFavoriteInfo(Context context,
                                                             String user_jid, int modelTyel) {
        // Gift counterpart of getStrategyFavoriteInfo, saved through saveGiftCollection. Here
        // price is read as a double and isRecommend as a string, whereas the strategy version
        // reads isRecommend as an int.
        List<CollectGiftModel> tempList = new ArrayList<CollectGiftModel>();
        // 网络请求
        if (HttpUtilities.isNetworkConnected(context.getApplicationContext())) { // 判断网络连接
            String result = ChildendHttp.getGiftFavoriteInfo(context,
                    user_jid,modelTyel);
            // json解析
            JSONArray result_body = getJSONArray(TheApplication
                    .getInstance(), result);
            if ((result_body != null) && (result_body.length() > 0)) {
                try {
                    int count = result_body.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject item = result_body.getJSONObject(i);
                        CollectGiftModel model = new CollectGiftModel();
                        model.setCollectId(item.getString(CollectGiftModel.COLLECT_ID));
                        model.setCollectGiftId(item.getString(CollectGiftModel.COLLECT_GIFT_ID));
                        model.setCollectName(item.getString(CollectGiftModel.COLLECT_NAME));
                        model.setCollectPicUrl(item.getString(CollectGiftModel.COLLECT_PICURL));
                        model.setCollectPrice(item.getDouble(CollectGiftModel.COLLECT_PRICE));
                        model.setCollectBuyLink(item.getString(CollectGiftModel.COLLECT_BUYLINK));
                        model.setCollectDescription(item.getString(CollectGiftModel.COLLECT_DESCRIPTION));
                        model.setCollectFavoritecount(item.getInt(CollectGiftModel.COLLECT_FAVORITECOUNT));
                        model.setCollectRecommendcount(item.getInt(CollectGiftModel.COLLECT_RECOMMENDCOUNT));
                        model.setCollectCommentcount(item.getInt(CollectGiftModel.COLLECT_COMMENTCOUNT));
                        model.setCollectPutawaytime(item.getString(CollectGiftModel.COLLECT_PUTAWAYTIME));
                        model.setCollectCreatedate(item.getLong(CollectGiftModel.COLLECT_CREATEDATE));
                        model.setCollectSharecount(item.getInt(CollectGiftModel.COLLECT_SHARECOUNT));
                        model.setCollectIsRecommend(item.getString(CollectGiftModel.COLLECT_ISRECOMMEND));
                        model.setCollectPriority(item.getInt(CollectGiftModel.COLLECT_PRIORITY));
                        model.setCollectStatus(item.getInt(CollectGiftModel.COLLECT_STATUS));
                        model.setCollectReadcount(item.getInt(CollectGiftModel.COLLECT_READCOUNT));
                        model.setCollectIsvalidate(item.getString(CollectGiftModel.COLLECT_ISVALIDATE));
                        model.setUserJid(item.getString(CollectGiftModel.USERJID));
                        tempList.add(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 保存至数据库
            GiftDBHelper.saveGiftCollection(context, tempList);
        }
        return tempList;
    }

    //=====================添加礼品评论
    public static int addGiftComment(Context context,String userjid, String giftId,
                                     String content, int action) {
        // Posts a comment synchronously and returns head.result. A result of 0 means either no
        // reply or a server result of 0.
        int result = 0;
        ResponseJson resultJson = ChildendHttp.addGiftComment(
                context, userjid, giftId, content, action);
        if (resultJson != null) {
            // Head
            result = resultJson.head.result;
        }
        return result;
    }

    //===========获取评论
    public static List<CommentModel> getGiftComments(Context context,
                                                     String giftId, int currPage, int pageSize, int action) {
        // Fetches comments synchronously. The item's gift id or strategy id, chosen by action, is
        // stored in the same commentGiftId field, so its meaning depends on the action the caller
        // passed. A bad item ends parsing with the earlier comments kept, and a null reply or body
        // gives an empty list.
        ResponseJson resultJson = ChildendHttp.getGiftComments(
                context, giftId, currPage, pageSize, action);
        List<CommentModel> tempList = new ArrayList<CommentModel>();
        boolean isGetGiftComment;
        // action 1000 requests gift comments, any other value strategy comments
        if(action == 1000){
            isGetGiftComment = true;
        }else{
            isGetGiftComment = false;
        }
        if (resultJson != null) {
            try {
                //Body
                JSONArray result_body = (JSONArray) resultJson.body;
                // A non-null but empty array yields an empty list, since no length check is needed
                // for the loop.
                if(result_body != null){
                    int count = result_body.length();
                    for(int i=0;i<count;i++){
                        JSONObject item = result_body.getJSONObject(i);
                        CommentModel model = new CommentModel();
                        model.setCommentId(item.getInt("id"));
                        model.setCommentContent(item.getString("content"));
                        model.setCommentDate(item.getLong("createDate"));
                        if(isGetGiftComment){
                            model.setCommentGiftId(item.getString("giftId"));
                        }else{
                            model.setCommentGiftId(item.getString("strategyId"));
                        }
                        model.setCommentIsValidate(item.getInt("isValidate"));
                        model.setUserJid(item.getString("userjid"));
                        model.setUserNickname(item.getString("nickname"));
                        tempList.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tempList;
    }


    public static ResponseJson getGiftClassificationResult(Context context, int tagID,
                                                           final OnResultListener<ClassificationTwoBean> listener, int priority, int page){
        // Loads the second-level gift classification list. A non-forced call replays the single
        // getGiftCategorySearchTwo entry when it has items; otherwise a GET is queued. The reply
        // is stored when page is 0, not 1 as in the other loaders, so callers pass 0 for the page
        // they want kept.
        final String url = ChildendConstant.GIFT_POST_GIFT_LABELS;
        final OnResultListener<ClassificationTwoBean> resultListener = listener;
        final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
        LogUtil.e("--getClassificationTwoResult--url--=", url + "--tagID="+tagID);
        try{
            // sharedPreference
            JSONArray result_body_JSONArrayTwo = null;
            boolean getData = false;
            if(priority == LOAD_DATA_FROM_NETWORK){
                getData = true;
            } else {
                String resultTwo = sharedPreference.getGiftCategorySearchTwo();
                LogUtil.e("--getClassificationTwoResult-sharedPreference-result--=", resultTwo);
                result_body_JSONArrayTwo = ChildendUtils.getJSONArray(
                        TheApplication.getInstance(), resultTwo);
                // 优先级为网络请求页面
                if (result_body_JSONArrayTwo == null
                        || result_body_JSONArrayTwo.length() <= 0) {
                    getData = true;
                }
            }
            if(getData) {
                // 网络请求
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                LogUtil.e("--getClassificationTwoResult--response--=", response);
                                JSONArray result_body = ChildendUtils.getJSONArray(TheApplication.getInstance(), response);
                                if (page == 0 && result_body != null && result_body.length() > 0) {
                                    // 保存数据
                                    sharedPreference.saveGiftCategorySearchTwo(response);
                                }
                                List<ClassificationTwoBean> categoryList = ClassificationTwoBean.parseClassificationTwoList(result_body);
                                resultListener.onResult(categoryList, null);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("--getClassificationOneResult--error--=", "" + error);
                        resultListener.onResult(null, null);
                    }
                });
                TheApplication.getInstance().addToRequestQueue(stringRequest, "getClassificationTwoResult");
            } else {
                List<ClassificationTwoBean> categoryList = ClassificationTwoBean.parseClassificationTwoList(result_body_JSONArrayTwo);
                resultListener.onResult(categoryList, null);
            }
        }catch (Exception e){
            // Exceptions thrown while preparing are only printed, and the listener receives
            // nothing in that case.
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * Fetches today's sign-in state synchronously. A null reply, a null head or a head.result of 0
     * gives null. Otherwise the body is parsed again from its text, and missing fields default
     * through optInt and optString to 0 and "". signState holds head.result, so callers can tell
     * different non-zero outcomes apart.
     */
    public static SignInModel getSignInResult(Context context, String userjid){
        SignInModel signinModel = null;
        ResponseJson responseJson = ChildendHttp.getSignInResult(context,userjid);
        try{
            if(responseJson != null && responseJson.head != null && responseJson.head.result != 0){
                signinModel = new SignInModel();
                // Parsing body.toString() accepts a body held either as a JSONObject or as JSON
                // text.
                JSONObject item = new JSONObject(responseJson.body.toString());
                signinModel.continuous = item.optInt("continuous");
                signinModel.score = item.optInt("score");
                signinModel.signDate = item.optString("signDate");
                signinModel.signState = responseJson.head.result;
            }
        }catch (Exception e){
            e.printStackTrace();
            signinModel = null;
        }
        return  signinModel;
    }

    /**
     * Like getSignInResult, plus the sign-in count and the createDate of each entry in "signIns".
     * A malformed entry throws, and the whole model is discarded in favor of null.
     */
    public static SignInModel getAllSignInResult(Context context, String userjid){
        SignInModel signinModel = null;
        ResponseJson responseJson = ChildendHttp.getAllSignInResult(context,userjid);
        try{
            if(responseJson != null && responseJson.head != null && responseJson.head.result != 0){
                signinModel = new SignInModel();
                JSONObject item = new JSONObject(responseJson.body.toString());
                signinModel.continuous = item.optInt("continuous");
                signinModel.score = item.optInt("score");
                signinModel.signDate = item.optString("signDate");
                signinModel.signState = responseJson.head.result;
                signinModel.counts = item.optInt("counts");
                // optJSONArray returns null instead of throwing when "signIns" is absent or not an
                // array, leaving mCreateDate null, so callers check it before iterating.
                JSONArray signIns = item.optJSONArray("signIns");
                if(signIns != null){
                    int length = signIns.length();
                    signinModel.mCreateDate = new ArrayList<String>();
                    for(int i = 0; i < length; i++){
                        JSONObject signIn = signIns.getJSONObject(i);
                        signinModel.mCreateDate.add(signIn.optString("createDate"));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            signinModel = null;
        }
        return  signinModel;
    }

    /**
     * Loads scratch-card goods, "banner" items first and then "awards" items, each given the
     * top-level score. getJSONArray and getInt throw when a key is missing: a reply without
     * "banner" or "score" yields an empty list, and one without "awards" keeps only the banners.
     */
    public static List<ScratchGoodsDetailsBean> getScratchAllGoods(Context context, int page, String Uid){
        List<ScratchGoodsDetailsBean> goodsList = new ArrayList<ScratchGoodsDetailsBean>();
        ResponseJson resultJson = ChildendHttp.getScratchAllGoods(context, page, Uid);
        if(resultJson != null){
            try{
                JSONObject result_obj = (JSONObject) resultJson.body;
                JSONArray banner_array = result_obj.getJSONArray("banner");
                int score = result_obj.getInt("score");
                if(banner_array != null && banner_array.length() > 0){
                    for(int i=0; i< banner_array.length(); i++){
                        JSONObject item = banner_array.getJSONObject(i);
                        ScratchGoodsDetailsBean scratchBean = getGoodsDetails(item);
                        // Every bean from one reply gets the same top-level score value.
                        scratchBean.setScore(score);
                        goodsList.add(scratchBean);
                    }
                }
                JSONArray goods_array = result_obj.getJSONArray("awards");
                if(goods_array != null && goods_array.length() > 0){
                    for(int i=0; i< goods_array.length(); i++){
                        JSONObject item = goods_array.getJSONObject(i);
                        ScratchGoodsDetailsBean scratchBean = getGoodsDetails(item);
                        scratchBean.setScore(score);
                        goodsList.add(scratchBean);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return goodsList;
    }

    /**
     * Fills a bean field by field. A missing key stops at that field, leaving the earlier fields
     * set and the rest at their defaults. The bean is returned in every case, not null.
     */
    private static ScratchGoodsDetailsBean getGoodsDetails(JSONObject item){
        ScratchGoodsDetailsBean scratchBean = new ScratchGoodsDetailsBean();
        try{
            scratchBean.setId(item.getInt("id"));
            scratchBean.setTitle(item.getString("title"));
            scratchBean.setDescription(item.getString("description"));
            scratchBean.setPicture(item.getString("picture"));
            scratchBean.setBannerPicture(item.getString("bannerPicture"));
            scratchBean.setSupporter(item.getString("supporter"));
            scratchBean.setBuyLink(item.getString("buyLink"));
            scratchBean.setConsumpScore(item.getInt("consumpScore"));
            scratchBean.setCreateDate(item.getString("createDate"));
            scratchBean.setIsValidate(item.getInt("isValidate"));
            scratchBean.setPriority(item.getInt("priority"));
            scratchBean.setPrice(item.getDouble("price"));
            scratchBean.setIsBanner(item.getInt("isBanner"));
            scratchBean.setProbabilityId(item.getInt("probabilityId"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return  scratchBean;
    }

    /**
     * Submits a scratch for award aId and returns a bean that is not null. result is copied from
     * head.result, and a null reply gives a bean with default values.
     */
    public static ScratchClickBean getScratchClick(Context context, String aId, String uId, String nickname, String free){
        ResponseJson resultJson = ChildendHttp.getScratchClick(context,aId,uId,nickname,free);
        ScratchClickBean msgBean = new ScratchClickBean();
        if(resultJson != null){
            try{
                ResponseJson.Header head_obj = resultJson.head;
                msgBean.setResult(head_obj.result);
                // Only a head.result of 1 opens the body fields; any other result leaves the bean
                // with just that code, so result 0 leaves score and award at 0. A missing body
                // field stops filling at that point.
                if(head_obj.result == 1){
                    JSONObject body_obj =  (JSONObject) resultJson.body;
                    if(body_obj != null){
                        msgBean.setScore(body_obj.getInt("score"));
                        msgBean.setScoreAdd(body_obj.getInt("scoreAdd"));
                        msgBean.setScoreReduce(body_obj.getInt("scoreReduce"));
                        msgBean.setAward(body_obj.getInt("award"));
                        msgBean.setAwardLv(body_obj.getInt("awardLv"));
                        msgBean.setUserAwardId(body_obj.getInt("userAwardId"));
                        msgBean.setAwardDate(body_obj.getString("awardDate"));
                        msgBean.setStatus(body_obj.getInt("status"));
                    }

                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return  msgBean;
    }

    /**
     * Loads the user's award record. Any failure, including a null reply, is swallowed, leaving
     * score 0 and whatever awards were parsed before the error. The returned record is not null.
     */
    public static ScratchWinningRecordBean getScratchWinningRecord(Context context, String uId){
        ResponseJson resultJson = ChildendHttp.getScratchWinningRecord(context,uId);
        ScratchWinningRecordBean record = new ScratchWinningRecordBean();
        List<ScratchWinningRecordBean.awards> awardsList = new ArrayList<ScratchWinningRecordBean.awards>();
        int score = 0;
        try{
            JSONObject body_obj = (JSONObject)resultJson.body;
            score = body_obj.getInt("score");
            JSONArray awards_array =body_obj.getJSONArray("awards");
            for(int i=0; i<awards_array.length(); i++){
                ScratchWinningRecordBean.awards awards = new ScratchWinningRecordBean.awards();
                JSONObject item = awards_array.getJSONObject(i);
                awards.setAwardId(item.getInt("awardId"));
                awards.setPicture(item.getString("picture"));
                awards.setStatus(item.getInt("status"));
                awards.setTime(item.getString("time"));
                awards.setTitle(item.getString("title"));
                awards.setUserAwardId(item.getInt("userAwardId"));
                awardsList.add(awards);
            }
        }catch (Exception e){
        }
        record.setAwardList(awardsList);
        record.setScore(score);
        return record;
    }

    /**
     * Loads the latest winners' messages; parsing stops at the first bad item and keeps the
     * earlier ones.
     */
    public static List<ScratchWinningNewMsgBean> getScratchWinningMsg(Context context){
        List<ScratchWinningNewMsgBean> msgList = new ArrayList<ScratchWinningNewMsgBean>();
        ResponseJson resultJson = ChildendHttp.getScratchWinningMsg(context);
        if(resultJson != null){
            try{
                JSONArray result_array = (JSONArray) resultJson.body;
                if(result_array != null && result_array.length() >0){
                    for(int i=0; i<result_array.length(); i++){
                        ScratchWinningNewMsgBean msgBean = new ScratchWinningNewMsgBean();
                        JSONObject item = result_array.getJSONObject(i);
                        msgBean.setName(item.getString("name"));
                        msgBean.setTime(item.getString("time"));
                        msgBean.setTitle(item.getString("title"));
                        msgList.add(msgBean);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return  msgList;
    }

    /**
     * Loads one prize's details. It returns null for a null reply, and otherwise a bean from
     * getGoodsDetails that may be only partly filled.
     */
    public static ScratchGoodsDetailsBean getScratchWinningGoodsDetail(Context context, int aId){
        ScratchGoodsDetailsBean scratchBean = null;
        ResponseJson resultJson = ChildendHttp.getScratchWinningGoodsDetail(context,aId);
        if(resultJson != null){
            try{
                JSONObject result_obj = (JSONObject) resultJson.body;
                scratchBean = getGoodsDetails(result_obj);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return  scratchBean;
    }

    /**
     * Loads the user's delivery addresses and requires head.result 1. Twelve fields are read per
     * entry, and a missing one ends the loop with the earlier addresses kept.
     */
    public static  List<GiftAddressInfo> getAddress(Context context, String uId){
        List<GiftAddressInfo> infoList = new ArrayList<GiftAddressInfo>();
        ResponseJson resultJson = ChildendHttp.queryAddress(context,uId);
        if(resultJson != null && resultJson.head.result == 1){
            try {
                JSONArray result_array = (JSONArray)resultJson.body;
                if(result_array != null && result_array.length() > 0){
                    for(int i=0; i<result_array.length(); i++){
                        JSONObject result_obj = result_array.getJSONObject(i);
                        GiftAddressInfo addressInfo = new GiftAddressInfo();
                        addressInfo.setAddressId(result_obj.getInt("addressId"));
                        addressInfo.setBlock(result_obj.getString("block"));
                        addressInfo.setCity(result_obj.getString("city"));
                        addressInfo.setCountry(result_obj.getString("country"));
                        addressInfo.setCounty(result_obj.getString("county"));
                        addressInfo.setDetail(result_obj.getString("detail"));
                        addressInfo.setMobile(result_obj.getString("mobile"));
                        addressInfo.setPostCode(result_obj.getString("postCode"));
                        addressInfo.setPriority(result_obj.getInt("priority"));
                        addressInfo.setProvince(result_obj.getString("province"));
                        addressInfo.setReceiver(result_obj.getString("receiver"));
                        addressInfo.setTel(result_obj.getString("tel"));
                        infoList.add(addressInfo);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return  infoList;
    }

    /**
     * Loads the red-envelope store only when head.result is 1. Parsing is delegated to
     * giftCommonModelList, and an error leaves the empty list.
     */
    public static  List<GiftCommonModel> getRedEnvelopeInfo(Context context){
        List<GiftCommonModel> infoList = new ArrayList<GiftCommonModel>();
        ResponseJson resultJson = ChildendHttp.getRedEnvelopeStore(context);
        if(resultJson != null && resultJson.head.result == 1){
            try {
                JSONArray result_array = (JSONArray)resultJson.body;
                infoList = GiftCommonModel.giftCommonModelList(result_array);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return  infoList;
    }

    /**
     * Same shape as getRedEnvelopeInfo, for the user's card vouchers, parsed with
     * getMyCardVoucher.
     */
    public static  List<GiftCommonModel> getMyCardVouch(Context context,String mUserJid){
        List<GiftCommonModel> infoList = new ArrayList<GiftCommonModel>();
        ResponseJson resultJson = ChildendHttp.getMyCardVouch(context,mUserJid);
        if(resultJson != null && resultJson.head.result == 1){
            try {
                JSONArray result_array = (JSONArray)resultJson.body;
                infoList = GiftCommonModel.getMyCardVoucher(result_array);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return  infoList;
    }

    /**
     * Places an order synchronously. The result is 1 whenever any reply came back, whatever its
     * head.result, and 0 only when there was none.
     */
    public static int addMyOrder(Context context,String goodsId,
                                        String color,String size,String goodsNum,int addressId,int orderId,int direct) {
        int result = 0;
        ResponseJson resultJson = ChildendHttp.addMyOrder(context,goodsId,color,size,goodsNum,addressId,orderId,direct);
        if (resultJson != null) {
            // 获取到数据
            result = 1;

        }
        return result;
    }


	
	/**
	 * Loads the user's gifts, with the same head.result 1 rule and parser as getRedEnvelopeInfo.
	 */
	public static List<GiftCommonModel> getMyGift(Context context) {
		List<GiftCommonModel> infoList = new ArrayList<GiftCommonModel>();
		ResponseJson resultJson = ChildendHttp.getMyGift(context);
		if (resultJson != null && resultJson.head.result == 1) {
			try {
				JSONArray result_array = (JSONArray) resultJson.body;
				infoList = GiftCommonModel.giftCommonModelList(result_array);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return infoList;
	}
	
	/**
	 * Loads the strategy themes for the older view, parsed with allTitleModellList under the same
	 * head.result 1 rule.
	 */
	public static List<TitleMode> getTheOldStrategyTheam(Context context) {
		List<TitleMode> infoList = new ArrayList<TitleMode>();
		ResponseJson resultJson = ChildendHttp.getTheOldStrategyTheam(context);
		if (resultJson != null && resultJson.head.result == 1) {
			try {
				JSONArray result_array = (JSONArray) resultJson.body;
				infoList = TitleMode.allTitleModellList(result_array);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return infoList;
	}
	
	
	 /**
	  * Loads all themes with a GET. Only who == 2 adds action, page and size to the query; other
	  * values request the bare URL without paging. A non-empty reply is parsed and delivered, and
	  * empty text gives (null, null).
	  */
	 public static List<AllTheamModel> getAllTheamList(Context context,int page,int size,final OnResultListener<AllTheamModel> Listener, final int who) {
	     String url = ChildendConstant.GIFT_ALL_THEAM;
	     final OnResultListener<AllTheamModel> resultListener = Listener;
	     final int action = who;
	     if(action == 2){
	    	 List<NameValuePair> list = new ArrayList<NameValuePair>();
	         list.add(new BasicNameValuePair("action", String.valueOf(2)));
	         list.add(new BasicNameValuePair("page", String.valueOf(page)));
	         list.add(new BasicNameValuePair("size", String.valueOf(size)));
	         url = HttpUtilities.getUrlAppendParams(list,
		                url);
	     }
	     LogUtil.e("getAllTheamList--url--", "--"+url);
	     StringRequest sr = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
	                 @Override
	                 public void onResponse(String response) {
	                	 
	                     if(response!=null && response.length()>0){
	                    	 Log.e("getAllTheamList", response);
	                         Context context = TheApplication.getInstance();
	                         JSONArray body = getJSONArray(context, response);
	                         List<AllTheamModel> infoList = AllTheamModel.allTheamModellList(body);
	                         resultListener.onResult(infoList, null);
	                     }else {
	                         resultListener.onResult(null, null);
	                     }
	                 }
	             }, new Response.ErrorListener() {
	         @Override
	         public void onErrorResponse(VolleyError error) {
	        	 Log.e("volley", error.getMessage(), error);
		         LogUtil.e("--getGuessLikeList--error", error.toString());
		         resultListener.onResult(null, null);
	         }
	     });
	     TheApplication.getInstance().addToRequestQueue(sr, "getAllTheamList");
		return null;
	 }
	 
	 /**
	  * Loads project or theme lists for the older view. who 1 or 2 selects action 1 or 2, and
	  * action2=2 with page and size is added for any who. loadFrom 1 forces the network; any other
	  * value replays the stored copy for that who, even when it is empty, without falling back.
	  */
	 public static List<AllTheamModel> getOldAllTheamList(Context context,final int mStrategyPage ,final int giftPagesize,final OnResultListener<AllTheamModel> listener, final int who, int loadFrom) {
			 final OnResultListener<AllTheamModel> resultListener = listener;
			 final int action = who;
			 boolean getFromNetwork = false;
			 String newUrl = ChildendConstant.PARENT_STRATEGY_LIST;
			 List<NameValuePair> list = new ArrayList<NameValuePair>();
			 if(who == 1){
				 list.add(new BasicNameValuePair("action", "1"));
			 }else if(who == 2){
				 list.add(new BasicNameValuePair("action", "2"));
			 }
			 list.add(new BasicNameValuePair("action2", "2"));
			 list.add(new BasicNameValuePair("page", String.valueOf(mStrategyPage)));
			 list.add(new BasicNameValuePair("size", String.valueOf(giftPagesize)));
			 newUrl = HttpUtilities.getUrlAppendParams(list, newUrl);
			 ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
			 JSONArray result_body = null;
			 String result = null;
			 // loadFrom == 1 forces a network load; otherwise the cached copy is used
			 if(loadFrom == 1){
				 getFromNetwork = true;
			 }else{
				 // When who is neither 1 nor 2 and loadFrom is not 1, nothing is read, and a null
				 // array is parsed and delivered.
				 if(who == 1){
					 result = sharedPreference.getAllProjects();
					 result_body = getJSONArray(context,result);
				 }else if(who == 2){
					 result = sharedPreference.getAllTheam();
					 result_body = getJSONArray(context,result);
				 }
			 }
			 if (getFromNetwork) {
			     StringRequest sr = new StringRequest(Request.Method.GET,newUrl, new Response.Listener<String>() {
			                 @Override
			                 public void onResponse(String response) {
			                	 
			                     if(response!=null && response.length()>0){
			                    	 LogUtil.e("getOldAllTheamList", "--------response="+response);
			                         // Only page 1 is stored, separately for action 1 and action
			                         // 2.
			                         if(mStrategyPage ==1){
			                        	 if(action==1){
			                        		 sharedPreference.saveAllProjects(response+"");
			                        	 }else if(action==2){
			                        		 sharedPreference.saveAllTheam(response+"");
			                        	 }
			                         }
			                         JSONArray body = getJSONArray(context, response);
			                         List<AllTheamModel> infoList = AllTheamModel.allTheamModellList(body);
			                         resultListener.onResult(infoList, null);
			                     }else {
			                         resultListener.onResult(null, null);
			                     }
			                 }
			             }, new Response.ErrorListener() {
			         @Override
			         public void onErrorResponse(VolleyError error) {
				         LogUtil.e("--getGuessLikeList--error", error.toString());
				         resultListener.onResult(null, null);
			         }
			     });
			     TheApplication.getInstance().addToRequestQueue(sr, "getOldAllTheamList");
			 } else {
					List<AllTheamModel> infoList = AllTheamModel.allTheamModellList(result_body);
					resultListener.onResult(infoList, null);
		        }
			 return null;
		}
	 
	 
	 
	 /**
	  * Loads the top-level store tags with a POST that carries no parameters; empty replies give
	  * (null, null).
	  */
	 public static List<PropertyModel> getGoodShopTapList(Context context,final OnResultListener<PropertyModel> resultListener) {
		 String newUrl = "http://backstage.mall.example/index.php/Mobile/Store/getParentTag";
		 StringRequest sr = new StringRequest(Request.Method.POST,newUrl, new Response.Listener<String>() {
		                 @Override
		                 public void onResponse(String response) {
		                	 LogUtil.e("--getGoodShopTapList-", "-response--="+response);
		                     if(response!=null && response.length()>0){
		                    	 	Context context = TheApplication.getInstance();
			                         JSONArray body = getJSONArray(context, response);
			                         List<PropertyModel> infoList = PropertyModel.parseGoodShopPropertyList(body);
			                         resultListener.onResult(infoList, null);
		                     }else {
		                         resultListener.onResult(null, null);
		                     }
		                 }
		             }, new Response.ErrorListener() {
		         @Override
		         public void onErrorResponse(VolleyError error) {
			         LogUtil.e("--getGoodShopTapList-", "-error--="+error);
			         resultListener.onResult(null, null);
		         }
		     });
		     TheApplication.getInstance().addToRequestQueue(sr, "getGoodShopTapList");
		return null;
	 }
	 
	 /**
	  * Loads the child tags of tapID, with tagId in the query; parsing matches getGoodShopTapList.
	  */
	 public static List<PropertyModel> getGoodShopChildTapList(Context context,final OnResultListener<PropertyModel> resultListener,String tapID,int mCurrentPage,int mPageSize) {
		 String newUrl = "http://backstage.mall.example/index.php/Mobile/Store/getChildTag";
		 List<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("tagId", tapID));
		 newUrl = HttpUtilities.getUrlAppendParams(list, newUrl);
		 LogUtil.e("url--getGoodShopChildTapList--=", "-newUrl--"+newUrl);
		 StringRequest sr = new StringRequest(Request.Method.GET,newUrl, new Response.Listener<String>() {
		                 @Override
		                 public void onResponse(String response) {
		                	 LogUtil.e("url--getGoodShopChildTapList--=", "-response--"+response);
		                     if(response!=null && response.length()>0){
		                    	 	Context context = TheApplication.getInstance();
			                         JSONArray body = getJSONArray(context, response);
			                         List<PropertyModel> infoList = PropertyModel.parseGoodShopPropertyList(body);
			                         resultListener.onResult(infoList, null);
		                     }else {
		                         resultListener.onResult(null, null);
		                     }
		                 }
		             }, new Response.ErrorListener() {
		         @Override
		         public void onErrorResponse(VolleyError error) {
		        	 Log.e("volley", error.getMessage(), error);
		             LogUtil.e("--getGuessLikeList--error", error.toString());
			         resultListener.onResult(null, null);
		         }
		     });
		     TheApplication.getInstance().addToRequestQueue(sr, "getGoodShopChildTapList");
		return null;
	 }
	 
	 /**
	  * Synchronous new-product list, separate from the asynchronous getNewProduct overload; it
	  * requires head.result 1.
	  */
	 public static List<AllTheamModel> getNewProduct(Context context){
		 List<AllTheamModel> infoList = new ArrayList<AllTheamModel>();
		 ResponseJson resultJson = ChildendHttp.getNewProduct(context);
		 if (resultJson != null && resultJson.head.result == 1) {
				try {
					JSONArray result_array = (JSONArray) resultJson.body;
					infoList = AllTheamModel.newProductlList(result_array);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		return infoList;
	 }
	 
	 /**
	  * Loads the user's orders. Each element holds an "indentName" and an "indentBody" array
	  * parsed into gift models, and a bad element ends the loop with the earlier groups kept.
	  */
	 public static List<RedEnvelopeStoreModelList> getMyOrder(Context context){
		 List<RedEnvelopeStoreModelList> infoAllLis = new ArrayList<RedEnvelopeStoreModelList>();
		 ResponseJson resultJson = ChildendHttp.getMyoder(context);
		 if (resultJson != null && resultJson.head.result == 1) {
				try {
					JSONArray result_array = (JSONArray) resultJson.body;
					if(result_array != null && result_array.length() > 0){
					for (int i = 0; i < result_array.length(); i++) {
						RedEnvelopeStoreModelList redEnvelopeStoreModelList = new RedEnvelopeStoreModelList();
						JSONObject result_obj = result_array.getJSONObject(i);
						redEnvelopeStoreModelList.setIndentName(result_obj.getString("indentName"));
						// Each group's gifts are parsed by GiftModel.giftCommonModelList, not by
						// GiftCommonModel's parser of the same name.
						List<GiftModel> infoList = GiftModel.giftCommonModelList(result_obj.getJSONArray("indentBody"));
						redEnvelopeStoreModelList.setMlist(infoList);
						infoAllLis.add(redEnvelopeStoreModelList);
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		 return infoAllLis;
	 }
	 
	 /**
	  * Loads the footprints between two users with paging, parsed with giftDynamicList under the
	  * head.result 1 rule.
	  */
	 public static List<DynamicModel> getMyFootPrintList(Context context,String myUserjid,String friendUserjid,int currentPage,int pageSize){
		 List<DynamicModel> infoAllLis = new ArrayList<DynamicModel>();
		 ResponseJson resultJson = ChildendHttp.getMyFootPrint(context, myUserjid, friendUserjid, currentPage, pageSize);
		 if (resultJson != null && resultJson.head.result == 1) {
				try {
					JSONArray result_array = (JSONArray) resultJson.body;
					infoAllLis = DynamicModel.giftDynamicList(result_array,context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		 return infoAllLis;
	 }
	 
	 /**
	  * Loads time-limited red-envelope groups for lodingWho. Each element maps "title" to
	  * setTitleTime, "description" to setTitleContent and "timeBody" to the gift list, and errors
	  * keep the earlier groups.
	  */
	 public static List<RedEnvelopeStoreModelList> getLimitRedEnvelopeInfo(Context context,int lodingWho){
		 List<RedEnvelopeStoreModelList> infoAllLis = new ArrayList<RedEnvelopeStoreModelList>();
		 ResponseJson resultJson = ChildendHttp.getLimitRedEnvelopeStore(context, lodingWho);
		 
		 if (resultJson != null && resultJson.head.result == 1) {
				try {
					JSONArray result_array = (JSONArray) resultJson.body;
					if (result_array != null && result_array.length() > 0) {
						for (int i = 0; i < result_array.length(); i++) {
							RedEnvelopeStoreModelList redEnvelopeStoreModelList = new RedEnvelopeStoreModelList();
							JSONObject result_obj = result_array.getJSONObject(i);
							redEnvelopeStoreModelList.setTitleTime(result_obj.getString("title"));
							redEnvelopeStoreModelList.setTitleContent(result_obj.getString("description"));
							List<GiftModel> infoList = GiftModel.getTimedRobList(result_obj.getJSONArray("timeBody"));
							redEnvelopeStoreModelList.setMlist(infoList);
							infoAllLis.add(redEnvelopeStoreModelList);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("--getLimitRedEnvelopeInfo--", "--e-"+e);
				}
			}
		 return infoAllLis;
	 }
	 
	 /**
	  * Fetches input suggestions for name synchronously. The body is an array of plain values,
	  * each wrapped in a PropertyModel as its name; a null reply gives an empty list.
	  */
	 public static List<PropertyModel> getGiftInputProperty(Context context,String name){
			List<PropertyModel> tempList = new ArrayList<PropertyModel>();
			String result = ChildendHttp.getGiftInputProperty(context, name);
			
			JSONArray result_body;
			try {
				result_body = getJSONArray(TheApplication.getInstance(), result);
				if (result_body != null && result_body.length() > 0) {
					int count = result_body.length();
					for (int i = 0; i < count; i++) {
						PropertyModel model = new PropertyModel();
						// getString on an index also accepts numbers and returns their text form.
						model.setPropertyName(result_body.getString((i)));
						tempList.add(model);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return tempList;
		}
	 
	 
	 /**
	  * Exchanges an authorization code for an access token. The reply is a plain JSON object, not
	  * a NewJsonUtil envelope. getString and getLong throw JSONException when a key is absent;
	  * that is caught and turned into null, so a reply missing access_token or any of the other
	  * five fields returns null.
	  */
	 public static AccessTokenBean getWeiXinAccessToken(String appid,String AppSecret,String code,String grant_type){
		String result =  ChildendHttp.getWeiXinAccessToken(appid, AppSecret, code, grant_type);
		if(result != null && result.length() > 0){
			try {
				JSONObject jobj = new JSONObject(result);
				if(jobj != null){
				AccessTokenBean bean = new AccessTokenBean();
					if(jobj.getString("access_token")!=null){
					bean.setAccess_token(jobj.getString("access_token"));
					bean.setExpires_in(jobj.getLong("expires_in"));
					bean.setOpenid(jobj.getString("openid"));
					bean.setRefresh_token(jobj.getString("refresh_token"));
					bean.setScope(jobj.getString("scope"));
					bean.setUnionid(jobj.getString("unionid"));
					// errcode 0 and errmsg "OK" mark success in the same fields an error reply
					// would fill.
					bean.setErrcode(0);
					bean.setErrmsg("OK");
					Log.e("WXEntryActivity", "access token received");
					return bean;
					}else{
						bean.setErrcode(jobj.getInt("errcode"));
						bean.setErrmsg(jobj.getString("errmsg"));
						return bean;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return null;
	 }
	 
	 /**
	  * Same parsing and error rules as getWeiXinAccessToken, for a refreshed token.
	  */
	 public static AccessTokenBean refreshWeixinToken(String appid,String grant_type,String refresh_token){
		 String result =  ChildendHttp.refreshWeixinToken(appid, grant_type, refresh_token);
			if(result != null && result.length() > 0){
				try {
					JSONObject jobj = new JSONObject(result);
					if(jobj != null){
					AccessTokenBean bean = new AccessTokenBean();
						if(jobj.getString("access_token")!=null){
						bean.setAccess_token(jobj.getString("access_token"));
						bean.setExpires_in(jobj.getLong("expires_in"));
						bean.setOpenid(jobj.getString("openid"));
						bean.setRefresh_token(jobj.getString("refresh_token"));
						bean.setScope(jobj.getString("scope"));
						bean.setUnionid(jobj.getString("unionid"));
						bean.setErrcode(0);
						bean.setErrmsg("OK");
						Log.e("WXEntryActivity", "access token received");
						return bean;
						}else{
							bean.setErrcode(jobj.getInt("errcode"));
							bean.setErrmsg(jobj.getString("errmsg"));
							return bean;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			return null;
	 }
	 
	 /**
	  * Fetches the user profile for access_token and openid. All eight profile fields must be
	  * present, with sex as an integer; otherwise the JSONException is caught and null is
	  * returned.
	  */
	 public static WeiXinUserInfo getWeixinUserinfo(String access_token,String openid){
		 String result =  ChildendHttp.getWeixinUserinfo(access_token, openid);
			if(result != null && result.length() > 0){
				try {
					JSONObject jobj = new JSONObject(result);
					if(jobj != null){
					WeiXinUserInfo info = new WeiXinUserInfo();
					if(jobj.getString("openid")!=null){
					info.setCity(jobj.getString("city"));
					info.setCountry(jobj.getString("country"));
					info.setHeadimgurl(jobj.getString("headimgurl"));
					info.setNickname(jobj.getString("nickname"));
					info.setOpenid(jobj.getString("openid"));
					info.setProvince(jobj.getString("province"));
					info.setSex(jobj.getInt("sex"));
					info.setUnionid(jobj.getString("unionid"));
					info.setErrcode(0);
					info.setErrmsg("OK");
					return info;
					}else{
						info.setErrcode(jobj.getInt("errcode"));
						info.setErrmsg(jobj.getString("errmsg"));
						return info;
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			return null;
	 }
	 
	 /**
	  * Reads the merchant key and merchant number from the reply body when head.result is 1. Any
	  * other outcome, including a missing field, returns null.
	  */
	 public static PayMerchantInfoBean getWXMerchantInfo(Context context){
		 ResponseJson result =  ChildendHttp.getWXMerchantInfo(context);
		 if(result!=null){
			 if(result.head.result == 1){
				 try {
					JSONObject jobj = (JSONObject) result.body;
					if(jobj!=null){
						PayMerchantInfoBean Info = new PayMerchantInfoBean();
						Info.setMerchantKey(jobj.getString("API_KEY"));
						Info.setMerchantNO(jobj.getString("MCH_ID"));
						return Info;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			 }
		 }
		 return null;
	 }
	 
	 /**
	  * Returns null, not an empty list, when the reply is missing or head.result is not 1. The
	  * cast and the parser are outside any try, so their exceptions reach the caller.
	  */
	 public static List<MallAddressInfo> getMallAddress(Context context, String userjid) {
			List<MallAddressInfo> mallAddressInfoList = null;
			ResponseJson resultJson = ChildendHttp.mallQueryAllAddress(context, userjid);
			if (resultJson != null && resultJson.head.result == 1) {
				JSONArray result_array = (JSONArray) resultJson.body;
				mallAddressInfoList = MallAddressInfo.getMallAddressInfoList(result_array);
			}
			return mallAddressInfoList;
		}
	 
	 /**
	  * Default-address counterpart of getMallAddress, with the same null and exception behavior.
	  */
	 public static MallAddressInfo getMallDefaultAddress(Context context, String userjid) {
			MallAddressInfo mallAddressInfo = null;
			ResponseJson resultJson = ChildendHttp.mallQueryDefaultAddress(context, userjid);
			if (resultJson != null && resultJson.head.result == 1) {
				JSONObject result_obj = (JSONObject) resultJson.body;
				mallAddressInfo = MallAddressInfo.getMallAddressInfo(result_obj);
			}
			return mallAddressInfo;
		}
	 
	 /**
	  * Loads red-envelope records: the parsed list when head.result is 1, otherwise an empty list.
	  * Errors inside the try leave the empty list.
	  */
	 public static List<GiftCommonModel> getRedEnvelopeRecordList(Context context){
		 List<GiftCommonModel> mRedBagRecordList = new ArrayList<GiftCommonModel>();
		 ResponseJson resultJson = ChildendHttp.getRedEnvelopeRecordList(context);
		 if(resultJson != null){
			 try {
			 if(resultJson.head.result == 1){
				 JSONArray body_array = (JSONArray) resultJson.body;
				 mRedBagRecordList = GiftCommonModel.giftCommonModelList(body_array);
			 }
			 } catch (Exception e) {
					e.printStackTrace();
				}
		 }
		 return mRedBagRecordList;
	 }
	 
	 /**
	  * Synchronous gift report; returns head.result, or 0 when there is no reply.
	  */
	 public static int reportGift(Context context,String userjid,String giftId,String errorType){
		 int result = 0;
		 ResponseJson resultJson = ChildendHttp.reportGift(context, userjid, giftId, errorType);
		 if(resultJson != null){
			 result = resultJson.head.result;
		 }
		 return result;
		 
	 }
	 
	 /**
	  * Posts userjid, paging and orderstatus to load orders, without consulting any stored copy.
	  * Non-empty arrays are parsed by getMyOrderList, and anything else gives (null, null).
	  */
	 public static List<GiftCommonModel> getOrderList(Context context,String userJid,int orderStatus,int mPageSize,int mCurrentPage,final OnResultListener<GiftCommonModel> listener, int priority,boolean bShouldCached, int orderType)  {
		 String url = ChildendConstant.GIFT_GET_ORDER;
		 final OnResultListener<GiftCommonModel> resultListener = listener;
		 LogUtil.e("--getOrderList--orderStatus--=", "--orderStatus="+orderStatus);
		 LogUtil.e("--getOrderList--url--=", url+"--createDate="+userJid);
			try {
				StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
					@Override
		            public void onResponse(String response) {
		            	LogUtil.e("--getOrderList response=", response);
		                JSONArray body_array = getJSONArray(TheApplication.getInstance(), response);
		            	if (body_array != null && body_array.length() > 0) {
		            		List<GiftCommonModel> mMyOrderList = GiftCommonModel.getMyOrderList(body_array);
		                	resultListener.onResult(mMyOrderList, null);
		            	} else {
		            		resultListener.onResult(null, null);
		            	}
		            }
		        },new Response.ErrorListener() {
		        	@Override
		            public void onErrorResponse(VolleyError error) {
		        		LogUtil.e("--getOrderList--error--=", error+"");
		        		resultListener.onResult(null, null);
		            }
		        })
		        {
		            @Override
		            protected Map<String, String> getParams()
		            {
		            	try {
		            		NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
		            		JSONObject body = new JSONObject();
		            		body.put("userjid", userJid);
		            		body.put("pageSize", ""+mPageSize);
		            		body.put("currentPage", ""+mCurrentPage);	
		            		body.put("orderstatus", orderStatus);
		            		String data = jsonUtil.generateRequest("getOrderList", "mid", "aid", "sid", "sign", body);
		            		Map<String, String> params = new HashMap<String, String>();
		            		params.put("data", data);
	                        return params;
	            		} catch (Exception e) {
	            			e.printStackTrace();
						}
		            	return null;
		            }
		        };
		        TheApplication.getInstance().addToRequestQueue(sr, "getOrderList");
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("--getOrderList--e--=", "" + e);
				resultListener.onResult(null, null);
			}
			return null;
	 }

    

    /**
     * 老人切换身份
     */
    public static List<GiftCommonModel> setAccountInfo(final Context context, final String userJid,
            final String sessionId, final int mode, final OnResultListener<GiftCommonModel> listener) {
        // Switches the account between its two modes. The request asks for the opposite of mode,
        // so 1 sends 0 and 0 sends 1, and any other value omits "mode". sessionId is passed as the
        // envelope's session field with an empty sign. A successful reply is only logged; the
        // listener hears only about failures.
        String url = AccountAPI.URL_ROOT + "Mobile/Account/setAccountInfo";
        OnResultListener<GiftCommonModel> resultListener = listener;
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("--setAccountInfo--返回--response=", response);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.e("--setAccountInfo--error--=", "" + error);
                            listener.onResult(null, null);
                        }
                    }) {
                // 参数部分可以重写getParams或getBody方法
                @Override
                protected Map<String, String> getParams() {
                    try {
                        NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
                        JSONObject body = new JSONObject();
                        // 切换到另一种模式
                        if (mode == 1) {
                            body.put("mode", 0);
                        } else if (mode == 0) {
                            body.put("mode", 1);
                        }
                        body.put("userjid", userJid);

                        String data = jsonUtil.generateRequest("setAccountInfo", "mid", "aid",
                                sessionId, "", body);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("data", data);
                        return map;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            // 添加到RequestQueue
            TheApplication.getInstance().addToRequestQueue(stringRequest, "setAccountInfo");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("--setAccountInfo--e--=", "" + e);
            listener.onResult(null, null);
        }
        return null;
    }
    
    /**
     * 点击送出举报
     */
    public static List<GiftCommonModel> sentRepot(final Context context,
            final String userjid, final String giftId, final int errorType,
            final OnResultListener<GiftCommonModel> listener) {
        // Sends a gift report asynchronously. The reply is parsed and then discarded, so the
        // listener is called only on a network error or a failure to queue.
        String url = ChildendConstant.GIFT_GIFT_REPORT_GIFT;
        OnResultListener<GiftCommonModel> resultListener = listener;
        final NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("--sentRepot--返回--response=", response);
                            jsonUtil.parseResponsedJson(response);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.e("--sentRepot--error--=", "" + error);
                            listener.onResult(null, null);
                        }
                    }) {
                // 参数部分可以重写getParams或getBody方法
                @Override
                protected Map<String, String> getParams() {
                    try {
                        JSONObject body = new JSONObject();
                        body.put("userjid", userjid);
                        body.put("giftId", giftId);
                        body.put("errorType", errorType);
                        String data = jsonUtil.generateRequest("giftReport", "mid", "aid", "sid", "sign",
                                body);
                        LogUtil.e("--sentRepot-传的参数-data--=", "" + data);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("data", data);
                        return map;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            // 添加到RequestQueue
            TheApplication.getInstance().addToRequestQueue(stringRequest, "sentRepot");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("--sentRepot--e--=", "" + e);
            listener.onResult(null, null);
        }
        return null;
    }
    
    /**
     * 攻略收藏
     */
    public static List<GiftCommonModel> giftCollect(final Context context,
            final String userjid, final String giftId,
            final OnResultListener<ResponseJson> listener) {
        // Posts userjid and giftId to the collect endpoint and delivers the parsed ResponseJson as
        // the second argument; a null response string produces no call.
        String url = ChildendConstant.PARENT_GIFT_COLLECT;
        OnResultListener<ResponseJson> resultListener = listener;
        final NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("--giftCollect--返回--response=", response);
                            if(response != null){
                                ResponseJson mResponseJson = jsonUtil.parseResponsedJson(response);
                                listener.onResult(null, mResponseJson);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.e("--giftCollect--error--=", "" + error);
                            listener.onResult(null, null);
                        }
                    }) {
                // 参数部分可以重写getParams或getBody方法
                @Override
                protected Map<String, String> getParams() {
                    try {
                        JSONObject body = new JSONObject();
                        body.put("userjid", userjid);
                        body.put("giftId", giftId);
                        String data = jsonUtil.generateRequest("setGiftFavoriteInc", "mid", "aid", "sid", "sign",
                                body);
                        LogUtil.e("--giftCollect-传的参数-data--=", "" + data);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("data", data);
                        return map;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            // 添加到RequestQueue
            TheApplication.getInstance().addToRequestQueue(stringRequest, "giftCollect");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("--giftCollect--e--=", "" + e);
            listener.onResult(null, null);
        }
        return null;
    }
    
    /**
     * 我收藏的攻略列表
     */
    public static List<GiftModel> giftCollectList(final Context context,
            final String userjid, final String sessionId, final OnResultListener<GiftModel> listener) {
        // Loads the user's collected gifts from items.x_item of a plain JSON reply. Parse failures
        // are only logged and the listener is not called in that case; sessionId goes into the
        // envelope's session position.
        String url = ChildendConstant.PARENT_GIFT_COLLECT_LIST;
        OnResultListener<GiftModel> resultListener = listener;
        final NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("--giftCollectList--返回--response=", response);
                            if(response != null){
                            	try {
									JSONObject jsOb = new JSONObject(response);
									// The reply here is plain JSON rather than an envelope, which
									// is why it is read with JSONObject directly.
									JSONArray jsonArrayt = jsOb.getJSONObject("items").getJSONArray("x_item");
									List<GiftModel> modelList = GiftModel.getTheOldManCollectGiftList(jsonArrayt);
									listener.onResult(modelList, null);
								} catch (Exception e) {
									LogUtil.e("--giftCollectList--error--0--=", response);
								}
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.e("--giftCollectList--error-1-=", "" + error);
                            listener.onResult(null, null);
                        }
                    }) {
                // 参数部分可以重写getParams或getBody方法
                @Override
                protected Map<String, String> getParams() {
                    try {
                        JSONObject body = new JSONObject();
                        body.put("userjid", userjid);
                        String data = jsonUtil.generateRequest("cid", "mid", "actid", sessionId, "sign",
                                body);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("data", data);
                        return map;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            // 添加到RequestQueue
            TheApplication.getInstance().addToRequestQueue(stringRequest, "giftCollectList");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("--giftCollect--e--=", "" + e);
            listener.onResult(null, null);
        }
        return null;
    }
    
    /**
     * 礼物点击收藏礼物
     */
    public static List<GiftCommonModel> giftClickToCollect(final Context context,
            final String userjid, final String giftId,
            final OnResultListener<ResponseJson> listener) {
        // Same request and callback contract as giftCollect, sent to GIFT_GIFT_SET_FAVORITE.
        String url = ChildendConstant.GIFT_GIFT_SET_FAVORITE;
        OnResultListener<ResponseJson> resultListener = listener;
        final NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("--giftClickToCollect--返回--response=", response);
                            if(response != null){
                                ResponseJson mResponseJson = jsonUtil.parseResponsedJson(response);
                                listener.onResult(null, mResponseJson);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.e("--giftClickToCollect--error--=", "" + error);
                            listener.onResult(null, null);
                        }
                    }) {
                // 参数部分可以重写getParams或getBody方法
                @Override
                protected Map<String, String> getParams() {
                    try {
                        JSONObject body = new JSONObject();
                        body.put("userjid", userjid);
                        body.put("giftId", giftId);
                        String data = jsonUtil.generateRequest("setGiftFavoriteInc", "mid", "aid", "sid", "sign",
                                body);
                        LogUtil.e("--giftClickToCollect-传的参数-data--=", "" + data);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("data", data);
                        return map;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            // 添加到RequestQueue
            TheApplication.getInstance().addToRequestQueue(stringRequest, "giftClickToCollect");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("--giftClickToCollect--e--=", "" + e);
            listener.onResult(null, null);
        }
        return null;
    }

    /**
     * 取消订单
     */
    public static List<GiftCommonModel> cancalOrderList(final Context context, final String userJid, final String orderId) {
        // Cancels an order without reporting back. userjid is sent only when non-null, and both
        // the reply and any error are only logged, so callers get no result.
        String url = "http://backstage.shop-admin.example/index.php/admin/Order/cancelOrder";
        LogUtil.e("--cancalOrderList--orderStatus--=", "--orderStatus=" + orderId);
        LogUtil.e("--cancalOrderList--url--=", url + "--createDate=" + userJid);
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                           LogUtil.e("--cancalOrderList response=", response);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.e("--getOrderList--error--=", "" + error);
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {

                    try {
                        NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
                        JSONObject body = new JSONObject();
                        if (userJid != null) {
                            body.put("userjid", userJid);
                        }
                        body.put("orderId", orderId);
                        String data = jsonUtil.generateRequest("getOrderList", "mid", "aid", "sid", "sign",
                                body);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("data", data);
                        return map;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            // 添加到RequestQueue
            TheApplication.getInstance().addToRequestQueue(stringRequest, "multipage");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("--getOrderList--e--=", "" + e);
        }
        return null;
    }
    
    /**
     * 礼物评论列表
     */
    public static ResponseJson getCommentList(final Context context,
            final String UserJid, final int mPageSize, final int mCurrentPage,
            final OnResultListener<CommentModel> listener,final String giftId, final int action) {
        // Loads comments with paging. Action 2000 picks the strategy-comments URL, while the body
        // uses giftId only for action 1000 and strategyId for any other action. The parsed list,
        // built by getCommentsList with the same action, goes to the listener.
        final OnResultListener<CommentModel> resultListener = listener;
        String url = ChildendConstant.GIFT_GET_GIFT_COMMENTS;
        if(action == 2000){
            url = ChildendConstant.GIFT_GET_STRATEFY_COMMENTS;
        }
        LogUtil.e("--getCommentList--url--=", url + "--createDate=" + UserJid);
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("--getCommentList--response--=", response);
                            JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
                            List<CommentModel> commentList = CommentModel.getCommentsList(result_body, action);
                            resultListener.onResult(commentList, null);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.e("--getCommentList--error--=", "" + error);
                            resultListener.onResult(null, null);
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {

                    try {
                        NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
                        JSONObject body = new JSONObject();
                        if (action == 1000) {
                            body.put("giftId", giftId);
                        } else {
                            body.put("strategyId", giftId);
                        }
                        body.put("currentPage", mCurrentPage);
                        body.put("pageSize", mPageSize);
                        String data = jsonUtil.generateRequest("getCommentList", "mid", "aid", "sid", "sign",
                                body);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("data", data);
                        return map;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.e("--getDynamicList--e--=", "" + e);
                    }
                    return null;
                }
            };
            // 添加到RequestQueue
            TheApplication.getInstance().addToRequestQueue(stringRequest, "getCommentList");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("--getCommentList--e--=", "" + e);
            resultListener.onResult(null, null);
        }
        return null;
    }
    
    /**
     * 获取购物车
     */
    public static ResponseJson getShopCart(final Context context,
            final String UserJid,
            final OnResultListener<OrderToPayModel> listener) {
        // Loads the shopping cart for UserJid. The reply array is turned into one OrderToPayModel,
        // which is wrapped in a one-element list, so callers read index 0 and check that element
        // themselves.
        final OnResultListener<OrderToPayModel> resultListener = listener;
        String url = ChildendConstant.GIFT_SHOP_CART;
        LogUtil.e("--getShopCart--url--=", url + "--createDate=" + UserJid);
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("--getShopCart--response--=", response);
                            JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
                            OrderToPayModel orderModel = GiftModel.getOrderToPayModel(result_body);
                            List<OrderToPayModel> listOrder = new ArrayList<OrderToPayModel>();
                            listOrder.add(orderModel);
                           resultListener.onResult(listOrder, null);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.e("--getShopCart--error--=", "" + error);
                            resultListener.onResult(null, null);
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {

                    try {
                        NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
                        JSONObject body = new JSONObject();
                        body.put("userjid", UserJid);
                        String data = jsonUtil.generateRequest("getShopCart", "mid", "aid", "sid", "sign",
                                body);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("data", data);
                        return map;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            // 添加到RequestQueue
            TheApplication.getInstance().addToRequestQueue(stringRequest, "getShopCart");
        } catch (Exception e) {
            e.printStackTrace();
           resultListener.onResult(null, null);
        }
        return null;
    }
    
    /**
     * Deletes cart record recId. The listener's second argument is the reply's head.result, boxed
     * as an Integer.
     */
    public static void deleteCardRecordId(final Context context,
            final int recId , final OnResultListener<Integer> resultListener) {
        String url = ChildendConstant.DELETE_SHOP_CART;
        LogUtil.e("--deleteCardRecordId--url--=", url + "--recId=" + recId);
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("--getShopCart--response--=", response);
                            NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
                            ResponseJson resJson = jsonUtil.parseResponsedJson(response);
                            // A reply that does not parse gives null rather than 0, so callers can
                            // tell a parse failure from a server result of 0.
                            resultListener.onResult(null, resJson != null ? resJson.head.result : null);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.e("--deleteCardRecordId--error--=", "" + error);
                           resultListener.onResult(null, null);
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {

                    try {
                        NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
                        JSONObject body = new JSONObject();
                        body.put(GiftModel.RECORD_ID, ""+recId);
                        String data = jsonUtil.generateRequest("deleteCardRecordId", "mid", "aid", "sid", "sign",
                                body);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("data", data);
                        return map;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            // 添加到RequestQueue
            TheApplication.getInstance().addToRequestQueue(stringRequest, "multipage");
        } catch (Exception e) {
            e.printStackTrace();
            resultListener.onResult(null, null);
        }

    }
    
    
    
    /**
     * Updates a cart record's attribute and quantity and reports the outcome like
     * deleteCardRecordId, with head.result or null as the second argument.
     */
    public static void updateCardRecordId(final Context context,
            final String userJid, final int recId , final String attribute, final int count, final OnResultListener<Integer> listener) {
        final OnResultListener<Integer> resultListener = listener;
        String url = ChildendConstant.UPDATE_CART_RECORD;
        LogUtil.e("--updateCardRecordId--url--=", url + "--recId=" + recId);
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("--updateCardRecordId--response--=", response);
                            NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
                            ResponseJson resJson = jsonUtil.parseResponsedJson(response);
                            resultListener.onResult(null, resJson != null ? resJson.head.result : null);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.e("--updateCardRecordId--error--=", "" + error);
                            resultListener.onResult(null, null);
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {

                    try {
                        NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
                        JSONObject body = new JSONObject();
                        body.put("userjid", userJid);
                        // The record id is sent as text under GiftModel.RECORD_ID, matching
                        // deleteCardRecordId.
                        body.put(GiftModel.RECORD_ID, ""+recId);
                        // 空属性和-1数量表示不修改
                        if(attribute!=null && attribute.length()!=0)
                            body.put("goodsAttr", attribute);
                        // Any count other than -1 is sent, so 0 goes to the server as a real
                        // goodsNum.
                        if(count != -1)
                            body.put("goodsNum", count);
                        String data = jsonUtil.generateRequest("updateCardRecordId", "mid", "aid", "sid", "sign",
                                body);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("data", data);
                        return map;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            // 添加到RequestQueue
            TheApplication.getInstance().addToRequestQueue(stringRequest, "updateCardRecordId");
        } catch (Exception e) {
            e.printStackTrace();
            resultListener.onResult(null, null);
        }

    }
}
