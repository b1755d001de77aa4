package com.eldevan.lele.network;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldevan.common.account.AccountAPI;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.CommentModel;
import com.eldevan.lele.gift.model.GiftCommonModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.OrderToPayModel;
import com.eldevan.lele.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that each post one Volley request to a fixed endpoint. The form body is a single
 * field "data" holding the envelope from NewJsonUtil.generateRequest. Results are delivered
 * through OnResultListener, and methods that return a value always return null.
 */
public class ChildendUtils {
    
/**
 * Callback for the helpers below. List results arrive in the first argument and single results in
 * the second.
 */
public static interface OnResultListener<T> {
        
        /**
         * Each call fills at most one argument. (null, null) means a network error or an exception
         * while queuing the request. The returned int is ignored by every caller here.
         */
        int onResult(List<T> list, T t);
        
    }

    /**
     * 老人切换身份
     */
    public static List<GiftCommonModel> setAccountInfo(final Context context, final String userJid,
            final String sessionId, final int mode, final OnResultListener<GiftCommonModel> listener) {
        // The URL is built from AccountAPI.URL_ROOT rather than taken from ChildendConstant.
        String url = AccountAPI.URL_ROOT + "Mobile/Account/setAccountInfo";
        OnResultListener<GiftCommonModel> resultListener = listener;
        try {
            // The response is only logged. The listener is called only on a network error or an
            // exception while queuing, and then always with (null, null).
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
                            // Always (null, null). There is no success callback for this call.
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
                            // Sends the opposite of the mode passed in: 1 is sent as 0, and 0 is
                            // sent as 1. Any other value leaves "mode" out of the body entirely.
                            body.put("mode", 0);
                        } else if (mode == 0) {
                            body.put("mode", 1);
                        }
                        body.put("userjid", userJid);

                        // The session id goes in the slot where most calls here pass the literal
                        // "sid", and the sign slot is an empty string.
                        String data = jsonUtil.generateRequest("setAccountInfo", "mid", "aid",
                                sessionId, "", body);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("data", data);
                        return map;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null map makes Volley post the request with no form body, so a failed
                    // envelope build still goes out, just empty.
                    return null;
                }
            };
            // 添加到RequestQueue
            TheApplication.getInstance().addToRequestQueue(stringRequest, "setAccountInfo");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("--setAccountInfo--e--=", "" + e);
            // This catch covers only building and queuing the request. getParams runs later, when
            // Volley sends it, so a failure there never reaches this block.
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
        String url = ChildendConstant.GIFT_GIFT_REPORT_GIFT;
        OnResultListener<GiftCommonModel> resultListener = listener;
        // One NewJsonUtil builds the request in getParams and parses the reply, so both anonymous
        // classes capture it as final.
        final NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("--sentRepot--返回--response=", response);
                            // The parsed result is discarded. Callers hear back only through the
                            // error paths, with (null, null).
                            jsonUtil.parseResponsedJson(response);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.e("--sentRepot--error--=", "" + error);
                            // Always (null, null) on a network error.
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
                        // The full request envelope, including userjid and giftId, is written to
                        // the log.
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
            // Reached only if building or queuing the request throws. Failures inside getParams
            // are not seen here.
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
        String url = ChildendConstant.PARENT_GIFT_COLLECT;
        OnResultListener<ResponseJson> resultListener = listener;
        final NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("--giftCollect--返回--response=", response);
                            // A null response string produces no callback at all. Otherwise the
                            // listener gets the parsed ResponseJson as the single item.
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
                        // This is the same command and body as giftClickToCollect. Only the URL
                        // constant differs.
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
									// The body must contain an "items" object holding an "x_item"
									// array. If either is absent or the text is not JSON, the
									// error is only logged and the listener is not called.
									JSONArray jsonArrayt = jsOb.getJSONObject("items").getJSONArray("x_item");
									List<GiftModel> modelList = GiftModel.getTheOldManCollectGiftList(jsonArrayt);
									// The list goes in the first argument. The item slot is always
									// null on success.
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
                        // The session id fills the sid slot here, where most other calls pass the
                        // literal "sid".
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
            // Reached only if building or queuing the request throws.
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
                        // This is the same command and body as giftCollect. Only the URL differs.
                        String data = jsonUtil.generateRequest("setGiftFavoriteInc", "mid", "aid", "sid", "sign",
                                body);
                        // The full request envelope, including userjid and giftId, is written to
                        // the log.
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
        // The URL is fixed here rather than taken from ChildendConstant. There is no listener, so
        // the outcome is only logged. The request is queued under the tag "multipage", which
        // deleteCardRecordId also uses, so cancelling that tag drops both.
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
                        // userjid is left out when null. org.json drops a key whose value is null,
                        // so a null orderId also leaves "orderId" out.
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
        final OnResultListener<CommentModel> resultListener = listener;
        String url = ChildendConstant.GIFT_GET_GIFT_COMMENTS;
        // Action 2000 selects the strategy comment endpoint. Every other value keeps the gift
        // comment endpoint.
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
                            // The action is passed on so the model parses gift and strategy
                            // comments differently.
                            List<CommentModel> giftList = CommentModel.getCommentsList(result_body, action);
                            // resultListener is the same object as listener, captured as final for
                            // the callbacks.
                            resultListener.onResult(giftList, null);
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
                        // Only action 1000 keys the id as "giftId". Action 2000 and every other
                        // value send "strategyId". The URL above switches only on 2000, so any
                        // other action posts "strategyId" to the gift URL.
                        if (action == 1000) {
                            body.put("giftId", giftId);
                        } else {
                            body.put("strategyId", giftId);
                        }
                        // Page number and page size are sent as given, with no range check.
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
            // (null, null) here means the request was never queued.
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
                            // The listener always receives a list with exactly one element: the
                            // model built from the result array, whatever it holds.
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
           // (null, null) here means the request was never queued.
           resultListener.onResult(null, null);
        }
        return null;
    }
    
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
                            // The item slot carries the server's head.result code. A (null, null)
                            // call means the request failed before a parsed result existed.
                            resultListener.onResult(null, resJson.head.result);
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
                        // The record id is sent as a decimal string, for example 7 becomes "7".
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
                            // The item slot carries head.result from the parsed response. The
                            // error listener passes null in its place.
                            resultListener.onResult(null, resJson.head.result);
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
                        // The record id is sent as a decimal string, for example 42 becomes "42",
                        // not as a JSON number.
                        body.put(GiftModel.RECORD_ID, ""+recId);
                        // 空属性和-1数量表示不修改
                        if(attribute!=null && attribute.length()!=0)
                            body.put("goodsAttr", attribute);
                        // Only -1 means "leave the count unchanged". 0 and other negative values
                        // are sent as goodsNum.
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
            // (null, null) here means the request was never queued.
            resultListener.onResult(null, null);
        }

    }
}
