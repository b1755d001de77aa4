/*
 * A mutable pair of strings, a merchant number and a merchant key, filled in either by the
 * two-argument constructor or by the setters. No field is checked for null.
 */
package com.eldevan.lele.wxapi;

public class PayMerchantInfoBean{
	private String merchantNO;
	private String merchantKey;
	
	public PayMerchantInfoBean(){
		super();
	}
	
	
	public PayMerchantInfoBean(String merchantNO, String merchantKey) {
		super();
		this.merchantNO = merchantNO;
		this.merchantKey = merchantKey;
	}
	public String getMerchantNO() {
		return merchantNO;
	}
	public void setMerchantNO(String merchantNO) {
		this.merchantNO = merchantNO;
	}
	public String getMerchantKey() {
		return merchantKey;
	}
	public void setMerchantKey(String merchantKey) {
		this.merchantKey = merchantKey;
	}
	
}
