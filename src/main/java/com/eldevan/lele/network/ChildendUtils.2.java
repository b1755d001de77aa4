package com.eldevan.lele.network;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.utils.LogUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley网络请求的封装
 * 
 */
public class ChildendUtils {

	/**
	 * Callback for every request in this class. The int it returns is never read here. Callers
	 * must accept null for both arguments, which is what they get on failure, and must handle
	 * being called several times for one request, since the grouped methods call it once per
	 * group.
	 */
	public interface OnResultListener<T> {
		/**
		 * 接口数据回调方法
		 * @param datas 数据model
		 * @param params 附加属性
		 * @return int类型
		 */
		public int onResult(List<T> datas, T params);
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
		// The cached copy is only a fallback. priority 1 skips it, and an empty or unparsable
		// cache also goes to the network.
		final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
		boolean getFromNetwork = false;
		JSONArray result_body = null;
		if (priority == 1) {
			getFromNetwork = true;
		} else {
			// The cache holds the raw response of an earlier page-1 request, and it is parsed the
			// same way as a live response.
			String result = sharedPreference.getGiftRecommendStrategy();
			result_body = getJSONArray(TheApplication.getInstance(),result);
			if (result_body != null && result_body.length() > 0) {
				getFromNetwork = false;
			} else {
				getFromNetwork = true;
			}
		}

