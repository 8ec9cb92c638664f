/*
 * Builds a signed form from postInfo and posInfo. postInfo is encrypted with
 * StringUtils.getDesString and posInfo with StringUtils.getTempDesString. The upper-case MD5 of
 * both plus the sign key is sent as sign, alongside sysCode.
 */
package com.valtalor.https.cmds;

import com.valtalor.utils.MD5;
import com.valtalor.utils.StringUtils;

import java.io.UnsupportedEncodingException;

public class CMD_RealTransCardCheckPost {

	private String userId = null;
	private String userName = null;
	private String postInfo = null;
	private String posInfo = null;

	public String getRequestContent() throws UnsupportedEncodingException {

		// postInfo is encrypted on its own, with no "|"-joined prefix of other fields.
		String desParamStr = StringUtils.getDesString(this.postInfo);

		String desPosInfo =StringUtils.getTempDesString(this.posInfo);

		// The encrypted params come first, then the encrypted posInfo. This exact order feeds the
		// MD5, so reordering changes the sign.
		String beforeSignStr = desParamStr + desPosInfo;

		// signature: upper-case MD5 of the encrypted fields followed by the sign key
		String signStr = MD5.md5(beforeSignStr+"YOUR_SIGN_KEY");

		signStr = signStr.toUpperCase();

		String formStr = "sysCode=JFRT&req_param="+desParamStr+"&posInfo=" + desPosInfo+"&sign="+signStr;

		return formStr;
	}



	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPostInfo() {
		return postInfo;
	}

	public void setPostInfo(String postinfo) {
		this.postInfo = postinfo;
	}

	public String getPosInfo() {
		return posInfo;
	}

	public void setPosInfo(String posInfo) {
		this.posInfo = posInfo;
	}

}
