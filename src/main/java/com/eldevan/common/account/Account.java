package com.eldevan.common.account;

/**
 * 已登录的账号（AccountManager.getAccount 的结果，未登录时为null），id 即 user_jid
 */
public class Account {

	public String id;
}
