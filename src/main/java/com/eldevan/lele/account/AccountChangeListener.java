package com.eldevan.lele.account;

/**
 * 帐号(登录用户)变化的监听
 */
public interface AccountChangeListener {
}
