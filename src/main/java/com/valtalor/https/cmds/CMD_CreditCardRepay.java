/*
 * Gathers eight values for a repayment request and joins them into a form body in a fixed order:
 * userId, posId, posInfo, account, amount, fee, bankCode, customer. Nothing is validated or
 * converted; each value goes out exactly as the string that was set.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_CreditCardRepay {
	
	private String userId=null;
	private String posId=null;
	/**
	 * posInfo is form-encoded like the rest, so any '+', '/' or '=' inside it becomes %2B, %2F or
	 * %3D and decodes back unchanged on the receiving side.
	 */
	private String posInfo=null;
	private String account=null;
	private String amount=null;
	private String fee=null;
	private String bankCode=null;
	private String customer=null;

	/**
	 * All eight setters must be called first, because the fields start null and encoding null
	 * throws NullPointerException. An amount of "100.00" gives the pair amount=100.00, since
	 * digits and dots need no escaping.
	 */
	public String getRequestContent() throws UnsupportedEncodingException {
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("posId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.posId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("posInfo", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.posInfo, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("account", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.account, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("amount", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.amount, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("fee", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.fee, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("bankCode", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.bankCode, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("customer", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.customer, "UTF-8"));
		
		return builder.toString();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public void setPosInfo(String posInfo) {
		this.posInfo = posInfo;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}
	
}
