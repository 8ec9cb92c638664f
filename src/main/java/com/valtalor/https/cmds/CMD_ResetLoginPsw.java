/*
 * Renders a one-pair form, loginCode=value, where the value is whatever KeyChain.getPublicKeyOne
 * returns for the user name and password given to the constructor.
 */
package com.valtalor.https.cmds;

import com.valtalor.data.security.KeyChain;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_ResetLoginPsw {
	
	private String userName=null;
	private String psw=null;
	
	public CMD_ResetLoginPsw(String userName,String psw){
		
		this.userName=userName;
		this.psw=psw;
	}

	public String getRequestContent() throws UnsupportedEncodingException {

		StringBuilder builder = new StringBuilder();
		

		// Only the parameter name is URL-encoded; the KeyChain result is appended as is.
		builder.append(URLEncoder.encode("loginCode", "UTF-8")).append("=")
				.append(KeyChain.getPublicKeyOne(this.userName, this.psw));

		return builder.toString();

	}

}
