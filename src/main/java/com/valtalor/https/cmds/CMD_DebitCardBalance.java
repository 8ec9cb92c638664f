/*
 * Builds the form body for a debit card balance query from userId, posId and posInfo, joined as
 * three name=value pairs with '&' and no trailing separator.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_DebitCardBalance {
	
	private String userId=null;
	private String posId=null;
	private String posInfo=null;

	/**
	 * All three setters must run first, since a null field makes URLEncoder.encode throw.
	 * UnsupportedEncodingException does not occur in practice, as every Java platform supports
	 * UTF-8.
	 */
	public String getRequestContent() throws UnsupportedEncodingException {
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("posId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.posId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("posInfo", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.posInfo, "UTF-8"));
		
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
	
}
