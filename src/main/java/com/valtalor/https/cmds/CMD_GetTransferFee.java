/*
 * Produces the form body "userId=…&money=…&chargeDate=…" with every value UTF-8 URL-encoded. All
 * three setters must run before it is built.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_GetTransferFee {
	
	private String userId=null;
	private String money=null;
	private String chargeDate=null;

	/**
	 * chargeDate is sent exactly as given, apart from encoding; a value with a space and a colon,
	 * such as "x y:z", becomes "chargeDate=x+y%3Az".
	 */
	public String getRequestContent() throws UnsupportedEncodingException {
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("money", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.money, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("chargeDate", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.chargeDate, "UTF-8"));
		
		return builder.toString();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setChargeDate(String chargeDate) {
		this.chargeDate = chargeDate;
	}
	
}
