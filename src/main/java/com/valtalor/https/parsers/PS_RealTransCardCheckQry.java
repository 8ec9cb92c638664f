/*
 * Parses a bound-card check reply by reading only RESCODE and RESMSG from the JSON text into a new
 * RE_RealTransCardCheckPost; any other keys are ignored.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_RealTransCardCheckPost;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 查询是否绑卡返回数据解析
 */
public class PS_RealTransCardCheckQry {

	private static PS_RealTransCardCheckQry self = null;
	private RE_RealTransCardCheckPost result = null;
	
	private PS_RealTransCardCheckQry(){
		
	}
	
	public static PS_RealTransCardCheckQry getInstance(){
		if (null == self){
			self = new PS_RealTransCardCheckQry();
		}
		return self;
	}
	
	public RE_RealTransCardCheckPost analysis(String data) throws JSONException {
		JSONObject obj = new JSONObject(data);

		result = new RE_RealTransCardCheckPost();

		// Both keys are required: getString throws JSONException when either one is absent, so no
		// partial result is returned.
		result.setRescode(obj.getString("RESCODE")); // RESCODE
		result.setResmsg(obj.getString("RESMSG")); // RESMSG

		return result;
	}
}
