/*
 * Parses a credit-card repayment trial reply into an RE_CreditCardRepayTest, reading FEE, RESCODE
 * and RESMSG. getInstance creates the shared parser on first call, and any missing key throws
 * JSONException.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_CreditCardRepayTest;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_CreditCardRepayTest {
	
	private static PS_CreditCardRepayTest self = null;
	
	private RE_CreditCardRepayTest result = null;
	
	private PS_CreditCardRepayTest(){}
	
	public static PS_CreditCardRepayTest getInstance(){
		if(self == null){
			self = new PS_CreditCardRepayTest();
		}
		return self;
	}

	
	public RE_CreditCardRepayTest analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_CreditCardRepayTest();
		
		result.setFee(obj.getString("FEE"));
		result.setResult(obj.getString("RESCODE"));
		result.setReason(obj.getString("RESMSG"));
		return result;
	}
}
