package com.eldevan.common.account;

/**
 * 已登录账号的简要信息：账号id和显示名
 */
public class Account {

	public String id;
	public String name;

	public String getId() {
		return id;
	}
}
