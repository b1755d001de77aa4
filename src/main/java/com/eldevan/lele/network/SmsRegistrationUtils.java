/*
 * Client calls for mobile sign-up by SMS code: requesting a code, verifying it with the new
 * account's details, binding a mobile number to an existing account, and resetting a password. The
 * four methods follow one pattern. Each puts its fields in a JSON body, wraps it with
 * NewJsonUtil.generateRequest and posts it as the data form field to URLConfig.getServer() plus
 * /index.php/ and the method path from ChildendConstant. Each returns the head result parsed by
 * parseResponseBody2Array. They share no state beyond the public code fields, which name the
 * request types and result values.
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

public class SmsRegistrationUtils {

    //短信注册获取验证码请求类型
   public static int GET_CODE_TYPE_VERIFY = 1; 
   /**
    * With verification as 1 above, these values are what getCode sends in its type field.
    */
   public static int GET_CODE_TYPE_BIND = 2; 
   public static int GET_CODE_TYPE_RESET = 3; 
   
   /**
    * Result codes for getCode; 0 equals the value every method here returns on a null reply or an
    * exception, so a local failure reads as FAILED.
    */
   public static int GET_CODE_RESULT_FAILED = 0;
   public static int GET_CODE_RESULT_SUCESS = 1;
   public static int GET_CODE_RESULT_OCCUPIED = 2;
   public static int GET_CODE_RESULT_NOTREGISTER = 3;
   
   /**
    * Result codes for verifyCode, with 0 again shared with the local failure path.
    */
   public static int VERIFY_CODE_RESULT_FAILED = 0;
   public static int VERIFY_CODE_RESULT_SUCESS = 1;
   public static int VERIFY_CODE_RESULT_NO_CODE = 2;
   public static int VERIFY_CODE_RESULT_INPUT_FAIL = 3;
   public static int VERIFY_CODE_RESULT_INVALID = 4;
   
    /**
     * Sends the mobile number, device id and request type. It returns the server's head result, or
     * 0 when the reply is null or anything throws, including a JSONException from the body or a
     * parse failure.
     */
    public static int getCode(Context mContext, String mobile,String deviceID,int type) {
        String requestMethod = ChildendConstant.SMS_REG_GET_CODE;
        String URL = URLConfig.getServer() + "/index.php/" + requestMethod;
            try {
                    NewJsonUtil jsonUtil =  new NewJsonUtil(mContext); 
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("mobile", mobile);
                    jsonBody.put("imei", deviceID);
                    jsonBody.put("type",type);
                
                    // Every method in this class passes getCode as the first generateRequest
                    // argument and the same fixed strings after it; only the endpoint URL and body
                    // fields differ.
                    String data = jsonUtil.generateRequest("getCode", "mid", "aid", "sid", "", jsonBody);

                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    nvps.add(new BasicNameValuePair("data", data));

                    HttpUtilities httpUntilities = new HttpUtilities(mContext);
                    String result = httpUntilities.getResultUsePost(nvps, URL);
                    if (result != null) {
                    return jsonUtil.parseResponseBody2Array(result).head.result;                 
                }
                } catch (Exception e) {
                    e.printStackTrace(); 
                }

        return 0;
    }
    
    
    /**
     * Sends the mobile number, nickname, device id, password and received code in one body, so the
     * account details travel with the code check; the return follows getCode's rules.
     */
    public static int verifyCode(Context mContext, String mobile,String nickname,String deviceID,String userPwd,String receiverCode) {        
        String requestMethod = ChildendConstant.SMS_REG_VERIFY_CODE;
        String URL = URLConfig.getServer() + "/index.php/" + requestMethod;
            try {
                    NewJsonUtil jsonUtil =  new NewJsonUtil(mContext); 
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("mobile", mobile);
                    jsonBody.put("nickname", nickname);
                    jsonBody.put("imei", deviceID);
                    jsonBody.put("pwd",userPwd);
                    jsonBody.put("verifyCode",receiverCode);
                
                    String data = jsonUtil.generateRequest("getCode", "mid", "aid", "sid", "", jsonBody);

                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    nvps.add(new BasicNameValuePair("data", data));

                    HttpUtilities httpUntilities = new HttpUtilities(mContext);
                    String result = httpUntilities.getResultUsePost(nvps, URL);
                    if (result != null) {
                    return jsonUtil.parseResponseBody2Array(result).head.result;                 
                }
                } catch (Exception e) {
                    e.printStackTrace(); 
                }

        return 0;
    }
    
    
    /**
     * Ties a mobile number to the given user JID, carrying the SMS code and device id; the result
     * rules are those of getCode.
     */
    public static int getBindMobileAccount(Context mContext, String userjid,String mobile,String verifyCode,String deviceID) {        
        String requestMethod = ChildendConstant.SMS_REG_BIND_ACCOUNT;
        String URL = URLConfig.getServer() + "/index.php/" + requestMethod;
            try {
                    NewJsonUtil jsonUtil =  new NewJsonUtil(mContext); 
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("userjid", userjid);
                    jsonBody.put("mobile", mobile);
                    jsonBody.put("verifyCode", verifyCode);
                    jsonBody.put("imei",deviceID);
                                
                    String data = jsonUtil.generateRequest("getCode", "mid", "aid", "sid", "", jsonBody);

                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    nvps.add(new BasicNameValuePair("data", data));

                    HttpUtilities httpUntilities = new HttpUtilities(mContext);
                    String result = httpUntilities.getResultUsePost(nvps, URL);
                    if (result != null) {
                    return jsonUtil.parseResponseBody2Array(result).head.result;                 
                }
                } catch (Exception e) {
                    e.printStackTrace(); 
                }

        return 0;
    }
    
    /**
     * Sets a new password for the account of the mobile number, carrying the SMS code and device
     * id; like the others it returns 0 on a null reply or exception.
     */
    public static int resetPassword(Context mContext, String mobile,String verifyCode,String pwd,String deviceID) {        
        String requestMethod = ChildendConstant.SMS_REG_RESET_PWD;
        String URL = URLConfig.getServer() + "/index.php/" + requestMethod;
            try {
                    NewJsonUtil jsonUtil =  new NewJsonUtil(mContext); 
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("mobile", mobile);
                    jsonBody.put("verifyCode", verifyCode);
                    jsonBody.put("pwd", pwd);
                    jsonBody.put("imei",deviceID);                              
                    String data = jsonUtil.generateRequest("getCode", "mid", "aid", "sid", "", jsonBody);

                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    nvps.add(new BasicNameValuePair("data", data));

                    HttpUtilities httpUntilities = new HttpUtilities(mContext);
                    String result = httpUntilities.getResultUsePost(nvps, URL);
                    if (result != null) {
                    return jsonUtil.parseResponseBody2Array(result).head.result;                 
                }
                } catch (Exception e) {
                    e.printStackTrace(); 
                }

        return 0;
    }

       
   
}
