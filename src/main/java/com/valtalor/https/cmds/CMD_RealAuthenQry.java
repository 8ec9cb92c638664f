/*
 * Produces a query request by URL-encoding userId and handing it, with the sysCode value and the
 * sign key, to StringUtils.getPostString, which builds the whole form.
 */
package com.valtalor.https.cmds;

import com.valtalor.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CMD_RealAuthenQry {

	private String userId = null;

	

	public String getRequestContent() throws UnsupportedEncodingException {


		String postKey = "YOUR_SIGN_KEY";
		
		// userId must be set, since URLEncoder.encode throws NullPointerException on null.
		String postSrcString = URLEncoder.encode(this.userId, "UTF-8");
		
		String postSysCode = "JFRT";

		return StringUtils.getPostString(postSrcString, postSysCode, postKey);

	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	

}
