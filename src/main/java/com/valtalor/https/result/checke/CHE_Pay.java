package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_Common;

public class CHE_Pay {
	private static CHE_Pay checkActivationCode = null;
	
	private CHE_Pay(){}
	
	public static CHE_Pay getInstance(){
		if(checkActivationCode == null){
			checkActivationCode = new CHE_Pay();
		}
		return checkActivationCode;
	}
	
	/**
	 * Success only when the result equals "0000"; a null result throws. The same object is
	 * returned.
	 */
	public RE_Common check(RE_Common re){
		String result = re.getResult();
		if(result.equals("0000")){
			re.setSuccess(true);
		}else{
			re.setSuccess(false);
		}
		return re;
	}
}
