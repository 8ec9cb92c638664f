/*
 * Registration result adding userId and activationID, both empty strings by default, to the shared
 * status.
 */
package com.valtalor.https.result;

public class RE_Regist extends RE_Common{
	
	private String userId = "";
	private String activationID = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getActivationID() {
		return activationID;
	}

	public void setActivationID(String activationID) {
		this.activationID = activationID;
	}
}
