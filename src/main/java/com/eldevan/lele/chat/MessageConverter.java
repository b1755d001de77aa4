/*
 * Builds a local MsgModel from a Gotye message. It works out whether the current user sent the
 * message and whether the target is a group, then passes both, with the send status, to
 * GotyeMessageToMsgModel.
 */
package com.eldevan.lele.chat;

import android.content.Context;

import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.utils.GotyeMessageToMsgModel;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeUser;

/**
 * 把Gotye消息转换为本地消息库中的MsgModel。
 */
public class MessageConverter {

    /** selfUser发出的消息记为本人发送；群消息记为7000，单聊记为6000 */
    public static MsgModel toLocalMessage(Context context, GotyeMessage message, GotyeUser selfUser, int sendStatus) {
        // A null selfUser makes every message count as received. Sender equality uses
        // GotyeUser.equals.
        boolean isChatSend = selfUser != null && selfUser.equals(message.getSender());
        int action = message.getTarget() instanceof GotyeGroup ? MsgModel.ACTION_GOTYE_CHAT_GROUP : MsgModel.ACTION_GOTYE_CHAT_USER;
        return GotyeMessageToMsgModel.setMessage(context, message, isChatSend, sendStatus, action);
    }
}
