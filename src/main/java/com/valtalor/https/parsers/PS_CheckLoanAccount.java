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
	
	/**
	 * Cards are read only when CONTENT holds a BINDCARDS object; a null or empty-string BINDCARDS
	 * returns just the code and message.
	 */
	public RE_CheckLoanAccount analysis(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		result = new RE_CheckLoanAccount();
		
		result.setResult(obj.getString("RESCODE"));
		result.setReason(obj.getString("RESMSG"));
		
		// CONTENT is required even though only BINDCARDS is read from it.
		JSONObject ob = obj.getJSONObject("CONTENT");
		if(ob.isNull("BINDCARDS")){
			return result;
		}
		///没有绑定卡时，出来的内容是 "BINDCARDS":""
		if(str.contains("\"BINDCARDS\":\"\"")){
			// Returning here keeps getJSONObject from throwing on the empty-string form.
			return result;
		}
		JSONObject o = ob.getJSONObject("BINDCARDS");
		// CARD is an array for several cards and a single object for one; both are mapped alike.
		if(JsonUtil.isJsonArray(o, "CARD")){
		
		    JSONArray arr = o.getJSONArray("CARD");
			for(int j = 0; j < arr.length(); j++){
				JSONObject oo = arr.getJSONObject(j);
				Card card = new Card();
				card.setBankCard(oo.getString("BANKCARD"));
				card.setCityId(oo.getString("CITYID"));
				card.setBankCode(oo.getString("BANKCODE"));
				card.setTrueName(oo.getString("TRUENAME"));
				card.setBankName(oo.getString("BANKNAME"));
				card.setBranch(oo.getString("BRANCH"));
				card.setProvinceId(oo.getString("PROVINCEID"));
				result.addCard(card);	
			}
		}else{
			JSONObject oo = o.getJSONObject("CARD");	
			Card card = new Card();
			card.setBankCard(oo.getString("BANKCARD"));
			card.setCityId(oo.getString("CITYID"));
			card.setBankCode(oo.getString("BANKCODE"));
			card.setTrueName(oo.getString("TRUENAME"));
			card.setBankName(oo.getString("BANKNAME"));
			card.setBranch(oo.getString("BRANCH"));
			card.setProvinceId(oo.getString("PROVINCEID"));
			result.addCard(card);
		}
		return result;
	}
	
}
