/*
 * Single-instance checker for registration-completion results: "0000" is success, and any failure
 * gets a reason text fetched through RFTApplication.getStr.
 */
package com.valtalor.https.result.checke;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.result.RE_Common;

public class CHE_CompleteRegistInformation {

	private static CHE_CompleteRegistInformation self = null;

	private CHE_CompleteRegistInformation() {

	}

	public static CHE_CompleteRegistInformation getInstance() {
		if (self == null) {
			self = new CHE_CompleteRegistInformation();
		}
		return self;
	}

	public RE_Common check(RE_Common obj) {
		String code = obj.getResult();
		if (code.equals("0000")) {
			obj.setSuccess(true);
		} else {
			obj.setSuccess(false);
			// Code "1000" gets its own message, and every other failing code shares the
			// complete_regInfo_other text.
			if (code.equals("1000")) {
				obj.setReason(RFTApplication.getStr(R.string.complete_regInfo_1000));
			} else {
				obj.setReason(RFTApplication.getStr(R.string.complete_regInfo_other));
			}
		}
		return obj;
	}
}
