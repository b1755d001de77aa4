/*
 * Sends the app's network requests as blocking static calls and returns a parsed ResponseJson, the
 * raw reply text, or a single status number. Most backend methods follow one path. They put fields
 * into a JSONObject, wrap it with NewJsonUtil.generateRequest into one form field named "data",
 * send it through HttpUtilities (GET, POST or a plain URL fetch), and parse the reply with one of
 * NewJsonUtil's parse methods. The four WeChat OAuth methods skip these helpers and post form
 * fields directly through a DefaultHttpClient. Every method except getGiftInputProperty catches
 * Exception around its network call and parsing and prints the stack trace, so a failure reaches
 * the caller only as that method's default return of null, 0, -1, false or an empty string.
 */
package com.eldevan.lele.network;

import android.content.Context;
import android.util.Log;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.luckydraw.bean.GiftAddressInfo;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.gift.transit.MallAddressInfo;
import com.eldevan.lele.group.GroupManager;
import com.eldevan.lele.utils.LogUtil;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields, and each method builds its own NewJsonUtil and HttpUtilities on every
 * call instead of sharing instances. The only outside state touched is the account read from
 * TheApplication.mAccountController in addMyOrder and the update time written to
 * TheApplication.mSharedPreference in getUpdateInfo.
 */
public class ChildendHttp {
    /**
     * Fetches the category list with a plain URL request on the configured server and parses the
     * reply body as a JSON array. It returns null when the fetch or the parse throws.
     */
    public static ResponseJson getCategoryList(Context context) {
        // The server root from URLConfig is joined to the "/index.php/" front path and the
        // endpoint constant; every method that calls URLConfig.getServer() builds its URL in this
        // same shape.
        String url = URLConfig.getServer() + "/index.php/" + ChildendConstant.LELE_CATEGORY;
        ResponseJson resultResponseJson = null;
        NewJsonUtil gpuUtil = new NewJsonUtil(context);
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultByUrl(url);
            resultResponseJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultResponseJson;
    }

    /**
     * Fetches the goods of one category. category_id is appended straight after the endpoint
     * constant with no separator added, so for category_id 7 the path ends in the constant's text
     * followed by "7".
     */
    public static ResponseJson getCommodityList(Context context, int category_id) {
        String url = URLConfig.getServer() + "/index.php/" + ChildendConstant.LELE_COMMODITY
                + category_id;
        ResponseJson resultResponseJson = null;
        NewJsonUtil gpuUtil = new NewJsonUtil(context);
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultByUrl(url);
            resultResponseJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultResponseJson;
    }

    /**
     * Fetches the phone advert list by a plain URL request and parses the body as an array,
     * returning null if either step throws.
     */
    public static ResponseJson getAdPhoneList(Context context) {
        String url = URLConfig.getServer() + "/index.php/" + ChildendConstant.LELE_AD_PHONE;
        ResponseJson resultResponseJson = null;
        NewJsonUtil gpuUtil = new NewJsonUtil(context);
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultByUrl(url);
            resultResponseJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultResponseJson;
    }

