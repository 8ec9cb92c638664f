/*
 * Returns a RealTransCardCheckPost response as it arrived. The shared instance is created lazily
 * on the first getInstance call.
 */
package com.valtalor.https.result.checke;

import android.util.Log;

import com.valtalor.https.result.RE_RealTransCardCheckPost;

public class CHE_RealTransCardCheckPost {
	private static CHE_RealTransCardCheckPost checkerRealPost = null;
	
	private CHE_RealTransCardCheckPost(){	}
	
	public static CHE_RealTransCardCheckPost getInstance(){
		if (checkerRealPost == null) {
			checkerRealPost = new CHE_RealTransCardCheckPost();
		}
		return checkerRealPost;
	}
	
	/**
	 * Neither success nor reason is touched here. A null response is logged and passed back as
	 * null.
	 */
	public RE_RealTransCardCheckPost check(RE_RealTransCardCheckPost re){
		if (re == null) {
			Log.i("AAA","re == null");
		}
		return re;
	}
}
