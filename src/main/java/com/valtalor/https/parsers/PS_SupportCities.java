/*
 * Parses the supported provinces and cities reply into a RE_SupportProvince that holds Province
 * objects, each with its City entries. RESPBODY may be an array of provinces or an object wrapping
 * a single PROVINCE. Each province's CITY may likewise be an array or a single object, and all
 * four shapes end up in the same structure. JSON errors are caught inside, so the method returns
 * whatever was filled before the failure.
 */
package com.valtalor.https.parsers;

import android.util.Log;

import com.valtalor.data.domain.City;
import com.valtalor.data.domain.Province;
import com.valtalor.https.result.RE_SupportProvince;
import com.valtalor.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 支持的城市返回数据解析
 */
public class PS_SupportCities {

	private static PS_SupportCities self = null;
	private RE_SupportProvince result = null;
	
	private PS_SupportCities(){
		
	}
	
	public static PS_SupportCities getInstance(){
		if (null == self){
			self = new PS_SupportCities();
		}
		return self;
	}
	
	public RE_SupportProvince analysis(String data) throws JSONException {
		// The result is created before parsing so that it can still be returned, possibly with
		// only some fields set, when a JSONException is caught below.
		result = new RE_SupportProvince();
		
		try {
			JSONObject jsonObject = new JSONObject(data);
			
			result.setResult(jsonObject.getString("RESCODE")); // RESCODE
			result.setReason( jsonObject.getString("RESMSG")); // RESMSG
			
			if (JsonUtil.isJsonArray(jsonObject, "RESPBODY")){
				// The log lines under tag AAA only record which shape was found.
				Log.i("AAA","pro is arr");
				JSONArray pros = jsonObject.getJSONArray("RESPBODY");
				for (int i = 0; i < pros.length(); i++) {
					Province province = new Province();
					
					JSONObject pro = pros.getJSONObject(i);
					province.setName(pro.getString("NAME"));
					province.setId(pro.getString("ID"));
					
					if (JsonUtil.isJsonArray(pro, "CITY")){
						Log.i("AAA","city is arr");
						JSONArray cities = pro.getJSONArray("CITY");
						for (int j = 0; j < cities.length(); j++) {
							City city = new City();
							
							JSONObject cityJO = cities.getJSONObject(j);
							city.setCode(cityJO.getString("CODE"));
							city.setId(cityJO.getString("ID"));
							city.setName(cityJO.getString("NAME"));
							
							province.addCity(city);
						}
					}else{
						// A province whose CITY is a single object gets exactly one city.
						JSONObject cityJO = pro.getJSONObject("CITY");
						City city = new City();
						
						city.setCode(cityJO.getString("CODE"));
						city.setId(cityJO.getString("ID"));
						city.setName(cityJO.getString("NAME"));
						
						province.addCity(city);
					}
					
					result.addProvince(province);
				}
			}else{
				// A non-array RESPBODY must wrap its one province under the PROVINCE key; the
				// array form has no such wrapper.
				Province province = new Province();
				JSONObject pro = jsonObject.getJSONObject("RESPBODY").getJSONObject("PROVINCE");
				province.setName(pro.getString("NAME"));
				province.setId(pro.getString("ID"));
				
				if (JsonUtil.isJsonArray(pro, "CITY")){
					JSONArray cities = pro.getJSONArray("CITY");
					for (int j = 0; j < cities.length(); j++) {
						City city = new City();
						
						JSONObject cityJO = cities.getJSONObject(j);
						city.setCode(cityJO.getString("CODE"));
						city.setId(cityJO.getString("ID"));
						city.setName(cityJO.getString("NAME"));
						
						province.addCity(city);
					}
					
					// Both CITY shapes add the province once, so this branch always gives exactly
					// one province in the result.
					result.addProvince(province);
				}else{
					JSONObject cityJO = pro.getJSONObject("CITY");
					City city = new City();
					
					city.setCode(cityJO.getString("CODE"));
					city.setId(cityJO.getString("ID"));
					city.setName(cityJO.getString("NAME"));
					
					province.addCity(city);
					result.addProvince(province);
				}
			}
			
		} catch (JSONException e) {
			// A malformed reply is only printed here. Despite the throws clause the caller gets no
			// exception, so it must check the fields it needs.
			e.printStackTrace();
		}
		return result;
	}
}
