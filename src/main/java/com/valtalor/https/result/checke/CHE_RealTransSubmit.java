/*
 * Returns a RE_RealTransSubmitPost response unchanged, using a single instance built lazily and
 * reused on later calls.
 */
package com.valtalor.https.result.checke;

import android.util.Log;

import com.valtalor.https.result.RE_RealTransSubmitPost;

public class CHE_RealTransSubmit {
	private static CHE_RealTransSubmit checkerRealPost = null;
	
	private CHE_RealTransSubmit(){	}
	
	public static CHE_RealTransSubmit getInstance(){
		if (checkerRealPost == null) {
			checkerRealPost = new CHE_RealTransSubmit();
		}
		return checkerRealPost;
	}
	
	/**
	 * Sets no flags. A null response is logged and then returned as null.
	 */
	public RE_RealTransSubmitPost check(RE_RealTransSubmitPost re){
		if (re == null) {
			Log.i("AAA","re == null");
		}
		return re;
	}
}
