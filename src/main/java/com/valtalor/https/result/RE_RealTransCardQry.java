/*
 * Serializable bean for a card query reply: a code, a message and a list of TransBank entries,
 * each holding an authorization status, bank code, card type and certificate code as strings.
 */
package com.valtalor.https.result;

import java.io.Serializable;
import java.util.ArrayList;

public class RE_RealTransCardQry implements Serializable{
	private String RESCODE = "";
	private String RESMSG = "";
	/**
	 * Has no initializer, so getBANKS returns null until setBANKS runs; after that the getter
	 * returns the stored list itself, so changes to it show here.
	 */
	private ArrayList<TransBank> BANKS;
	
	public String toString(){
		// Prints only the code and message, and leaves the bank list out.
		return "RESCODE= "+RESCODE+"\n" +
			"RESMSG = "+RESMSG+"\n";
	}

	public String getRESCODE() {
		return RESCODE;
	}

	public void setRESCODE(String rESCODE) {
		RESCODE = rESCODE;
	}

	public String getRESMSG() {
		return RESMSG;
	}

	public void setRESMSG(String rESMSG) {
		RESMSG = rESMSG;
	}
	
	public ArrayList<TransBank> getBANKS() {
		return BANKS;
	}

	public void setBANKS(ArrayList<TransBank> bANKS) {
		BANKS = bANKS;
	}

	/**
	 * Inner (non-static) class, so creating a TransBank needs an enclosing RE_RealTransCardQry
	 * instance.
	 */
	public class TransBank{
		private String AUTHSTATU = "";
		private String BANKCODE = "";
		private String CARDTYPE = "";
		private String CERTCODE = "";
		
		public String getAUTHSTATU() {
			return AUTHSTATU;
		}
		
		public String getBANKCODE() {
			return BANKCODE;
		}
		
		public void setBANKCODE(String bANKCODE) {
			BANKCODE = bANKCODE;
		}
		
		public String getCARDTYPE() {
			return CARDTYPE;
		}
		
		public void setCARDTYPE(String cARDTYPE) {
			CARDTYPE = cARDTYPE;
		}
		
		public String getCERTCODE() {
			return CERTCODE;
		}
		
		public void setCERTCODE(String cERTCODE) {
			CERTCODE = cERTCODE;
		}
		
		public void setAUTHSTATU(String aUTHSTATU) {
			AUTHSTATU = aUTHSTATU;
		}
	}
}
