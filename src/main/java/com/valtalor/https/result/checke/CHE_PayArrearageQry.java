/*
 * Passes a PayArrearageQry response through unchanged, using a single instance built on the first
 * getInstance call.
 */
package com.valtalor.https.result.checke;

import android.util.Log;

import com.valtalor.https.result.RE_PayArrearageQry;

public class CHE_PayArrearageQry {
	private static CHE_PayArrearageQry self = null;
	
	private CHE_PayArrearageQry(){	}
	
	public static CHE_PayArrearageQry getInstance(){
		if (self == null) {
			self = new CHE_PayArrearageQry();
		}
		return self;
	}
	
	/**
	 * Sets no flag or reason. A null response is only logged and then returned as null.
	 */
	public RE_PayArrearageQry check(RE_PayArrearageQry re){
		if (re == null) {
			Log.i("AAA","re == null");
		}
		return re;
	}
}
