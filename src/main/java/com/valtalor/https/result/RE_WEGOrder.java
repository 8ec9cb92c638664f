/*
 * WEG order result holding fee, tradeId and customer strings, each empty by default, beside
 * RE_Common's status.
 */
package com.valtalor.https.result;

public class RE_WEGOrder extends RE_Common{
	
	private String fee = "";
	private String tradeId = "";
	private String customer = "";

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getTradeId() {
		return tradeId;
	}

	public String getCustomer() {
		return customer;
	}
}
