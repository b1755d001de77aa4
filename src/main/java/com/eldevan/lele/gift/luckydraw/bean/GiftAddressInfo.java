/*
 * Plain bean for one delivery address for a prize. It holds a numeric address id and priority,
 * plus the user id, receiver, phone numbers, region fields from country down to block, street
 * detail and post code. It does no parsing or checking, so strings stay null and numbers stay 0
 * until their setters run.
 */
package com.eldevan.lele.gift.luckydraw.bean;

/**
 * 领奖的收货地址 (Score/getDeliveryAddress, addDeliveryAddress, updateDeliveryAddress).
 */
public class GiftAddressInfo {

	private int addressId;
	private String userId;
	private String receiver;
	private String mobile;
	private String tel;
	private String country;
	private String province;
	private String city;
	private String county;
	private String block;
	private String detail;
	private String postCode;
	/**
	 * Nothing in this class sorts or compares addresses by priority; it only stores the value.
	 */
	private int priority;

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

	public String getBlock() {
		return block;
	}

	public void setBlock(String block) {
		this.block = block;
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

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
