/*
 * Holds a WeChat user-info response. Every field has a setter, while only openid, nickname,
 * headimgurl and errcode can be read back.
 */
package com.eldevan.lele.wxapi;

/**
 * 微信用户信息接口的返回
 */
public class WeiXinUserInfo {
	private String openid;
	private String nickname;
	/**
	 * sex is kept as the raw integer code, and nothing here interprets its values.
	 */
	private int sex;
	private String province;
	private String city;
	private String country;
	private String headimgurl;
	private String unionid;
	/**
	 * errcode stays at 0 until a setter runs, so callers cannot tell a code that was never set
	 * from a real 0.
	 */
	private int errcode;
	private String errmsg;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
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
