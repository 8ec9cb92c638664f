/*
 * Renders six values, userId, serviceType, city, company, meterId and amount, as a URL-encoded
 * form body in that order, with one setter per field.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_PayArrearage {
	
	private String userId=null;
	private String serviceType=null;
	private String city=null;
	private String company=null;
	private String meterId=null;
	/**
	 * Amount is kept as text and sent as given. Any number format the server expects must already
	 * be applied by the caller.
	 */
	private String amount=null;

	/**
	 * Each pair is key=value with both sides UTF-8 encoded; a meterId of "12 34" becomes
	 * "meterId=12+34". Calling this before all six setters leaves a null that URLEncoder.encode
	 * rejects.
	 */
	public String getRequestContent() throws UnsupportedEncodingException {
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("serviceType", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.serviceType, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("city", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.city, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("company", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.company, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("meterId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.meterId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("amount", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.amount, "UTF-8"));
		
		return builder.toString();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setMeterId(String meterId) {
		this.meterId = meterId;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
	
}
