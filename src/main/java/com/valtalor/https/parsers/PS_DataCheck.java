/*
 * Checks only that a reply parses as a JSON object, then returns an empty RE_DataCheck.
 * getInstance creates the one shared parser on first call.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_DataCheck;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_DataCheck {
	
	private static PS_DataCheck self = null;
	
	private RE_DataCheck result = null;
	
	private PS_DataCheck(){}
	
	public static PS_DataCheck getInstance(){
		if(self == null){
			self = new PS_DataCheck();
		}
		return self;
	}
	
	public RE_DataCheck analysis(String str) throws JSONException {
		
		// The parse is kept for its check: malformed text throws JSONException.
		@SuppressWarnings("unused")
		JSONObject obj = new JSONObject(str);
		
		///基类对象，里面没有成员，不需要从JSONObject中取值
		result = new RE_DataCheck();

		return result;
	}
}
