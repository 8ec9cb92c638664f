/*
 * Flags a PayOrder response as successful when its result equals 0000, and failed otherwise,
 * through one lazily created instance.
 */
package com.valtalor.https.result.checke;

import android.util.Log;

import com.valtalor.https.result.RE_PayOrder;

public class CHE_PayOrder {
	private static CHE_PayOrder instance = null;
	
	private CHE_PayOrder(){	}
	
	public static CHE_PayOrder getInstance(){
		if (instance == null) {
			instance = new CHE_PayOrder();
		}
		return instance;
	}
	
	public RE_PayOrder check(RE_PayOrder re){
		// Logging is the only handling of null here. The getResult call that follows needs a
		// non-null response.
		if (re == null) {
			Log.i("AAA","re == null");
		}
		String result = re.getResult();
		if(result.equals("0000")){
			re.setSuccess(true);
		}else{
			re.setSuccess(false);
		}

		return re;
	}
}
