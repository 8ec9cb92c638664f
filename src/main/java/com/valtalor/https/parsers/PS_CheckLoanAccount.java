/*
 * Reads an account-query reply into an RE_CheckLoanAccount. It takes the top-level RESCODE and
 * RESMSG, then the bound cards under CONTENT.BINDCARDS.CARD, copying each into a Card that is
 * added to the result. The shared parser comes from getInstance, which creates it on first call.
 */
package com.valtalor.https.parsers;

import com.valtalor.data.domain.Card;
import com.valtalor.https.result.RE_CheckLoanAccount;
import com.valtalor.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**查询账户及绑定卡信息*/
public class PS_CheckLoanAccount {
	
	private static PS_CheckLoanAccount self = null;
	
	private RE_CheckLoanAccount result = null;
	
	private PS_CheckLoanAccount(){}
	
	public static PS_CheckLoanAccount getInstance(){
		if(self == null){
			self = new PS_CheckLoanAccount();
		}
		return self;
	}
	
	public RE_CheckLoanAccount analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_CheckLoanAccount();
		
		result.setResult(obj.getString("RESCODE"));
		result.setReason(obj.getString("RESMSG"));
		
		JSONObject content = obj.getJSONObject("CONTENT");
		// isNull is true for both a missing key and a JSON null, so either case returns the result
		// with only code and message set. CONTENT itself must exist, or JSONException is thrown.
		if(content.isNull("BINDCARDS")){
			return result;
		}
		///没有绑定卡时，出来的内容是 "BINDCARDS":""
		if(str.contains("\"BINDCARDS\":\"\"")){
			return result;
		}
		JSONObject bindCards = content.getJSONObject("BINDCARDS");
		// When JsonUtil.isJsonArray reports CARD as an array, each element becomes a Card.
		// Otherwise CARD is read as one object. Both branches copy the same seven fields, and a
		// missing field throws JSONException.
		if(JsonUtil.isJsonArray(bindCards, "CARD")){
		
		    JSONArray arr = bindCards.getJSONArray("CARD");
			for(int j = 0; j < arr.length(); j++){
				JSONObject cardJson = arr.getJSONObject(j);
				Card card = new Card();
				card.setBankCard(cardJson.getString("BANKCARD"));
				card.setCityId(cardJson.getString("CITYID"));
				card.setBankCode(cardJson.getString("BANKCODE"));
				card.setTrueName(cardJson.getString("TRUENAME"));
				card.setBankName(cardJson.getString("BANKNAME"));
				card.setBranch(cardJson.getString("BRANCH"));
				card.setProvinceId(cardJson.getString("PROVINCEID"));
				result.addCard(card);	
			}
		}else{
			JSONObject cardJson = bindCards.getJSONObject("CARD");	
			Card card = new Card();
			card.setBankCard(cardJson.getString("BANKCARD"));
			card.setCityId(cardJson.getString("CITYID"));
			card.setBankCode(cardJson.getString("BANKCODE"));
			card.setTrueName(cardJson.getString("TRUENAME"));
			card.setBankName(cardJson.getString("BANKNAME"));
			card.setBranch(cardJson.getString("BRANCH"));
			card.setProvinceId(cardJson.getString("PROVINCEID"));
			result.addCard(card);
		}
		return result;
	}
	
}
