/*
 * Unlike most commands here, it takes all three values in its constructor and offers no setters,
 * so an instance's userId, oldPsw and newPsw are fixed once it is built.
 */
package com.valtalor.https.cmds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_ModifyLoginPsw {

	private String userId = null;
	private String oldPsw = null;
	private String newPsw = null;

	public CMD_ModifyLoginPsw(String userId, String oldPsw, String newPsw) {
		this.userId = userId;
		this.oldPsw = oldPsw;
		this.newPsw = newPsw;
	}

	/**
	 * Passwords are URL-encoded, so "p&ss=1" is sent as "p%26ss%3D1". A null constructor argument
	 * makes this throw.
	 */
	public String getRequestContent() throws UnsupportedEncodingException {

		StringBuilder builder = new StringBuilder();

		builder.append(URLEncoder.encode("userId", "UTF-8")).append("=")
				.append(URLEncoder.encode(userId, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("oldPsw", "UTF-8")).append("=")
				.append(URLEncoder.encode(oldPsw, "UTF-8")).append("&");
		builder.append(URLEncoder.encode("newPsw", "UTF-8")).append("=")
				.append(URLEncoder.encode(newPsw, "UTF-8"));

		return builder.toString();
	}
}
