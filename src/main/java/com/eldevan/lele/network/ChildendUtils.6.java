package com.eldevan.lele.network;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldevan.account.UserMode;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.GoodShopMode;
import com.eldevan.lele.gift.model.TheOldManGiftModel;
import com.eldevan.lele.shop.GiftGuessLikeBean;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.newscenter.aidl.SimpleArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildendUtils{
	
	public interface OnResultListener<T> {
		public int onResult(List<T> results, T item);
	}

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
									List<GoodShopMode> ageList = GoodShopMode.getGoodShopSearCh(result_body);
									resultListener.onResult(ageList, null);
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

	private static void getLocalLikeDate(Context context, ChildSharedPreference mSharedPreference,
										 final OnResultListener<UserMode> resultListener) {
		String data = mSharedPreference.getPersonalStatus("gift_PersonalStatus_like");
		if (data != null) {
			JSONArray result_body = getJSONArray(TheApplication.getInstance(), data);
			List<UserMode> ageList = UserMode.getStatelList(result_body);
			resultListener.onResult(ageList, null);
		} else {
			resultListener.onResult(null, null);
		}
	}

	public static ResponseJson saveLikeTagIds(
			final Context context, final OnResultListener<UserMode> resultListener,final String sexid,final String ageId,final String ogjId,final String user_jid,final String ids) {

		String url = "http://backstage.example/index.php/Mobile/Tag/saveLikeTagIds";

		try {
			int method = Request.Method.POST;

			StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
						public void onResponse(String response) {
							LogUtil.e("--getGessYourLike--response--=", response);
							JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
							List<UserMode> ageList = UserMode.getStatelList(result_body);
							resultListener.onResult(ageList, null);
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
								List<UserMode> ageList = UserMode.getStatelList(result_body);
								resultListener.onResult(ageList, null);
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

	private static void getLocalStateDate(Context context, ChildSharedPreference mSharedPreference,
										 final OnResultListener<UserMode> resultListener) {
		String data = mSharedPreference.getPersonalStatus("gift_PersonalStatus_state");
		if (data != null) {
			JSONArray result_body = getJSONArray(TheApplication.getInstance(), data);
			List<UserMode> ageList = UserMode.getStatelList(result_body);
			resultListener.onResult(ageList, null);
		} else {
			resultListener.onResult(null, null);
		}
	}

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
							List<SimpleArticle> giftList = SimpleArticle.parseNewsList(result_body);
							resultListener.onResult(giftList, null);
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
								JSONObject jbject = (JSONObject) jsonObject.getJSONObject("items");
								JSONArray jsonEvents=jbject.getJSONArray("aitaobao_item");
								List<TheOldManGiftModel> theOldProductList = TheOldManGiftModel.getGiftDetailsRecommended(jsonEvents);
								resultListener.onResult(theOldProductList, null);
								return;
							}
						} catch (Exception e) {
							resultListener.onResult(null,null);
							LogUtil.e("getGiftDetailsecommended", "----e=" + e);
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
		ResponseJson resultJson = ChildendHttp.setStrategyFavorite(mContext, userjid, strategyId);
		return  resultJson!=null? resultJson.head.result:0;
	}

	/**
	 * 礼物加入收藏
	 */
	public static int setGiftFavorite(final Context mContext, String userjid, String giftId) {
		ResponseJson resultJson = ChildendHttp.setGiftFavorite(mContext, userjid, giftId);
		return  resultJson!=null? resultJson.head.result:0;
	}

}
