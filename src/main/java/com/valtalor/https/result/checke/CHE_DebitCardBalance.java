/*
 * Single-instance checker that marks a debit card balance result successful when its code is
 * "0000".
 */
package com.valtalor.https.result.checke;

import com.valtalor.https.result.RE_DebitCardBalance;

public class CHE_DebitCardBalance {

	private static CHE_DebitCardBalance	self = null;

	private CHE_DebitCardBalance() {

	}

	public static CHE_DebitCardBalance getInstance() {
		if (self == null) {
			self = new CHE_DebitCardBalance();
		}
		return self;
	}

	public RE_DebitCardBalance check(RE_DebitCardBalance obj) {
		// Any other code sets failure, and the reason is never set here.
		if (obj.getResult().equals("0000")) {
			obj.setSuccess(true);
		} else {
			obj.setSuccess(false);
		}
		return obj;
	}
}
