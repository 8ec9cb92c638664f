/*
 * Parses an order-payment reply into an RE_PayOrder from TRADEID, RESCODE and RESMSG, and logs the
 * filled result. Any missing key throws JSONException. getInstance creates the shared parser on
 * first call.
 */
package com.valtalor.https.parsers;

import android.util.Log;

import com.valtalor.https.result.RE_PayOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_PayOrder {
	
	private static PS_PayOrder self = null;
	
	private RE_PayOrder result = null;
	
	private PS_PayOrder(){}
	
	public static PS_PayOrder getInstance(){
		if(self == null){
			self = new PS_PayOrder();
		}
		return self;
	}
	
	public RE_PayOrder analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_PayOrder();
		
		result.setTradeId(obj.getString("TRADEID"));
		
		result.setResult(obj.getString("RESCODE"));
		result.setReason(obj.getString("RESMSG"));
		Log.i("AAA", result.toString());
		return result;
	}
}
