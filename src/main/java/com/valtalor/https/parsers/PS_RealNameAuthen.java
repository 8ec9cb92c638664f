/*
 * Parses a real-name check reply into an RE_RealNamePost. Each key sits in its own try, so only
 * malformed JSON throws, and a missing key leaves its field unset.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_RealNamePost;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_RealNameAuthen {
	
	private static PS_RealNameAuthen self = null;
	
	private RE_RealNamePost result = null;
	
	private PS_RealNameAuthen(){}
	
	public static PS_RealNameAuthen getInstance(){
		if(self == null){
			self = new PS_RealNameAuthen();
		}
		return self;
	}
	
	public RE_RealNamePost analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_RealNamePost();
		
		try{
			result.setResult(obj.getString("RESCODE"));
		}catch(Exception e){}
		
		try{
			result.setResmsg(obj.getString("RESMSG"));
		}catch(Exception e){}
		
		// RESULT is read after RESCODE into the same setter, so when both keys exist the RESULT
		// value is kept. For example, RESCODE "00" with RESULT "1" leaves "1".
		try{
			result.setResult(obj.getString("RESULT"));
		}catch(Exception e){}


		return result;
	}
}
