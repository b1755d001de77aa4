/*
 * A plain holder for a WeChat access-token response. Every field has a setter, but only the access
 * token, refresh token, openid and error code have getters.
 */
package com.eldevan.lele.wxapi;

/**
 * 微信 access_token 接口的返回
 */
public class AccessTokenBean {
	/**
	 * The snake_case names mirror the keys of the token response.
	 */
	private String access_token;
	private long expires_in;
	private String refresh_token;
	private String openid;
	private String scope;
	private String unionid;
	/**
	 * errcode keeps its default of 0 until setErrcode runs, so a code that was never set reads the
	 * same as 0.
	 */
	private int errcode;
	private String errmsg;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setExpires_in(long expires_in) {
		this.expires_in = expires_in;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
}
