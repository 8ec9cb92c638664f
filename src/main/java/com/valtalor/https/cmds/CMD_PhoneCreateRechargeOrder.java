/*
 * Holds a mobile number, par value and login name given once through the constructor, and renders
 * them as a UTF-8 URL-encoded form body of three "&"-joined pairs.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_PhoneCreateRechargeOrder {

	private String mobile = null;
	private String parValue = null;
	private String loginName = null;

	public CMD_PhoneCreateRechargeOrder(String mobile, String parValue,
			String loginName) {
		this.mobile = mobile;
		this.parValue = parValue;
		this.loginName = loginName;
	}

	/**
	 * Pairs come out as mobile, loginName, parValue, which is not the constructor's order. A null
	 * argument makes URLEncoder.encode throw NullPointerException.
	 */
	public String getRequestContent() throws UnsupportedEncodingException {

		StringBuilder builder = new StringBuilder();

		builder.append(URLEncoder.encode("mobile", "UTF-8")).append("=")
				.append(URLEncoder.encode(mobile, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("loginName", "UTF-8")).append("=")
				.append(URLEncoder.encode(loginName, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("parValue", "UTF-8")).append("=")
				.append(URLEncoder.encode(parValue, "UTF-8"));

		return builder.toString();
	}
}
