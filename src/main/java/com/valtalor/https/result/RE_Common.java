/*
 * Base result carrying the status every reply shares. Being Serializable lets it and its
 * subclasses go into an Android Bundle with putSerializable.
 */
package com.valtalor.https.result;

import java.io.Serializable;

public class RE_Common implements Serializable{
	
	private String result = "";
	private String reason = "";
	private boolean success = false;
	
	/**
	 * Produces three lines, for example "RESULT = 0\nREASON = ok\nSUCCESS= true".
	 */
	public String toString(){
		return "RESULT = "+result+"\n" +
			"REASON = "+reason+"\n" +
			"SUCCESS= "+success;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
