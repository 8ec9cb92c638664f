/*
 * Turns userId, userName and postInfo into the body "userId=…&userName=…&postInfo=…", with each
 * value URL-encoded in UTF-8.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_RealTransSubmitPost {
	
	private String userId=null;
	private String userName=null;
	private String postInfo=null;

	/**
	 * Whatever postInfo holds, characters such as '{', '"' and ':' are percent-escaped, so it
	 * travels as one value. A null in any field throws.
	 */
	public String getRequestContent() throws UnsupportedEncodingException {
		
		StringBuilder builder=new StringBuilder();
		
		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("userName", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.userName, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("postInfo", "UTF-8")).append("=")
		.append(URLEncoder.encode(this.postInfo, "UTF-8"));
		
		return builder.toString();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPostInfo(String postInfo) {
		this.postInfo = postInfo;
	}
	
}
