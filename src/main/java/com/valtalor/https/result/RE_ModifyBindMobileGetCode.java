/*
 * Adds a codeId string, the same field name that CMD_ModifyBindMobileSendCode sends.
 */
package com.valtalor.https.result;

public class RE_ModifyBindMobileGetCode extends RE_Common{
	
	private String codeId = "";

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}
}
