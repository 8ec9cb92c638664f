/*
 * Wraps one user id, fixed at construction, into the body userId=<id>, with the id form-encoded in
 * UTF-8. A null id throws NullPointerException during encoding.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_CheckLoanAccount {
	
	private String userId=null;
	
	public CMD_CheckLoanAccount(String userId){
		this.userId=userId;
	}
	
	public String getRequestContent() throws UnsupportedEncodingException{
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8"));
		
		return builder.toString();
	}
	
}
