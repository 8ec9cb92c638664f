/*
 * Collects five order values through setters and turns them into a form-encoded body in a fixed
 * order: userId, city, companyCode, meterId, amount.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_CATVOrder {
	
	private String userId=null;
	private String city=null;
	private String companyCode=null;
	private String meterId=null;
	/**
	 * amount is sent exactly as the string given; no unit conversion happens here.
	 */
	private String amount=null;

	/**
	 * Each name and value is URL-encoded in UTF-8 and the pairs are joined by &, so meterId "12
	 * 34" gives meterId=12+34. All five fields start null and must be set, since encoding null
	 * throws NullPointerException.
	 */
	public String getRequestContent() throws UnsupportedEncodingException {
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("city", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.city, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("companyCode", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.companyCode, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("meterId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.meterId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("amount", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.amount, "UTF-8"));
		
		return builder.toString();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public void setMeterId(String meterId) {
		this.meterId = meterId;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
	
}
