/*
 * Debit card balance result; amount is text and empty until set.
 */
package com.valtalor.https.result;

public class RE_DebitCardBalance extends RE_Common{
	
	private String amount = "";

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
