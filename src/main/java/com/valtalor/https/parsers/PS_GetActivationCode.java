/*
 * Parses the reply to an activation-code request into an RE_GetActivationCode, using one shared
 * parser that getInstance creates on first call. RESCODE and RESMSG are required.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_GetActivationCode;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_GetActivationCode {
	
	private static PS_GetActivationCode self = null;
	
	private RE_GetActivationCode result = null;
	
	private PS_GetActivationCode(){}
	
	public static PS_GetActivationCode getInstance(){
		if(self == null){
			self = new PS_GetActivationCode();
		}
		return self;
	}
	
	public RE_GetActivationCode analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_GetActivationCode();
		
		result.setResult(obj.getString("RESCODE"));
        result.setReason(obj.getString("RESMSG"));
        
        // ACTIVEID is optional here. When it is absent the active id is simply not set, and no
        // exception is thrown.
        if(obj.has("ACTIVEID")){
        	result.setActiveId(obj.getString("ACTIVEID"));
        }


		return result;
	}

}
