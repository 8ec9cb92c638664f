/*
 * Single-instance checker that marks a transfer fee result successful when its code is "0000".
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_TransferGetFee;

public class CHE_GetTransferFee {
	private static CHE_GetTransferFee self = null;
	private CHE_GetTransferFee() {

	}
	public static CHE_GetTransferFee getInstance(){
		if(self == null){
			self = new CHE_GetTransferFee();
		}
		return self;
	}
	public RE_TransferGetFee check(RE_TransferGetFee obj){
		// Any other code sets failure, with no reason text.
		if(obj.getResult().equals("0000")){
			obj.setSuccess(true);
		}else {
			obj.setSuccess(false);
		}
		return obj;
	}
}
