/*
 * Parses an arrears-payment query reply into an RE_PayArrearageQry, reading RESCODE, RESMSG,
 * RESULT, AMOUNT and TRADEID. All five are required, and getInstance creates the shared parser on
 * first call.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_PayArrearageQry;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_PayArrearageQry {
	
	private static PS_PayArrearageQry self = null;
	
	private RE_PayArrearageQry result = null;
	
	private PS_PayArrearageQry(){}
	
	public static PS_PayArrearageQry getInstance(){
		if(self == null){
			self = new PS_PayArrearageQry();
		}
		return self;
	}
	
	public RE_PayArrearageQry analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_PayArrearageQry();
		
		result.setRescode(obj.getString("RESCODE"));
		result.setResmsg(obj.getString("RESMSG"));
		// Here setResult takes RESULT, while RESCODE goes to setRescode. The other parsers pass
		// RESCODE to setResult.
		result.setResult(obj.getString("RESULT"));
		result.setAmount(obj.getString("AMOUNT"));
		result.setTradeid(obj.getString("TRADEID"));

		return result;
	}
}
