/*
 * Serializable bean holding the result, message and code of a transfer submit post, filled by
 * setters and printed by toString as three labeled lines.
 */
package com.valtalor.https.result;

import java.io.Serializable;

public class RE_RealTransSubmitPost implements Serializable{
	/**
	 * Defaults to null, so toString shows RESULT = null when it was never set.
	 */
	private String result = null;
	private String resmsg = "";
	private String rescode = "";
	
	public String toString(){
		return "RESULT = "+result+"\nRESMSG = "+resmsg+"\nRESCODE= "+rescode;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResmsg() {
		return resmsg;
	}

	public void setResmsg(String reason) {
		this.resmsg = reason;
	}

	public String getRescode() {
		return rescode;
	}

	public void setRescode(String rescode) {
		this.rescode = rescode;
	}
}
