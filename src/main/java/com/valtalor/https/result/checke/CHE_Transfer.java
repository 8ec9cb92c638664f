/*
 * Sets a transfer response's success flag from its result code, true only for "0000".
 */
package com.valtalor.https.result.checke;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.result.RE_Common;

public class CHE_Transfer {

	private static CHE_Transfer self = null;

	private CHE_Transfer() {

	}

	public static CHE_Transfer getInstance() {
		if (self == null) {
			self = new CHE_Transfer();
		}
		return self;
	}

	/**
	 * Of the failing codes, only "99" gets a localized reason; others leave reason unchanged.
	 */
	public RE_Common check(RE_Common obj) {
		String code = obj.getResult();
		if (code.equals("0000")) {
			obj.setSuccess(true);
		} else {
			obj.setSuccess(false);
			if (code.equals("99")) {
				obj.setReason(RFTApplication.getStr(R.string.transfer_99));
			} 
		}
		return obj;
	}

}
