/*
 * Marks a common response as successful only when its result is exactly 0000, otherwise failed,
 * using one lazily created instance.
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_Common;

public class CHE_Pay {
	private static CHE_Pay self = null;
	
	private CHE_Pay(){}
	
	public static CHE_Pay getInstance(){
		if(self == null){
			self = new CHE_Pay();
		}
		return self;
	}
	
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
