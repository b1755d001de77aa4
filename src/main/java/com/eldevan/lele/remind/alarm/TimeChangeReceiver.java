/*
 * Checks the device's local time on each broadcast and acts only during two exact minutes. At
 * 10:00 it shows a sign-in notice from shared preferences unless today's date is already stored as
 * the sign day. At 9:00, and only with a network connection, it sends a fixed text chat message
 * from each stored alarm's creator to its response user, skipping alarms kept for the creator
 * alone.
 */
package com.eldevan.lele.remind.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.qinjia_im.activity.RoomChatActivity;
import com.eldevan.lele.remind.util.AlarmDBHelper;
import com.eldevan.lele.utils.NotificationUtil;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeUser;

import java.util.Calendar;
import java.util.List;

public class TimeChangeReceiver extends BroadcastReceiver {
    private static final int CLOCK_NINE = 9;
    private static final int CLOCK_TEN = 10;
    private static final int CLOCK_ZERO = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // Matches only minute 0, so the notice depends on a broadcast arriving within that minute.
        if (hour == CLOCK_TEN && minute == CLOCK_ZERO) {
            // Encodes today as yyyyMMdd; MONTH counts from 0, hence the +1, so month index 2 and
            // day 7 add 300 + 7 = 307 to year × 10000.
            int day = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
            ChildSharedPreference childSharedPreference = TheApplication.mSharedPreference;
            // The notice is skipped when the stored sign day equals today's date (yyyyMMdd).
            // signContent needs at least two entries.
            if (childSharedPreference.getIsRemindSignIn() && childSharedPreference.getSignDay() != day) {
                String[] signContent = TheApplication.mSharedPreference.getSignInContent();
                NotificationUtil.getInstance(context).buildNotification(signContent[0], signContent[1], CLOCK_TEN, null);
            }
        }
        // The network check guards only the 9:00 messages; the 10:00 notice is shown offline too.
        if (HttpUtilities.isNetworkConnected(context.getApplicationContext())) {
            if (hour == CLOCK_NINE && minute == CLOCK_ZERO) {
                List<Alarm> alarms = AlarmDBHelper.getMsgRemindALarm(context);
                if (alarms != null && alarms.size() > 0) {
                    for (Alarm alarm : alarms) {
                        String creatoruserjid = alarm.creator;
                        String responseUserjid = alarm.response;
                        // An empty response, "000000", or a response equal to the creator means no
                        // message is sent for that alarm.
                        if (responseUserjid.length() > 0 && !responseUserjid.equals("000000") && !responseUserjid.equals(creatoruserjid)) {
                            //如果本地数据库与孩子的创建相同，说明是个人定的，不需要重发

                            GotyeUser mMySelf = new GotyeUser(creatoruserjid);
                            GotyeUser mTarget = new GotyeUser(responseUserjid);
                            // Each alarm's message gets its own time and id, and carries no byte
                            // tag, unlike alarm-sharing messages.
                            long msgTime = RoomChatActivity.getMessageTime();
                            String msgId = RoomChatActivity.getMessageId();

                            GotyeMessage message = RoomChatActivity.createMsgFroSendAndDb(mTarget, mMySelf, 1, msgTime, msgId,
                                    "响两下", null, null, 0L, null);
                            RoomChatActivity.sendMessageToTarget(message);
                            continue;
                        }
                        // An alarm that fails the check is skipped, and later alarms are still
                        // checked.
                        continue;
                    }
                }
            }
        }


    }
}
