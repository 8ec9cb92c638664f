/*
 * Serializable bean carrying a result, a message and a code, filled through setters and printed by
 * toString as three labeled lines.
 */
package com.valtalor.https.result;

import java.io.Serializable;

public class RE_RealNamePost implements Serializable{
	/**
	 * Starts as null, unlike the other two fields, so toString prints RESULT = null until
	 * setResult is called.
	 */
	private String result = null;
	private String resmsg = "";
	private String rescode = "";
	
	public String toString(){
		return "RESULT = "+result+"\n" +
			"RESMSG = "+resmsg+"\n" +
			"RESCODE= "+rescode;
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
