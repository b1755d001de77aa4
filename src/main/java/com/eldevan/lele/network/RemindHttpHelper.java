/*
 * Wraps three remind calls to the server: add, delete and fetch-all. Each builds a JSON body and
 * wraps it with NewJsonUtil.generateRequest under the remind method name. Each posts it as the
 * data form field to URLConfig.getServer() plus /index.php/ and a per-call method path, then reads
 * the reply through parseResponsedJson. The calls share no state and each creates its own
 * NewJsonUtil and HttpUtilities, so they can run in any order.
 */
package com.eldevan.lele.network;

import android.content.Context;

import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.remind.alarm.Alarm;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemindHttpHelper {
    
    
    /**
     * 遠程httpd添加remind接口
     * @param mContext
     * @param alarm
     * @param sessionID
     * @return net_id，失敗時為0
     */
    public static int addRemind(Context mContext, Alarm alarm,String sessionID) {
        String requestMethod = ChildendConstant.LELE_ADD_REMIND;
        String URL = URLConfig.getServer() + "/index.php/" + requestMethod;

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        NewJsonUtil jsonUtil = new NewJsonUtil(mContext);

        JSONObject jsonBody = new JSONObject();
        // A JSONException here is only printed; the request is still sent with whatever fields
        // were put before it.
        try {
            jsonBody.put("userjid", alarm.creator);
            jsonBody.put("cycle", alarm.cycle);
            jsonBody.put("aheadTime", alarm.advance);
            jsonBody.put("remindType", alarm.type);
            jsonBody.put("sender", alarm.response);                       
            jsonBody.put("title",alarm.title);
            jsonBody.put("remindDate", alarm.alertTime);
            jsonBody.put("alarmCount", alarm.duration);
            jsonBody.put("status", alarm.shareStatus);
            jsonBody.put("remindCreateDate", alarm.createTime);
            // A null description is sent as an empty string, and the boolean lunar flag just below
            // is sent as 1 or 0.
            jsonBody.put("content", alarm.description!=null?alarm.description:"");
            if (alarm.isLunarCalendar) {
                jsonBody.put("isLunarCalendar",1);
            } else {
                jsonBody.put("isLunarCalendar",0);
            }
            jsonBody.put("priority", alarm.priority);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same fixed strings go to generateRequest in all three calls; only the session id and
        // body change.
        String data = jsonUtil.generateRequest("remind", "asd", "s", sessionID, "sign", jsonBody);
        nvps.add(new BasicNameValuePair("data", data));

        HttpUtilities httpUntilities = new HttpUtilities(mContext);
        String result = httpUntilities.getResultUsePost(nvps, URL);

        // The reply body is turned back into text and reparsed as an object, and optInt gives 0
        // when it has no id. A null parsed reply or null body throws NullPointerException, caught
        // below, so those cases return 0 as well.
        ResponseJson json = jsonUtil.parseResponsedJson(result);
        
        try {
            JSONObject jo = new JSONObject(json.body.toString());
            return jo.optInt("id");
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * 遠程httpd删除remind接口
     * @param mContext
     * @param userid
     * @param netId
     * @param sessionID
     * @return 服務器返回的result，失敗時為0
     */
    public static int deleteRemind(Context mContext, String userid, String netId, String sessionID) {
        String requestMethod = ChildendConstant.LELE_DELETE_REMIND;
        String URL = URLConfig.getServer() + "/index.php/" + requestMethod;

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        NewJsonUtil jsonUtil = new NewJsonUtil(mContext);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("userjid", userid);
            jsonBody.put("remindId", netId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jsonUtil.generateRequest("remind", "asd", "s", sessionID, "sign", jsonBody);
        nvps.add(new BasicNameValuePair("data", data));

        // Starts at 0 so that any exception while sending or parsing returns 0; otherwise the head
        // result code is returned as is.
        int result = 0;
        try {
            HttpUtilities httpUntilities = new HttpUtilities(mContext);
            String response = httpUntilities.getResultUsePost(nvps, URL);
            ResponseJson json = jsonUtil.parseResponsedJson(response);
            result = json.head.result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * 遠程httpd拉取remind數據
     * @param mContext
     * @param userid
     * @param sessionID
     * @return 解析後的ResponseJson，失敗時為null
     */
    public static ResponseJson getAllRemind(Context mContext, String userid, String sessionID) {
        String requestMethod = ChildendConstant.LELE_GET_ALL_REMIND;
        String URL = URLConfig.getServer() + "/index.php/" + requestMethod;

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        NewJsonUtil jsonUtil = new NewJsonUtil(mContext);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("userjid", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jsonUtil.generateRequest("remind", "asd", "s", sessionID, "sign", jsonBody);
        nvps.add(new BasicNameValuePair("data", data));

        // Stays null when the send or parse throws, which is how a failed fetch reaches the
        // caller.
        ResponseJson json = null;
        try {
            HttpUtilities httpUntilities = new HttpUtilities(mContext);
            String result = httpUntilities.getResultUsePost(nvps, URL);
            json = jsonUtil.parseResponsedJson(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
   
   
}
