/*
 * Turns JSON message payloads into MsgModel objects and maps a message's numeric action code to an
 * icon, a title string and the text to display. The single-message parser fills a model that the
 * caller passes in. The list parser takes an array from a response envelope and builds one model
 * per element. Both hand the message text to MsgModel.parseContent and use the current time in
 * milliseconds when no date is given. It also splits a semicolon-separated commodity string into a
 * CommodityBean, and handles phone-binding result codes by updating the stored mobile number and
 * broadcasting the outcome.
 */
package com.eldevan.lele.msg.extras;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.eldevan.common.account.AccountColumnDef;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountDB;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.shop.CommodityBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgParser {

    /**
     * Returns the integer stored under "richtype". If the JSON is malformed or the key is missing,
     * the exception is logged and 0 is returned, so a caller cannot tell a failure from a real
     * type 0.
     */
    public static int parseRichType(Context context, String datas) {
        int rich_type = 0;
        try {
            JSONObject resBody = new JSONObject(datas);
            rich_type = resBody.getInt("richtype");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MsgParser", "parseRichType error.");
        }
        return rich_type;
    }

    /**
     * Changes and returns the same msg instance. Fields are assigned in order, so if a required
     * key (sender, receiver, message, action) is missing, the fields before it are already set,
     * the later ones keep their old values, and the error is only logged. status and date are set
     * only when every earlier step succeeded.
     */
    public static MsgModel parseData2MsgModel(Context context, MsgModel msg, String datas) {
        try {
            JSONObject resBody = new JSONObject(datas);
            msg.sender = resBody.getString("sender");
            msg.sender_nickname = resBody.optString("sender_nk");
            msg.sender_icon = resBody.optString("sender_icon");
            msg.receiver = resBody.getString("receiver");
            msg.receiver_nickname = resBody.optString("receiver_nk");
            msg.receiver_icon = resBody.optString("receiver_icon");
            msg.rawData = resBody.getString("message");
            msg.action = resBody.getInt("action");
            // The raw text under "message" is stored first and then passed to
            // MsgModel.parseContent together with the model.
            MsgModel.parseContent(msg, msg.rawData);
            msg.status = 0;
            // A missing "date" falls back to the current epoch time in milliseconds, stored as a
            // string.
            msg.date = resBody.has("date") ? resBody.getString("date") : String.valueOf(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MsgParser", "parse message error.");
        }
        return msg;
    }

    /**
     * Reads the body out of the response envelope through NewJsonUtil and treats it as a
     * JSONArray. The try block sits inside the loop, so one bad element is logged and dropped
     * while the others are still returned. Unlike the single variant, it reads the text from
     * "content" and reads no nickname or icon fields.
     */
    public static ArrayList<MsgModel> parseData2MsgModel(Context context, String datas) {
        ArrayList<MsgModel> msgModelList = new ArrayList<MsgModel>();
        NewJsonUtil jsonUtil = new NewJsonUtil(context);
        ResponseJson responseJson = jsonUtil.parseResponseBody2Array(datas);
        JSONArray resBody = (JSONArray) responseJson.body;
        for (int i = 0; i < resBody.length(); i++) {
            try {
                JSONObject object = resBody.getJSONObject(i);
                MsgModel msg = new MsgModel();
                msg.sender = object.getString("sender");
                msg.receiver = object.getString("receiver");
                msg.rawData = object.getString("content");
                msg.action = object.getInt("action");
                MsgModel.parseContent(msg, msg.rawData);
                msg.status = 0;
                msg.date = object.has("date") ? object.getString("date") : String.valueOf(System.currentTimeMillis());
                msgModelList.add(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("MsgParser", "parse message error.");
            }
        }
        return msgModelList;
    }

    /**
     * The key is parsed as an integer code. Code 50 stores value as the account mobile, both in
     * the database and on the account model, then broadcasts the type and the mobile. Codes 51 and
     * 52 broadcast only the type. Any other code does nothing. A non-numeric key throws
     * NumberFormatException to the caller.
     */
    public static void dealWithBindphone(Context context, String key, String value) {
        int type = Integer.valueOf(key);
        switch (type) {
            case 50:
                AccountController accountController = TheApplication.mAccountController;
                AccountDB.updateDataByC(context, value, AccountColumnDef.C_ACCOUNT_MOBILE);
                // Sets mobile on the account model returned by the controller as well as in the
                // database column.
                AccountModel accountModel = accountController.getAccountInfo(context, false);
                accountModel.mobile = value;
                Intent intent = new Intent();
                intent.setAction("action.bind.phone.result");
                intent.putExtra("type", type);
                intent.putExtra("mobile", value);
                context.sendBroadcast(intent);
                break;
            case 51:
                Intent intent_fail = new Intent();
                intent_fail.setAction("action.bind.phone.result");
                intent_fail.putExtra("type", type);
                context.sendBroadcast(intent_fail);
                break;
            case 52:
                Intent intent_refuse = new Intent();
                intent_refuse.setAction("action.bind.phone.result");
                intent_refuse.putExtra("type", type);
                context.sendBroadcast(intent_refuse);
                break;
        }
    }

    /**
     * Removes every "amp;" (so "&amp;" becomes "&") and splits the rest on ';' into "key=value"
     * fields. Each substring offset equals its prefix length (5, 6, 10, 7), so a key must start
     * its field. Example: "name=Tea;price=12;tb_url=x" gives the name "Tea", the price 12 and the
     * tb url "x". Fields not found keep the CommodityBean defaults, and a non-integer price throws
     * NumberFormatException.
     */
    public static CommodityBean getCommodityBeanproperty(String content) {
        CommodityBean commodityBean = new CommodityBean();
        String new_content = content.replace("amp;", "");
        Log.d("result", "new_content");
        String[] splitData = new_content.split(";");

        int name_index = getArrayIndex(splitData, "name=");
        if (name_index >= 0) {
            commodityBean.commodity_name = splitData[name_index].substring(5);
        }

        int price_index = getArrayIndex(splitData, "price=");
        if (price_index >= 0) {
            commodityBean.commodity_price = Integer.valueOf(splitData[price_index].substring(6));
        }

        int image_index = getArrayIndex(splitData, "image_url=");
        if (image_index >= 0) {
            commodityBean.commodity_descPic = splitData[image_index].substring(10);
        }

        int tb_index = getArrayIndex(splitData, "tb_url=");
        if (tb_index >= 0) {
            commodityBean.commodity_tbUrl = splitData[tb_index].substring(7);
            Log.d("result", "commodityBean.commodity_tbUrl");
        }
        return commodityBean;
    }

    /**
     * Returns the index of the first element that contains target anywhere, not only as a prefix.
     * It returns -1 when no element matches or data is empty, because t then holds the last
     * indexOf result, which is -1.
     */
    public static int getArrayIndex(String[] data, String target) {
        int i, t = -1;
        for (i = 0; i < data.length; i++) {
            t = data[i].indexOf(target);
            if (t != -1) {
                return i;
            }
        }
        return t;
    }

    public static int getMsgIcon(int action) {
        // Any action not listed below keeps the shopping icon, for example 3001 or 6000.
        int icon = R.drawable.icon_shopping;
        switch (action) {
            case 1001:
            case 1002:
                icon = R.drawable.icon_xiazai;
                break;
            case 1003:
            case 1004:
                icon = R.drawable.icon_think;
                break;
            case 2001:
                icon = R.drawable.icon_question;
                break;
            case 1901:
                icon = R.drawable.icon_new_setting;
                break;
        }
        return icon;
    }

    /**
     * Returns a string resource id. Codes in the same case group share a title, and any unlisted
     * action maps to the unknown title.
     */
    public static int getMsgTitle(Context context, int action) {
        int num = 0;
        switch (action) {
            case 1001:
            case 1002:
                num = R.string.remote_app;
                break;
            case 1003:
            case 1004:
                num = R.string.missing_you;
                break;
            case 3001:
            case 3002:
                num = R.string.shopping;
                break;
            case 1005:
            case 1006:
                num = R.string.remote_settings;
                break;
            case 1901:
            case 6000:
                num = R.string.chat;
                break;
            case 1903:
            case 1904:
            case 1905:
                num = R.string.binding;
                break;
            case 1007:
            case 1008:
                num = R.string.remote_synchronize;
                break;
            case 9000:
                num = R.string.gotye_notify;
                break;
            default:
                num = R.string.unknown;
                break;
        }
        return num;
    }

    /**
     * Actions 1000, 1901 and 6000 show the raw text as received. Every other action shows the
     * model's display field.
     */
    public static String getMsgContent(Context context, MsgModel msgModel) {
        if (msgModel.action == 1000
                || msgModel.action == 1901
                || msgModel.action == 6000) {
            return msgModel.rawData;
        } else {
            return msgModel.display;
        }
    }
}
