/*
 * Sets the success flag on a PhoneCreateRechargeOrder response from its result code, through one
 * instance made on the first getInstance call.
 */
package com.valtalor.https.result.checke;

import android.util.Log;

import com.valtalor.https.result.RE_PhoneCreateRechargeOrder;

public class CHE_PhoneCreateRechargeOrder {
	private static CHE_PhoneCreateRechargeOrder instance = null;
	
	private CHE_PhoneCreateRechargeOrder(){	}
	
	public static CHE_PhoneCreateRechargeOrder getInstance(){
		if (instance == null) {
			instance = new CHE_PhoneCreateRechargeOrder();
		}
		return instance;
	}
	
	public RE_PhoneCreateRechargeOrder check(RE_PhoneCreateRechargeOrder re){
		// A null response is only logged, and the getResult call below then needs a real object.
		if (re == null) {
			Log.i("AAA","re == null");
		}
		// Only the exact string 0000 counts as success.
		String result = re.getResult();
		if(result.equals("0000")){
			re.setSuccess(true);
		}else{
			re.setSuccess(false);
		}

		return re;
	}
}
