/*
 * Turns a cable-TV order reply into an RE_CATVOrder. getInstance creates one shared parser on its
 * first call and returns it afterwards, and analysis reads four top-level keys into a new result
 * on each call.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_CATVOrder;

import org.json.JSONException;
import org.json.JSONObject;

/**查询有线电视订单信息*/
public class PS_CATVOrder {
	
	private static PS_CATVOrder self = null;
	
	private RE_CATVOrder result = null;
	
	private PS_CATVOrder(){}
	
	public static PS_CATVOrder getInstance(){
		if(self == null){
			self = new PS_CATVOrder();
		}
		return self;
	}
	
	/**
	 * Throws JSONException if the text is not a JSON object or if FEE, TRIDEID, RESCODE or RESMSG
	 * is missing. The trade id is read from the key TRIDEID.
	 */
	public RE_CATVOrder analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_CATVOrder();
		
		result.setFee(obj.getString("FEE"));
		result.setTradeId(obj.getString("TRIDEID"));
		
		result.setResult(obj.getString("RESCODE"));
		result.setReason(obj.getString("RESMSG"));

		return result;
	}
}
