/*
 * Parses the reply for a password-reset code into an RE_ForgetPswGetCode. It stores CDKEY through
 * setCDKey along with RESCODE and RESMSG. All three keys are required, and a missing one throws
 * JSONException.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_ForgetPswGetCode;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_ForgetPswGetCode {
	
	
	private static PS_ForgetPswGetCode self = null;
	
	private RE_ForgetPswGetCode result = null;
	
	private PS_ForgetPswGetCode(){}
	
	public static PS_ForgetPswGetCode getInstance(){
		if(self == null){
			self = new PS_ForgetPswGetCode();
		}
		return self;
	}
	
	public RE_ForgetPswGetCode analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_ForgetPswGetCode();
		
		result.setCDKey(obj.getString("CDKEY"));
		
		result.setResult(obj.getString("RESCODE"));
		result.setReason(obj.getString("RESMSG"));

		return result;
	}
}
