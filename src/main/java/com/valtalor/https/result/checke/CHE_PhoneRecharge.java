/*
 * Marks a common response as successful only when its result is exactly 0000, and failed for any
 * other code. It adds no reason text. One instance is created lazily and shared.
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_Common;

public class CHE_PhoneRecharge {
	private static CHE_PhoneRecharge instance = null;
	
	private CHE_PhoneRecharge(){}
	
	public static CHE_PhoneRecharge getInstance(){
		if(instance == null){
			instance = new CHE_PhoneRecharge();
		}
		return instance;
	}
	
	public RE_Common check(RE_Common re){
		if(re.getResult().equals("0000")){
			re.setSuccess(true);
		}else{
			re.setSuccess(false);
		}
		return re;
	}
}
