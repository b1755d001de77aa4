package com.eldevan.common.account;

/**
 * AccountManager.getAccount 返回的当前登录账号
 */
public class LoginAccount extends Account {
}
