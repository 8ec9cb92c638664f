/*
 * Parses a real-name certification query reply: the JSON text is read into an object, and eight
 * top-level string fields are copied into a new RE_RealNameQry, which is returned.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_RealNameQry;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 实名认证查询返回结果解析
 */
public class PS_RealNameQry {

	/**
	 * Shared instance, created by getInstance on its first call and returned unchanged on every
	 * later call.
	 */
	private static PS_RealNameQry self = null;
	private RE_RealNameQry result = null;
	
	private PS_RealNameQry(){
		
	}
	
	public static PS_RealNameQry getInstance(){
		if (null == self){
			self = new PS_RealNameQry();
		}
		return self;
	}
	
	public RE_RealNameQry analysis(String data) throws JSONException {
		JSONObject obj = new JSONObject(data);

		// Each call puts a fresh result in this field, so an object returned by an earlier call is
		// not changed. A missing key makes getString throw JSONException.
		result = new RE_RealNameQry();

		result.setRecertistatus(obj.getString("CERTIFISTATUS")); // CERTIFISTATUS
		result.setRescode(obj.getString("RESCODE")); // RESCODE
		result.setResmsg(obj.getString("RESMSG")); // RESMSG
		result.setRebankphone(obj.getString("BANKPHONE")); // BANKPHONE
		result.setReusername( obj.getString("USERNAME")); // USERNAME
		result.setRecertype(obj.getString("CERTTYPE")); // CERTTYPE
		result.setRecertcode(obj.getString("CERTCODE")); // CERTCODE
		result.setReuserid(obj.getString("USERID")); // USERID

		return result;
	}
}
