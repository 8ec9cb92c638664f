/*
 * Activation code result adding an activeId string, empty by default.
 */
package com.valtalor.https.result;

public class RE_GetActivationCode extends RE_Common{
	
	private String activeId = "";

	public String getActiveId() {
		return activeId;
	}

	public void setActiveId(String activeId) {
		this.activeId = activeId;
	}
}
