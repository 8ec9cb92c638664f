/*
 * Gathers the ten string fields of a payment order through separate setters and serialises them
 * into one application/x-www-form-urlencoded body. The pair order is fixed: userId, tradeId,
 * fastTradeId, serviceType, city, meterId, payChannel, posId, fee, posInfo. No field is validated
 * or defaulted, so every setter must run before getRequestContent. The same object can be reused
 * by setting fields again and rebuilding the body.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_Pay {
	
	private String userId=null;
	private String tradeId=null;
	private String fastTradeId=null;
	private String serviceType=null;
	private String city=null;
	private String meterId=null;
	private String payChannel=null;
	private String posId=null;
	private String fee=null;
	/**
	 * posInfo is sent last, so it is the only value not followed by '&'.
	 */
	private String posInfo=null;

	/**
	 * Builds the body in one pass with a single StringBuilder, appending '&' after every pair but
	 * the last. Values are UTF-8 percent-encoded, so a city of "New York" yields "city=New+York",
	 * and a posInfo holding '&' or '=' stays inside its own pair.
	 */
	public String getRequestContent() throws UnsupportedEncodingException {
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("tradeId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.tradeId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("fastTradeId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.fastTradeId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("serviceType", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.serviceType, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("city", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.city, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("meterId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.meterId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("payChannel", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.payChannel, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("posId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.posId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("fee", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.fee, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("posInfo", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.posInfo, "UTF-8"));
		
		return builder.toString();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public void setFastTradeId(String fastTradeId) {
		this.fastTradeId = fastTradeId;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setMeterId(String meterId) {
		this.meterId = meterId;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public void setPosInfo(String posInfo) {
		this.posInfo = posInfo;
	}
	
}
