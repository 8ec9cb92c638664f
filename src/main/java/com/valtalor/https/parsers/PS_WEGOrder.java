/*
 * Parses a WEG order query reply into a new RE_WEGOrder, mapping RESCODE to the result and RESMSG
 * to the reason.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_WEGOrder;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * WEG 订单查询结果解析
 */
public class PS_WEGOrder {

	private static PS_WEGOrder self = null;
	private RE_WEGOrder result = null;
	
	private PS_WEGOrder(){
		
	}
	
	public static PS_WEGOrder getInstance(){
		if (null == self){
			self = new PS_WEGOrder();
		}
		return self;
	}
	
	public RE_WEGOrder analysis(String data) throws JSONException {
		JSONObject obj = new JSONObject(data);

		result = new RE_WEGOrder();

		// The TXAMT transaction amount is stored as a string through setFee; a missing key throws
		// JSONException.
		result.setFee(obj.getString("TXAMT")); // TXAMT
		result.setResult(obj.getString("RESCODE")); // RESCODE
		result.setReason( obj.getString("RESMSG")); // RESMSG

		return result;
	}
}
