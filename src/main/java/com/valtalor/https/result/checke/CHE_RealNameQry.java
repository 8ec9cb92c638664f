/*
 * Hands a RealNameQry response back unchanged, using a single instance made on the first
 * getInstance call.
 */
package com.valtalor.https.result.checke;

import android.util.Log;

import com.valtalor.https.result.RE_RealNameQry;

public class CHE_RealNameQry {
	private static CHE_RealNameQry checkerRealQry = null;
	
	private CHE_RealNameQry(){	}
	
	public static CHE_RealNameQry getInstance(){
		if (checkerRealQry == null) {
			checkerRealQry = new CHE_RealNameQry();
		}
		return checkerRealQry;
	}
	
	/**
	 * Sets no flags. A null input is only logged before being returned.
	 */
	public RE_RealNameQry check(RE_RealNameQry re){
		if (re == null) {
			Log.i("AAA","re == null");
		}
		return re;
	}
}
