/*
 * Collects six string fields set one by one and turns them into a URL-encoded form body with the
 * pairs in the fixed order userId, posId, key2, cardNO, money, fee. Amounts travel as text, so no
 * number formatting or rounding happens here and the caller supplies the exact string.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_FWD {
	
	private String userId=null;
	private String posId=null;
	private String key2=null;
	private String cardNO=null;
	private String money=null;
	private String fee=null;

	/**
	 * Each value is encoded in UTF-8, so spaces become '+' and reserved characters are
	 * percent-escaped; money "1,000" is sent as "money=1%2C000". Every setter must be called
	 * first, as a null value throws.
	 */
	public String getRequestContent() throws UnsupportedEncodingException {
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("posId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.posId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("key2", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.key2, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("cardNO", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.cardNO, "UTF-8")).append("&");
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

	public void setCardNO(String cardNO) {
		this.cardNO = cardNO;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}
	
}
