/*
 * Carries a request body for a user id and a POS id, together with three boolean flags and a
 * result string that callers set and read. The body is built once, in setRequestContent, and then
 * kept.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_ActiveOrAuthCode {
	
	private boolean activeCode=false;
	private boolean authCode=false;
	private boolean unbindAuthCode=false;
	private String data=null;
	/**
	 * Stays the empty string until setRequestContent runs, so calling getRequestContent before
	 * that returns "".
	 */
	private String requestContent="";

	public String getRequestContent() {
		return requestContent;
	}

	/**
	 * Builds userId=...&posId=... with each name and value form-encoded in UTF-8, so userId "a
	 * b&c" becomes userId=a+b%26c. A null argument makes URLEncoder throw NullPointerException.
	 */
	public void setRequestContent(String userId, String posId) throws UnsupportedEncodingException {
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("posId", "UTF-8")).append("=")
		.append(URLEncoder.encode(posId, "UTF-8"));
		
		this.requestContent = builder.toString();
	}

	public boolean isActiveCode() {
		return activeCode;
	}

	public void setActiveCode(boolean activeCode) {
		this.activeCode = activeCode;
	}

	public boolean isAuthCode() {
		return authCode;
	}

	public void setAuthCode(boolean authCode) {
		this.authCode = authCode;
	}

	public boolean isUnbindAuthCode() {
		return unbindAuthCode;
	}

	public void setUnbindAuthCode(boolean unbindAuthCode) {
		this.unbindAuthCode = unbindAuthCode;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
	
}
