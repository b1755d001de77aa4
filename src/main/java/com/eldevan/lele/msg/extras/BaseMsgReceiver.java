/*
 * Base broadcast receiver for the message framework: onReceive takes the MsgModel carried under
 * EXTRA_MSG_MODEL out of the incoming intent and passes it to handleMsg, which each subclass
 * implements to do the actual processing. The ACTION_MSG_RECEIVER_* strings are broadcast actions
 * that such receivers can listen for, each built from one prefix plus a group id.
 */
package com.eldevan.lele.msg.extras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** 
 * 消息的基类，不处理消息，只执行消息的基本逻辑，至于具体的消息处理，由各个子类完成。 
 */
public abstract class BaseMsgReceiver extends BroadcastReceiver {

    private static final String TAG = "MsgReceiver";

    public static final String EXTRA_MSG_ACTION_TYPE = "extra.msg.type";  // int type = launcher/parent.
    public static final String EXTRA_MSG_MODEL = "extra.msg.model";

    public static final String ACTION_MSG_RECEIVER_PREFIX = "com.eldevan.msg.action.id.";
    public static final String ACTION_MSG_RECEIVER_ALL = ACTION_MSG_RECEIVER_PREFIX + "all";
    /**
     * Resolves to the prefix followed by the launcher group id, ending in .1000; the parent street
     * and assistant actions end in .5000 and .2000 the same way.
     */
    public static final String ACTION_MSG_RECEIVER_LAUNCHER = ACTION_MSG_RECEIVER_PREFIX + ""
            + MsgModel.ACTION_LAUNCHER;
    public static final String ACTION_MSG_RECEIVER_PARENTSTREET = ACTION_MSG_RECEIVER_PREFIX + ""
            + MsgModel.ACTION_PARENTSTREET;
    public static final String ACTION_MSG_RECEIVER_ASSISTANT = ACTION_MSG_RECEIVER_PREFIX + ""
            + MsgModel.ACTION_ASSISTANT;
    public static final String ACTION_MSG_RECEIVER_LELE = ACTION_MSG_RECEIVER_PREFIX + ""
            + "childend";

    /** 所有的处理肯定都在这个函数里面 */
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.e("MsgBaseReceiver", "pn:"+context.getPackageCodePath()+".action=" + action);
                
        intent.getIntExtra(EXTRA_MSG_ACTION_TYPE, -1);
        // getParcelableExtra returns null when the extra is absent, so handleMsg can be given a
        // null model; a present model is rebuilt through MsgModel.CREATOR.
        MsgModel msgModel = intent.getParcelableExtra(EXTRA_MSG_MODEL);
        handleMsg(context, msgModel);
    }

    protected abstract void handleMsg(Context context, MsgModel msg);

}
