/*
 * Holds a client data version and level and renders them as the UTF-8 form body
 * "clientDataVersion=…&clientDataLevel=…", always in that order. Both setters must run first,
 * because URLEncoder.encode throws on a null value.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_DataCheck {
	
	private String clientDataVersion=null;
	private String clientDataLevel=null;

	/**
	 * Keys and values are each encoded, so a level of "a&b" becomes "clientDataLevel=a%26b" and
	 * cannot split the pair.
	 */
	public String getRequestContent() throws UnsupportedEncodingException {
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("clientDataVersion", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.clientDataVersion, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("clientDataLevel", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.clientDataLevel, "UTF-8"));
		
		return builder.toString();
	}

	public String getClientDataVersion() {
		return clientDataVersion;
	}

	public void setClientDataVersion(String clientDataVersion) {
		this.clientDataVersion = clientDataVersion;
	}

	public String getClientDataLevel() {
		return clientDataLevel;
	}

	public void setClientDataLevel(String clientDataLevel) {
		this.clientDataLevel = clientDataLevel;
	}
	
}
