/*
 * Plain holder for an order reply: an int state plus string fields for trade number, app id,
 * prepay id, package value, partner id, sign, timestamp and nonce. Each field is written and read
 * only through its own setter and getter, with no checks or conversion, and toString prints all
 * nine.
 */
package com.jalvelio.kingofthefaceitem.model.net;

public class WeChatOrder {

	/**
	 * Starts at 0 until setState is called.
	 */
	private int state;

	private String tradeNo;

	private String appId;

	private String prepayid;

	private String packageValue;

	private String partnerId;
	private String sign;
	/**
	 * Kept as a string, so no numeric parsing or range check happens here.
	 */
	private String timestamp;
	private String noncestr;

	public String getAppId() {
		return appId;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getSign() {
		return sign;
	}

	public int getState() {
		return state;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	@Override
	public String toString() {
		// The output includes the sign and nonce values as they are stored.
		return "WeChatOrder [state=" + state + ", tradeNo=" + tradeNo
				+ ", appId=" + appId + ", prepayid=" + prepayid
				+ ", packageValue=" + packageValue + ", partnerId="
				+ partnerId + ", sign=" + sign + ", timestamp="
				+ timestamp + ", noncestr=" + noncestr + "]";
	}
}
