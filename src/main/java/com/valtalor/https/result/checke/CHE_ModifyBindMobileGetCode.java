/*
 * Sets a ModifyBindMobileGetCode response's success flag from its result code, using one instance
 * that getInstance creates on first call and reuses after.
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_ModifyBindMobileGetCode;

public class CHE_ModifyBindMobileGetCode {
	private static CHE_ModifyBindMobileGetCode self = null;
	
	private CHE_ModifyBindMobileGetCode(){}
	
	public static CHE_ModifyBindMobileGetCode getInstance(){
		if(self == null){
			self = new CHE_ModifyBindMobileGetCode();
		}
		return self;
	}
	
	/**
	 * Success is true only for the exact string 0000; any other code gives false. The same object
	 * comes back.
	 */
	public RE_ModifyBindMobileGetCode check(RE_ModifyBindMobileGetCode obj){
		if(obj.getResult().equals("0000")){
			obj.setSuccess(true);
		}else{
			obj.setSuccess(false);
		}
		return obj;
	}
}
