/*
 * Builds the URL-encoded form body for a transfer request from nine setter-filled fields.
 * getRequestContent writes them as UTF-8 encoded "&"-joined pairs under wire names that often
 * differ from the field names, and passes fee and money through StringUtils.yuan2fen before
 * encoding.
 */
package com.valtalor.https.cmds;

import com.valtalor.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_Transfer {

	private String userId=null;
	private String posId=null;
	/**
	 * key2 is written to the request under the parameter name "posInfo".
	 */
	private String key2=null;
	private String bankCode=null;
	private String cardNum=null;
	private String name=null;
	private String city=null;
	private String money=null;
	private String fee=null;
	

	/**
	 * userId, posId, key2, bankCode, cardNum, name and city must all be set, since
	 * URLEncoder.encode throws NullPointerException on null.
	 */
	public String getRequestContent() throws UnsupportedEncodingException {
		
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("posId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.posId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("posInfo", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.key2, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("bankCode", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.bankCode, "UTF-8")).append("&");
		// cardNum goes out as "bankCard", name as "customer" and city as "cityCode".
		builder.append(URLEncoder.encode("bankCard", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.cardNum, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("customer", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.name, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("cityCode", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.city, "UTF-8")).append("&");
		// fee comes before amount, and both are transformed by StringUtils.yuan2fen while the
		// getters still return the raw strings. The body ends
		// "...&fee=<yuan2fen(fee)>&amount=<yuan2fen(money)>" with no trailing "&".
		builder.append(URLEncoder.encode("fee", "UTF-8")).append("=")
		.append(URLEncoder.encode(StringUtils.yuan2fen(this.fee), "UTF-8")).append("&");
		builder.append(URLEncoder.encode("amount", "UTF-8")).append("=")
		.append(URLEncoder.encode(StringUtils.yuan2fen(this.money), "UTF-8"));
		
		
		return builder.toString();
		
	}

	
	public String getUserId() {
		return userId;
	}
	
	public String getFee() {
		return fee;
	}
	
	public void setFee(String fee) {
		this.fee = fee;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getPosId() {
		return posId;
	}


	public void setPosId(String posId) {
		this.posId = posId;
	}


	public String getKey2() {
		return key2;
	}


	public void setKey2(String key2) {
		this.key2 = key2;
	}


	public String getBankCode() {
		return bankCode;
	}


	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}


	public String getCardNum() {
		return cardNum;
	}


	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getCity() {
		return city;
	}


	public void setCity(String city) {
		this.city = city;
	}


	public String getMoney() {
		return money;
	}


	public void setMoney(String money) {
		this.money = money;
	}
	
	
}
