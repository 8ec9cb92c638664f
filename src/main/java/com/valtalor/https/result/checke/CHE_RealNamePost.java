/*
 * Returns a RealNamePost response untouched, using one lazily created instance. No success flag or
 * reason is set.
 */
package com.valtalor.https.result.checke;

import android.util.Log;

import com.valtalor.https.result.RE_RealNamePost;

public class CHE_RealNamePost {
	private static CHE_RealNamePost checkerRealPost = null;
	
	private CHE_RealNamePost(){	}
	
	public static CHE_RealNamePost getInstance(){
		if (checkerRealPost == null) {
			checkerRealPost = new CHE_RealNamePost();
		}
		return checkerRealPost;
	}
	
	/**
	 * A null response is logged and then returned as null.
	 */
	public RE_RealNamePost check(RE_RealNamePost re){
		if (re == null) {
			Log.i("AAA","re == null");
		}
		return re;
	}
}