    /**
     * Posts a new group's details to a fixed absolute URL instead of URLConfig's server and
     * returns the raw reply text, or null if the post throws. No parsing happens here, so the
     * caller must read the result itself.
     */
    public static String addNearbyGroup(Context context, String sea_id, String userID, String groupID, String groupName, String groupAdress, String groupCity,
                                        String groupLati, String groupLong, String groupInfo, String tags, String icon) {
        String url = "http://service-one.example/index.php/mobile/GroupChat/createGroupChat";

        String request_result = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("userjid", userID);
            json_send.put("groupId", groupID);
            json_send.put("groupName", groupName);
            json_send.put("cityName", groupCity);
            // countyName and townName go out blank on every call; of the place fields, only the
            // city name, coordinates and address come from the caller.
            json_send.put("countyName", "");
            json_send.put("townName", "");
            json_send.put("longitude", groupLong);
            json_send.put("latitude", groupLati);
            json_send.put("description", groupInfo);
            json_send.put("address", groupAdress);
            json_send.put("tagsId", tags);
            json_send.put("picture", icon);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // generateRequest turns the body into the one string that travels as the "data" form
        // field. Here its fourth argument is empty, whereas the collect-list methods pass their
        // sequence id in that slot.
        String request = gpuUtil.generateRequest("addNearbyGroup", "asd", "s", "", "sign", json_send);
        params.add(new BasicNameValuePair("data", request));

        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            request_result = httpUtilities.getResultUsePost(params, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request_result;
    }

    /**
     * Adds product goods_id to the user's collection and returns the raw reply text, or null on
     * failure. sea_id fills the wrapper's fourth slot, the same slot that getCollectList and
     * deleteCollectList fill with seq_id.
     */
    public static String addCollectList(Context context, String userJID, int goods_id, String sea_id) {
        String url = URLConfig.getServer() + "/index.php/" + ChildendConstant.LELE_ADD_COLLECT;
        String request_result = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NewJsonUtil gpuUtil = new NewJsonUtil(context);
        JSONObject json_send = new JSONObject();
        try {
            json_send.put("userjid", userJID);
            // goods_id is put as a JSON number, not as a string.
            json_send.put("productId", goods_id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("addCollectList", "asd", "s", sea_id, "sign", json_send);
        params.add(new BasicNameValuePair("data", request));

        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            request_result = httpUtilities.getResultUsePost(params, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request_result;
    }

    /**
     * Posts an empty parameter list to a fixed absolute URL, so no "data" field is sent. The reply
     * is parsed with parseResponsedJson instead of one of the body-shape parsers.
     */
    public static ResponseJson getTagList(Context context) {
        String url = "http://service-one.example/index.php/mobile/GroupChat/getTags";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NewJsonUtil gpuUtil = new NewJsonUtil(context);
        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponsedJson(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Lists the user's collected items. The reply body is parsed as an array, while
     * deleteCollectList parses its reply body as an object.
     */
    public static ResponseJson getCollectList(Context context, String jid, String seq_id) {
        String url = URLConfig.getServer() + "/index.php/" + ChildendConstant.LELE_GET_COLLECT;

        String request_result = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NewJsonUtil gpuUtil = new NewJsonUtil(context);
        ResponseJson resultJson = null;
        JSONObject json_send = new JSONObject();
        try {
            json_send.put("userjid", jid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getCollectList", "asd", "s", seq_id, "sign", json_send);
        params.add(new BasicNameValuePair("data", request));
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Deletes collected items for jid and returns the reply parsed as an object. ids travels as
     * one string, so the caller decides how several ids are joined inside it.
     */
    public static ResponseJson deleteCollectList(Context context, String jid, String ids, String seq_id) {
        String url = URLConfig.getServer() + "/index.php/" + ChildendConstant.LELE_DELETE_COLLECT;

        String request_result = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NewJsonUtil gpuUtil = new NewJsonUtil(context);
        ResponseJson resultJson = null;
        JSONObject json_send = new JSONObject();
        try {
            json_send.put("userjid", jid);
            json_send.put("ids", ids);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("deleteCollectList", "asd", "s", seq_id, "sign", json_send);
        params.add(new BasicNameValuePair("data", request));
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Object(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Fetches whatever URL the caller passes and returns the text unparsed, or null if the fetch
     * throws. No server prefix is added, so url must be absolute.
     */
    public static String getJsonStringOnline(Context context, String url) {
        String request_result = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            request_result = httpUtilities.getResultByUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request_result;
    }

    /**
     * Picks both the endpoint and the body key from reason_who. SEARCH_GROUP_BYNAME sends
     * {"groupName": param}, SEARCH_GROUP_BYID sends {"groupId": param}, and any other value,
     * unexpected ones included, falls through to the tag search with {"tagId": param}.
     */
    public static ResponseJson getSearchGroupReasonWho(Context context, String param, String seq_id, int reason_who) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NewJsonUtil gpuUtil = new NewJsonUtil(context);
        ResponseJson resultJson = null;
        String json_name = null;
        String json_url = null;
        if (reason_who == GroupManager.SEARCH_GROUP_BYNAME) {
            json_url = ChildendConstant.LELE_SEARCH_GROUP_BYNAME;
            json_name = "groupName";
        } else if (reason_who == GroupManager.SEARCH_GROUP_BYID) {
            json_url = ChildendConstant.LELE_SEARCH_GROUP_BYID;
            json_name = "groupId";
        } else {
            json_url = ChildendConstant.LELE_SEARCH_GROUP_BYTAGID;
            json_name = "tagId";
        }
        // json_url is set in every branch above, so the URL always names one of the three search
        // endpoints.
        String url = URLConfig.getServer() + "/index.php/" + json_url;
        String request_result = null;
        JSONObject json_send = new JSONObject();
        try {
            json_send.put(json_name, param);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the methods that print a JSONException and carry on, a failed put here
            // returns null at once, before any request is built or sent.
            return resultJson;
        }

        String request = gpuUtil.generateRequest("getSearchGroupReasonWho", "asd", "s", seq_id, "sign", json_send);
        params.add(new BasicNameValuePair("data", request));

        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            request_result = httpUtilities.getResultUsePost(params, url);
            // Search replies are parsed as a single object; on a thrown exception resultJson stays
            // null.
            resultJson = gpuUtil.parseResponseBody2Object(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Asks the server to drop groupId on behalf of jid and returns head.result from the parsed
     * object, or 0 when anything fails. A server result of 0 and a failed call look the same to
     * the caller.
     */
    public static int delectPublicGroup(Context context, String groupId, String jid, String seq_id) {
        String url = URLConfig.getServer() + "/index.php/" + ChildendConstant.LELE_DELETE_GROUP;

        String request_result = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NewJsonUtil gpuUtil = new NewJsonUtil(context);
        ResponseJson resultJson = null;
        JSONObject json_send = new JSONObject();
        int result = 0;
        try {
            json_send.put("groupId", groupId);
            json_send.put("userjid", jid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String request = gpuUtil.generateRequest("dropGroup", "asd", "s", seq_id, "sign", json_send);
        params.add(new BasicNameValuePair("data", request));

        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Object(request_result);
            // If parsing yields null, reading head throws NullPointerException inside the try;
            // that is caught, so result keeps its starting 0.
            result = resultJson.head.result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends a new name, description and picture for groupId and returns head.result, or 0 on
     * failure or a null parse.
     */
    public static int updateGroupInfo(Context context, String groupId, String groupName, String groupDesc, String picture, String seq_id) {
        String url = URLConfig.getServer() + "/index.php/" + ChildendConstant.LELE_SET_GROUP_INFO;

        String request_result = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NewJsonUtil gpuUtil = new NewJsonUtil(context);
        ResponseJson resultJson = null;
        JSONObject json_send = new JSONObject();
        int result = 0;
        try {
            json_send.put("groupId", groupId);
            json_send.put("groupName", groupName);
            json_send.put("description", groupDesc);
            json_send.put("picture", picture);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String request = gpuUtil.generateRequest("dropGroup", "asd", "s", seq_id, "sign", json_send);
        params.add(new BasicNameValuePair("data", request));

        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Object(request_result);
            result = resultJson.head.result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the acting user, the jid in updateJid and the group id to the endpoint in
     * LELE_SET_GROUP_INFO. That is the same constant updateGroupInfo posts to, but with a
     * different set of body fields. It returns head.result, or 0.
     */
    public static int updateGroupHost(Context context, String userjid, String updateJid, String groupId, String seq_id) {
        String url = URLConfig.getServer() + "/index.php/" + ChildendConstant.LELE_SET_GROUP_INFO;

        String request_result = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NewJsonUtil gpuUtil = new NewJsonUtil(context);
        ResponseJson resultJson = null;
        JSONObject json_send = new JSONObject();
        int result = 0;
        try {
            json_send.put("userjid", userjid);
            json_send.put("updateJid", updateJid);
            json_send.put("groupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String request = gpuUtil.generateRequest("dropGroup", "asd", "s", seq_id, "sign", json_send);
        params.add(new BasicNameValuePair("data", request));

        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Object(request_result);
            result = resultJson.head.result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends gender, age and property as plain GET query parameters sexId, ageId and objId, with no
     * "data" wrapper. For gender 1, age 2 and property 3, the values sent are the strings "1", "2"
     * and "3". The URL constant is used whole, without the server prefix.
     */
    public static ResponseJson getGuessLikeList(Context context, int gender, int age, int property) {
        String url = ChildendConstant.GIFT_GET_LIKE;

        NewJsonUtil gpuUtil = new NewJsonUtil(context);
        ResponseJson resultJson = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("sexId", String.valueOf(gender)));
        params.add(new BasicNameValuePair("ageId", String.valueOf(age)));
        params.add(new BasicNameValuePair("objId", String.valueOf(property)));

        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUseGet(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Looks up one strategy by the id passed in as giftId, which travels as the GET parameter
     * strategyId. Both the URL and the raw reply are written to LogUtil before parsing with
     * parseResponsedJson.
     */
    public static ResponseJson getStrategyDetailsList(Context context, String giftId) {

        String url = ChildendConstant.GIFT_GET_STRATEGIE_DETAILS;
        ResponseJson resultJson = null;
        LogUtil.e("getStrategyDetailsList---url=", url);
        try {
            NewJsonUtil gpuUtil = new NewJsonUtil(context);

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("strategyId", giftId));

            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUseGet(params, url);
            LogUtil.e("getStrategyDetailsList---result=", request_result);
            resultJson = gpuUtil.parseResponsedJson(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * GETs one gift with gid set to giftId and a fixed action of "2". It returns the raw text, or
     * null if the request throws.
     */
    public static String getOneGiftInfo(Context context, String giftId) {
        String url = ChildendConstant.GIFT_GET_ONE_GIFT_INFO;
        String request_result = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("gid", giftId));
            params.add(new BasicNameValuePair("action", "2"));
            HttpUtilities httpUtilities = new HttpUtilities(context);
            request_result = httpUtilities.getResultUseGet(params, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request_result;
    }

    /**
     * Uploads the contact list only when data is non-null and holds at least one entry; otherwise
     * no request is made and null is returned.
     */
    public static ResponseJson SyncContacts(Context context, String userjid, String imei, List<HashMap<String, String>> data) {
        String name = "name";
        String number = "number";
        String url = ChildendConstant.GIFT_SYNCHRONIZE_CONTACTS;
        ResponseJson resultJson = null;
        LogUtil.e(" SyncContacts---url=", url + "--userjid=" + userjid + ";imei=" + imei);
        if (data != null && data.size() > 0) {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject secondJson;
                // Each map adds one object with its "name" and "number" entries, in list order, so
                // a list of two maps produces a contactsList array of two objects.
                for (int i = 0; i < data.size(); i++) {
                    secondJson = new JSONObject();
                    secondJson.put(name, data.get(i).get(name));
                    secondJson.put(number, data.get(i).get(number));
                    jsonArray.put(secondJson);
                }
                NewJsonUtil gpuUtil = new NewJsonUtil(context);
                JSONObject body = new JSONObject();
                // The body carries the user id, the device imei and the contact array side by side
                // under userjid, imei and contactsList.
                body.put("userjid", userjid);
                body.put("imei", imei);
                body.put("contactsList", jsonArray);
                String request = gpuUtil.generateRequest("setGiftFavorite", "mid", "aid", "sid", "sign", body);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("data", request));

                HttpUtilities httpUtilities = new HttpUtilities(context);
                String request_result = httpUtilities.getResultUsePost(params, url);
                resultJson = gpuUtil.parseResponsedJson(request_result);
                // If parsing gave null, this toString call throws inside the try. The error is
                // logged and the method still returns null.
                LogUtil.e(" SyncContacts--- resultJson=", resultJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(" SyncContacts--- e=", e.toString());
            }
        }
        return resultJson;
    }

    /**
     * Marks giftId as a favourite of userjid and returns the reply parsed with parseResponsedJson,
     * or null on failure.
     */
    public static ResponseJson setGiftFavorite(Context context, String userjid, String giftId) {
        String url = ChildendConstant.GIFT_GIFT_SET_FAVORITE;
        ResponseJson resultJson = null;
        try {
            NewJsonUtil gpuUtil = new NewJsonUtil(context);
            JSONObject secondJson = new JSONObject();
            secondJson.put("userjid", userjid);
            secondJson.put("giftId", giftId);
            String request = gpuUtil.generateRequest("setGiftFavorite", "mid", "aid", "sid", "sign", secondJson);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", request));

            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponsedJson(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Posts a comment on a gift or a strategy. Only action 1000 uses the gift endpoint with key
     * giftId; any other action switches the URL to the strategy comment endpoint and sends the
     * same id under strategyId. For example, action 1000 with id "42" sends userjid, giftId "42"
     * and content.
     */
    public static ResponseJson addGiftComment(Context context, String userjid, String giftId, String content, int action) {
        String url = ChildendConstant.GIFT_GIFT_WRITE_COMMENT;
        try {
            NewJsonUtil giftUtil = new NewJsonUtil(context);
            JSONObject secondJson = new JSONObject();
            secondJson.put("userjid", userjid);
            if (action == 1000) {
                secondJson.put("giftId", giftId);
            } else {
                url = ChildendConstant.GIFT_STRATEGY_WRITE_COMMENT;
                secondJson.put("strategyId", giftId);
            }
            secondJson.put("content", content);
            String request = giftUtil.generateRequest("addGiftComment", "mid", "aid", "sid", "sign", secondJson);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", request));

            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            ResponseJson resultJson = giftUtil.parseResponsedJson(request_result);
            // Returns the parsed reply when there is one; a null parse and any exception both
            // reach the null return at the end.
            if (resultJson != null) {
                return resultJson;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches one page of comments. currPage and pageSize go into the body as numbers, and action
     * chooses gift or strategy in the same way as addGiftComment: 1000 uses giftId, anything else
     * uses strategyId and the strategy URL.
     */
    public static ResponseJson getGiftComments(Context context, String giftId, int currPage, int pageSize, int action) {
        String url = ChildendConstant.GIFT_GET_GIFT_COMMENTS;

        try {
            NewJsonUtil giftUtil = new NewJsonUtil(context);
            JSONObject secondJson = new JSONObject();
            if (action == 1000) {
                secondJson.put("giftId", giftId);
            } else {
                secondJson.put("strategyId", giftId);
                url = ChildendConstant.GIFT_GET_STRATEFY_COMMENTS;
            }
            secondJson.put("currentPage", currPage);
            secondJson.put("pageSize", pageSize);
            String request = giftUtil.generateRequest("getGiftComments", "mid", "aid", "sid", "sign", secondJson);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", request));

            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            ResponseJson resultJson = giftUtil.parseResponsedJson(request_result);
            if (resultJson != null) {
                return resultJson;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Marks strategyId as a favourite of userjid and returns the reply parsed with
     * parseResponsedJson, or null on failure.
     */
    public static ResponseJson setStrategyFavorite(Context context, String userjid, String strategyId) {
        String url = ChildendConstant.GIFT_STRATEGY_SET_FAVORITE;
        ResponseJson resultJson = null;
        try {
            NewJsonUtil gpuUtil = new NewJsonUtil(context);
            JSONObject secondJson = new JSONObject();
            secondJson.put("userjid", userjid);
            secondJson.put("strategyId", strategyId);
            String request = gpuUtil.generateRequest("setStrategyFavorite", "mid", "aid", "sid", "sign", secondJson);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", request));

            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponsedJson(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Returns the raw reply text listing the user's favourite gifts, or null on failure; the
     * caller parses it. isOld is sent unchanged as a number.
     */
    public static String getGiftFavoriteInfo(Context context, String user_jid, int isOld) {
        String url = ChildendConstant.GIFT_GIFT_GET_FAVORITE_INFO;
        String request_result = null;
        try {
            NewJsonUtil gpuUtil = new NewJsonUtil(context);
            JSONObject secondJson = new JSONObject();
            secondJson.put("userjid", user_jid);
            secondJson.put("isOld", isOld);
            String request = gpuUtil.generateRequest("getGiftFavoriteInfo", "mid", "aid", "sid", "sign", secondJson);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", request));

            HttpUtilities httpUtilities = new HttpUtilities(context);
            request_result = httpUtilities.getResultUsePost(params, url);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request_result;
    }

    /**
     * Uses the same request shape as getGiftFavoriteInfo. The NewJsonUtil here is built from
     * TheApplication.getInstance() instead of the caller's context, while HttpUtilities still uses
     * the caller's context.
     */
    public static String getStrategyFavoriteInfo(Context context, String user_jid, int isOld) {
        String url = ChildendConstant.GIFT_STRATEGY_GET_FAVORITE_INFO;
        String request_result = null;
        try {
            NewJsonUtil gpuUtil = new NewJsonUtil(TheApplication.getInstance());
            JSONObject secondJson = new JSONObject();
            secondJson.put("userjid", user_jid);
            secondJson.put("isOld", isOld);
            String request = gpuUtil.generateRequest("getStrategyFavoriteInfo", "mid", "aid", "sid", "sign", secondJson);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", request));

            HttpUtilities httpUtilities = new HttpUtilities(context);
            request_result = httpUtilities.getResultUsePost(params, url);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request_result;
    }

    /**
     * Posts a sign-in for user_jid and returns the parsed reply or null. The request is built with
     * one NewJsonUtil and the reply parsed with a second, both made from the same context.
     */
    public static ResponseJson getSignInResult(Context context, String user_jid) {

        String url = ChildendConstant.GIFT_POST_ONE_SING_IN;
        ResponseJson resultJson = null;

        NewJsonUtil gpuUtil = new NewJsonUtil(context);
        try {
            NewJsonUtil giftUtil = new NewJsonUtil(context);
            JSONObject secondJson = new JSONObject();
            secondJson.put("userjid", user_jid);
            String request = giftUtil.generateRequest("getGiftComments", "mid", "aid", "sid", "sign", secondJson);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", request));

            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponsedJson(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultJson;
    }

    /**
     * Fetches all sign-in records with a plain URL request. user_jid is appended to the query
     * string exactly as given, so it must already be URL-safe.
     */
    public static ResponseJson getAllSignInResult(Context context, String user_jid) {
        String url = ChildendConstant.GIFT_POST_ALL_SIGN_IN + "?userjid=" + user_jid;
        ResponseJson resultJson = null;
        NewJsonUtil gpuUtil = new NewJsonUtil(context);
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultByUrl(url);
            resultJson = gpuUtil.parseResponsedJson(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * GETs the property list with tagId set to propertyId and parses the reply with
     * parseResponsedJson, returning null on failure.
     */
    public static ResponseJson getPropertyListByProperty(Context context, String propertyId) {
        String url = ChildendConstant.GIFT_SEARCH_PROPERTY_BY_PROPERTY;

        ResponseJson resultJson = null;
        try {
            NewJsonUtil gpuUtil = new NewJsonUtil(context);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tagId", String.valueOf(propertyId)));

            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUseGet(params, url);
            resultJson = gpuUtil.parseResponsedJson(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Returns the raw reply for one page of gifts filtered by tags, order and price, leaving
     * parsing to the caller. The filters are sent as strings, and currentPage and pageSize as
     * numbers.
     */
    public static String getGiftCommodityList(Context context, String tags, String order, String price, int currentPage, int pageSize) {
        String url = ChildendConstant.GIFT_GET_GIFT;
        String request_result = null;
        try {
            NewJsonUtil gpuUtil = new NewJsonUtil(context);
            JSONObject secondJson = new JSONObject();
            secondJson.put("tags", tags);
            secondJson.put("order", order);
            secondJson.put("price", price);
            secondJson.put("currentPage", currentPage);
            secondJson.put("pageSize", pageSize);

            String request = gpuUtil.generateRequest("getGiftCommodityList", "mid", "aid", "sid", "sign", secondJson);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", request));

            HttpUtilities httpUtilities = new HttpUtilities(context);
            request_result = httpUtilities.getResultUsePost(params, url);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request_result;
    }

    /**
     * Same request as getGiftCommodityList without the price filter, sent to the strategy list
     * endpoint; it returns the raw text or null.
     */
    public static String getGiftStrategyList(Context context, String tags, String order, int currentPage, int pageSize) {
        String url = ChildendConstant.GIFT_GET_STRATEGIES;
        String request_result = null;
        try {
            NewJsonUtil gpuUtil = new NewJsonUtil(context);
            JSONObject secondJson = new JSONObject();
            secondJson.put("tags", tags);
            secondJson.put("order", order);
            secondJson.put("currentPage", currentPage);
            secondJson.put("pageSize", pageSize);

            String request = gpuUtil.generateRequest("getGiftStrategyList", "mid", "aid", "sid", "sign", secondJson);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", request));

            HttpUtilities httpUtilities = new HttpUtilities(context);
            request_result = httpUtilities.getResultUsePost(params, url);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request_result;
    }

    /**
     * Requests page number page of the scratch-card goods for uId and parses the reply body as an
     * array. page is put as a number and uid as a string.
     */
    public static ResponseJson getScratchAllGoods(Context context, int page, String uId) {
        String url = ChildendConstant.GIFT_SCRATCH_ALL_GOODS;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("page", page);
            json_send.put("uid", uId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Sends a scratch action on aId by uId with the nickname and the free flag, all as strings. It
     * parses the reply body as an array and returns null on failure.
     */
    public static ResponseJson getScratchClick(Context context, String aId, String uId, String nickname, String free) {
        String url = ChildendConstant.GIFT_SCRATCH_CLICK;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("aid", aId);
            json_send.put("uid", uId);
            json_send.put("nickName", nickname);
            json_send.put("free", free);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Fetches the winning record of uId and parses the reply body as an array.
     */
    public static ResponseJson getScratchWinningRecord(Context context, String uId) {
        String url = ChildendConstant.GIFT_SCRATCH_WINNING_RECORD;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("uid", uId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Posts an empty parameter list, so no "data" field is sent. The reply body is parsed as an
     * array.
     */
    public static ResponseJson getScratchWinningMsg(Context context) {
        String url = ChildendConstant.GIFT_SCRATCH_WINNING_MSG;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Fetches the detail of the winning goods aId, sent as a number, and parses the reply body as
     * an array.
     */
    public static ResponseJson getScratchWinningGoodsDetail(Context context, int aId) {
        String url = ChildendConstant.GIFT_SCRATCH_WINNING_GOODS_DETAIL;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("aid", aId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Claims award userAwardId to delivery address addressId and returns head.result. A return of
     * 0 covers both a server result of 0 and any failure, including a null parse.
     */
    public static int getScracthGetAward(Context context, int userAwardId, int addressId) {
        String url = ChildendConstant.GIFT_SCRACTH_GET_AWARD;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("userAwardId", userAwardId);
            json_send.put("addressId", addressId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        int result = 0;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
            result = resultJson.head.result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * When isAdd is true, posts to the add endpoint without addressId; when false, posts to the
     * edit endpoint and also sends addressId. It returns head.result, or 0 on failure.
     */
    public static int addAddress(Context context, GiftAddressInfo addressInfo, boolean isAdd) {
        String url;
        if (isAdd) {
            url = ChildendConstant.GIFT_ADD_ADDRESS;
        } else {
            url = ChildendConstant.GIFT_EDIT_ADDRESS;
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            // Every field of addressInfo is copied under its own key, so an edit sends the full
            // address, not only the changed parts.
            json_send.put("userId", addressInfo.getUserId());
            json_send.put("block", addressInfo.getBlock());
            json_send.put("city", addressInfo.getCity());
            json_send.put("country", addressInfo.getCountry());
            json_send.put("county", addressInfo.getCounty());
            json_send.put("detail", addressInfo.getDetail());
            json_send.put("mobile", addressInfo.getMobile());
            json_send.put("postCode", addressInfo.getPostCode());
            json_send.put("priority", addressInfo.getPriority());
            json_send.put("province", addressInfo.getProvince());
            json_send.put("receiver", addressInfo.getReceiver());
            json_send.put("tel", addressInfo.getTel());
            if (!isAdd) {
                json_send.put("addressId", addressInfo.getAddressId());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        int result = 0;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
            result = resultJson.head.result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches the address list of uId and parses the reply body as an array.
     */
    public static ResponseJson queryAddress(Context context, String uId) {
        String url = ChildendConstant.GIFT_QUERY_ADDRESS;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("uid", uId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Deletes address addressId of userId and returns head.result, or 0. The keys here are userId
     * and addressId, while mallDeleteAddress sends userjid and address_id.
     */
    public static int deleteAddress(Context context, String userId, int addressId) {
        String url = ChildendConstant.GIFT_DELETE_ADDRESS;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("userId", userId);
            json_send.put("addressId", addressId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("deleteAddress", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        int result = 0;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
            result = resultJson.head.result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the express number of award userAwardId only when head.result is 1; any other
     * result, or any failure, gives null. Unlike most methods here, the reply body is parsed as an
     * object.
     */
    public static String queryDeliveryInfo(Context context, int userAwardId) {
        String url = ChildendConstant.GIFT_QUERY_DELIVERY_INFO;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("userAwardId", userAwardId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        String orderSn = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Object(request_result);
            if (resultJson.head.result == 1) {
                // The body is cast to JSONObject. A body of another type throws
                // ClassCastException, and a missing expressNumber key throws JSONException. Both
                // are caught, so orderSn stays null.
                JSONObject jobj = (JSONObject) resultJson.body;
                orderSn = jobj.getString("expressNumber");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderSn;
    }

    /**
     * Reports a read of item aid and returns head.result, or 0 when the call fails or the parse
     * yields null.
     */
    public static int giftReadNumberStatistics(Context context, int aid) {
        String url = ChildendConstant.GIF_READ_NUMBER_STATISTICS;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("aid", aid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("deleteAddress", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        int result = 0;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
            result = resultJson.head.result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 添加商城地址
    public static int mallAddAddress(Context context, MallAddressInfo mallAddressInfo, boolean isAdd) {
        // Like addAddress, isAdd chooses the add or edit endpoint and only edits carry addressId.
        // Here the user id goes under userjid, and the reply's head.result is returned, or 0.
        String url;
        if (isAdd) {
            url = ChildendConstant.MALL_ADD_ADDRESS;
        } else {
            url = ChildendConstant.MALL_EDIT_ADDRESS;
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("userjid", mallAddressInfo.getUserId());
            json_send.put("city", mallAddressInfo.getCity());
            json_send.put("country", mallAddressInfo.getCountry());
            json_send.put("county", mallAddressInfo.getCounty());
            json_send.put("detail", mallAddressInfo.getDetail());
            json_send.put("mobile", mallAddressInfo.getMobile());
            json_send.put("postCode", mallAddressInfo.getPostCode());
            json_send.put("province", mallAddressInfo.getProvince());
            json_send.put("receiver", mallAddressInfo.getReceiver());
            json_send.put("tel", mallAddressInfo.getTel());
            // The boolean default flag is sent as the number 1 or 0, not as a JSON boolean.
            json_send.put("defaultAddress", mallAddressInfo.isDefaultAddress() ? 1 : 0);
            json_send.put("email", mallAddressInfo.getEmail());
            json_send.put("sign", mallAddressInfo.getSign());
            json_send.put("fullPath", mallAddressInfo.getFullPath());
            if (!isAdd) {
                json_send.put("addressId", mallAddressInfo.getAddressId());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        int result = 0;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
            result = resultJson.head.result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 查询商城地址
    public static ResponseJson mallQueryAllAddress(Context context, String userjid) {
        // Lists the user's mall addresses by userjid and parses the reply body as an array,
        // returning null on failure.
        String url = ChildendConstant.MALL_QUERY_ALL_ADDRESS;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("userjid", userjid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Deletes mall address addressId of userId and returns head.result, or 0. The id goes under
     * address_id here, while mallAddAddress sends addressId.
     */
    public static int mallDeleteAddress(Context context, String userId, int addressId) {
        String url = ChildendConstant.MALL_DELETE_ADDRESS;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("userjid", userId);
            json_send.put("address_id", addressId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("deleteAddress", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        int result = 0;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
            result = resultJson.head.result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches the user's default mall address and parses the reply body as an array, returning
     * null on failure.
     */
    public static ResponseJson mallQueryDefaultAddress(Context context, String userjid) {
        String url = ChildendConstant.MALL_GET_DEFAULT_ADDRESS;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("userjid", userjid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Makes addressId the user's default mall address and returns head.result, or 0. It uses the
     * same userjid and address_id keys as mallDeleteAddress.
     */
    public static int mallUpdateDefaultAddressById(Context context, String userId, int addressId) {
        String url = ChildendConstant.MALL_UPDATE_DEFAULT_ADDRESS_ByID;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("userjid", userId);
            json_send.put("address_id", addressId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("deleteAddress", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        int result = 0;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
            result = resultJson.head.result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 获取红包专属商品
    public static ResponseJson getRedEnvelopeStore(Context context) {
        // Fetches the products with a plain URL request to GIFT_VIP_PRODUCT and parses the reply
        // body as an array, returning null on failure.
        String url = ChildendConstant.GIFT_VIP_PRODUCT;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultByUrl(url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * position 1 to 4 selects one of four fixed mall endpoints; for any other position, url is
     * still null when it reaches getResultUseGet. catId travels inside the "data" parameter of the
     * GET.
     */
    public static ResponseJson getNewProductStore(Context context, int position, String catId) {
        String url = null;
        if (position == 1) {
            url = "http://service-two.example/index.php/admin/Mall/getCreativeZoom";
        } else if (position == 2) {
            url = "http://service-two.example/index.php/admin/Mall/getQualityGoods";
        } else if (position == 3) {
            url = "http://service-two.example/index.php/admin/Mall/getHealthy";
        } else if (position == 4) {
            url = "http://service-two.example/index.php/admin/Mall/getParentsZoom";
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NewJsonUtil gpuUtil = new NewJsonUtil(context);
        JSONObject json_send = new JSONObject();
        try {
            json_send.put("catId", catId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUseGet(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Fetches the user's cards and vouchers. userjid is added only when non-null, so a null user
     * sends an empty body.
     */
    public static ResponseJson getMyCardVouch(Context context, String userjid) {
        String url = ChildendConstant.GIFT_MYCARDVOUCH;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        if (userjid != null) {
            try {
                json_send.put("userjid", userjid);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Places an order for goods_id on behalf of the current account. addressID, orderID and
     * isdirect are each left out of the body when 0, so 0 means "not given". For example,
     * addressID 5, orderID 0 and isdirect 1 send addressId 5 and direct 1 but no orderId.
     */
    public static ResponseJson addMyOrder(Context context, String goods_id, String selectRed, String selectThick, String goodsNum, int addressID, int orderID,
                                          int isdirect) {
        String url = ChildendConstant.GIFT_GET_ADDMYORDER;
        // The account is read with false as the second argument. When the result is null, the body
        // goes out without userjid.
        AccountModel mAccountModel = TheApplication.mAccountController.getAccountInfo(context, false);
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);
        // The two selected attributes are formatted into the goods_attr string resource, in the
        // order selectRed then selectThick, to make one goodsAttr string.
        String goodsAttr = context.getString(R.string.goods_attr, selectRed, selectThick);
        LogUtil.e("-ChildendHttp--addMyOrder--", "---goodsAttr=" + goodsAttr);
        JSONObject json_send = new JSONObject();
        try {
            if (mAccountModel != null) {
                json_send.put("userjid", mAccountModel.user_jid);
            }
            json_send.put("goodsId", goods_id);
            json_send.put("goodsAttr", goodsAttr);
            // goods_id and goodsNum are sent as the strings given, not converted to numbers.
            json_send.put("goodsNum", goodsNum);
            if (addressID != 0) {
                json_send.put("addressId", addressID);
            }
            if (orderID != 0) {
                json_send.put("orderId", orderID);
            }
            if (isdirect != 0) {
                json_send.put("direct", isdirect);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            Log.e("addmyorder", request_result);
            // The order reply body is parsed as an array, and null is returned when the request or
            // parse throws.
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Fetches the user's gifts with a plain URL request to GIFT_MYGIFT and parses the reply body
     * as an array.
     */
    public static ResponseJson getMyGift(Context context) {
        String url = ChildendConstant.GIFT_MYGIFT;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultByUrl(url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Fetches crowd tags from a fixed absolute URL whose sexId, ageId and objId values are written
     * into the URL, not taken as arguments.
     */
    public static ResponseJson getTheOldStrategyTheam(Context context) {
        String url = "http://service-two.example/index.php/Mobile/Tag/getCrowdTags?sexId=26&ageId=54&objId=56";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultByUrl(url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Fetches the new-gift list from a fixed absolute URL, writes the raw reply to the log with
     * Log.e, then parses the body as an array.
     */
    public static ResponseJson getNewProduct(Context context) {
        String url = "http://service-two.example/index.php/admin/Mall/getNewGift";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultByUrl(url);
            Log.e("getNewProduct", request_result);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Fetches the user's orders with a plain URL request to GIFT_MYORDER and parses the reply body
     * as an array.
     */
    public static ResponseJson getMyoder(Context context) {
        String url = ChildendConstant.GIFT_MYORDER;
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultByUrl(url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /*
     * 查询好友、附近人足迹
     */
    public static ResponseJson getMyFootPrint(Context context, String sender, String userjid, int currentPage, int pageSize) {
        // Every step, including the puts, sits inside one try, so a failure at any point returns
        // null and skips the request. sender and userjid go as strings, and currentPage and
        // pageSize as numbers.
        String url = ChildendConstant.GIFT_MYFOOTPRINT;
        ResponseJson resultJson = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            NewJsonUtil gpuUtil = new NewJsonUtil(context);
            JSONObject json_send = new JSONObject();
            json_send.put("sender", sender);
            json_send.put("userjid", userjid);
            json_send.put("currentPage", currentPage);
            json_send.put("pageSize", pageSize);

            String request = gpuUtil.generateRequest("getFriendTrace", "asd", "s", "dad", "ss", json_send);
            params.add(new BasicNameValuePair("data", request));

            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /*
     *  限时红包商店的礼品列表
     */
    public static ResponseJson getLimitRedEnvelopeStore(Context context, int lodingWho) {

        // lodingWho 1 switches to the price-zone list, and any other value keeps the
        // limited-product endpoint. The first log line records the URL from before this switch.
        String url = ChildendConstant.GIFT_LIMIT_PRODUCT;
        LogUtil.e("--ChildendHttp--", "getLimitRedEnvelopeStore--url=" + url);
        if (lodingWho == 1) {
            url = ChildendConstant.GET_PRICE_ZONE_LIST;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));

        ResponseJson resultJson = null;
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultByUrl(url);
            LogUtil.e("--ChildendHttp--", "getLimitRedEnvelopeStore--result=" + request_result);
            // The reply body is parsed as an array; on failure the exception is both printed and
            // logged, and null is returned.
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("--ChildendHttp--", "getLimitRedEnvelopeStore--e=" + e);
        }
        return resultJson;
    }

    public static String getGiftInputProperty(Context context, String name) {

        // There is no try/catch here, so anything HttpUtilities throws reaches the caller. The
        // return value is whatever getResultUseGet gives back for the name query.
        String url = ChildendConstant.GIFT_GET_INPUT_PROPERTY;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("name", name));
        HttpUtilities httpUtilities = new HttpUtilities(context);
        return httpUtilities.getResultUseGet(params, url);
    }

    // 从微信服务器拉取AccessToken
    public static String getWeiXinAccessToken(String appid, String AppSecret, String code, String grant_type) {
        // Exchanges an authorization code for an access token at the WeChat OAuth endpoint and
        // returns the reply text. The result is replaced only on HTTP 200, so a non-200 status and
        // an exception both return "".
        String request_result = "";
        String URLs = "https://api.weixin.qq.com/sns/oauth2/access_token";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair nvPair1 = new BasicNameValuePair("appid", appid);
        NameValuePair nvPair2 = new BasicNameValuePair("secret", AppSecret);
        NameValuePair nvPair3 = new BasicNameValuePair("code", code);
        NameValuePair nvPair4 = new BasicNameValuePair("grant_type", grant_type);
        params.add(nvPair1);
        params.add(nvPair2);
        params.add(nvPair3);
        params.add(nvPair4);
        try {
            // The four pairs go out as a UTF-8 form body of the POST, not in the query string.
            HttpEntity RequestHttpEntity = new UrlEncodedFormEntity(params, "UTF-8");
            URL url = new URL(URLs);
            // Rebuilds the fixed URL as a URI from its parts, passing the host in the authority
            // slot. The URL has no query, so getQuery() contributes null.
            URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);
            HttpPost post = new HttpPost(uri);
            post.setEntity(RequestHttpEntity);

            // A new DefaultHttpClient is made for each call, and its connection manager is shut
            // down once the reply has been read.
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                // EntityUtils.toString without a charset uses the entity's declared charset, or
                // the library default when none is declared; getWeixinUserinfo passes UTF-8
                // explicitly instead.
                request_result = EntityUtils.toString(response.getEntity());
            }
            httpclient.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request_result;
    }

    /**
     * Follows the same flow as getWeiXinAccessToken, posting appid, refresh_token and grant_type
     * to the refresh endpoint. It returns the reply text, or "" on a non-200 status or an
     * exception.
     */
    public static String refreshWeixinToken(String appid, String grant_type, String fresh_token) {
        String request_result = "";
        String URLs = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair nvPair1 = new BasicNameValuePair("appid", appid);
        NameValuePair nvPair2 = new BasicNameValuePair("refresh_token", fresh_token);
        NameValuePair nvPair3 = new BasicNameValuePair("grant_type", grant_type);
        params.add(nvPair1);
        params.add(nvPair2);
        params.add(nvPair3);
        try {
            HttpEntity RequestHttpEntity = new UrlEncodedFormEntity(params, "UTF-8");
            URL url = new URL(URLs);
            URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);
            HttpPost post = new HttpPost(uri);
            post.setEntity(RequestHttpEntity);

            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                request_result = EntityUtils.toString(response.getEntity());
            }
            httpclient.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request_result;
    }

    // 检验授权凭证（access_token）是否有效
    public static int checkWeixinTokenValid(String accesstoken, String openID) {
        // Returns the errcode field of the reply as is, without interpreting it. It returns -1
        // when the status is not 200, the body is not JSON, errcode is missing, or the call
        // throws.
        int ret = -1;
        String request_result = "";
        String URLs = "https://api.weixin.qq.com/sns/auth";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair nvPair1 = new BasicNameValuePair("access_token", accesstoken);
        NameValuePair nvPair2 = new BasicNameValuePair("openid", openID);
        params.add(nvPair1);
        params.add(nvPair2);
        try {
            HttpEntity RequestHttpEntity = new UrlEncodedFormEntity(params, "UTF-8");
            URL url = new URL(URLs);
            URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);
            HttpPost post = new HttpPost(uri);
            post.setEntity(RequestHttpEntity);

            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                request_result = EntityUtils.toString(response.getEntity());

                if (request_result != null) {
                    JSONObject jobj = new JSONObject(request_result);
                    if (jobj != null) {
                        // errcode is read before errmsg, so if errmsg is missing, the
                        // JSONException is caught after ret is already set and the code is still
                        // returned.
                        ret = jobj.getInt("errcode");
                        request_result = jobj.getString("errmsg");
                    }
                }
            }
            httpclient.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Fetches the user's profile for the token and openid and returns the reply text, or "" on a
     * non-200 status or an exception. Unlike the token methods, it decodes the body explicitly as
     * UTF-8.
     */
    public static String getWeixinUserinfo(String accesstoken, String openID) {
        String request_result = "";
        String URLs = "https://api.weixin.qq.com/sns/userinfo";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair nvPair1 = new BasicNameValuePair("access_token", accesstoken);
        NameValuePair nvPair2 = new BasicNameValuePair("openid", openID);
        params.add(nvPair1);
        params.add(nvPair2);
        try {
            HttpEntity RequestHttpEntity = new UrlEncodedFormEntity(params, "UTF-8");
            URL url = new URL(URLs);
            URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);
            HttpPost post = new HttpPost(uri);
            post.setEntity(RequestHttpEntity);

            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                request_result = EntityUtils.toString(response.getEntity(), "UTF-8");
            }
            httpclient.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request_result;
    }

    /**
     * Fetches from a fixed absolute URL with a plain request and parses the reply body as an
     * array, returning null on failure.
     */
    public static ResponseJson getWXMerchantInfo(Context context) {
        ResponseJson resultJson = null;
        String url = "http://service-one.example/index.php/Mobile/Account/getOpKey";
        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultByUrl(url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Posts a "data" field that wraps an empty JSON body to the cart endpoint, and parses the
     * reply body as an array.
     */
    public static ResponseJson getShoppingCartProductList(Context context, String u_jid) {

        ResponseJson resultJson = null;
        String url = ChildendConstant.GET_SHOPPING_CART_PRODUCT_LIST;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Posts a "data" field that wraps an empty JSON body to the red-envelope record endpoint, and
     * parses the reply body as an array.
     */
    public static ResponseJson getRedEnvelopeRecordList(Context context) {
        ResponseJson resultJson = null;
        String url = ChildendConstant.GET_RED_ENVELOPE_RECORD_LIST;
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /*
     *  举报商品
     * param context
     * param userjid  举报用户ID
     * param giftId 举报商品ID
     * param errorType 举报类型
     * return ResponseJson对象，失败时为null
     */
    public static ResponseJson reportGift(Context context, String userjid, String giftId, String errorType) {
        // The three values go out as strings under userjid, giftId and errorType, and the reply is
        // parsed with parseResponsedJson.
        String url = ChildendConstant.GIFT_GIFT_REPORT_GIFT;

        try {
            NewJsonUtil giftUtil = new NewJsonUtil(context);
            JSONObject secondJson = new JSONObject();
            secondJson.put("userjid", userjid);
            secondJson.put("giftId", giftId);
            secondJson.put("errorType", errorType);

            String request = giftUtil.generateRequest("giftReport", "mid", "aid", "sid", "sign", secondJson);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", request));

            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            ResponseJson resultJson = giftUtil.parseResponsedJson(request_result);
            if (resultJson != null) {
                return resultJson;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * 获取用户查看权限状态
     * return accessPermis，失败时为0
     */
    public static int getPermissionStatus(Context context, String userjid) {
        // status stays 0 unless a reply was parsed, head.result is 1 and a body is present, so 0
        // stands for a failure as well as for a server value of 0.
        String url = ChildendConstant.FOOTPRINT_PERMISSION_STATUS;
        int status = 0;
        try {
            NewJsonUtil giftUtil = new NewJsonUtil(context);
            JSONObject secondJson = new JSONObject();
            secondJson.put("sender", userjid);

            String request = giftUtil.generateRequest("giftReport", "mid", "aid", "sid", "sign", secondJson);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", request));

            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            ResponseJson resultJson = giftUtil.parseResponsedJson(request_result);

            if (resultJson != null && resultJson.head.result == 1 && resultJson.body != null) {
                // The body is parsed again from its string form, so it must serialise as a JSON
                // object. If accessPermis is missing or cannot be read as an int, getInt throws
                // JSONException and 0 is returned.
                JSONObject jobj = new JSONObject(resultJson.body.toString());
                if (jobj != null) {
                    status = jobj.getInt("accessPermis");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /*
     * 查询好友、附近人查看权限状态
     * return rs，失败时为0
     */
    public static int getPermissionFirendStatus(Context context, String userjid, String checkUserjid) {
        // Works like getPermissionStatus but also sends checkUserjid, and reads the status from
        // the body's rs field.
        String url = ChildendConstant.FOOTPRINT_PERMISSION_FIREND_STATUS;
        int status = 0;
        try {
            NewJsonUtil giftUtil = new NewJsonUtil(context);
            JSONObject secondJson = new JSONObject();
            secondJson.put("sender", userjid);
            secondJson.put("checkUserjid", checkUserjid);

            String request = giftUtil.generateRequest("giftReport", "mid", "aid", "sid", "sign", secondJson);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", request));

            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            ResponseJson resultJson = giftUtil.parseResponsedJson(request_result);

            if (resultJson != null && resultJson.head.result == 1 && resultJson.body != null) {
                JSONObject jobj = new JSONObject(resultJson.body.toString());
                if (jobj != null) {
                    // A missing or non-numeric rs throws JSONException, which is caught, so the
                    // method returns 0.
                    status = jobj.getInt("rs");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /*
     * 设置好友、附近人查看权限状态
     * return true 设置成功
     */
    public static boolean setPermissionFirendStatus(Context context, String userjid, String checkUserjid) {
        // Returns true only when a reply was parsed and head.result is exactly 1; any other
        // result, a null parse or an exception gives false.
        String url = ChildendConstant.FOOTPRINT_PERMISSION_SET_FIREND_STATUS;
        try {
            NewJsonUtil giftUtil = new NewJsonUtil(context);
            JSONObject secondJson = new JSONObject();
            secondJson.put("sender", userjid);
            secondJson.put("checkUserjid", checkUserjid);

            String request = giftUtil.generateRequest("giftReport", "mid", "aid", "sid", "sign", secondJson);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", request));

            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            ResponseJson resultJson = giftUtil.parseResponsedJson(request_result);

            if (resultJson != null && resultJson.head.result == 1) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Pays order orderId with the given coupon ids, price and pay type, and returns head.result
     * from the reply, or 0 on any failure.
     */
    public static int payGood(Context context, String userJid, String couponIds, int orderId, double payPrice, int type) {

        ResponseJson resultJson = null;
        String url = ChildendConstant.PAY_GOOD;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        int result = 0;
        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("userjid", userJid);
            json_send.put("couponIds", couponIds);
            json_send.put("orderId", orderId);
            // put throws JSONException for a NaN or infinite payPrice. The catch prints it and the
            // request is still sent, without payPrice and payInfoType.
            json_send.put("payPrice", payPrice);
            json_send.put("payInfoType", type);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);
            result = resultJson.head.result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches payment details for goodId, with goodsNum sent as the string given rather than
     * converted to a number. The reply body is parsed as an array.
     */
    public static ResponseJson getPayGoodDetailInfo(Context context, String userJid, String goodId, String sendNum) {

        ResponseJson resultJson = null;
        String url = ChildendConstant.PAY_GOOD_GET_DETAIL_INFO;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("userjid", userJid);
            json_send.put("goodsId", goodId);
            json_send.put("goodsNum", sendNum);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Fetches the user's usable coupons and parses the reply body as an array, returning null on
     * failure.
     */
    public static ResponseJson getPayGoodCoupons(Context context, String userJid) {

        ResponseJson resultJson = null;
        String url = ChildendConstant.PAY_GOOD_GET_COUPONS;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("userjid", userJid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Fetches the user's wallet information and parses the reply body as an array, returning null
     * on failure.
     */
    public static ResponseJson getPayGoodWalletInfo(Context context, String userJid) {

        ResponseJson resultJson = null;
        String url = ChildendConstant.PAY_GOOD_GET_WALLET_INFO;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        JSONObject json_send = new JSONObject();
        try {
            json_send.put("userjid", userJid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String request = gpuUtil.generateRequest("getScratchClick", "asd", "s", "dad", "ss", json_send);
        params.add(new BasicNameValuePair("data", request));
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultUsePost(params, url);
            resultJson = gpuUtil.parseResponseBody2Array(request_result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * 检查更新攻略
     */
    public static StrategyModel getUpdateInfo(Context context) {
        // Returns a StrategyModel holding only the new strategy's id and title, and only when
        // head.result is 1 and the body has a strategy object; otherwise it returns null.
        String url = "http://service-two.example/index.php/Mobile/Strategy/getUpdateInfo2";
        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String result = httpUtilities.getResultByUrl(url);
            // A null or empty reply skips parsing and falls through to the null return.
            if (result != null && result.length() != 0) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject head = json.getJSONObject("head");
                    int count = head.getInt("result");
                    if (count == 1) {
                        // optJSONObject yields null when body is absent. getLong then throws
                        // NullPointerException, which the inner JSONException catch does not take,
                        // so the outer catch handles it and null is returned.
                        JSONObject object = json.optJSONObject("body");
                        long time = object.getLong("updateTime");
                        // updateTime is stored before the strategy is checked, so a reply without
                        // a strategy object still updates the stored time.
                        TheApplication.mSharedPreference.setUpdateTime(time);
                        JSONObject Jsonstrategy = object.optJSONObject("strategy");
                        if (Jsonstrategy == null)
                            return null;
                        StrategyModel mStrategyModel = new StrategyModel();
                        mStrategyModel.strategyId = Jsonstrategy.getString("id");
                        mStrategyModel.strategyName = Jsonstrategy.getString("title");
                        return mStrategyModel;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * strategyId is appended directly to the share-count constant and fetched with a plain URL
     * request. The method returns head.result, or 0 when the fetch fails or parsing yields null.
     */
    public static int updateShareCount(Context context, String strategyId) {
        String url = ChildendConstant.GIFT_STRATEGY_SHARE_COUNT + strategyId;
        int result = 0;

        NewJsonUtil gpuUtil = new NewJsonUtil(context);

        try {
            HttpUtilities httpUtilities = new HttpUtilities(context);
            String request_result = httpUtilities.getResultByUrl(url);
            ResponseJson resultJson = gpuUtil.parseResponseBody2Array(request_result);
            result = resultJson.head.result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
