/*
 * Turns an order-list reply into a list of Order objects read from CONTENT.TRADELIST.TL, where TL
 * may be an array of orders or a single order object. analysis declares no checked exception:
 * parse failures are caught, and whatever was added up to that point is returned. The shared
 * parser comes from getInstance, which creates it on first call.
 */
package com.valtalor.https.parsers;

import android.util.Log;

import com.valtalor.data.domain.Order;
import com.valtalor.utils.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**查询订单详细信息*/
public class PS_Orders {
	
	private static PS_Orders self = null;
	
	/**
	 * Each analysis starts a new list, so a list returned earlier stays as it was.
	 */
	private ArrayList<Order> result = null;
	
	private PS_Orders(){}
	
	public static PS_Orders getInstance(){
		if(self == null){
			self = new PS_Orders();
		}
		return self;
	}
	
	public ArrayList<Order> analysis(String str)  {

		Log.i("AAA", "str\n-----------------------------------------");
	
		// Both branches start a fresh list, so each call begins empty.
		if(result == null){
			result = new ArrayList<Order>();
		}else{
			result = new ArrayList<Order>();
		}
		
		try {
			try{
				JSONObject obj = new JSONObject(str);
				JSONObject content = obj.getJSONObject("CONTENT");
				JSONObject tradeList = content.getJSONObject("TRADELIST");
				
				// JsonUtil.isJsonArray decides how TL is read. Both branches copy the same eight
				// fields into an Order.
				if(JsonUtil.isJsonArray(tradeList, "TL")){
					JSONArray arr = tradeList.getJSONArray("TL");
					for(int j = 0; j < arr.length(); j++){
						JSONObject orderJson = arr.getJSONObject(j);
						if(orderJson != null){
							Order order = new Order();
							order.setTradeId(orderJson.getString("TRADEID"));
							order.setServiceType(orderJson.getString("SERVICETYPE"));
							order.setGoodsName(orderJson.getString("GOODSNAME"));
							order.setFee(orderJson.getString("FEE"));
							order.setOther(orderJson.getString("OTHER"));
							order.setCreateTime(orderJson.getString("CREATETIME"));
							order.setState(orderJson.getString("STATE"));
							order.setRemarks(orderJson.getString("REMARKS"));
							
							result.add(order);
						}
					}					
				}else{
					JSONObject orderJson = tradeList.getJSONObject("TL");
					Order order = new Order();
					order.setTradeId(orderJson.getString("TRADEID"));
					order.setServiceType(orderJson.getString("SERVICETYPE"));
					order.setGoodsName(orderJson.getString("GOODSNAME"));
					order.setFee(orderJson.getString("FEE"));
					order.setOther(orderJson.getString("OTHER"));
					order.setCreateTime(orderJson.getString("CREATETIME"));
					order.setState(orderJson.getString("STATE"));
					order.setRemarks(orderJson.getString("REMARKS"));
					
					result.add(order);
				}
				
			}catch(JSONException e){
				// Orders read before the JSONException stay in the list. For example, if the third
				// of five entries lacks FEE, two orders are returned. A missing CONTENT or
				// TRADELIST returns an empty list.
				e.printStackTrace();
			}
		} catch (Throwable e) {
		} 
		
		// This is also reached after any other Throwable, which is caught without logging. The
		// list may be empty but is not null.
		return result;
	}
}
