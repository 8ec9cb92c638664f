package com.valtalor.https.result.checke;

import android.util.Log;

import com.valtalor.https.result.RE_PayArrearageQry;

public class CHE_PayArrearageQry {
	private static CHE_PayArrearageQry checkerRealQry = null;
	
	private CHE_PayArrearageQry(){	}
	
	public static CHE_PayArrearageQry getInstance(){
		if (checkerRealQry == null) {
			checkerRealQry = new CHE_PayArrearageQry();
		}
		return checkerRealQry;
	}
	
	/**
	 * Returns the argument unchanged and sets no success flag. A null argument is only logged.
	 */
	public RE_PayArrearageQry check(RE_PayArrearageQry re){
		if (re == null) {
			Log.i("AAA","re == null");
		}
		return re;
	}
}
