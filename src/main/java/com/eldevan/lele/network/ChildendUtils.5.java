package com.eldevan.lele.network;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldevan.account.UserMode;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.Event;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.GoodShopMode;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.oldman.model.DynamicModel;
import com.eldevan.lele.shop.GiftCustomBean;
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

public class ChildendUtils {

    public interface OnResultListener<T> {
        public int onResult(List<T> list, T object);
    }

    public static List<GiftModel> getStrategyDetailsList(Context context, String strategieId){
        ResponseJson resJson = ChildendHttp.getStrategyDetailsList(context,strategieId);
        List<GiftModel> tempList = new ArrayList<GiftModel>();
        if(resJson!=null){
            try {
                JSONArray result_body= (JSONArray)resJson.body;
                if(result_body!=null){
                    tempList = GiftModel.parseGiftModelList(result_body);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return tempList;
    }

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
        if(priority==1){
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
                    String []params = Params.split(";");
                    if(params!=null&&params.length>1){
                        list.add(new BasicNameValuePair("tagId", params[0]));
                        list.add(new BasicNameValuePair("flag", params[1]));
                        if(params.length>3){
                            list.add(new BasicNameValuePair("sexTagId", params[3]));
                        }
                    }
                }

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
                            if(type==0&&result_body!=null&&result_body.length()>0){
                                sharedPreference.saveGiftCustom(response);
                            }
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
    public  static ResponseJson getDynamicList(Context context,final String UserJid,final int mPageSize,final int mCurrentPage,final OnResultListener<DynamicModel> listener,  int priority,boolean bShouldCached){
        String url =  ChildendConstant.GIFT_DYNAMIC;
        final OnResultListener<DynamicModel> resultListener = listener;
        final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
        LogUtil.e("--getDynamicList--url--=", url + "--createDate=" + UserJid);
        JSONArray result_body = null;
        try {
            boolean getFromNetwork = false;
            if (priority == 1) {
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
        String url = "http://backstage.presentshop.example/index.php/Mobile/Tag/getCrowdAttrs2";
        final OnResultListener<UserMode> resultListener = Listener;
        try{
            final  ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("--getAgeData--response--=", response);
                            getLocalSexDate(TheApplication.getInstance(),sharedPreference, resultListener);
                            if(response!=null&&response.length()>0) {
                                sharedPreference.savePersonalStatus("gift_PersonalStatus_sex", response);
                                JSONArray result_body = getJSONArray(TheApplication.getInstance(), response);
                                List<UserMode> ageList = UserMode.getSexList(result_body);
                                resultListener.onResult(ageList, null);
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
                                List<UserMode> ageList = UserMode.getHobboyList(result_body, TheApplication.getInstance());
                                resultListener.onResult(ageList, null);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e("--getGessYourLike1--error--=", "" + error);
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
                                List<UserMode> ageList = UserMode.getStatelList(result_body);
                                resultListener.onResult(ageList, null);
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e("--getSexData--error--=", "" + error);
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
        String localData =sharedPreference.getPersonalStatus("gift_PersonalStatus_sex");
        LogUtil.e("getLocalSexDate", "-------localData----="+localData);
        if(localData!=null){
            JSONArray result_body = getJSONArray(TheApplication.getInstance(), localData);
            List<UserMode> ageList = UserMode.getSexList(result_body);
            resultListener.onResult(ageList, null);
        }else {
            resultListener.onResult(null, null);
        }

    }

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
                                List<GoodShopMode> ageList = GoodShopMode.getAllGoodShopGift(result_body);
                                resultListener.onResult(ageList, null);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e("--getGoodShopChoice--", "error--=" + error);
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
            TheApplication.getInstance().addToRequestQueue(stringRequest, "multipage");
        }catch (Exception e){
            e.printStackTrace();
            resultListener.onResult(null, null);
        }
        return  null;
    }

}
