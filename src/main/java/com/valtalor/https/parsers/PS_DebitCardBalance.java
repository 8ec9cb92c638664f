/*
 * Parses a debit-card balance reply into an RE_DebitCardBalance, using one shared parser that
 * getInstance creates on first call.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_DebitCardBalance;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_DebitCardBalance {
	
	private static PS_DebitCardBalance self = null;
	
	private RE_DebitCardBalance result = null;
	
	private PS_DebitCardBalance(){}
	
	public static PS_DebitCardBalance getInstance(){
		if(self == null){
			self = new PS_DebitCardBalance();
		}
		return self;
	}
	
	/**查询借记卡*/
	public RE_DebitCardBalance analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_DebitCardBalance();

		// Each key is read in its own try, so a missing or unreadable key leaves only that field
		// unset. For example, {"RESCODE":"0"} sets just the result. Only malformed JSON makes the
		// method throw.
		try{
			result.setAmount(obj.getString("AMOUNT"));
		}catch(Exception e){}
		
		try{
			result.setResult(obj.getString("RESCODE"));
		}catch(Exception e){}
		
		try{
			result.setReason(obj.getString("RESMSG"));
		}catch(Exception e){}
		
		return result;
	}
	
}
