/*
 * Parses a personal repayment reply into an RE_PersonalRepay, reading only RESCODE and RESMSG.
 * Either one missing throws JSONException, and getInstance creates the shared parser on first
 * call.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_PersonalRepay;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_PersonalRepay {
	
	private static PS_PersonalRepay self = null;
	
	private RE_PersonalRepay result = null;
	
	private PS_PersonalRepay(){}
	
	public static PS_PersonalRepay getInstance(){
		if(self == null){
			self = new PS_PersonalRepay();
		}
		return self;
	}

	
	public RE_PersonalRepay analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_PersonalRepay();
		
		result.setResult(obj.getString("RESCODE"));
		result.setReason(obj.getString("RESMSG"));
		return result;
	}
}
