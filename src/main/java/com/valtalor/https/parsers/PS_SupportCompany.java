/*
 * Parses the supported companies reply into a RE_SupportCompany, adding one Company with its name
 * and code per entry. RESPBODY may be an array of company objects or an object holding a single
 * COMPANY. JSON errors are caught, so a partly filled result may be returned.
 */
package com.valtalor.https.parsers;

import com.valtalor.data.domain.Company;
import com.valtalor.https.result.RE_SupportCompany;
import com.valtalor.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 支持的公司返回数据解析
 */
public class PS_SupportCompany {

	private static PS_SupportCompany self = null;
	private RE_SupportCompany result = null;
	
	private PS_SupportCompany(){
		
	}
	
	public static PS_SupportCompany getInstance(){
		if (null == self){
			self = new PS_SupportCompany();
		}
		return self;
	}
	
	public RE_SupportCompany analysis(String data) throws JSONException {
		result = new RE_SupportCompany();
		
		try {
			JSONObject jsonObject = new JSONObject(data);
			result.setResult(jsonObject.getString("RESCODE")); // RESCODE
			result.setReason( jsonObject.getString("RESMSG")); // RESMSG
			
			// In the array form, two entries give two companies, added in array order.
			if (JsonUtil.isJsonArray(jsonObject, "RESPBODY")){
				JSONArray coms = jsonObject.getJSONArray("RESPBODY");
				
				for (int i = 0; i < coms.length(); i++) {
					JSONObject comJson = coms.getJSONObject(i);
					Company company = new Company();
					company.setName(comJson.getString("NAME"));
					company.setCode(comJson.getString("CODE"));
					result.addCompany(company);
				}
			}else{
				// The object form needs the COMPANY wrapper and adds exactly one company.
				JSONObject comJson = jsonObject.getJSONObject("RESPBODY").getJSONObject("COMPANY");
				Company company = new Company();
				company.setName(comJson.getString("NAME"));
				company.setCode(comJson.getString("CODE"));
				result.addCompany(company);
			}
		} catch (JSONException e) {
			// The error is printed rather than thrown, so callers see no exception and may get an
			// empty company list.
			e.printStackTrace();
		}
		return result;
	}
}
