/*
 * Arrears query result standing apart from RE_Common. It is Serializable on its own and keeps
 * result, resmsg and rescode in place of reason and a success flag, plus amount, tradeid and
 * customer.
 */
package com.valtalor.https.result;

import java.io.Serializable;

public class RE_PayArrearageQry implements Serializable{
	
	/**
	 * All six fields default to "", so a field never set reads as empty rather than null.
	 */
	private String result = "";
	private String resmsg = "";
	private String rescode = "";
	private String amount = "";
	private String tradeid = "";
	private String customer = "";
	
	public void setResult(String result) {
		this.result = result;
	}

	public String getResmsg() {
		return resmsg;
	}

	public void setResmsg(String resmsg) {
		this.resmsg = resmsg;
	}

	public String getRescode() {
		return rescode;
	}

	public void setRescode(String rescode) {
		this.rescode = rescode;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTradeid() {
		return tradeid;
	}

	public void setTradeid(String tradeid) {
		this.tradeid = tradeid;
	}

	public String getCustomer() {
		return customer;
	}
}
