/*
 * Single-instance checker for get-activation-code results: "0000" sets success, and chosen failure
 * codes also get a localized reason through RFTApplication.getStr.
 */
package com.valtalor.https.result.checke;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.result.RE_GetActivationCode;

public class CHE_GetActivationCode {
	private static CHE_GetActivationCode	getActivationCode = null;
	private CHE_GetActivationCode() {
		
	}
	public static CHE_GetActivationCode getInstance(){
		if(getActivationCode == null){
			getActivationCode = new CHE_GetActivationCode();
		}
		return getActivationCode;
	}
	public RE_GetActivationCode check(RE_GetActivationCode obj){
		String code = obj.getResult();
		if(code.equals("0000")){
			obj.setSuccess(true);
		}else {
			obj.setSuccess(false);
			// The code "****" maps to the getAC_no_user text, and "1220" and "1222" to their own
			// strings. Any other failing code sets no reason.
			if (code.equals("****")) {
				obj.setReason(RFTApplication.getStr(R.string.getAC_no_user));
			}else if (code.equals("1220")) {
				obj.setReason(RFTApplication.getStr(R.string.getAC_1220));
			}else if (code.equals("1222")) {
				obj.setReason(RFTApplication.getStr(R.string.getAC_1222));
			}
		}
		return obj;
	}
}
