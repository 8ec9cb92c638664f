/*
 * Holds the six filters of an order search, userId, serviceType, state, start, end and maxCount,
 * and encodes them as one form body in that order.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_SearchOrders {
	
	private String userId=null;
	private String serviceType=null;
	private String state=null;
	private String start=null;
	private String end=null;
	/**
	 * maxCount is a string, so the caller formats the limit; "20" is sent as "maxCount=20" and is
	 * not checked for being a number.
	 */
	private String maxCount=null;

	/**
	 * start and end are passed through like any other value. Every filter is required, because
	 * nothing here omits an unset one and a null would make URLEncoder.encode throw.
	 */
	public String getRequestContent() throws UnsupportedEncodingException {
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("serviceType", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.serviceType, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("state", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.state, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("start", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.start, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("end", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.end, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("maxCount", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.maxCount, "UTF-8"));
		
		return builder.toString();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setMaxCount(String maxCount) {
		this.maxCount = maxCount;
	}
	
}
