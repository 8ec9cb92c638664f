/*
 * Parses the reply to sending a bind-mobile change code into an RE_ModifyBindMobileSendCode. It
 * reads only RESCODE and RESMSG, and either one missing throws JSONException. getInstance creates
 * the shared parser on first call.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_ModifyBindMobileSendCode;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_ModifyBindMobileSendCode {
	
	private static PS_ModifyBindMobileSendCode self = null;
	
	private RE_ModifyBindMobileSendCode result = null;
	
	private PS_ModifyBindMobileSendCode(){}
	
	public static PS_ModifyBindMobileSendCode getInstance(){
		if(self == null){
			self = new PS_ModifyBindMobileSendCode();
		}
		return self;
	}
	
	public RE_ModifyBindMobileSendCode analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_ModifyBindMobileSendCode();
		
		result.setResult(obj.getString("RESCODE"));
		result.setReason(obj.getString("RESMSG"));

		return result;
	}
}
