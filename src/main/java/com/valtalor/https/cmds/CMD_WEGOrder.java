/*
 * Builds a five-pair UTF-8 URL-encoded form body for an order request from setter-filled fields,
 * mapping several field names onto different wire names.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_WEGOrder {
	
	private String userId=null;
	private String cityCode=null;
	private String business=null;
	private String companyCode=null;
	private String meterId=null;
	
	/**
	 * All five fields start null and must be set, since URLEncoder.encode throws
	 * NullPointerException on null. cityCode goes out as "area_code", companyCode as
	 * "company_code" and meterId as "customer"; userId and business keep their names.
	 */
	public	String getRequestContent() throws UnsupportedEncodingException{
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("area_code", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.cityCode, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("business", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.business, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("company_code", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.companyCode, "UTF-8")).append("&");
		// customer is the last pair, so it has no trailing "&", for example
		// "...&company_code=C1&customer=M1".
		builder.append(URLEncoder.encode("customer", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.meterId, "UTF-8"));
		
		return builder.toString();
	}
	
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getCityCode() {
		return cityCode;
	}
	
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}


	public String getBusiness() {
		return business;
	}


	public void setBusiness(String business) {
		this.business = business;
	}


	public String getCompanyCode() {
		return companyCode;
	}


	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}


	public String getMeterId() {
		return meterId;
	}


	public void setMeterId(String meterId) {
		this.meterId = meterId;
	}
	
}
