/*
 * Parses a registration reply into a new RE_Regist, mapping USERID to the user id, RESCODE to the
 * result, RESMSG to the reason and ACTIVEID to the activation id.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_Regist;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 注册返回结果解析
 */
public class PS_Regist {
	
	private static PS_Regist self = null;
	private RE_Regist result = null;
	
	private PS_Regist(){
		
	}
	
	public static PS_Regist getInstance(){
		if (null == self){
			self = new PS_Regist();
		}
		return self;
	}
	
	public RE_Regist analysis(String data) throws JSONException {
		JSONObject obj = new JSONObject(data);

		result = new RE_Regist();

		// Every key is required; a missing one throws JSONException.
		result.setUserId(obj.getString("USERID"));
		result.setResult(obj.getString("RESCODE"));
		result.setReason( obj.getString("RESMSG"));
		result.setActivationID( obj.getString("ACTIVEID"));

		return result;
	}
}
