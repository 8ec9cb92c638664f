/*
 * Lazily created single instance whose check sets success on an activation-code result when the
 * code equals "0000", and failure otherwise, leaving the reason untouched.
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_CheckActivationCode;

public class CHE_CheckActivationCode {
	private static CHE_CheckActivationCode	checkActivationCode = null;
	private CHE_CheckActivationCode() {
		
	}
	public static CHE_CheckActivationCode getInstance(){
		// Created on the first call, and later calls return the same instance.
		if(checkActivationCode == null){
			checkActivationCode = new CHE_CheckActivationCode();
		}
		return checkActivationCode;
	}
	public RE_CheckActivationCode check(RE_CheckActivationCode obj){
		String code = obj.getResult();
		if(code.equals("0000")){
			obj.setSuccess(true);
		}else {
			obj.setSuccess(false);
		}
		return obj;
	}
}
