/*
 * Single-instance checker for RE_Common: "0000" sets success, and any other code sets failure and
 * stores that code as the reason.
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_Common;

public class CHE_CATVPay {

	private static CHE_CATVPay self = null;

	private CHE_CATVPay() {

	}

	public static CHE_CATVPay getInstance() {
		if (self == null) {
			self = new CHE_CATVPay();
		}
		return self;
	}

	public RE_Common check(RE_Common obj) {
		String code = obj.getResult();
		if (code.equals("0000")) {
			obj.setSuccess(true);
		} else {
			obj.setSuccess(false);
			// The reason becomes the raw code text, for example "1000", not a localized message.
			obj.setReason(code);
		}
		return obj;
	}
}
