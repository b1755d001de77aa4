package com.eldevan.lele.network;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.TheOldManGiftModel;
import com.eldevan.lele.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求
 *
 */
public class ChildendUtils {

    /**
     * Results are always delivered through this listener, never through the return value of the
     * calling method. List requests fill the first argument and single-item requests fill the
     * second. Every failure path passes (null, null). The int returned by onResult is ignored by
     * every caller here.
     */
    public interface OnResultListener<T> {
        public int onResult(List<T> list,T object);
    }

    /** 新商品池 */
    public static List<GiftModel> getNewProductInfo(final Context context, final int whichUrl,
                                                    String cartId,int currentPage,int pageSize,final OnResultListener myresult) {
        // Passes whichUrl last, matching the parameter order of getNewProduct rather than of this
        // method.
        return getNewProduct(context, cartId, currentPage, pageSize, myresult, whichUrl);
    }
    /**
     * 获取某个分类下面的商品信息 <br>
     * loadFrom 为 1 时直接请求网络，否则先读取缓存，缓存为空时再请求网络
     **/
    public static List<GiftModel> getGiftList(final Context context, final int currentPage,final String tagId,final int pageSize,final OnResultListener myresult, int loadFrom) {
        String url = ChildendConstant.PARENT_COMMODITY_POOLS;
        final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
        JSONArray result_body=null;
        boolean getFromNetwork = false;
        // loadFrom == 1 skips the cache entirely. Any other value tries the cache first.
        if (loadFrom == 1) {
            getFromNetwork = true;
        } else {
            try {
                String getresult = sharedPreference.getGoodsList(tagId);
                JSONObject resultJson = new JSONObject(getresult);
                if (resultJson != null && resultJson.length() > 0) {
                    JSONObject itemJson = resultJson.getJSONObject("items");
                    result_body = itemJson.getJSONArray("i_select_item");
                    // An empty "i_select_item" array counts as a cache miss and forces a network
                    // request.
                    if (result_body == null || result_body.length() <= 0) {
                        getFromNetwork = true;
                    }
                }
            } catch (Exception e) {
                // An unreadable or missing cache entry first reports (null, null) to the listener
                // and then falls through to the network request. The listener may therefore
                // receive a failure followed by a real list for the same call.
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
                                    // Only the first page is written to the cache, keyed by tagId
                                    // alone, so the cached list for a tag always holds its first
                                    // page. The raw response is stored before it is parsed.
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
                        // tagIds, page and pageSize are sent as given, without range checks. The
                        // page number also decides whether the response is cached.
                        increDatas.put("tagIds", tagId);
                        LogUtil.e("getGiftList","-------tagId--="+tagId);
                        increDatas.put("page", currentPage);
                        increDatas.put("pageSize", pageSize);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.e("getGiftList","-------data--="+increDatas.toString());
                    Map<String, String> params = new HashMap<String, String>();
                    // The server reads a single form field "data" holding the JSON object, not
                    // separate form fields.
                    params.put("data", increDatas.toString());
                    return params;
                }

            };
            TheApplication.getInstance().addToRequestQueue(stringRequest,
                    "getGiftList");
        } else {
            // Cache-hit path: the listener is called synchronously with the cached first page, and
            // no request is queued.
            List<GiftModel> theOldProductList = GiftModel.getTheOldManGiftList(result_body);
            LogUtil.e("getGiftList","-------theOldProductList.size()--="+theOldProductList.size());
            myresult.onResult(theOldProductList, null);
        }
        // This method always returns null. The caller must wait for myresult, which Volley invokes
        // on the main thread for network results.
        return null;
    }

    public static List<TheOldManGiftModel> getTheOldRcommendGiftList(final Context context, final String tagId,String sexId,final OnResultListener myresult) {
        String url = ChildendConstant.THE_OLD_RCOMMEND_GIFTLIST;
        List<NameValuePair> lis = new ArrayList<NameValuePair>();;
        // A null or empty sexId is replaced by a fixed default id, so the request always carries a
        // sexId parameter.
        if(sexId != null && sexId.length() > 0){
            lis.add(new BasicNameValuePair("sexId", sexId));
        }else{
            lis.add(new BasicNameValuePair("sexId", 38717+""));
        }
        lis.add(new BasicNameValuePair("pId", tagId));

        // Parameters go into the query string because this is a GET request.
        url = HttpUtilities.getUrlAppendParams(lis, url);
        LogUtil.e("getTheOldRcommendGiftList","-------url--="+url);
        final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
        boolean getFromNetwork = false;
        try {
            // A cache hit is delivered synchronously, before this method returns and before any
            // network reply. The request below still goes out to refresh the cache.
            String getresult = sharedPreference.getGoodsTagList(tagId);
            JSONArray resultJson = getJSONArray(context, getresult);
            if (resultJson != null && resultJson.length() > 0) {
                List<TheOldManGiftModel> theOldProductList = TheOldManGiftModel.getParentTagList2(resultJson);
                myresult.onResult(theOldProductList, null);
            } else {
                getFromNetwork = true;
            }
        } catch (Exception e){
            getFromNetwork = true;
        }
        // getFromNetwork is reassigned above, so the anonymous listener needs this final copy to
        // read the decision made before the request was queued.
        final boolean finalGetFromNetwork = getFromNetwork;
        StringRequest stringRequest = new StringRequest(
                Method.GET, url,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("getTheOldRcommendGiftList","-------response--="+response);

                        if (response != null && response.length() > 0) {
                            // Every non-empty response overwrites the cached tag list for tagId,
                            // whether or not the listener is notified.
                            sharedPreference.saveGoodsTagList(tagId, response);
                            try {
                                // The network call is queued even when the cache already answered.
                                // Then the response only refreshes the stored tag list, and the
                                // listener is not called a second time with a successful result.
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
        String url = ChildendConstant.PARENT_TAG_LIST;
        final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
        List<NameValuePair> lis = new ArrayList<NameValuePair>();;
        // A null or empty sexId falls back to the same fixed default id used by
        // getTheOldRcommendGiftList.
        if(sexId != null && sexId.length() > 0){
            lis.add(new BasicNameValuePair("sexId", sexId));
        }else{
            lis.add(new BasicNameValuePair("sexId", 38717+""));
        }
        lis.add(new BasicNameValuePair("appType", String.valueOf(1)));
        url = HttpUtilities.getUrlAppendParams(lis, url);
        LogUtil.e("getParentTagListList","-------url--="+url);
        // Cached tag data, if present, is delivered synchronously first. The network result is
        // then delivered again through the same listener, so a caller may see onResult twice for
        // one call and must treat the second as replacing the first.
        String resilt = sharedPreference.geteParenTagd();
        // Only a null check is done here. Content problems with the cached string are left to
        // getParentTagListListJson, which stays silent on an empty array.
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
                                // A non-empty response replaces the cached parent tag list before
                                // it is parsed and delivered.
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
     * Calls the listener only when the parsed array is non-empty. An empty or missing array
     * produces no callback at all.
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
                                // This return keeps the trailing failure callbacks from firing
                                // after a successful list has been delivered.
                                return;
                            }
                            myresult.onResult(null,null);
                        }catch (Exception e){
                            myresult.onResult(null,null);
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
        String url = ChildendConstant.PARENT_PRODUCT_DETAILS;
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("getTheOldOneGiftInfo","---response---"+response);
                        try{
                            // The detail lives at items.x_item. A missing key throws a
                            // JSONException and is reported as (null, null).
                            JSONObject resultJson = new JSONObject(response);
                            if (resultJson != null && resultJson.length() > 0) {
                                JSONObject items = resultJson.getJSONObject("items");
                                JSONObject x_item = items.getJSONObject("x_item");
                                TheOldManGiftModel theOldManGiftModel = TheOldManGiftModel.parseGiftModel(x_item);
                                myresult.onResult(null,theOldManGiftModel);
                                // This return keeps the failure callback below from running after
                                // a successful result.
                                return;
                            }
                        }catch (Exception e){
                            LogUtil.e("getTheOldOneGiftInfo","---e---" + e);
                            myresult.onResult(null,null);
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
                    // This endpoint is shared with getGiftDeteil. Here the id is sent as
                    // "openIids" and parsed into a TheOldManGiftModel, while getGiftDeteil sends
                    // "numIids" and parses into a GiftModel.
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
                                // This return keeps the trailing (null, null) callback from
                                // running after the detail has been delivered.
                                return;
                            }
                        }catch (Exception e){
                            myresult.onResult(null,null);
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
                    // The id goes under "numIids". getTheOldOneGiftInfo uses "openIids" on the
                    // same endpoint.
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
                            // An empty top-level object matches neither branch, so no callback is
                            // made for it.
                            if (resultJson != null && resultJson.length() > 0) {
                                // Reviews are read from data.rate_info.rate_list.rate_item. Any
                                // missing level throws and ends in (null, null).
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


    public static List<TheOldManGiftModel> getOldGiftDeteil(final Context context, final String gid, final OnResultListener myresult) {
        String url = ChildendConstant.GIFT_GET_ONE_GIFT_INFO;
        List<NameValuePair> lis = new ArrayList<NameValuePair>();
        // gid and action travel in the query string of this GET request.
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
                            // An empty or null response makes no callback, and only a parse
                            // exception reports (null, null).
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

                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        TheApplication.getInstance().addToRequestQueue(stringRequest,"getOldGiftDeteil");
        return null;
    }

    /**
     *  根据礼物id获取礼物信息
     */
    public static List<TheOldManGiftModel> getGiftInfo(final Context context, final String gid, final OnResultListener myresult) {
        String url = ChildendConstant.PARENT_GIFT_INFO;
        List<NameValuePair> lis = new ArrayList<NameValuePair>();
        // gid is sent in the query string of this GET request.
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
                                // This return keeps the trailing (null, null) callback from
                                // running after the gift info has been delivered.
                                return;
                            }
                        }catch (Exception e){
                            LogUtil.e("getTheOldOneGiftInfo","---e---" + e);
                            myresult.onResult(null,null);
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

}
