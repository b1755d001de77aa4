/*
 * Synchronizes reminders between the local alarm database and the server through RemindHttpHelper.
 * getRemind turns a JSON array into Alarm objects. loadNetRemind fetches all server reminders,
 * parses them and hands each to AlarmDBHelper.searchAlarmByNetId, posting progress messages to a
 * Handler as it goes. uploadLocalRemind pushes unsynchronized local alarms and stores the returned
 * net id. deleteNetRemind replays deletions whose server ids are kept as a comma-separated list in
 * the shared preference.
 */
package com.eldevan.lele.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldevan.common.utils.ResponseJson;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.alarm.Alarm;
import com.eldevan.lele.remind.util.AlarmDBHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemindUtils {
    
    // 服務器沒有網絡
    public static final int REMIND_DOWNLOAD_FAIL = -1;
    // 從服務器獲取數據失敗
    public static final int REMIND_MSG_LOAD_FAIL = 17;
    // 服務其返回的數據解析開始
    public static final int REMIND_MSG_PARSE_START = 16;
    // 服務其返回的數據解析結束
    public static final int REMIND_MSG_PARSE_END = 18;

    // 需要同步到的服務器的數據庫中的數據出現了錯誤
    public static final int ERROR = 0;
    // 數據同步成功
    public static final int SUCCESS = 1;

    /**
     * 
     * Handler向其他注册的Handler发送消息接口
     * @param handler
     * @param what 
     *        message 的标志
     */
    public static void sendMessage(Handler handler, int what, int arg1, int arg2,
            Object object) {
        // A null handler makes this a no-op.
        if (handler != null) {
            // obtainMessage fills what, arg1, arg2 and obj and sets this handler as target, so
            // sendToTarget queues the message on that handler.
            Message m = handler.obtainMessage(what, arg1, arg2, object);
            m.sendToTarget();
        }
    }

    /**
     * 
     * 解析服務器返回的remind JSON數據
     * @param result
     *            remind JSON數組
     * @return 解析失敗時為null
     */
    public static List<Alarm> getRemind(Context mContext, String result) {
        List<Alarm> mAlarms = null;
        try {
            // If result is not a JSON array this throws before the list exists and the method
            // returns null; a failure on a later element returns the alarms parsed so far.
            JSONArray ja = new JSONArray(result);
            mAlarms = new ArrayList<Alarm>();
            for (int i = 0, count = ja.length(); i < count; i++) {
                JSONObject jo = ja.getJSONObject(i);
                Alarm a = new Alarm();
               
                // The opt getters give 0, 0L or an empty string for missing keys, so absent fields
                // never throw.
                a.net_id = jo.optInt("id");
                a.creator = jo.optString("userjid");
                a.cycle = jo.optInt("cycle");
                a.title = jo.optString("title");
                a.shareStatus = jo.optInt("status");
                a.response = jo.optString("sender");
                a.advance = jo.optInt("aheadTime");
                a.type = jo.optInt("remindType");
                a.duration = jo.optInt("alarmCount");
                a.alertTime = jo.optLong("remindDate");
                a.createTime = jo.optLong("remindCreateDate");                               
                // Date fields are filled from the creation time only when it is positive;
                // Calendar.MONTH is zero-based, so a March creation time gives month 2.
                if (a.createTime > 0) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(a.createTime);
                    a.year = c.get(Calendar.YEAR);
                    a.month = c.get(Calendar.MONTH);
                    a.day = c.get(Calendar.DAY_OF_MONTH);
                    a.hour = c.get(Calendar.HOUR_OF_DAY);
                    a.minutes = c.get(Calendar.MINUTE);
                }
                a.intPointAlarm = false;
                // isNull is true both for a missing content key and for JSON null, and both map to
                // an empty description.
                if (jo.isNull("content")) {
                    a.description = "";
                } else {
                    a.description = jo.optString("content");
                }
                // Any nonzero value, not only 1, marks the remind as lunar; a missing key reads as
                // 0 and gives false.
                if (jo.optInt("isLunarCalendar")==0) {
                    a.isLunarCalendar = false;
                } else {
                    a.isLunarCalendar = true;  
                }
                a.priority = jo.optInt("priority");   
                a.synchroState = 1; // 这是从网络获取的数据
                a.isRemind = true;// 表示该remind不晓得应用于开启和关闭remind的作用
                a.isVibrate = false;
                mAlarms.add(a);             
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mAlarms;
    }

    /**
     * 
     * 
     *        用戶需要將本地所有remind數據同步到服務器上去。
     * @param userJID
     *            用戶JID
     * @return 未能同步的remind數目
     */
    public static int uploadLocalRemind(Context mContext,String userJID) {
        int ret = 0;
        
        List<Alarm> lal = AlarmDBHelper.getNotSynchroAlarm(mContext, userJID);
        if (null == lal || lal.size() == 0) {
            return ret;
        }
        // Counts every alarm in the list, including any already marked synchronized that the loop
        // skips, so the result is the number not uploaded and stored in this pass; for 5 alarms
        // with 3 stored it returns 2.
        int nounupload = lal.size();
            synchronized (lal) {
                for (Alarm a : lal) {                   
                    /*
                     * 首先向網絡上同步某一條remind數據，如果成功，則更新本地net_id 和 synchroState
                     * 等字段
                     */
                    if (a.synchroState != 1) { // unsynchronized
                        int httpret = RemindHttpHelper.addRemind(mContext, a, "sessionID");
                        // addRemind returns 0 on failure, which equals ERROR; any other value is
                        // the server id written into the local row by id.
                        if (httpret != ERROR) {
                            if (AlarmDBHelper.updateAlarmNetstateByID(mContext, a.id, httpret) > 0) {
                                 ret++;
                            } else {
                                Log.e("family","synchro data base fail");
                            }

                        } 
                    }

                }
            }
        return nounupload-ret;
    }

    /**
     * 
     * 獲取遠程服務器remind表的所有數據，逐條交給本地數據庫處理，並向handler發送獲取狀態<br>
     * 
     * @param userJID
     *            用戶JID
     * @return 獲取到的remind數目，請求失敗時為-1
     */
    public static int loadNetRemind(Context mContext, Handler mHandler,String userJID) {
        ResponseJson  json = RemindHttpHelper.getAllRemind(mContext, userJID, "sessionID");
        // Stays -1 for a missing reply or a head result other than 1. It becomes 0 for success
        // with a null or unparseable body, and otherwise the number of parsed alarms.
        int ret = -1;
        // PARSE_START is always sent first, then exactly one of PARSE_END or LOAD_FAIL.
        sendMessage(mHandler, REMIND_MSG_PARSE_START, 0, 0, null);
        if (null != json && json.head.result == 1) {
        	ret = 0;
            if (json.body != null) {                
                List<Alarm> mAlarms = getRemind(mContext, json.body.toString());
                if (null != mAlarms) {
                    ret = mAlarms.size(); // 所获取的总的数目
                    if (ret > 0) {
                        for (Alarm a: mAlarms) {                           
                            // 针对每一条从网络上获取的remind数据，本地都处理，以防数据库被修改
                           AlarmDBHelper.searchAlarmByNetId(mContext, a);                            
                        }
                    }
                }
            }
            sendMessage(mHandler, REMIND_MSG_PARSE_END, 0, 0, null);
        } else  { 
            sendMessage(mHandler, REMIND_MSG_LOAD_FAIL, 0, 0, null);
        }
        
        return  ret;
        
    }

    /**
     * 删除远程数据库中的本地删除的数据
     * 
     * @param mContext
     * @return 删除成功的数目
     */
    public static int deleteNetRemind(Context mContext, String userJID, String sessionID) {
        ChildSharedPreference preference = TheApplication.mSharedPreference;
        String ids = preference.getDeleteNetIDS();
        // Each comma-separated piece is sent as a remind id; an empty stored string splits into
        // one empty key, which is still sent.
        String[] id = ids.split(",");
        //如果是失败的网络id，用于重新记录
        StringBuilder failids = new StringBuilder();
        int ret  = 0;
        for (String key : id) {
            //只要失败则重新记录，成功则不再保存
            if (RemindHttpHelper.deleteRemind(mContext, userJID, key, sessionID) == 1) {
                ret ++;
            } else { // 失敗
                // Failed ids are joined with a leading comma that is stripped below; with stored
                // 3,5,8 and only 5 failing, temp is ,5 and the preference becomes 5.
                failids.append("," + key);
            }
        }
        //临时将网络失败的ID保存
        String temp = failids.toString();
        // Length 1 or less covers no failures, or only a failed empty key, and clears the pending
        // list.
        if (temp.length() <= 1) {
            preference.setDeleteNetIDS("");
        } else {
            preference.setDeleteNetIDS(temp.substring(1));
        }
        Log.i("family", preference.getDeleteNetIDS());
        return ret;
    }

   

    /**
     * Returns the size of the unsynchronized list, or 0 when AlarmDBHelper gives null.
     */
    public static int getNotSynchroAlarmNumber(Context mContext, String userJID ) {
        List<Alarm> lal = AlarmDBHelper.getNotSynchroAlarm(mContext, userJID);
        int ret = 0;
        if (null == lal) {
            ret = 0;
        } else {
            ret = lal.size();
        } 
        return ret;
    }
    
   
    
   
}
