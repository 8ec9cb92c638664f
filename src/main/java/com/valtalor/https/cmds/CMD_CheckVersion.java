/*
 * Sends the client's version code and two client-data values as
 * versionCode=...&clientDataVersion=...&clientDataLevel=..., each form-encoded in UTF-8.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_CheckVersion {
	
	private String versionCode=null;
	/**
	 * Unlike versionCode, these two are not constructor arguments. They start null, so
	 * getRequestContent throws NullPointerException unless both setters have been called first.
	 */
	private String clientDataVersion=null;
	private String clientDataLevel=null;
	
	public CMD_CheckVersion(String versionCode){
		this.versionCode=versionCode;
	}
	
	public String getRequestContent() throws UnsupportedEncodingException{
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("versionCode", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.versionCode, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("clientDataVersion", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.clientDataVersion, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("clientDataLevel", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.clientDataLevel, "UTF-8"));
		
		return builder.toString();
	}

	public void setClientDataVersion(String clientDataVersion) {
		this.clientDataVersion = clientDataVersion;
	}

	public void setClientDataLevel(String clientDataLevel) {
		this.clientDataLevel = clientDataLevel;
	}
	
}
