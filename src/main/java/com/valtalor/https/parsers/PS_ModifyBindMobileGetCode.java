/*
 * Parses the reply for a bind-mobile change code into an RE_ModifyBindMobileGetCode, using one
 * shared parser that getInstance creates on first call.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_ModifyBindMobileGetCode;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_ModifyBindMobileGetCode {
	
	private static PS_ModifyBindMobileGetCode self = null;
	
	private RE_ModifyBindMobileGetCode result = null;
	
	private PS_ModifyBindMobileGetCode(){}
	
	public static PS_ModifyBindMobileGetCode getInstance(){
		if(self == null){
			self = new PS_ModifyBindMobileGetCode();
		}
		return self;
	}
	
	public RE_ModifyBindMobileGetCode analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_ModifyBindMobileGetCode();
		
		// ACTIVEID is required here, unlike in PS_GetActivationCode, and is stored as the code id.
		result.setCodeId(obj.getString("ACTIVEID"));
		result.setResult(obj.getString("RESCODE"));
		result.setReason(obj.getString("RESMSG"));

		return result;
	}
}
