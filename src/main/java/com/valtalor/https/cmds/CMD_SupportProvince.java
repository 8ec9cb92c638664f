/*
 * Wraps the business type given to the constructor into a single-pair form body,
 * "business=<value>", URL-encoded with UTF-8. A null type makes URLEncoder.encode throw
 * NullPointerException.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_SupportProvince {
	
	private String businessType=null;
	
	public CMD_SupportProvince(String businessType){
		this.businessType=businessType;
	}
	
	public String getRequestContent() throws UnsupportedEncodingException{
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("business", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.businessType, "UTF-8"));
		
		return builder.toString();
	}
	
}
