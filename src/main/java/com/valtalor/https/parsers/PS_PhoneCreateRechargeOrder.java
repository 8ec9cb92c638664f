/*
 * Parses the reply to creating a phone recharge order into an RE_PhoneCreateRechargeOrder, reading
 * OPERATOR, FEE, TRADEID, RESCODE and RESMSG. All five keys are required, and a missing one throws
 * JSONException. getInstance creates the shared parser on first call.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_PhoneCreateRechargeOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_PhoneCreateRechargeOrder {
	
	private static PS_PhoneCreateRechargeOrder self = null;
	
	private RE_PhoneCreateRechargeOrder result = null;
	
	private PS_PhoneCreateRechargeOrder(){}
	
	public static PS_PhoneCreateRechargeOrder getInstance(){
		if(self == null){
			self = new PS_PhoneCreateRechargeOrder();
		}
		return self;
	}
	
	public RE_PhoneCreateRechargeOrder analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_PhoneCreateRechargeOrder();
		
		result.setOperator(obj.getString("OPERATOR"));
		result.setFee(obj.getString("FEE"));
		result.setTradeId(obj.getString("TRADEID"));
		
		result.setResult(obj.getString("RESCODE"));
		result.setReason(obj.getString("RESMSG"));
		
		return result;
	}

}
