/*
 * Single-instance checker for the forgotten-password get-code result: "0000" is success, and
 * failures may get a localized reason.
 */
package com.valtalor.https.result.checke;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.result.RE_ForgetPswGetCode;

public class CHE_ForgetPswGetCode {
	private static CHE_ForgetPswGetCode	self = null;

	private CHE_ForgetPswGetCode() {

	}

	public static CHE_ForgetPswGetCode getInstance() {
		if (self == null) {
			self = new CHE_ForgetPswGetCode();
		}
		return self;
	}

	public RE_ForgetPswGetCode check(RE_ForgetPswGetCode obj) {
		String code = obj.getResult();
		if (code.equals("0000")) {
			obj.setSuccess(true);
		} else {
			obj.setSuccess(false);
			// Only codes "1", "2" and "3" get a forget_psw_cdkey reason, while other failures keep
			// whatever reason the object already held.
			if (code.equals("1")) {
				obj.setReason(RFTApplication.getStr(R.string.forget_psw_cdkey_1));
			} else if (code.equals("2")) {
				obj.setReason(RFTApplication.getStr(R.string.forget_psw_cdkey_2));
			} else if (code.equals("3")) {
				obj.setReason(RFTApplication.getStr(R.string.forget_psw_cdkey_3));
			}
		}
		return obj;
	}
}
