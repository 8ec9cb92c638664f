/*
 * Credit card repayment result adding one posTradeId string to RE_Common's status.
 */
package com.valtalor.https.result;

public class RE_CreditCardRepay extends RE_Common{
	
	private String posTradeId = "";

	public void setPosTradeId(String posTradeId) {
		this.posTradeId = posTradeId;
	}
}
