/*
 * Parses a transfer fee query reply, reading FEE, RESCODE and RESMSG from the JSON text into a new
 * RE_TransferGetFee.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_TransferGetFee;

import org.json.JSONException;
import org.json.JSONObject;

public class PS_TransferGetFee {

	private static PS_TransferGetFee self = null;
	private RE_TransferGetFee result = null;
	
	private PS_TransferGetFee(){
		
	}
	
	public static PS_TransferGetFee getInstance(){
		if (null == self){
			self = new PS_TransferGetFee();
		}
		return self;
	}
	
	/*
	 * 转账查询手续费获取解析
	 */
	public RE_TransferGetFee analysis(String data) throws JSONException {
		JSONObject obj = new JSONObject(data);

		result = new RE_TransferGetFee();

		// The fee is kept as the string the server sent; if any of the three keys is missing,
		// getString throws JSONException.
		result.setFee(obj.getString("FEE")); // FEE
		result.setResult(obj.getString("RESCODE")); // RESCODE
		result.setReason( obj.getString("RESMSG")); // RESMSG

		return result;
	}
}
