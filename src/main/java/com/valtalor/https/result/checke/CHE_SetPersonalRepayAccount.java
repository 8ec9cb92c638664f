/*
 * Marks a repay-account-setting response as succeeded or failed from its result code and, on
 * failure, attaches a localized reason for the known codes.
 */
package com.valtalor.https.result.checke;

import com.valtalor.R;
import com.valtalor.application.RFTApplication;
import com.valtalor.https.result.RE_Common;

public class CHE_SetPersonalRepayAccount {

	private static CHE_SetPersonalRepayAccount self = null;

	private CHE_SetPersonalRepayAccount() {

	}

	public static CHE_SetPersonalRepayAccount getInstance() {
		if (self == null) {
			self = new CHE_SetPersonalRepayAccount();
		}
		return self;
	}

	/**
	 * Only "0000" counts as success. Codes 1, 2, 3 and 99 each set their own reason string; any
	 * other failing code sets success to false but leaves reason as it was.
	 */
	public RE_Common check(RE_Common obj) {
		String code = obj.getResult();
		if (code.equals("0000")) {
			obj.setSuccess(true);
		} else {
			obj.setSuccess(false);
			if (code.equals("1")) {
				obj.setReason(RFTApplication.getStr(R.string.set_repay_account_1));
			} else if(code.equals("2")){
				obj.setReason(RFTApplication.getStr(R.string.set_repay_account_2));
			} else if (code.equals("3")) {
				obj.setReason(RFTApplication.getStr(R.string.set_repay_account_3));
			} else if (code.equals("99")) {
				obj.setReason(RFTApplication.getStr(R.string.set_repay_account_99));
			}
		}
		return obj;
	}
}
