package com.valtalor.https.cmds;

/**
 * Nothing constructs this command; its request (empty URL in TaskManager) is never sent.
 */
public class CMD_CATVPay {

	public String getRequestContent() {
		return "";
	}
	
}
