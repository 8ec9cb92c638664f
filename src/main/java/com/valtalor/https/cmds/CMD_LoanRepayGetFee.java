/*
 * Renders userId and fee as the two-pair body "userId=…&fee=…" in UTF-8 form encoding.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_LoanRepayGetFee {
	
	private String userId=null;
	private String fee=null;

	/**
	 * Both fields start null and must be set before this call, otherwise URLEncoder.encode throws.
	 */
	public String getRequestContent() throws UnsupportedEncodingException {
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("fee", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.fee, "UTF-8"));
		
		return builder.toString();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}
	
}
