package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a form body from rftAcctName, activeCode and activeId, and separately carries two boolean
 * flags that are not part of that body.
 */
public class CMD_CheckActivationCode {
	
	private String rftAcctName=null;
	private String activeCode=null;
	private String activeId=null;
	/**
	 * These flags default to false and are only stored and read back; getRequestContent ignores
	 * them.
	 */
	private boolean isActiveCode=false;
	private boolean isAuthCode=false;

	/**
	 * The output looks like rftAcctName=x&activeCode=y&activeId=z, with each part UTF-8
	 * form-encoded. The three string fields start null, and each must be set before this call.
	 */
	public String getRequestContent() throws UnsupportedEncodingException {
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("rftAcctName", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.rftAcctName, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("activeCode", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.activeCode, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("activeId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.activeId, "UTF-8"));
		
		return builder.toString();
	}

	public void setRftAcctName(String rftAcctName) {
		this.rftAcctName = rftAcctName;
	}

	public void setActiveCode(String activeCode) {
		this.activeCode = activeCode;
	}

	public void setActiveId(String activeId) {
		this.activeId = activeId;
	}

	public boolean isActiveCode() {
		return isActiveCode;
	}

	public void setIsActiveCode(boolean isActiveCode) {
		this.isActiveCode = isActiveCode;
	}

	public boolean isAuthCode() {
		return isAuthCode;
	}

	public void setIsAuthCode(boolean isAuthCode) {
		this.isAuthCode = isAuthCode;
	}
	
}
