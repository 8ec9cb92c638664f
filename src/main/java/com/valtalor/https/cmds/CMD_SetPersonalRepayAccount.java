/*
 * Builds the URL-encoded form body for setting a personal repay account: user, bank, province,
 * city, holder name, the previous card and bank code, and the new card number. Callers set the
 * fields through setters and then call getRequestContent, which writes eight UTF-8 encoded
 * "&"-joined pairs in a fixed order.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_SetPersonalRepayAccount {
	
	/**
	 * The two old-card fields default to "", so they can be left unset and still encode, giving
	 * for example "OldbankCard=&". The other six default to null and must be set, or
	 * URLEncoder.encode throws NullPointerException.
	 */
	private String oldCardNum="";
	private String oldCardBankCode="";
	private String userId=null;
	private String bankCode=null;
	private String provinceId=null;
	private String cityId=null;
	private String cardNum=null;
	private String trueName=null;
	
	/**
	 * The order is userId, bankCode, provinceId, cityId, trueName, then the old card, the old bank
	 * code and the new card.
	 */
	public String getRequestContent() throws UnsupportedEncodingException{
		
		StringBuilder builder=new StringBuilder();
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("bankCode", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.bankCode, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("provinceId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.provinceId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("cityId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.cityId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("trueName", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.trueName, "UTF-8")).append("&");
		// Wire names differ from field names and are case sensitive: oldCardNum goes out as
		// "OldbankCard", oldCardBankCode as "OldbankCode", and cardNum (last, with no trailing
		// "&") as "bankCard".
		builder.append(URLEncoder.encode("OldbankCard", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.oldCardNum, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("OldbankCode", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.oldCardBankCode, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("bankCard", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.cardNum, "UTF-8"));
		return builder.toString();
	}


	public String getOldCardBankCode() {
		return oldCardBankCode;
	}


	public void setOldCardBankCode(String oldCardBankCode) {
		this.oldCardBankCode = oldCardBankCode;
	}


	public String getOldCardNum() {
		return oldCardNum;
	}


	public void setOldCardNum(String oldCardNum) {
		this.oldCardNum = oldCardNum;
	}


	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getBankCode() {
		return bankCode;
	}


	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}


	public String getProvinceId() {
		return provinceId;
	}


	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}


	public String getCityId() {
		return cityId;
	}


	public void setCityId(String cityId) {
		this.cityId = cityId;
	}


	public String getCardNum() {
		return cardNum;
	}


	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}


	public String getTrueName() {
		return trueName;
	}


	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	
	
}
