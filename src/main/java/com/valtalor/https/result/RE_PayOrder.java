/*
 * Pay order result adding a tradeId string to RE_Common.
 */
package com.valtalor.https.result;

public class RE_PayOrder extends RE_Common{
	
	private String tradeId = "";

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}
}
