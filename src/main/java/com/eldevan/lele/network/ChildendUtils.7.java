package com.eldevan.lele.network;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.TheApplication;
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
import com.eldevan.lele.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that fetch data through ChildendHttp and turn the JSON into model objects. Unless
 * noted otherwise, calls block and failures produce an empty list, a default bean or null rather
 * than an exception.
 */
public class ChildendUtils {

    //-----------------------------T 策略分享收藏信息---------------------
    public static List<CollectStrategyModel> getStrategyFavoriteInfo(Context context,
                                                                     String user_jid, int modelType) {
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
        // 0 is returned when there is no response; otherwise the result code from the response
        // head is returned unchanged.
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
                if(result_body != null){
                    int count = result_body.length();
                    for(int i=0;i<count;i++){
                        JSONObject item = result_body.getJSONObject(i);
                        CommentModel model = new CommentModel();
                        model.setCommentId(item.getInt("id"));
                        model.setCommentContent(item.getString("content"));
                        model.setCommentDate(item.getLong("createDate"));
                        if(isGetGiftComment){
                            // Both kinds of comment are stored in the same giftId field, so
                            // callers have to know which action they asked for.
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

    /**
     * Callback for asynchronous results. The calls in this class always pass null as data and a
     * list, or null on error. The int that onResult returns is ignored here.
     */
    public interface OnResultListener<T> {
        int onResult(List<T> dataList, T data);
    }

    /**
     * Returns null on every path: results reach the caller only through the listener, either
     * synchronously from the cache or later from the Volley callback. An exception thrown before
     * the request is queued is swallowed, and in that case the listener is never called.
     */
    public static ResponseJson getGiftClassificationResult(Context context, int tagID,
                                                           final OnResultListener<ClassificationTwoBean> listener, int priority, int page){
        final String url = ChildendConstant.GIFT_POST_GIFT_LABELS;
        final OnResultListener<ClassificationTwoBean> resultListener = listener;
        final ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
        LogUtil.e("--getClassificationTwoResult--url--=", url + "--tagID="+tagID);
        try{
            // sharedPreference
            JSONArray result_body_JSONArrayTwo = null;
            boolean getData = false;
            // Priority 1 always goes to the network. Any other value reads the cached second-level
            // category JSON first and fetches only when that cache is missing or empty.
            if(priority == 1){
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
                                // Only page 0 with a non-empty array overwrites the cache, so the
                                // cache always holds the first page. An empty or unparsable
                                // response never replaces data that is already stored.
                                if (page == 0 && result_body != null && result_body.length() > 0) {
                                    // 保存数据
                                    sharedPreference.saveGiftCategorySearchTwo(response);
                                }
                                List<ClassificationTwoBean> giftList = ClassificationTwoBean.parseClassificationTwoList(result_body);
                                resultListener.onResult(giftList, null);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("--getClassificationOneResult--error--=", "" + error);
                        // On a network error the listener gets a null list rather than an empty
                        // one, so implementations must check for null.
                        resultListener.onResult(null, null);
                    }
                });
                TheApplication.getInstance().addToRequestQueue(stringRequest, "getClassificationTwoResult");
            } else {
                List<ClassificationTwoBean> giftList = ClassificationTwoBean.parseClassificationTwoList(result_body_JSONArrayTwo);
                resultListener.onResult(giftList, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  null;
    }

    public static SignInModel getSignInResult(Context context, String userjid){
        SignInModel signinModel = null;
        ResponseJson responseJson = ChildendHttp.getSignInResult(context,userjid);
        try{
            // Any non-zero head result counts as a reply worth reading, and that code is stored as
            // signState so callers can tell the outcomes apart. The body is re-parsed from its
            // string form, so it must serialize to a JSON object.
            if(responseJson != null && responseJson.head != null && responseJson.head.result != 0){
                signinModel = new SignInModel();
                JSONObject item = new JSONObject(responseJson.body.toString());
                // opt* getters return 0 or "" for missing keys instead of throwing, so a sparse
                // body still produces a model.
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
                // mCreateDate is assigned only when "signIns" is an array, so it is left untouched
                // when the key is absent. A non-object entry throws, and the catch below discards
                // the whole model.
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

    public static List<ScratchGoodsDetailsBean> getScratchAllGoods(Context context, int page, String Uid){
        List<ScratchGoodsDetailsBean> goodsList = new ArrayList<ScratchGoodsDetailsBean>();
        ResponseJson resultJson = ChildendHttp.getScratchAllGoods(context, page, Uid);
        if(resultJson != null){
            try{
                JSONObject result_obj = (JSONObject) resultJson.body;
                // getJSONArray and getInt throw when the key is missing. A missing "banner" or
                // "score" therefore returns an empty list and skips the awards as well.
                JSONArray banner_array = result_obj.getJSONArray("banner");
                int score = result_obj.getInt("score");
                // Banner entries are added before award entries, so callers see banners first.
                // Every bean carries the same top-level user score.
                if(banner_array != null && banner_array.length() > 0){
                    for(int i=0; i< banner_array.length(); i++){
                        JSONObject item = banner_array.getJSONObject(i);
                        ScratchGoodsDetailsBean scratchBean = getGoodsDetails(item);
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
     * Catches its own exceptions, so it never throws. A missing key stops filling at that field
     * and returns a partly filled bean, with the earlier fields set and the later ones left at
     * their defaults. A null item yields an unfilled bean.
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
            scratchBean.setIsBanner(item.getInt("probabilityId"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return  scratchBean;
    }

    /**
     * Always returns a non-null bean; a missing response leaves its fields at their defaults. The
     * body fields are read only when the head result is 1. Only JSONException is caught, so a null
     * head or a body of another type propagates to the caller.
     */
    public static ScratchClickBean getScratchClick(Context context, String aId, String uId, String nickname, String free){
        ResponseJson resultJson = ChildendHttp.getScratchClick(context,aId,uId,nickname,free);
        ScratchClickBean msgBean = new ScratchClickBean();
        if(resultJson != null){
            try{
                ResponseJson.Header head_obj = resultJson.head;
                msgBean.setResult(head_obj.result);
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

    public static ScratchWinningRecordBean getScratchWinningRecord(Context context, String uId){
        ResponseJson resultJson = ChildendHttp.getScratchWinningRecord(context,uId);
        ScratchWinningRecordBean record = new ScratchWinningRecordBean();
        List<ScratchWinningRecordBean.awards> awardsList = new ArrayList<ScratchWinningRecordBean.awards>();
        int score = 0;
        try{
            // A null response, a body that is not a JSONObject, or a missing "score" or "awards"
            // key throws here and is silently swallowed. The record then has an empty list and a
            // score of 0. A bad entry partway through stops the loop, but the awards already
            // parsed are kept.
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

    public static List<ScratchWinningNewMsgBean> getScratchWinningMsg(Context context){
        List<ScratchWinningNewMsgBean> msgList = new ArrayList<ScratchWinningNewMsgBean>();
        ResponseJson resultJson = ChildendHttp.getScratchWinningMsg(context);
        if(resultJson != null){
            try{
                // A body of another type is caught as an exception, and an empty list is returned.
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

    public static ScratchGoodsDetailsBean getScratchWinningGoodsDetail(Context context, int aId){
        ScratchGoodsDetailsBean scratchBean = null;
        ResponseJson resultJson = ChildendHttp.getScratchWinningGoodsDetail(context,aId);
        if(resultJson != null){
            try{
                JSONObject result_obj = (JSONObject) resultJson.body;
                // Because getGoodsDetails never throws, this returns null only when there is no
                // response or the body is not a JSONObject. Otherwise it returns a bean, possibly
                // empty.
                scratchBean = getGoodsDetails(result_obj);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return  scratchBean;
    }

    public static  List<GiftAddressInfo> getAddress(Context context, String uId){
        List<GiftAddressInfo> infoList = new ArrayList<GiftAddressInfo>();
        ResponseJson resultJson = ChildendHttp.queryAddress(context,uId);
        // Only head result 1 is read; any other code returns an empty list. A failure partway
        // through the loop keeps the addresses already parsed.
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

    public static  List<GiftCommonModel> getRedEnvelopeInfo(Context context){
        List<GiftCommonModel> infoList = new ArrayList<GiftCommonModel>();
        ResponseJson resultJson = ChildendHttp.getRedEnvelopeStore(context);
        // If the body is not an array or parsing throws, infoList keeps the empty list it started
        // with, so callers never get null from this path.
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

    public static  List<GiftCommonModel> getMyCardVouch(Context context,String mUserJid){
        List<GiftCommonModel> infoList = new ArrayList<GiftCommonModel>();
        ResponseJson resultJson = ChildendHttp.getMyCardVouch(context,mUserJid);
        // Same contract as getRedEnvelopeInfo: head result 1 is required, and failure gives an
        // empty list.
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
     * Any non-null response counts as success (1), because the head result is never inspected. A
     * null response returns 0.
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

}
