/*
 * Checks a common response with a single lazily created instance. The exact result 0000 succeeds,
 * and failure codes 1000 and 1200 through 1203 each set a reason from string resources.
 */
package com.valtalor.https.result.checke;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.result.RE_Common;

public class CHE_ResetLoginPsw {
	private static CHE_ResetLoginPsw self = null;
	
	private CHE_ResetLoginPsw(){}
	
	public static CHE_ResetLoginPsw getInstance(){
		if(self == null){
			self = new CHE_ResetLoginPsw();
		}
		return self;
	}
	
	public RE_Common check(RE_Common obj){
		// Matching is on whole strings. So 1203 sets reset_login_psw_1203, while an unlisted code
		// such as 1204 fails with the reason unchanged, and a null result throws.
		String result = obj.getResult();
		if(result.equals("0000")){
			obj.setSuccess(true);
		}else{
			obj.setSuccess(false);
			if (result.equals("1000")) {
				obj.setReason(RFTApplication.getStr(R.string.reset_login_psw_1000));
			} else if (result.equals("1200")) {
				obj.setReason(RFTApplication.getStr(R.string.reset_login_psw_1200));
			} else if (result.equals("1201")) {
				obj.setReason(RFTApplication.getStr(R.string.reset_login_psw_1201));
			} else if(result.equals("1202")){
				obj.setReason(RFTApplication.getStr(R.string.reset_login_psw_1202));
			} else if (result.equals("1203")) {
				obj.setReason(RFTApplication.getStr(R.string.reset_login_psw_1203));
			}
		}
		return obj;
	}
}
