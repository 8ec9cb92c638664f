/*
 * Builds a three-field form body, userId=...&amount=...&bankCode=..., form-encoded in UTF-8 and
 * using the same names as three of CMD_CreditCardRepay's pairs.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_CreditCardRepayTest {
	
	private String userId=null;
	private String amount=null;
	private String bankCode=null;

	/**
	 * userId, amount and bankCode start null, and each must be set before this call, or URLEncoder
	 * throws NullPointerException.
	 */
	public String getRequestContent() throws UnsupportedEncodingException {
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("amount", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.amount, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("bankCode", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.bankCode, "UTF-8"));
		
		return builder.toString();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
	
}
