package com.eldevan.lele.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.Event;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.GoodShopMode;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that queue Volley requests through TheApplication and report each outcome through
 * an OnResultListener. Every method returns null, so callers must read results only from the
 * listener.
 */
public class ChildendUtils {

	/**
	 * Every call in this class passes the list as the first argument and null as obj. The returned
	 * int is not used here.
	 */
	public interface OnResultListener<T> {
		int onResult(List<T> list, T obj);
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
		// Only categories 1 and 2 add cartId, page and size to the query. Categories 3 and 4 use
		// the bare URL, and any other value leaves urlStr null.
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
							JSONArray jsonObject = getJSONArray(TheApplication.getInstance(), response);
							LogUtil.e("getNewProduct----", "--2-jsonObject--=" + jsonObject);
							if (jsonObject != null && jsonObject.length() > 0) {
								List<GiftModel> newProductList = GiftModel.getNewPeoduct(jsonObject);
								
								LogUtil.e("-----newProductList---", "newProductList..size()=" +newProductList.size());
								resultListener.onResult(newProductList, null);
								// Returning here means only one result is delivered for a
								// non-empty array. Without the return, the null result below would
								// follow it.
								return;
							}
						}catch (Exception e) {
							resultListener.onResult(null, null);
						}
						// Reached when the parsed array is null or empty.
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
		// The tag passed with the request is the name a queue-level cancel would use. Keep it
		// unique per call type.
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
		boolean getFromNetwork = false;
		// The same preference object is captured by the response callback, which writes the cache
		// after the request completes.
		final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
		JSONArray result_body = null;
		// Priority 1 always goes to the network. Any other value first tries the cached first-page
		// response and falls back to the network only when that cache is missing or empty.
		if (priority == 1) {
			getFromNetwork = true;
		}else {
			// The cache keeps a single response no matter which tags, order, price or page are
			// asked for. Every non-1 priority call with a non-empty cache gets that same list
			// back.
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
							// Only a non-empty page 1 is cached. Later pages or an empty reply
							// leave the earlier cache in place.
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
						// currentPage and pageSize go into the body as strings here, while the
						// other list calls put them as numbers.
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
			// On the cache path the listener runs synchronously, before this method returns. The
			// network path reports later from the response callback.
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
		String urlStr = "";
			if (fromGift) {
				urlStr = ChildendConstant.GIFT_GET_GIFT_3;
			}else {
				urlStr = ChildendConstant.GIFT_GET_GIFT_2;
			}
			int method = Request.Method.POST;
			// fromLike replaces the URL chosen by fromGift and switches to GET with query
			// parameters. descMode is sent only on this path; the POST body never carries it.
			if (fromLike) {
				urlStr = ChildendConstant.GIFT_GET_GIFT_FROM_LIKE;
				method = Request.Method.GET;
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// The tag ids travel only in the query string, while names, order and price travel
				// only in the POST body. Each path sends just one of these two sets.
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
									// A gifts value that is exactly the text
									// [{"createDate":false}], empty, or the text null counts as no
									// gifts and is reported as a null list.
									if (giftString != null && !giftString.equals("[{\"createDate\":false}]")
											&& giftString.length() > 0 && !"null".equals(giftString)) {
										JSONArray gifts = new JSONArray(giftString);
										if(gifts != null && gifts.length() > 0){
											List<GiftModel> strategyList = GiftModel.parseGiftModelList(gifts);
											resultListener.onResult(strategyList, null);
										}else {
											resultListener.onResult(null, null);
										}
									}else {
										resultListener.onResult(null, null);
									}
									// The gift result goes to the listener before the
									// GiftPropertyEvent is posted, so a subscriber can count on
									// the list having been delivered first.
									String tagString = "";
									// The response key for tags depends on fromGift: the
									// GIFT_GET_GIFT_3 response is read from "tags" and the
									// GIFT_GET_GIFT_2 response from "childTags". The flag also
									// goes to parsePropertyList2, so both must stay in step.
									if (fromGift) {
										tagString = jsonObject.getString("tags");
									}else {
										tagString = jsonObject.getString("childTags");
									}
									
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
									// The same sentinel and emptiness checks as
									// getGiftCommodityList2 decide whether the list or null is
									// delivered.
									if (giftString != null && !giftString.equals("[{\"createDate\":false}]")
											&& giftString.length() > 0 && !"null".equals(giftString)) {
										JSONArray gifts = new JSONArray(giftString);
										if(gifts != null && gifts.length() > 0){
											List<GiftModel> strategyList = GiftModel.parseGiftModelList(gifts);
											resultListener.onResult(strategyList, null);
										}else {
											resultListener.onResult(null, null);
										}
									}else {
										resultListener.onResult(null, null);
									}
									// Unlike getGiftCommodityList2, tags are always read from the
									// "tags" key, whatever fromGift is.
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
										List<GiftModel> strategyList = GiftModel.parseGiftModelList(gifts);
										resultListener.onResult(strategyList, null);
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
								// Only the error path posts a property event here. A successful
								// response delivers the list alone.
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
							// "getGift" set to "1" is part of the body sent to
							// GIFT_GET_STRATEGIES_BY_TAGNAME. Price is not included in this
							// request.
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
		final OnResultListener resultListener1 = resultListener;
		String url = "http://backstage.store-api.example/index.php/Mobile/Store/getTagStore";
		try {
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.e("--getChildTapStoreList2----","tagids=" + tagids + "--response=" + response);
					// A null or empty response body calls no listener at all.
					if (response != null && response.length() > 0) {
						JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
						LogUtil.e("--getChildTapStoreList2----","result_body=" + result_body);
						List<GoodShopMode> ageList = GoodShopMode
								.getGoodShopSearCh(result_body);
						LogUtil.e("--getChildTapStoreList2----","ageList=" + ageList);
						resultListener1.onResult(ageList, null);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e("--getChildTapStoreList2----","--error=" + error);
					resultListener1.onResult(null, null);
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
						// accessObj is always sent as 1.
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
		final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
		// from == 2 returns the cached first page when it is non-empty and ignores currPage.
		// Otherwise, or on a cache miss, the request goes to the network.
		if (from == 2) {
			String response = sharedPreference.getGiftProperty();
			JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
			if (result_body != null && result_body.length() > 0) {
				List<PropertyModel> propertyList = PropertyModel.parsePropertyList(result_body);
				resultListener.onResult(propertyList, null);
				return null;
			}
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("page", String.valueOf(currPage)));
		String newUrl = HttpUtilities.getUrlAppendParams(list, ChildendConstant.GIFT_GET_TYPE_TAGS);
				LogUtil.e("getGiftPropertyList---newUrl=", newUrl);
				// Only the page number goes into the query string. This GET sends no body
				// parameters.
				StringRequest stringRequest = new StringRequest(Request.Method.GET, newUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.e("getGiftPropertyList---response=", response);
						JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
						List<PropertyModel> giftList = PropertyModel.parsePropertyList(result_body);
						// The cache is written only for page 1 and only when parsing produced at
						// least one property. The raw response text is stored, and it is parsed
						// again on the cached path.
						if (currPage == 1 && giftList != null && giftList.size() > 0) {
							sharedPreference.saveGiftProperty(response);
						}
						resultListener.onResult(giftList, null);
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
	
}
