/*
 * Plain data holder for one agreed friend: its jid string and its display name.
 */
package com.eldevan.common.account;

/**
 * 已绑定的好友
 */
public class Friend {
	public String userJid;
	public String name;
}
