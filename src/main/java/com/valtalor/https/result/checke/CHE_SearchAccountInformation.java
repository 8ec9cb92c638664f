/*
 * Fills the human-readable description fields of an account-information result from its coded
 * fields, using string resources looked up through RFTApplication.getStr. Callers get the single
 * instance from getInstance and pass the result to check. check changes that object in place and
 * hands the same reference back. Each coded field is handled on its own, so an unknown value in
 * one field does not stop the others from being translated.
 */
package com.valtalor.https.result.checke;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.result.RE_SearchAccountInformation;

public class CHE_SearchAccountInformation {

	/**
	 * Holds the lazily created single instance; it starts null and is set on the first getInstance
	 * call.
	 */
	private static CHE_SearchAccountInformation self = null;

	private CHE_SearchAccountInformation() {

	}

	public static CHE_SearchAccountInformation getInstance() {
		if (self == null) {
			self = new CHE_SearchAccountInformation();
		}
		return self;
	}

	/**
	 * A field whose code is null, empty or outside the listed values keeps whatever description it
	 * already had, because no branch sets it; for example a certType of "7" leaves certTypeDes
	 * untouched. Unlike the success-code checkers, no success flag is set here.
	 */
	public RE_SearchAccountInformation check(RE_SearchAccountInformation obj) {
		//进行类型翻译
		if (obj.getCertType() != null
				&& !obj.getCertType().equals("")) {
			if (obj.getCertType().equals("1")) {
				obj.setCertTypeDes(RFTApplication.getStr(R.string.cerType_1));
			} else if(obj.getCertType().equals("2")){
				obj.setCertTypeDes(RFTApplication.getStr(R.string.cerType_2));
			} else if (obj.getCertType().equals("3")) {
				obj.setCertTypeDes(RFTApplication.getStr(R.string.cerType_3));
			} else if (obj.getCertType().equals("4")) {
				obj.setCertTypeDes(RFTApplication.getStr(R.string.cerType_4));
			} else if (obj.getCertType().equals("5")) {
				obj.setCertTypeDes(RFTApplication.getStr(R.string.cerType_5));
			} else if (obj.getCertType().equals("6")) {
				obj.setCertTypeDes(RFTApplication.getStr(R.string.cerType_6));
			} else if (obj.getCertType().equals("99")) {
				obj.setCertTypeDes(RFTApplication.getStr(R.string.cerType_99));
			}
		}
		
		// State accepts codes 1 to 4, each mapped to its own status string.
		if (obj.getState() != null
				&& !obj.getState().equals("")) {
			if (obj.getState().equals("1")) {
				obj.setStateDes(RFTApplication.getStr(R.string.search_accountinfo_status_1));
			} else if(obj.getState().equals("2")){
				obj.setStateDes(RFTApplication.getStr(R.string.search_accountinfo_status_2));
			} else if (obj.getState().equals("3")) {
				obj.setStateDes(RFTApplication.getStr(R.string.search_accountinfo_status_3));
			} else if (obj.getState().equals("4")) {
				obj.setStateDes(RFTApplication.getStr(R.string.search_accountinfo_status_4));
			}
		}
		
		// User type accepts codes 1 to 3.
		if (obj.getUserType() != null
				&& !obj.getUserType().equals("")) {
			if (obj.getUserType().equals("1")) {
				obj.setUserTypeDes(RFTApplication.getStr(R.string.search_accountinfo_ut_1));
			} else if(obj.getUserType().equals("2")){
				obj.setUserTypeDes(RFTApplication.getStr(R.string.search_accountinfo_ut_2));
			} else if (obj.getUserType().equals("3")) {
				obj.setUserTypeDes(RFTApplication.getStr(R.string.search_accountinfo_ut_3));
			}
		}
		
		// Validity codes start at 0, not 1: only 0, 1 and 2 are mapped.
		if (obj.getIsValid() != null
				&& !obj.getIsValid().equals("")) {
			if (obj.getIsValid().equals("0")) {
				obj.setIsValidDes(RFTApplication.getStr(R.string.search_accountinfo_isvilid_0));
			} else if(obj.getIsValid().equals("1")){
				obj.setIsValidDes(RFTApplication.getStr(R.string.search_accountinfo_isvilid_1));
			} else if (obj.getIsValid().equals("2")) {
				obj.setIsValidDes(RFTApplication.getStr(R.string.search_accountinfo_isvilid_2));
			}
		}
		
		// The question flag and the pay-password flag below share the yes/no strings used by
		// settings, with 0 giving no and 1 giving yes.
		if (obj.getIsQuestion() != null
				&& !obj.getIsQuestion().equals("")) {
			if (obj.getIsQuestion().equals("0")) {
				// 0	否
				obj.setIsQuestionDes(RFTApplication.getStr(R.string.setting_no));
			} else if (obj.getIsQuestion().equals("1")) {
				//1	是
				obj.setIsQuestionDes(RFTApplication.getStr(R.string.setting_yes));
			}
		}
		
		
		if (obj.getIsPayPwd() != null
				&& !obj.getIsPayPwd().equals("")) {
			if (obj.getIsPayPwd().equals("0")) {
				// 0	否
				obj.setIsPayPwdDes(RFTApplication.getStr(R.string.setting_no));
			} else if (obj.getIsPayPwd().equals("1")) {
				//1	是
				obj.setIsPayPwdDes(RFTApplication.getStr(R.string.setting_yes));
			}
		}
		
		// The object that came in is returned, so callers may use either the argument or the
		// return value.
		return obj;
	}
}
