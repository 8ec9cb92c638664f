/*
 * Single-instance checker that flags a credit card repay result successful when its code equals
 * "0000".
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_CreditCardRepay;

public class CHE_CreditCardRepay {
	private static CHE_CreditCardRepay	self = null;
	private CHE_CreditCardRepay() {
		
	}
	public static CHE_CreditCardRepay getInstance(){
		if(self == null){
			self = new CHE_CreditCardRepay();
		}
		return self;
	}
	public RE_CreditCardRepay check(RE_CreditCardRepay obj){
		String code = obj.getResult();
		// Any other code marks failure and leaves the reason as it was.
		if(code.equals("0000")){
			obj.setSuccess(true);
		}else {
			obj.setSuccess(false);
		}
		return obj;
	}
}
