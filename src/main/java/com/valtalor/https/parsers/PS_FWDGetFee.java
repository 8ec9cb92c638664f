/*
 * Parses a fee-query reply into an RE_FWDGetFee, reading FEE, RESCODE and RESMSG. getInstance
 * creates the shared parser on first call, and any missing key throws JSONException.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_FWDGetFee;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_FWDGetFee {
	
	private static PS_FWDGetFee self = null;
	
	private RE_FWDGetFee result = null;
	
	private PS_FWDGetFee(){}
	
	public static PS_FWDGetFee getInstance(){
		if(self == null){
			self = new PS_FWDGetFee();
		}
		return self;
	}
	
	public RE_FWDGetFee analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_FWDGetFee();
		
		result.setFee(obj.getString("FEE"));
		
		result.setResult(obj.getString("RESCODE"));
		result.setReason(obj.getString("RESMSG"));

		return result;
	}
}
