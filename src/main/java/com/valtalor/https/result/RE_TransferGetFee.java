/*
 * Transfer fee result; fee is text and empty by default.
 */
package com.valtalor.https.result;

public class RE_TransferGetFee extends RE_Common{
	
	private String fee = "";

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}
}
