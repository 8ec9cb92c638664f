/*
 * Activation code check result, adding a userId that starts as an empty string.
 */
package com.valtalor.https.result;

public class RE_CheckActivationCode extends RE_Common{
	
	private String userId = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
