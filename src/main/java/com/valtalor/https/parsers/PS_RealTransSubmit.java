/*
 * Parses a real-name transfer submit reply, reading RESCODE, RESMSG and RESULT from the JSON text
 * into a new RE_RealTransSubmitPost.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_RealTransSubmitPost;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 实名转账提交返回数据解析
 */
public class PS_RealTransSubmit {

	private static PS_RealTransSubmit self = null;
	private RE_RealTransSubmitPost result = null;
	
	private PS_RealTransSubmit(){
		
	}
	
	public static PS_RealTransSubmit getInstance(){
		if (null == self){
			self = new PS_RealTransSubmit();
		}
		return self;
	}
	
	public RE_RealTransSubmitPost analysis(String data) throws JSONException {
		JSONObject obj = new JSONObject(data);

		result = new RE_RealTransSubmitPost();

		// All three keys are read with getString, so a reply missing any one of them throws
		// JSONException.
		result.setResult(obj.getString("RESCODE")); // RESCODE
		result.setResmsg(obj.getString("RESMSG")); // RESMSG
		result.setResult(obj.getString("RESULT")); // RESULT

		return result;
	}
}
