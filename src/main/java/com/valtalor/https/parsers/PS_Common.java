/*
 * Parses the minimal reply shape, RESCODE and RESMSG, into an RE_Common and logs it. getInstance
 * creates the one shared parser on first call, and a missing key or malformed text throws
 * JSONException.
 */
package com.valtalor.https.parsers;

import android.util.Log;

import com.valtalor.https.result.RE_Common;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_Common {
	
	private static PS_Common self = null;
	
	private RE_Common result = null;
	
	private PS_Common(){}
	
	public static PS_Common getInstance(){
		if(self == null){
			self = new PS_Common();
		}
		return self;
	}
	
	public RE_Common analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_Common();
		
		result.setResult(obj.getString("RESCODE"));
		result.setReason(obj.getString("RESMSG"));
		Log.i("AAA", result.toString());
		return result;
	}
	
}
