/*
 * Marks a PersonalRepay response as successful or failed. For some failure codes it also fills in
 * a reason taken from string resources. All callers share one instance created lazily by
 * getInstance.
 */
package com.valtalor.https.result.checke;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.result.RE_PersonalRepay;

public class CHE_PersonalRepay {
	private static CHE_PersonalRepay self = null;
	
	private CHE_PersonalRepay(){}
	
	public static CHE_PersonalRepay getInstance(){
		if(self == null){
			self = new CHE_PersonalRepay();
		}
		return self;
	}
	
	/**
	 * Success needs exactly "0000". Failure codes "1", "2" and "99" set their own reasons. Any
	 * other failure code keeps the existing reason.
	 */
	public RE_PersonalRepay check(RE_PersonalRepay obj){
		// The result is read once and compared as a whole string. A null result throws before any
		// flag is set.
		String result = obj.getResult();
		if(result.equals("0000")){
			obj.setSuccess(true);
		}else{
			obj.setSuccess(false);
			// Each reason comes from RFTApplication.getStr, using the resource that matches the
			// code. For example, 2 sets personal_repay_2.
			if (result.equals("1")) {
				obj.setReason(RFTApplication.getStr(R.string.personal_repay_1));
			} else if (result.equals("2")) {
				obj.setReason(RFTApplication.getStr(R.string.personal_repay_2));
			} else if (result.equals("99")) {
				obj.setReason(RFTApplication.getStr(R.string.personal_repay_99));
			}
		}
		return obj;
	}
}
