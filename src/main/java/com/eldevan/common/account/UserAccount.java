package com.eldevan.common.account;

/**
 * 当前账号，userId 即 user_jid
 */
public class UserAccount extends Account {

	public String userId;
}
