/*
 * Parses a credit-card repayment reply into an RE_CreditCardRepay, reading POSTRADEID, RESCODE and
 * RESMSG. getInstance creates the shared parser on first call, and any missing key throws
 * JSONException.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_CreditCardRepay;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_CreditCardRepay {
	
	private static PS_CreditCardRepay self = null;
	
	private RE_CreditCardRepay result = null;
	
	private PS_CreditCardRepay(){}
	
	public static PS_CreditCardRepay getInstance(){
		if(self == null){
			self = new PS_CreditCardRepay();
		}
		return self;
	}

	
	public RE_CreditCardRepay analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_CreditCardRepay();
		
		result.setPosTradeId(obj.getString("POSTRADEID"));
		
		result.setResult(obj.getString("RESCODE"));
		result.setReason(obj.getString("RESMSG"));
		return result;
	}
}
