/*
 * Parses the real-name transfer card list reply. RESMSG and RESCODE are read leniently, then each
 * card under USER.CARD becomes a TransBank entry, and the entries are stored as a list in a new
 * RE_RealTransCardQry. CARD may arrive as an array or as a single object, and both shapes give the
 * same list form.
 */
package com.valtalor.https.parsers;

import com.valtalor.https.result.RE_RealTransCardQry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 实名转账银行卡列表数据获取
 */
public class PS_RealTransCardQry {
	
	private static PS_RealTransCardQry self = null;
	private RE_RealTransCardQry result = null;
	
	private PS_RealTransCardQry(){
		
	}
	
	public static PS_RealTransCardQry getInstance(){
		if (null == self){
			self = new PS_RealTransCardQry();
		}
		return self;
	}
	
	public RE_RealTransCardQry analysis(String data) throws JSONException {
		JSONObject obj = new JSONObject(data);

		result = new RE_RealTransCardQry();

		// optString gives an empty string instead of throwing when a key is missing, unlike the
		// USER and CARD lookups below, which are required.
		result.setRESMSG(obj.optString("RESMSG"));
		result.setRESCODE(obj.optString("RESCODE"));
		
		JSONObject userJsonObject = obj.getJSONObject("USER");
		JSONArray bankJsonArray;
		JSONObject bank;
		RE_RealTransCardQry.TransBank oneBank;
		ArrayList<RE_RealTransCardQry.TransBank> banks = new ArrayList<RE_RealTransCardQry.TransBank>();
		// CARD is read untyped so the code can branch on its runtime shape; a missing CARD throws
		// JSONException.
		Object bankObject = userJsonObject.get("CARD");
		if (bankObject instanceof JSONArray){
			bankJsonArray = userJsonObject.getJSONArray("CARD");
			for (int i = 0; i < bankJsonArray.length(); i++) {
				// Each array element must be a JSON object, or this cast throws
				// ClassCastException.
				bank = (JSONObject) bankJsonArray.get(i);
				oneBank = result.new TransBank();
				oneBank.setAUTHSTATU(bank.optString("AUTHSTATU"));
				oneBank.setBANKCODE(bank.optString("BANKCODE"));
				oneBank.setCARDTYPE(bank.optString("CARDTYPE"));
				oneBank.setCERTCODE(bank.optString("CERTCODE"));
				banks.add(oneBank);
			}
		}else if (bankObject instanceof JSONObject){
			// A single CARD object still becomes a list, here of size 1.
			bank = userJsonObject.getJSONObject("CARD");
			oneBank = result.new TransBank();
			oneBank.setAUTHSTATU(bank.optString("AUTHSTATU"));
			oneBank.setBANKCODE(bank.optString("BANKCODE"));
			oneBank.setCARDTYPE(bank.optString("CARDTYPE"));
			oneBank.setCERTCODE(bank.optString("CERTCODE"));
			banks.add(oneBank);
		}
		
		// When CARD is neither an array nor an object, the list is set empty rather than null.
		result.setBANKS(banks);
		
		return result;
	}
}
