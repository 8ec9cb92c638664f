/*
 * Single-instance checker that marks a loan-account result successful when its code is "0000".
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_CheckLoanAccount;

public class CHE_CheckLoanAccount {

	private static CHE_CheckLoanAccount	self = null;

	private CHE_CheckLoanAccount() {

	}

	public static CHE_CheckLoanAccount getInstance() {
		if (self == null) {
			self = new CHE_CheckLoanAccount();
		}
		return self;
	}

	public RE_CheckLoanAccount check(RE_CheckLoanAccount obj) {
		// Any other code, including an empty one, marks failure and sets no reason.
		if (obj.getResult().equals("0000")) {
			obj.setSuccess(true);
		} else {
			obj.setSuccess(false);
		}
		return obj;
	}
}
