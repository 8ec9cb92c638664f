/*
 * Single-instance checker that flags an RE_CreditCardRepayTest result successful when its code
 * equals "0000".
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_CreditCardRepayTest;

public class CHE_CreditCardRepayTest {
	private static CHE_CreditCardRepayTest self = null;
	private CHE_CreditCardRepayTest() {

	}
	public static CHE_CreditCardRepayTest getInstance(){
		if(self == null){
			self = new CHE_CreditCardRepayTest();
		}
		return self;
	}
	public RE_CreditCardRepayTest check(RE_CreditCardRepayTest obj){
		// The comparison is exact, so " 0000" or "0" fails, and no reason is set either way.
		if(obj.getResult().equals("0000")){
			obj.setSuccess(true);
		}else {
			obj.setSuccess(false);
		}
		return obj;
	}
}
