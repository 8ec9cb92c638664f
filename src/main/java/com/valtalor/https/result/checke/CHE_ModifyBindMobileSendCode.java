/*
 * Flags a ModifyBindMobileSendCode response as successful or failed, through a single lazily
 * created instance shared by all callers.
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_ModifyBindMobileSendCode;

public class CHE_ModifyBindMobileSendCode {
	private static CHE_ModifyBindMobileSendCode self = null;
	
	private CHE_ModifyBindMobileSendCode(){}
	
	public static CHE_ModifyBindMobileSendCode getInstance(){
		if(self == null){
			self = new CHE_ModifyBindMobileSendCode();
		}
		return self;
	}
	
	/**
	 * Compares the whole result string with 0000, so an empty code fails. A null result throws.
	 */
	public RE_ModifyBindMobileSendCode check(RE_ModifyBindMobileSendCode obj){
		if(obj.getResult().equals("0000")){
			obj.setSuccess(true);
		}else{
			obj.setSuccess(false);  
		}
		return obj;
	}
}
