/*
 * Passes a RealTransCardQry response through unchanged, using one instance created on the first
 * getInstance call.
 */
package com.valtalor.https.result.checke;

import android.util.Log;

import com.valtalor.https.result.RE_RealTransCardQry;

public class CHE_RealTransCardQry {
	private static CHE_RealTransCardQry checkerRealQry = null;
	
	private CHE_RealTransCardQry(){	
	}
	public static CHE_RealTransCardQry getInstance(){
		if (checkerRealQry == null) {
			checkerRealQry = new CHE_RealTransCardQry();
		}
		return checkerRealQry;
	}
	
	/**
	 * Only a null response triggers anything, a log line, and the same reference is returned.
	 */
	public RE_RealTransCardQry check(RE_RealTransCardQry re){
		if (re == null) {
			Log.i("AAA","re == null");
		}
		
		return re;
	}
}
