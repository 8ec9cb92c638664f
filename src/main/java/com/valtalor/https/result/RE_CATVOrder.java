/*
 * CATV order result: RE_Common's status plus fee and tradeId strings, each empty until set.
 */
package com.valtalor.https.result;

public class RE_CATVOrder extends RE_Common{
	
	private String fee = "";
	private String tradeId = "";

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}
}
