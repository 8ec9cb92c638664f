/*
 * Adds a cdKey string, written only through setCDKey, to RE_Common.
 */
package com.valtalor.https.result;

public class RE_ForgetPswGetCode extends RE_Common{
	
	private String cdKey = "";

	public void setCDKey(String cdKey) {
		this.cdKey = cdKey;
	}
}
