/*
 * Serializable bean holding a real-name query reply: a status, a result code and message, and the
 * bank phone, user name, certificate type and code, and user id. Every field starts as an empty
 * string, so a getter returns "" rather than null until its setter runs, and toString prints all
 * eight.
 */
package com.valtalor.https.result;

import java.io.Serializable;

public class RE_RealNameQry implements Serializable{
	/**
	 * The empty-string defaults keep unset fields from printing as null, but a setter given null
	 * stores it as is.
	 */
	private String recertistatus = "";
	private String rescode = "";
	private String resmsg = "";
	private String rebankphone = "";
	private String reusername = "";
	private String recertype = "";
	private String recertcode = "";
	private String reuserid = "";
	
	/**
	 * The labels differ from the field names. For example, recertistatus prints as CERTIFISTATUS
	 * and recertcode as CERTCODE. Each line ends with a newline, including the last.
	 */
	public String toString(){
		// RESCODE and RESMSG use the same spaced label layout as the post result beans, while the
		// other labels have no spaces around the equals sign.
		return "CERTIFISTATUS="+recertistatus+"\n" +
			"RESCODE= "+rescode+"\n" +
			"RESMSG = "+resmsg+"\n" +
			"BANKPHONE="+rebankphone+"\n" +
			"USERNAME="+reusername+"\n" +
			"CERTTYPE="+recertype+"\n" +
			"CERTCODE="+recertcode+"\n" +
			"USERID="+reuserid+"\n";
	}

	public String getRecertistatus() {
		return recertistatus;
	}

	public void setRecertistatus(String status) {
		recertistatus = status;
	}

	public String getRescode() {
		return rescode;
	}

	public void setRescode(String rescode) {
		this.rescode = rescode;
	}

	public String getResmsg() {
		return resmsg;
	}

	public void setResmsg(String reason) {
		this.resmsg = reason;
	}

	public String getRebankphone() {
		return rebankphone;
	}

	public void setRebankphone(String bankphone) {
		rebankphone = bankphone;
	}

	public String getReusername() {
		return reusername;
	}

	public void setReusername(String username) {
		reusername = username;
	}

	public String getRecertype() {
		return recertype;
	}

	public void setRecertype(String certype) {
		recertype = certype;
	}

	public String getRecertcode() {
		return recertcode;
	}

	public void setRecertcode(String certcode) {
		recertcode = certcode;
	}

	public String getReuserid() {
		return reuserid;
	}

	public void setReuserid(String userid) {
		reuserid = userid;
	}
}
