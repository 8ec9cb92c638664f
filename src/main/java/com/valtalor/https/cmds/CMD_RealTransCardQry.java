/*
 * Builds a signed query form that carries only sysCode, req_param and sign. userId is URL-encoded,
 * suffixed with "|", encrypted via StringUtils.getDesString, and signed with an upper-case MD5
 * over the result plus the sign key.
 */
package com.valtalor.https.cmds;

import com.valtalor.utils.MD5;
import com.valtalor.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_RealTransCardQry {

	private String userId = null;



	public String getRequestContent() throws UnsupportedEncodingException {


		String postSrcString = URLEncoder.encode(this.userId, "UTF-8");

		// Example: userId "42" becomes "42|" before encryption. A null userId has already thrown
		// NullPointerException in URLEncoder.encode.
		String paramStr  = postSrcString+"|";

		String desParamStr = StringUtils.getDesString(paramStr);

		// signature: upper-case MD5 of the encrypted parameters followed by the sign key
		String signStr = MD5.md5(desParamStr+"YOUR_SIGN_KEY");

		signStr = signStr.toUpperCase();

		String formStr = "sysCode=JFRT&req_param="+desParamStr+"&sign="+signStr;

		return formStr;

	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
