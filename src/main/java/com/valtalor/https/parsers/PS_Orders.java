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
	
	/**
	 * Never throws: any parse failure is caught and the orders read so far are returned, possibly
	 * none.
	 */
	public ArrayList<Order> analysis(String str)  {

		Log.i("AAA", "str\n-----------------------------------------");
	
		if(result == null){
			result = new ArrayList<Order>();
		}else{
			result = new ArrayList<Order>();
		}
		
		try {
			try{
				JSONObject obj = new JSONObject(str);
				JSONObject ob = obj.getJSONObject("CONTENT");
				JSONObject o = ob.getJSONObject("TRADELIST");
				
				// TL is an array when there are several orders and a single object when there is
				// one; both are mapped the same way.
				if(JsonUtil.isJsonArray(o, "TL")){
					JSONArray arr = o.getJSONArray("TL");
					for(int j = 0; j < arr.length(); j++){
						JSONObject oo = arr.getJSONObject(j);
						if(oo != null){
							Order order = new Order();
							order.setTradeId(oo.getString("TRADEID"));
							order.setServiceType(oo.getString("SERVICETYPE"));
							order.setGoodsName(oo.getString("GOODSNAME"));
							order.setFee(oo.getString("FEE"));
							order.setOther(oo.getString("OTHER"));
							order.setCreateTime(oo.getString("CREATETIME"));
							order.setState(oo.getString("STATE"));
							order.setRemarks(oo.getString("REMARKS"));
							
							result.add(order);
						}
					}					
				}else{
					JSONObject oo = o.getJSONObject("TL");
					Order order = new Order();
					order.setTradeId(oo.getString("TRADEID"));
					order.setServiceType(oo.getString("SERVICETYPE"));
					order.setGoodsName(oo.getString("GOODSNAME"));
					order.setFee(oo.getString("FEE"));
					order.setOther(oo.getString("OTHER"));
					order.setCreateTime(oo.getString("CREATETIME"));
					order.setState(oo.getString("STATE"));
					order.setRemarks(oo.getString("REMARKS"));
					
					result.add(order);
				}
				
			}catch(JSONException e){
				e.printStackTrace();
			}
		} catch (Throwable e) {
		} 
		
		return result;
	}
}
