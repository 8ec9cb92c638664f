/*
 * Gathers five profile values and emits them as form pairs in the order userId, name, certType,
 * certCode, email.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_CompleteRegistInfomation {
	
	private String userId=null;
	private String name=null;
	private String certType=null;
	private String certCode=null;
	private String email=null;

	public String getRequestContent() throws UnsupportedEncodingException {
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("name", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.name, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("certType", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.certType, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("certCode", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.certCode, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("email", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.email, "UTF-8"));
		
		return builder.toString();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public void setCertCode(String certCode) {
		this.certCode = certCode;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
}
