/*
 * Encodes a business value and a city value as a two-pair UTF-8 form body, sending the city field
 * under the parameter name "area_code".
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_SupportCompany {
	
	private String business=null;
	private String city=null;
	
	/**
	 * Both fields start null and must be set first, since URLEncoder.encode throws
	 * NullPointerException on null. For example, business "b1" and city "10" give
	 * "business=b1&area_code=10".
	 */
	public String getRequestContent() throws UnsupportedEncodingException{
		
		StringBuilder builder=new StringBuilder();
		
		
		builder.append(URLEncoder.encode("business", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.business, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("area_code", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.city, "UTF-8"));
		
		return builder.toString();
		
	}


	public String getBusiness() {
		return business;
	}


	public void setBusiness(String business) {
		this.business = business;
	}


	public String getCity() {
		return city;
	}


	public void setCity(String city) {
		this.city = city;
	}

}
