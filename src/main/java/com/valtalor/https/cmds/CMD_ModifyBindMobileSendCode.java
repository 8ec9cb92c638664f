/*
 * Carries userId, mobile, authCode and codeId and renders them as a four-pair UTF-8 form body in
 * that order. All four setters must be called before getRequestContent, since no field has a
 * default and a null cannot be encoded.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_ModifyBindMobileSendCode {
	
	private String userId=null;
	private String mobile=null;
	private String authCode=null;
	private String codeId=null;

	/**
	 * Digit-only codes pass through unchanged; authCode "123456" becomes "authCode=123456".
	 */
	public String getRequestContent() throws UnsupportedEncodingException {
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("mobile", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.mobile, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("authCode", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.authCode, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("codeId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.codeId, "UTF-8"));
		
		return builder.toString();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}
	
}
