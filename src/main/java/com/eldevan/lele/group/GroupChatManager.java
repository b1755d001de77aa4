/*
 * Returns the b_2 held by TheApplication.curUsername, or null when that field is unset.
 */
package com.eldevan.lele.group;

import com.eldevan.lele.TheApplication;
import com.gotye.api.b_2;

/**
 * 聊天消息的发送入口：当前登录用户的GotyeAPI。
 */
public class GroupChatManager {

    /** 未登录时返回null */
    public static b_2 getApi() {
        if (TheApplication.curUsername == null) {
            return null;
        }
        return TheApplication.curUsername.getApi();
    }
}
