/*
 * Holds one shop delivery address and builds it from JSON. Each key is read with org.json's opt
 * methods, so a missing key gives an empty string or 0 instead of throwing. The list parser builds
 * one address per array entry, and a null array gives an empty list. Fields are public and also
 * have getters and setters.
 */
package com.eldevan.lele.gift.transit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城收货地址 (Admin/Order/getAddress, getDefaultAddress, addDeliveryAddress, updateAddress).
 */
public class MallAddressInfo {

	public int addressId;
	public String userId;
	public String receiver;
	public String mobile;
	public String tel;
	public String country;
	public String province;
	public String city;
	public String county;
	public String detail;
	public String postCode;
	public boolean defaultAddress;
	public String email;
	public String sign;
	public String fullPath;

	public int getAddressId() {
		return addressId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public boolean isDefaultAddress() {
		return defaultAddress;
	}

	public void setDefaultAddress(boolean defaultAddress) {
		this.defaultAddress = defaultAddress;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	/** 解析一个地址; 缺少的字段为默认值 */
	public static MallAddressInfo getMallAddressInfo(JSONObject item) {
		// A null object returns null rather than an empty address, so single-object callers must
		// check for it.
		if (item == null) {
			return null;
		}
		MallAddressInfo info = new MallAddressInfo();
		info.addressId = item.optInt("addressId");
		// The user id comes from the JSON key "userjid"; a response that uses another key leaves
		// it as an empty string.
		info.userId = item.optString("userjid");
		info.receiver = item.optString("receiver");
		info.mobile = item.optString("mobile");
		info.tel = item.optString("tel");
		info.country = item.optString("country");
		info.province = item.optString("province");
		info.city = item.optString("city");
		info.county = item.optString("county");
		info.detail = item.optString("detail");
		info.postCode = item.optString("postCode");
		// Only 1 marks the default address: "defaultAddress": 1 gives true, while 0, 2 or a
		// missing key give false.
		info.defaultAddress = item.optInt("defaultAddress") == 1;
		info.email = item.optString("email");
		info.sign = item.optString("sign");
		info.fullPath = item.optString("fullPath");
		return info;
	}

	public static List<MallAddressInfo> getMallAddressInfoList(JSONArray array) {
		List<MallAddressInfo> list = new ArrayList<MallAddressInfo>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject returns null for an entry that is not an object, getMallAddressInfo
			// passes that null back, and the check below drops it.
			MallAddressInfo info = getMallAddressInfo(array.optJSONObject(i));
			if (info != null) {
				list.add(info);
			}
		}
		return list;
	}
}
