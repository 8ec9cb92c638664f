/*
 * Parses a version-check reply into an RE_CheckVersion, using one shared parser that getInstance
 * creates on first call.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_CheckVersion;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_CheckVersion {
	
	private static PS_CheckVersion self = null;
	
	private RE_CheckVersion result = null;
	
	private PS_CheckVersion(){}
	
	public static PS_CheckVersion getInstance(){
		if(self == null){
			self = new PS_CheckVersion();
		}
		return self;
	}
	
	/**
	 * Six keys are required: DATA_NUMBER, VERSION_NAME, RESCODE, RESMSG, DATA_CODE and DATA_NAME.
	 * If any one is missing, JSONException is thrown and nothing is returned.
	 */
	public RE_CheckVersion analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_CheckVersion();
		
		result.setDataNumber(obj.getString("DATA_NUMBER"));
		result.setVersionName(obj.getString("VERSION_NAME"));
		
		result.setResult(obj.getString("RESCODE"));
		result.setReason(obj.getString("RESMSG"));
		
		result.setDataCode(obj.getString("DATA_CODE"));
		result.setDataName(obj.getString("DATA_NAME"));
		return result;
	}
}
