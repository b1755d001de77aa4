/*
 * Receiver that files every incoming message into the message store and vibrates the device. For
 * setting and app-download replies it then rebroadcasts the model to the screens waiting on them,
 * while family-binding messages stop right after the vibration.
 */
package com.eldevan.lele.msg.extras;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.service.app.RecommendAppsDetails;

/** 
 * a msg receiver that stores the message, vibrates and forwards replies.
 */
public class MsgLooperReceiver extends BaseMsgReceiver {

    @Override
    protected void handleMsg(Context context, MsgModel msg) {

        // insert into msg center.
        MessageProvider.insertMessage(context, msg);
        
        Vibrator vibrator = (Vibrator) context.getSystemService(
                Context.VIBRATOR_SERVICE);
        // Vibrator patterns alternate off and on durations in milliseconds, starting with off:
        // wait 400, buzz 100, wait 400, buzz 100; the repeat index -1 plays the pattern once.
        long [] pattern = {400,100,400,100};
        vibrator.vibrate(pattern, -1);
        
        // 若是绑定返回结果，则不需要弹框。
        if (msg.action>=MsgModel.ACTION_LAUNCHER_BIND_FAMILY_REQUEST && msg.action<=MsgModel.ACTION_LAUNCHER_BIND_FAMILY_REFUSE) {
            return;
        }
        
        // Remote value-getting replies (1008) and system-setting replies (1006) both go out on the
        // same action, with the model under the msgModel extra.
        if (msg.action == MsgModel.ACTION_LAUNCHER_REMOTE_VALUE_GETTING_REPLY || msg.action == MsgModel.ACTION_LAUNCHER_SYSTEM_SETTING_REPLY) { // 返回的是setting,需要把设置的值返回过来
            
        	Intent in = new Intent();
        	in.setAction("action.remote.setting.value.reply");
        	in.putExtra("msgModel", msg);
        	context.sendBroadcast(in);
        	
        }else if(msg.action == MsgModel.ACTION_LAUNCHER_APP_REPLY){
        	
        	Intent remoteIntent = new Intent();
        	remoteIntent.setAction(RecommendAppsDetails.ACTION_REMOTE_DOWNLOAD_VALUE_REPLY);
        	remoteIntent.putExtra("msgModel", msg);
        	context.sendBroadcast(remoteIntent);
        	
        }
    }


}
