/*
 * Plain data holder for the open id and nickname returned by QQ authorization.
 */
package com.eldevan.common.account;

/**
 * QQ授权结果
 */
public class QQAuthResponse {
	public String openID;
	public String nickname;
}