		// Either way the result reaches the listener. In this branch it arrives later, on Volley's
		// delivery thread, and this method still returns null.
		if (getFromNetwork) {
			String url = ChildendConstant.GIFT_GET_STRATEGIES;
			LogUtil.e("getGiftStrategyList---url=", url);
			StringRequest stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.e("getGiftStrategyList---response=", response);
					JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
					// Only a non-empty page 1 is cached, so later pages never overwrite the first
					// screen's data.
					if (result_body != null && result_body.length() > 0 && currentPage == 1) {
						sharedPreference.saveGiftRecommendStrategy(response);
					}
					List<StrategyModel> list = StrategyModel.getStrategyList(result_body);
					resultListener.onResult(list, null);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e("getGiftStrategyList---response=", error.toString());
					// A network failure is reported as a null list, not as an exception.
					resultListener.onResult(null, null);
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					// If building the body throws, params stays null and the request is sent with
					// no "data" field.
					String data = null;
					Map<String, String> params = null;
					try {
						NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
						JSONObject body = new JSONObject();
						body.put("tags", tags);
						body.put("order", order);
						// This endpoint is sent page numbers as strings. The other methods below
						// put them in as ints.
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
			List<StrategyModel> list = StrategyModel.getStrategyList(result_body);
			resultListener.onResult(list, null);
		}
		// The return value is always null. Data only comes through resultListener.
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
		// Same as the full overload, with an empty order.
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
		String url = ChildendConstant.GIFT_GET_STRATEGIES_BY_TAGNAME;
		boolean getFromNetwork = false;
		final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
		AccountController mAccountCtrl = TheApplication.mAccountController;
		JSONArray sytrategys = null;
		JSONObject result_body = null;

		final AccountModel mAccountModel = mAccountCtrl.getAccountInfo(context, false);
		// An empty userjid is sent when no account is stored.
		final String userJid = (mAccountModel != null) ? mAccountModel.user_jid : "";
		LogUtil.e("getGiftStrategyList2---POST-url=", url + "--" + names + ";" + currentPage + ";" + pageSize);
		if (priority == 1) {
			getFromNetwork = true;
		} else {
			String result = sharedPreference.getHomePageStrategy(names);
			LogUtil.e("getGiftStrategyList2---FROM_LOAD_DATA---result-=", result + "--names=" + names);
			result_body = getJSONObject(context, result);
			if (result_body != null && result_body.length() > 0) {
				// isHasData ends up true when the cached strategies are missing, empty or fail to
				// parse. A true value sends the call to the network.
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
							// Page 1 is cached before the strategies are checked. A page-1
							// response with no strategies is still stored, and the next non-forced
							// call will then find it empty and go to the network again.
							if (currentPage == 1) {
								sharedPreference.saveHomePageStrategy(names, response);
							}
                            // getString turns a JSON null into the text "null", which is why that
                            // text is excluded below.
                            String sytrategyString = jsonObject.getString("strategies");
                            // updateTime is optional. A missing or non-numeric value is skipped
                            // here so the strategies are still delivered.
                            try {
                                long updateTime = jsonObject.getLong("updateTime");
                                sharedPreference.setUpdateTime(updateTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
							if (sytrategyString != null && sytrategyString.length() > 0 && !"null".equals(sytrategyString)) {
								JSONArray sytrategys= new JSONArray(sytrategyString);
								if (sytrategys != null && sytrategys.length() > 0) {
									// The strategies are grouped by an Integer key. Each group
									// goes to the listener in its own call, with the key carried
									// in strategyFavoriteCount of a fresh StrategyModel passed as
									// params. HashMap iteration order is unspecified, so groups
									// may arrive in any order.
									HashMap<Integer, List<StrategyModel>> tmpMap = StrategyModel.getStrategyListNew(sytrategys);
									Iterator<Map.Entry<Integer, List<StrategyModel>>> iter = tmpMap.entrySet().iterator();
									while (iter.hasNext()) {
										Map.Entry<Integer, List<StrategyModel>> entry = iter.next();
										StrategyModel tmp = new StrategyModel();
										tmp.strategyFavoriteCount = entry.getKey(); 
										resultListener.onResult(entry.getValue(), tmp);
									}
									// Returning here skips the null result below. That result is
									// sent only when no group was delivered.
									return;
								}
							}
						}
					}catch (Exception e){
						// Any parse failure is reported to the listener as (null, null).
						resultListener.onResult(null, null);
					}
					resultListener.onResult(null, null);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e("getGiftStrategyList2---error=", error.toString());
					// The tag "volley" is logged together with the full stack trace.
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
						// Page numbers go into the body as ints here.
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
			// Reached only with a non-empty cached array, because getFromNetwork stays false only
			// in that case. The cached data goes through the same grouping as a live response.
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
		// Uses the same endpoint and the same names-keyed home page cache as getGiftStrategyList2.
		// A page-1 response from either method fills the cache that the other one reads.
		String url = ChildendConstant.GIFT_GET_STRATEGIES_BY_TAGNAME;
		boolean getFromNetwork = false;
		final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
		AccountController mAccountCtrl = TheApplication.mAccountController;
		JSONArray sytrategys = null;
		JSONObject result_body = null;

		final AccountModel mAccountModel = mAccountCtrl.getAccountInfo(context, false);
		final String userJid = (mAccountModel != null) ? mAccountModel.user_jid : "";
		LogUtil.e("getGiftStrategyList2---POST-url=", url + "--" + names + ";" + currentPage + ";" + pageSize);
		if (priority == 1) {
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
						// isOld=1 is the only body field that differs from getGiftStrategyList2.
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
			// The queue tag is the method name, so this request is tagged apart from
			// getGiftStrategyList2, which calls the same endpoint.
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
		// Same as the full overload, with an empty order.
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
		String url = ChildendConstant.GIFT_GET_STRATEGIES_BY_TAGNAME;
		boolean getFromNetwork = false;
		final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
		AccountController mAccountCtrl = TheApplication.mAccountController;
		JSONArray sytrategys = null;
		JSONObject result_body = null;

		final AccountModel mAccountModel = mAccountCtrl.getAccountInfo(context, false);
		final String userJid = (mAccountModel != null) ? mAccountModel.user_jid : "";
		if (priority == 1) {
			getFromNetwork = true;
		} else {
			// Reads the parent home page cache, which is kept apart from the cache used by
			// getGiftStrategyList2.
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
						// Sends the same isOld=1 flag as getGiftStrategyParentList.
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
			// The cached branch delivers one flat list with null params. A live response, by
			// contrast, goes through getStrategyListNew and is delivered once per group with the
			// key in params.
			List<StrategyModel> list = StrategyModel.getStrategyList(sytrategys);
			resultListener.onResult(list, null);
		}
		return null;
	}
}
