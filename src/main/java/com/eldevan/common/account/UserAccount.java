package com.eldevan.common.account;

/**
 * AccountHelper.getAccount 返回的当前账号，userId 即 user_jid
 */
public class UserAccount extends LoginAccount {

	public String userId;
}
