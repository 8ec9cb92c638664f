/*
 * Collects nine values for a personal repayment, userId, posId, key2, bankCode, cardNum, name,
 * city, money and fee, and joins them into a single UTF-8 form-urlencoded body in exactly that
 * order. Every field starts null and has its own setter. There are no getters, so the encoded
 * string is the only way to read the values back.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_PersonalRepay {
	
	private String userId=null;
	private String posId=null;
	/**
	 * key2 is sent as given, with no transformation beyond URL encoding.
	 */
	private String key2=null;
	private String bankCode=null;
	private String cardNum=null;
	private String name=null;
	private String city=null;
	private String money=null;
	private String fee=null;

	/**
	 * Appends each key, '=', the encoded value and then '&', except after fee, which closes the
	 * body. Spaces and non-ASCII letters are escaped byte by byte in UTF-8, so "Café" becomes
	 * "Caf%C3%A9".
	 */
	public String getRequestContent() throws UnsupportedEncodingException {
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("posId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.posId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("key2", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.key2, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("bankCode", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.bankCode, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("cardNum", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.cardNum, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("name", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.name, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("city", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.city, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("money", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.money, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("fee", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.fee, "UTF-8"));
		
		return builder.toString();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public void setKey2(String key2) {
		this.key2 = key2;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}
	
}
