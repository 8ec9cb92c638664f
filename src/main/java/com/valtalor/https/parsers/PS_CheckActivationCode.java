/*
 * Parses the reply to an activation-code check into an RE_CheckActivationCode, using one shared
 * parser that getInstance creates on first call. analysis needs RESCODE and RESMSG and logs the
 * filled result.
 */
package com.valtalor.https.parsers;

import android.util.Log;

import com.valtalor.https.result.RE_CheckActivationCode;

import org.json.JSONException;
import org.json.JSONObject;

/**用户登陆或找回密码验证激活码接口*/
public class PS_CheckActivationCode {
	
	private static PS_CheckActivationCode self = null;
	
	private RE_CheckActivationCode result = null;
	
	private PS_CheckActivationCode(){}
	
	public static PS_CheckActivationCode getInstance(){
		if(self == null){
			self = new PS_CheckActivationCode();
		}
		return self;
	}
	
	/**
	 * USERID is optional. The key is looked for in the raw text, and when it is absent only the
	 * code and message are set. A missing RESCODE or RESMSG throws JSONException.
	 */
	public RE_CheckActivationCode analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_CheckActivationCode();
		
		///不一定有这个接点
		if(str.contains("USERID"))
			result.setUserId(obj.getString("USERID"));
		
		result.setResult(obj.getString("RESCODE"));
		result.setReason(obj.getString("RESMSG"));
		Log.i("AAA", result.toString());
		return result;
	}
}
