/*
 * Single-instance checker for the forgotten-password send-code result: "0000" sets success, and
 * anything else sets failure.
 */
package com.valtalor.https.result.checke;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.result.RE_ForgetPswSendCode;

public class CHE_ForgetPswSendCode {
	private static CHE_ForgetPswSendCode	self = null;

	private CHE_ForgetPswSendCode() {

	}

	public static CHE_ForgetPswSendCode getInstance() {
		if (self == null) {
			self = new CHE_ForgetPswSendCode();
		}
		return self;
	}

	public RE_ForgetPswSendCode check(RE_ForgetPswSendCode obj) {
		String code = obj.getResult();
		if (code.equals("0000")) {
			obj.setSuccess(true);
		} else {
			obj.setSuccess(false);
			// Only code "1" gets a message, the forget_psw_test_1 text, and other failing codes
			// leave the reason unchanged.
			if (code.equals("1")) {
				obj.setReason(RFTApplication.getStr(R.string.forget_psw_test_1));
			}
		}
		return obj;
	}
}
