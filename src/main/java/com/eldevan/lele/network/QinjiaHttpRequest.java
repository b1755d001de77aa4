/*
 * Sends one add-group-member request. It builds a JSON body with the app key, group id and user
 * account and wraps it with NewJsonUtil.generateRequest. It then posts the result as the single
 * data form field to the server's index.php path for this method.
 */
package com.eldevan.lele.network;

import android.content.Context;

import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.lele.ChildendConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QinjiaHttpRequest {

    /**
     * Returns 1 when the response text contains the substring 200 anywhere. It returns 0 for a
     * null or empty response, for any other text, or for any exception thrown while building or
     * sending.
     */
    public static int addGroupMember(Context mContext,String sessionID,String groupid,String useraccount) {
        String requestMethod = ChildendConstant.LELE_ADD_GROUP_MEMBER;
        String URL = URLConfig.getServer() + "/index.php/" + requestMethod;
        try {
            HttpUtilities httpUntilities;
            NewJsonUtil jsonUtil;
            String data;
            List<NameValuePair> nvps;
            nvps = new ArrayList<NameValuePair>();            
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("appkey", "YOUR_APP_KEY");
            jsonBody.put("group_id",groupid);
            jsonBody.put("user_account",useraccount);
            jsonUtil =  new NewJsonUtil(mContext); 
            data = jsonUtil.generateRequest("addGroupMember", "asd", "s", sessionID, "sign", jsonBody);
             nvps.add(new BasicNameValuePair("data", data));
           
            httpUntilities = new HttpUtilities(mContext);
            String result = httpUntilities.getResultUsePost(nvps, URL);
            if (result != null &&result.length()>0&&result.contains("200")) {
                return 1;
            } 
        } catch (Exception e) {
            e.printStackTrace();
            }
            return 0;

    }

}
