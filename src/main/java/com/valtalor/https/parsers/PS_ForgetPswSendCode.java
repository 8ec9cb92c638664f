/*
 * Parses the reply to sending a password-reset code into an RE_ForgetPswSendCode. It reads only
 * RESCODE and RESMSG, and either one missing throws JSONException. getInstance creates the shared
 * parser on first call.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_ForgetPswSendCode;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_ForgetPswSendCode {
	
	private static PS_ForgetPswSendCode self = null;
	
	private RE_ForgetPswSendCode result = null;
	
	private PS_ForgetPswSendCode(){}
	
	public static PS_ForgetPswSendCode getInstance(){
		if(self == null){
			self = new PS_ForgetPswSendCode();
		}
		return self;
	}
	
	public RE_ForgetPswSendCode analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_ForgetPswSendCode();
		
		result.setResult(obj.getString("RESCODE"));
		result.setReason(obj.getString("RESMSG"));

		return result;
	}

}
