/*
 * Parses a login reply into an RE_Login with the user's id, names, validity flag, mobile, email,
 * TMPK, result code, message and remaining login count. getInstance creates the shared parser on
 * first call.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_Login;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_Login {
	
	private static PS_Login self = null;
	
	private RE_Login result = null;
	
	private PS_Login(){}
	
	public static PS_Login getInstance(){
		if(self == null){
			self = new PS_Login();
		}
		return self;
	}
	
	public RE_Login analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_Login();
		
		result.setUserId(obj.getString("USERID"));
        result.setLoginName(obj.getString("LOGINNAME"));
        result.setValidName(obj.getString("VALIDNAME"));
        result.setIsValid(obj.getString("ISVALID"));
        
        result.setMobile(obj.getString("MOBILE"));
        result.setEmail(obj.getString("EMAIL"));
        result.setTmpK(obj.getString("TMPK"));
        result.setResult(obj.getString("RESCODE"));
        result.setReason(obj.getString("RESMSG"));
        
        // The remaining-attempt count comes from REMAINTIMES. Like every key above it, a missing
        // one throws JSONException, so a reply lacking any of the ten keys yields no result.
        result.setRestLoginTimes(obj.getString("REMAINTIMES"));
		return result;
	}
}
