/*
 * Wraps one string, set only in the constructor, and sends it under the form key loginCode as the
 * whole body "loginCode=…".
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_RegistOrLogin {
	
	private String secStr=null;
	
	public CMD_RegistOrLogin(String secStr){
		this.secStr=secStr;
	}

	public String getRequestContent() throws UnsupportedEncodingException {

		StringBuilder builder = new StringBuilder();

		builder.append(URLEncoder.encode("loginCode", "UTF-8")).append("=")
				.append(URLEncoder.encode(this.secStr, "UTF-8"));

		return builder.toString();

	}

}
